// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry): only what this app calls, written from its calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * 柱状图和折线图共用的部分：坐标轴、数值到像素的换算、绘图区域。
 * 每个整数 x 占一格，点画在格子中间；y 从 0 画到最大值（加上左轴的 spaceTop）。
 */
public abstract class BarLineChartBase<T> extends View {

    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    protected final Legend mLegend = new Legend();
    protected final Description mDescription = new Description();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean mDrawGridBackground = true;

    // 本次绘制的区域和数值范围，onDraw 开头算出
    protected final RectF mContent = new RectF();
    protected float mXMin, mXMax, mYMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** 右轴只记开关，不画 */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** 图例只记开关，不画 */
    public Legend getLegend() {
        return mLegend;
    }

    /** 描述文字只记开关，不画 */
    public Description getDescription() {
        return mDescription;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** 所有数据集里的点，用来定范围 */
    protected abstract List<Entry> getAllEntries();

    /** 在 mContent 里画数据 */
    protected abstract void drawData(Canvas canvas);

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    protected float slotWidth() {
        return mContent.width() / (mXMax - mXMin + 1);
    }

    protected float toPixelX(float x) {
        return mContent.left + (x - mXMin + 0.5f) * slotWidth();
    }

    protected float toPixelY(float y) {
        return mContent.bottom - y / mYMax * mContent.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Entry> entries = mData == null ? null : getAllEntries();
        // This stub draws nothing when there is no data, whereas MPAndroidChart draws its no-data
        // text when no data has been set.
        if (entries == null || entries.isEmpty()) {
            return;
        }
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        // With the maximum starting at 0, the y axis here always starts at 0 and values below 0
        // fall outside the drawing area, whereas MPAndroidChart extends the axis to the data's
        // minimum.
        mYMax = 0;
        for (Entry e : entries) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMax = Math.max(mYMax, e.getY());
        }
        if (mYMax <= 0) {
            mYMax = 1;
        }
        mYMax *= 1 + mAxisLeft.getSpaceTop() / 100f;

        float text = sp(10);
        boolean leftLabels = mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        mContent.set(getPaddingLeft() + (leftLabels ? text * 3 : text), getPaddingTop() + text * 2,
                getWidth() - getPaddingRight() - text, getHeight() - getPaddingBottom() - (xLabels ? text * 3 : text));

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(1f);
        mPaint.setTextSize(text);
        // Only the grid background is filled here; the grid lines that MPAndroidChart draws unless
        // they are switched off are never drawn.
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        if (mAxisLeft.isEnabled()) {
            // The axis line and the labels share the text colour here, whereas MPAndroidChart
            // gives the line its own axis-line colour.
            mPaint.setColor(mAxisLeft.getTextColor());
            if (mAxisLeft.isDrawAxisLineEnabled()) {
                canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
            }
            if (leftLabels) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                int count = Math.max(2, mAxisLeft.getLabelCount());
                for (int i = 0; i < count; i++) {
                    float v = mYMax * i / (count - 1);
                    canvas.drawText(mAxisLeft.getValueFormatter().getAxisLabel(v, mAxisLeft),
                            mContent.left - text / 2, toPixelY(v) + text / 3, mPaint);
                }
            }
        }
        if (mXAxis.isEnabled()) {
            mPaint.setColor(mXAxis.getTextColor());
            if (mXAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            }
            if (xLabels) {
                // 每个整数 x 一个标签，可按设置的角度旋转
                mPaint.setTextAlign(Paint.Align.CENTER);
                for (int x = (int) Math.ceil(mXMin); x <= mXMax; x++) {
                    float px = toPixelX(x);
                    float py = mContent.bottom + text * 1.5f;
                    canvas.save();
                    canvas.rotate(mXAxis.getLabelRotationAngle(), px, py);
                    canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(x, mXAxis), px, py, mPaint);
                    canvas.restore();
                }
            }
        }
        drawData(canvas);
    }
}
