/*
 * Lists example sentences for a dictionary entry. initUI inflates the layout into this view and
 * empties the sentence container. loadDict clears the container again and appends one
 * DictInfoSentenceItem per element of the UseCase JSON array.
 */
package com.norbero.adapter.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.commom.DensityUtil;
import com.norbero.commom.JsonSerializer;
import com.norbero.entity.DictInfo;
import com.norbero.entity.SentenceEntity;
import com.norbero.interfaces.IDictInfoPage;
import com.norbero.uicontrols.DictInfoSentenceItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictSentencePage extends ConstraintLayout  implements IDictInfoPage {

    View rootView = null;
    LinearLayout layoutSentence = null;

    public DictSentencePage(Context context) {
        super(context);
        initUI();
    }

    public DictSentencePage(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initUI();
    }

    public DictSentencePage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        initUI();
    }



    void initUI(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.dictinfo_page_sentence,this);
        layoutSentence = rootView.findViewById(R.id.dict_page_sentence_layout);
        // Drops children from the inflated layout, so only sentences added by loadDict appear.
        layoutSentence.removeAllViews();
    }
    @Override
    public void loadDict(DictInfo mDictInfo) {
        layoutSentence.removeAllViews();
        try{

            // If UseCase is not a JSON array, the catch is reached before any item is added,
            // leaving the page empty.
            JSONArray listSentence = new JSONArray(mDictInfo.UseCase);
            // One full-width LayoutParams with a 5dp top margin is shared by every sentence item.
            LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linLayoutParam.topMargin = DensityUtil.dip2px(getContext(),5.0f);
            for (int i = 0; i < listSentence.length(); i++) {
                JSONObject jsonObj = listSentence.getJSONObject(i);

                // Each element is turned back into text and mapped to a SentenceEntity by
                // JsonSerializer, then bound to a new item view. A failure stops the loop and
                // keeps the items already added.
                SentenceEntity sentenceEntity = JsonSerializer.parseJson(SentenceEntity.class,jsonObj.toString());
                DictInfoSentenceItem sentenceItem = new DictInfoSentenceItem(getContext());
                sentenceItem.bindModel(sentenceEntity);
                layoutSentence.addView(sentenceItem,linLayoutParam);
            }

        }
        catch(Exception ex){
        }
    }
}
