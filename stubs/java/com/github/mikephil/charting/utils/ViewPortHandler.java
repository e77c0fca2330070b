// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.utils;

/**
 * 只作为 ValueFormatter 的参数类型出现，本替身绘图时传 null。
 */
public class ViewPortHandler {
}
