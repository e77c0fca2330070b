/*
 * Shows word-root details parsed from the single JSON object in DictInfo.FullRoot. initUI inflates
 * the layout and prepares two shared layout params. loadDict clears the container, then adds a
 * type line and its explanation. For each word part it adds a heading followed by pairs of lines
 * for its stems and affixes.
 */
package com.norbero.adapter.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.entity.DictInfo;
import com.norbero.interfaces.IDictInfoPage;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictRootInfoPage extends ConstraintLayout  implements IDictInfoPage {

    View rootView = null;
    LinearLayout layout = null;
    /**
     * layoutTop places headings at 5dp left and 5dp top. layoutDesc indents detail lines to 15dp.
     */
    LinearLayout.LayoutParams layoutTop = null;
    LinearLayout.LayoutParams layoutDesc = null;

    public DictRootInfoPage(Context context) {
        super(context);
        initUI();
    }

    public DictRootInfoPage(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initUI();
    }

    public DictRootInfoPage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        initUI();
    }
    
    void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dictinfo_page_dictroot,this);
        layout = rootView.findViewById(R.id.dictinfo_page_dictroot_linelayout);
        // Removes any children the inflated layout brings with it, so the container starts empty
        // before the first loadDict.
        layout.removeAllViews();

        layoutTop = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutTop.topMargin = DensityUtil.dip2px(getContext(),5);
        layoutTop.leftMargin = DensityUtil.dip2px(getContext(),5);
        layoutDesc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutDesc.leftMargin = DensityUtil.dip2px(getContext(),15);
        layoutDesc.topMargin = DensityUtil.dip2px(getContext(),5);
    }

    @Override
    public void loadDict(DictInfo mDictInfo) {
        layout.removeAllViews();
        // Without root data the page stays empty.
        if(mDictInfo.FullRoot == null || mDictInfo.FullRoot.equals(""))
            return;
        // A missing key or malformed JSON stops the load at that point, and views already added
        // remain on the page.
        try {
            JSONObject objRoot = new JSONObject(mDictInfo.FullRoot);

            TextView txtDictType = new TextView(getContext());
            // Type and value are joined with a full-width colon, so type "A" with type_value "B"
            // shows "A：B".
            txtDictType.setText(objRoot.getString("type") + "："+objRoot.getString("type_value"));
            txtDictType.setTextColor(getResources().getColor(R.color.colorBlack));
            layout.addView(txtDictType,layoutTop);

            TextView txtDictTypeDesc = new TextView(getContext());
            txtDictTypeDesc.setText(objRoot.getString("type_exp"));
            layout.addView(txtDictTypeDesc,layoutDesc);


            // Each "word_parts" element gives a black heading from "word_part" plus a
            // "stems_affixes" array. Every affix then adds two indented lines: value_en and
            // value_cn separated by a space, followed by the word_buile text.
            JSONArray listRoot = objRoot.getJSONArray("word_parts");
            for( int i = 0; i < listRoot.length(); i++){
                JSONObject objType = listRoot.getJSONObject(i);
                String root = objType.getString("word_part");
                TextView txtRoot = new TextView(getContext());
                txtRoot.setText(root);
                txtRoot.setTextColor(getResources().getColor(R.color.colorBlack));
                layout.addView(txtRoot,layoutTop);

                JSONArray listStyle = objType.getJSONArray("stems_affixes");

                for( int j = 0; j < listStyle.length(); j++){

                    JSONObject objStyle = listStyle.getJSONObject(j);
                    TextView txtStyle = new TextView(getContext());
                    txtStyle.setText(objStyle.getString("value_en") + " " + objStyle.getString("value_cn"));

                    TextView txtStyleDesc = new TextView(getContext());
                    txtStyleDesc.setText(objStyle.getString("word_buile"));

                    layout.addView(txtStyle,layoutDesc);
                    layout.addView(txtStyleDesc,layoutDesc);
                }
            }
        }
        catch (Exception ex){
        }
    }
}
