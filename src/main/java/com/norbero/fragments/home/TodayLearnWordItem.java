/*
 * Small view that shows one word as text; the home screen adds one per recently learned word.
 * Every constructor inflates the item layout into this view and keeps its text label, so setText
 * works after any of them.
 */
package com.norbero.fragments.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.norbero.R;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

public class TodayLearnWordItem extends XUILinearLayout {

    TextView lbText = null;

    public TodayLearnWordItem(Context context) {
        super(context);
        InitUI();
    }

    public TodayLearnWordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public TodayLearnWordItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitUI();
    }

    void InitUI() {
        LayoutInflater inflater =
                (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here and returns the
        // root, which is this item itself. That is why the cast succeeds.
        XUILinearLayout layout = (XUILinearLayout) inflater.inflate(R.layout.my_home_learn_word, this);
        lbText = layout.findViewById(R.id.nb_rv_plan_item);
    }

    public void setText(String text) {
        lbText.setText(text);
    }
}
