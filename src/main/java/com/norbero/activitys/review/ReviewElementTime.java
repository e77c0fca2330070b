/*
 * A single label row: it inflates elem_review_layout_time into itself and writes the text held at
 * construction time into erw_lb_text.
 */
package com.norbero.activitys.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;

public class ReviewElementTime extends LinearLayout {

    /**
     * Empty by default, so the three framework constructors show a blank label. The String
     * constructor must set it before calling initUI, which reads it only once and never refreshes
     * the label afterwards.
     */
    String text = "";

    public ReviewElementTime(Context context) {
        super(context);
        initUI();
    }
    public ReviewElementTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }
    public ReviewElementTime(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }
    public ReviewElementTime(Context context, String text) {
        super(context);
        this.text = text;
        initUI();
    }

    void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.elem_review_layout_time, this);

        TextView lbText = view.findViewById(R.id.erw_lb_text);
        lbText.setText(text);
    }
}
