// Stand-in for MPAndroidChart's ValueFormatter (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * 把数值转成显示文字；子类覆盖其中一个方法即可，其余都落到 getFormattedValue(float)。
 */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return getFormattedValue(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
