// Stand-in for the SwipeMenuListView library's SwipeMenuItem (not served by any registry): only what this app calls, written from its calls.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 菜单里的一个按钮：背景、宽度（px）和图标。
 */
public class SwipeMenuItem {

    private Drawable mBackground;
    private int mWidth;
    private int mIcon;
    private int mTitleSize = 14;
    private int mTitleColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public int getIcon() {
        return mIcon;
    }

    /** 只记下来：本应用的菜单项没有标题文字 */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    /** 只记下来：本应用的菜单项没有标题文字 */
    public void setTitleColor(int color) {
        mTitleColor = color;
    }
}
