/*
 * Makes a padded text tab whose colours follow its selected state. setSelected is overridden to
 * repaint after the base class stores the state. updateLook recolours this tab's own rounded
 * drawable and text, and the constructor calls it once so a new tab starts in the unselected
 * style.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 筛选标签：选中时蓝底白字，未选中时灰字、透明底
 */
public class TabSelectorItem extends TextView {

    static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
    static final int COLOR_NORMAL_TEXT = Color.parseColor("#666666");

    /**
     * updateLook changes only this drawable's fill, so the corner radius set in the constructor is
     * kept.
     */
    GradientDrawable background = new GradientDrawable();

    public TabSelectorItem(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int h = (int) (12 * density), v = (int) (5 * density);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER);
        setTextSize(14);
        background.setCornerRadius(4 * density);
        setBackground(background);
        updateLook();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateLook();
    }

    void updateLook() {
        if (background == null) return; //父类构造时尚未初始化
        if (isSelected()) {
            // The drawable is already the background, so changing its colour is enough without
            // calling setBackground again.
            background.setColor(COLOR_SELECTED);
            setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.TRANSPARENT);
            setTextColor(COLOR_NORMAL_TEXT);
        }
    }
}
