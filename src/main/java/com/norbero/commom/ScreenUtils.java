/*
 * Reads screen size in pixels: width and height come from the resources' display metrics, which
 * leave out system bar areas, while getRealHeight asks the default display for its full metrics
 * including those bars.
 */
package com.norbero.commom;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenUtils {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //可用高度（不含系统栏）
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //屏幕实际高度（含状态栏、导航栏）
    public static int getRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }
}
