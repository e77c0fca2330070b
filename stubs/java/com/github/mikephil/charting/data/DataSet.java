// Stand-in for MPAndroidChart's DataSet (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组点加上它的颜色和数值格式。
 */
public abstract class DataSet<T extends Entry> {

    protected List<T> mEntries;
    protected String mLabel;
    protected List<Integer> mColors = new ArrayList<>();
    protected ValueFormatter mValueFormatter = new ValueFormatter() {
    }; // 没设置时用默认格式

    public DataSet(List<T> entries, String label) {
        // Null entries stay null in this stub, so getEntryCount throws, unlike MPAndroidChart's
        // DataSet, which puts an empty list in their place.
        mEntries = entries;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public T getEntryForIndex(int index) {
        return mEntries.get(index);
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** 颜色按下标依次分给各点，用完从头再来 */
    public void setColors(int... colors) {
        mColors.clear();
        for (int c : colors) {
            mColors.add(c);
        }
    }

    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
