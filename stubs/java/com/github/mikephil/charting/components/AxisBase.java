// Stand-in for MPAndroidChart's AxisBase (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected ValueFormatter mValueFormatter = new ValueFormatter() {
    }; // 没设置时用默认格式
    protected boolean mDrawLabels = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected boolean mCenterAxisLabels = false;
    protected int mLabelCount = 6;
    protected float mAxisMinimum = Float.NaN;

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    /**
     * This setting is only stored; no grid lines are drawn here, unlike MPAndroidChart.
     */
    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    /** force 不起作用：标签总是在 0 到最大值之间等分 */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * This value is only stored, and the axis here always starts at 0, whereas MPAndroidChart
     * starts the axis at this value.
     */
    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }
}
