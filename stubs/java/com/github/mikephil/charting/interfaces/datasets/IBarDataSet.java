// Stand-in for MPAndroidChart's IBarDataSet (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * BarChart 画柱子时用到的数据集方法。
 */
public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor(int index);
}
