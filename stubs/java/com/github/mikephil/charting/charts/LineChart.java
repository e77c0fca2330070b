// Stand-in for MPAndroidChart's LineChart (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：按点的顺序连成折线，可填充线下区域，每个点画小圆和数值。
 */
public class LineChart extends BarLineChartBase<LineData> {

    private boolean mDrawBorders = false;
    private int mBorderColor = Color.BLACK;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    @Override
    protected List<Entry> getAllEntries() {
        List<Entry> all = new ArrayList<>();
        for (LineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                all.add(set.getEntryForIndex(i));
            }
        }
        return all;
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            canvas.drawRect(mContent, mPaint);
        }
        float textSize = sp(9);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(textSize);
        List<LineDataSet> sets = mData.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            LineDataSet set = sets.get(d);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    line.moveTo(toPixelX(e.getX()), toPixelY(e.getY()));
                } else {
                    line.lineTo(toPixelX(e.getX()), toPixelY(e.getY()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                // 折线下方闭合成填充区域，有 Drawable 就用它填
                Path fill = new Path(line);
                fill.lineTo(toPixelX(set.getEntryForIndex(n - 1).getX()), mContent.bottom);
                fill.lineTo(toPixelX(set.getEntryForIndex(0).getX()), mContent.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    // The fill uses the line's first colour here, whereas MPAndroidChart fills
                    // with the data set's separate fill colour.
                    mPaint.setColor(set.getColor(0));
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            // The line width is fixed at 1.5 sp here instead of being read from the data set, as
            // MPAndroidChart does.
            mPaint.setStrokeWidth(sp(1.5f));
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = toPixelX(e.getX());
                float py = toPixelY(e.getY());
                mPaint.setColor(set.getCircleColor());
                // Circles are solid here, whereas MPAndroidChart draws them with a hole by
                // default.
                canvas.drawCircle(px, py, sp(3), mPaint);
                // Value text is always black here, while MPAndroidChart uses the data set's value
                // text colour.
                mPaint.setColor(Color.BLACK);
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, d, null), px, py - textSize / 2, mPaint);
            }
        }
    }
}
