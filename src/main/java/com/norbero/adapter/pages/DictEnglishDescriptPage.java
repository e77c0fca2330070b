/*
 * Shows English definitions grouped by part of speech. initUI inflates the layout, caches its
 * linear container and builds two shared layout params: a lightly indented one for type headings
 * and a deeper one for numbered definitions. loadDict clears the container and rebuilds it from
 * the EnglishDescript JSON array.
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

public class DictEnglishDescriptPage extends ConstraintLayout  implements IDictInfoPage {

    LinearLayout layoutDesc = null;
    View rootView;
    /**
     * Shared by every heading: 5dp left and 10dp top. layoutParamsDesc indents definitions
     * further, to 15dp, with a 3dp top gap.
     */
    LinearLayout.LayoutParams layoutParamsType = null;
    LinearLayout.LayoutParams layoutParamsDesc = null;


    public DictEnglishDescriptPage(Context context) {
        super(context);
        initUI();
    }

    public DictEnglishDescriptPage(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initUI();
    }

    public DictEnglishDescriptPage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        initUI();
    }

    void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dictinfo_page_englishdesc,this);
        layoutDesc = rootView.findViewById(R.id.dictinfo_page_englishdesc_linelayout);

        layoutParamsType = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsType.leftMargin = DensityUtil.dip2px(getContext(),5.0f);
        layoutParamsType.topMargin = DensityUtil.dip2px(getContext(),10.0f);

        layoutParamsDesc = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsDesc.leftMargin = DensityUtil.dip2px(getContext(),15.0f);
        layoutParamsDesc.topMargin = DensityUtil.dip2px(getContext(),3.0f);
    }

    @Override
    public void loadDict(DictInfo mDictInfo) {
        layoutDesc.removeAllViews();
        // Null or empty input leaves the page blank, because the container was cleared just
        // before.
        if(mDictInfo.EnglishDescript == null || mDictInfo.EnglishDescript.equals(""))
            return;
        try {
            // Expects an array of objects, each with a "DictType" heading and a "ListDesc" array
            // whose objects carry "Master". A missing key ends the whole load, and everything
            // added up to that point stays shown.
            JSONArray arrEnglishDes = new JSONArray(mDictInfo.EnglishDescript);
            for( int i = 0; i < arrEnglishDes.length(); i++){
                TextView tv = new TextView(this.getContext());
                JSONObject objType = arrEnglishDes.getJSONObject(i);
                tv.setText(objType.getString("DictType"));
                tv.setTextColor(getResources().getColor(R.color.colorBlack));
                layoutDesc.addView(tv,layoutParamsType);
                JSONArray listDesc = objType.getJSONArray("ListDesc");
                for( int j = 0; j < listDesc.length(); j++){
                    JSONObject objDesc = listDesc.getJSONObject(j);
                    TextView txtDesc = new TextView(this.getContext());

                    // Numbering restarts at 1 under each heading, so the second definition under
                    // any type begins with "2. ".
                    txtDesc.setText((j+1) + ". " + objDesc.getString("Master"));

                    layoutDesc.addView(txtDesc,layoutParamsDesc);
                }
            }
        }
        catch (Exception ex){
        }
    }
}
