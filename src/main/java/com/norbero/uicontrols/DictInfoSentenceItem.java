/*
 * A list row that shows one example sentence in English and Chinese and can play the sentence's
 * audio through a media player shared in the cache. Each constructor inflates the row layout into
 * this view and finds both labels. bindModel then stores the sentence and fills the labels, and
 * playback runs from onClick or onCallBack.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.DictCache;
import com.norbero.commom.LayoutUtils;
import com.norbero.commom.MediaPlayerEx;
import com.norbero.entity.SentenceEntity;
import com.norbero.interfaces.EventCallBack;

public class DictInfoSentenceItem extends LinearLayout implements View.OnClickListener, EventCallBack {

    TextView lbEnText = null;
    TextView lbZhText = null;

    public DictInfoSentenceItem(Context context)
    {
        super(context);
        initUI();
    }
    public DictInfoSentenceItem(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        initUI();
    }
    public DictInfoSentenceItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context,attrs,defStyle);
        initUI();
    }

    void initUI()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout mView = (LinearLayout) inflater.inflate( R.layout.dictinfo_sentence_item,  this);

         lbEnText = mView.findViewById(R.id.dictinfo_sentence_item_lb_en);
         lbZhText = mView.findViewById(R.id.dictinfo_sentence_item_lb_zh);
        // Hands this view to LayoutUtils as the handler tied to the sentence layout.
        LayoutUtils.RegisterClick(this,R.id.dictinfo_sentence_layout,this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.dictinfo_sentence_item_bntPlay: {
               bntPlayVoice();
            }
            break;
        }
    }

    void bntPlayVoice()
    {
        // Before bindModel there is no sentence, so a play request does nothing.
        if(model == null)
        {
            return;
        }

        // The player is shared through the cache and must be stored under this key before any
        // playback.
        MediaPlayerEx mediaPlayerEx = (MediaPlayerEx) DictCache.getInstance().get("KEY_MEDIAPLAYER");
        mediaPlayerEx.playSound(model.sound);

    }

    SentenceEntity model = null;
    public void bindModel(SentenceEntity info)
    {
        model = info;

        // info must not be null, because its fields are read straight away.
        lbZhText.setText(model.zh);
        lbEnText.setText(model.en);

    }

    @Override
    public void onCallBack(Object data) {
        bntPlayVoice();
    }
}
