// Stand-in for MPAndroidChart's BarChart (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状图：每个点一根柱子，颜色按数据集的颜色表依次取。
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private int mMaxVisibleCount = 100;
    private boolean mPinchZoom = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    /** 点数超过这个值时不画数值 */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /** 只记下来：本替身不支持缩放 */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    @Override
    protected List<Entry> getAllEntries() {
        List<Entry> all = new ArrayList<>();
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                all.add(set.getEntryForIndex(i));
            }
        }
        return all;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = slotWidth() * mData.getBarWidth() / 2;
        float textSize = sp(mData.getValueTextSize());
        boolean drawValues = mData.isDrawValuesEnabled() && getAllEntries().size() <= mMaxVisibleCount;
        ValueFormatter formatter = mData.getValueFormatter();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(textSize);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                float top = toPixelY(e.getY());
                if (mDrawBarShadow) {
                    // The shadow is always this grey here, whereas MPAndroidChart takes the
                    // bar-shadow colour from each data set.
                    mPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(px - half, mContent.top, px + half, mContent.bottom, mPaint);
                }
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(px - half, top, px + half, mContent.bottom, mPaint);
                if (drawValues) {
                    // Value text is always black here, while MPAndroidChart uses the data set's
                    // value text colour.
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(formatter.getFormattedValue(e.getY()), px,
                            mDrawValueAboveBar ? top - textSize / 3 : top + textSize, mPaint);
                }
            }
        }
    }
}
