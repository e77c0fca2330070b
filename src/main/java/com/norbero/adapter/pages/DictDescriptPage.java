/*
 * Renders the main description page for one DictInfo: a list of meanings, coloured
 * sense-percentage labels, and example sentences. initUI inflates the layout into this view,
 * caches the three containers and builds a 20-entry colour table. loadDict empties all three
 * containers and refills them from the entity. It parses Distribution and UseCase as JSON arrays.
 * The parsed distribution stays in listPie, so setChartData can build bar entries from the same
 * data after a load.
 */
package com.norbero.adapter.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.JsonSerializer;
import com.norbero.entity.DictInfo;
import com.norbero.entity.Mean;
import com.norbero.entity.SentenceEntity;
import com.norbero.interfaces.IDictInfoPage;
import com.norbero.uicontrols.DictInfoSentenceItem;
import com.norbero.uicontrols.WrapLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictDescriptPage extends ConstraintLayout implements IDictInfoPage {

    View rootView = null;
    LinearLayout linearDescLayout = null;
    WrapLayout wrapLayout = null;
    LinearLayout layoutSentence = null;
    /**
     * Distribution array parsed by the last loadDict call and shared with setChartData. Each
     * element is read for its "sense" and "percent" keys.
     */
    JSONArray listPie = null;
    BarChart mBarChart = null;

    /**
     * Text colours for the distribution labels, picked by the label's position in listPie.
     */
    int[] colors = null;
    public DictDescriptPage(Context context) {
        super(context);
        initUI();
    }

    public DictDescriptPage(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initUI();
    }

    public DictDescriptPage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        initUI();
    }


    void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's views directly to the page, so
        // the lookups below search its own children.
        rootView = inflater.inflate(R.layout.dictinfo_page_descript,this);
        linearDescLayout = rootView.findViewById(R.id.mini_linear_mean);
        wrapLayout =  rootView.findViewById(R.id.dictinfo_page_distrbute_layout);
        layoutSentence = rootView.findViewById(R.id.dict_page_sentence_layout);

        colors = new int[]{
                getResources().getColor(R.color.colorPie1),
                getResources().getColor(R.color.colorPie2),
                getResources().getColor(R.color.colorPie3),
                getResources().getColor(R.color.colorPie4),
                getResources().getColor(R.color.colorPie5),
                getResources().getColor(R.color.colorPie6),
                getResources().getColor(R.color.colorPie7),
                getResources().getColor(R.color.colorPie8),
                getResources().getColor(R.color.colorPie9),
                getResources().getColor(R.color.colorPie10),
                getResources().getColor(R.color.colorPie11),
                getResources().getColor(R.color.colorPie12),
                getResources().getColor(R.color.colorPie13),
                getResources().getColor(R.color.colorPie14),
                getResources().getColor(R.color.colorPie15),
                getResources().getColor(R.color.colorPie16),
                getResources().getColor(R.color.colorPie17),
                getResources().getColor(R.color.colorPie18),
                getResources().getColor(R.color.colorPie19),
                getResources().getColor(R.color.colorPie20)
        };
    }

    @Override
    public void loadDict(DictInfo mDictInfo) {
        // Every container is emptied first, so loading another entry into the same page replaces
        // the old content instead of appending to it.
        linearDescLayout.removeAllViews();
        wrapLayout.removeAllViews();
        layoutSentence.removeAllViews();

        for( Mean mean : mDictInfo.ListMeans){
            TextView textView = new TextView(this.getContext());
            // Key and Value are joined with no separator, so any spacing must already be in the
            // data.
            textView.setText(mean.Key + mean.Value);
            textView.setTextColor(getResources().getColor(R.color.colorBlack));
            linearDescLayout.addView(textView);
        }
        ArrayList list = new ArrayList();

        // An empty Distribution string, text that fails to parse, or an element without "sense"
        // all leave listPie as an empty array. In that case the loop below adds no labels and
        // setChartData builds no bars.
        if (!mDictInfo.Distribution.equals("")) {
            try {
                listPie = new JSONArray(mDictInfo.Distribution);
                for(int i=0;i < listPie.length(); i++){
                    list.add(listPie.getJSONObject(i).getString("sense"));
                }
            }
            catch (Exception ex)
            {
                listPie = new JSONArray();
            }
        }
        else{
            listPie = new JSONArray();
        }

        try{
            // A sense "n." with percent 40 is shown as "n.(40%);  ", because the doubled %% in the
            // format prints a literal percent sign. An exception ends the loop, and labels already
            // added stay on the page.
            for(int i=0;i < listPie.length(); i++){
                JSONObject dictPercent = listPie.getJSONObject(i);

                TextView textView = new TextView(this.getContext());
                textView.setText(String.format("%s(%d%%);  ",
                        dictPercent.getString("sense"),
                        dictPercent.getInt("percent")));
                textView.setTextColor(colors[i]);
                wrapLayout.addView(textView);
            }
        }
        catch (Exception ex){
        }

        try{

            // Same rendering as DictSentencePage. Each UseCase element is turned back into text,
            // mapped to a SentenceEntity and bound to its own DictInfoSentenceItem. One full-width
            // LayoutParams with a 5dp top margin is reused for every item. A failure keeps the
            // items added so far.
            JSONArray listSentence = new JSONArray(mDictInfo.UseCase);
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linLayoutParam.topMargin = DensityUtil.dip2px(getContext(),5.0f);
            for (int i = 0; i < listSentence.length(); i++) {
                JSONObject jsonObj = listSentence.getJSONObject(i);

                SentenceEntity sentenceEntity = JsonSerializer.parseJson(SentenceEntity.class,jsonObj.toString());
                DictInfoSentenceItem sentenceItem = new DictInfoSentenceItem(getContext());
                sentenceItem.bindModel(sentenceEntity);
                layoutSentence.addView(sentenceItem,linLayoutParam);
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Builds one bar per listPie element, with x set to the element's index and height set to its
     * percent, so it reflects whatever the latest loadDict parsed. If loadDict has not run yet,
     * listPie is null and the call ends in the catch.
     */
    void setChartData() {
        try {
            ArrayList<BarEntry> yValues = new ArrayList<>();
            for(int i = 0 ; i < listPie.length() ; i++){
                int percent = listPie.getJSONObject(i).getInt("percent");
                yValues.add(new BarEntry(i, percent));
            }
            BarDataSet set1 = new BarDataSet(yValues, "常见释义分布图");
            // Seventeen colours are given. The chart library picks a bar's colour by index modulo
            // the list size, so the 18th bar reuses the first colour.
            set1.setColors(getResources().getColor(R.color.colorBarChat1),
                    getResources().getColor(R.color.colorBarChat2),
                    getResources().getColor(R.color.colorBarChat3),
                    getResources().getColor(R.color.colorBarChat4),
                    getResources().getColor(R.color.colorBarChat5),
                    getResources().getColor(R.color.colorBarChat6),
                    getResources().getColor(R.color.colorBarChat7),
                    getResources().getColor(R.color.colorBarChat8),
                    getResources().getColor(R.color.colorBarChat9),
                    getResources().getColor(R.color.colorBarChat2),
                    getResources().getColor(R.color.colorBarChat3),
                    getResources().getColor(R.color.colorBarChat4),
                    getResources().getColor(R.color.colorBarChat5),
                    getResources().getColor(R.color.colorBarChat6),
                    getResources().getColor(R.color.colorBarChat7),
                    getResources().getColor(R.color.colorBarChat8),
                    getResources().getColor(R.color.colorBarChat9)
            );

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData mBarData = new BarData(dataSets);
            // Hides the numbers drawn over each bar, leaving only the bar heights.
            mBarData.setDrawValues(false);

            mBarChart.setData(mBarData);

        } catch (Exception ex) {
        }
    }

    void initChart() {}
}
