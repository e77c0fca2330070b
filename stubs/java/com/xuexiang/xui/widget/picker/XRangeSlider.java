// Stand-in for the XUI library's XRangeSlider (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块范围选择条，取值 0 到 100，最小值不超过最大值
 */
public class XRangeSlider extends View {
    private static final int RANGE_MAX = 100;

    private int mSelectedMin = 0;
    private int mSelectedMax = RANGE_MAX;
    private boolean mDraggingMin;
    private OnRangeSliderListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDensity;

    public XRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStartingMinMax(int min, int max) {
        mSelectedMin = min;
        mSelectedMax = max;
        invalidate();
    }

    public void setOnRangeSliderListener(OnRangeSliderListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (56 * mDensity), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float thumbRadius() {
        return 10 * mDensity;
    }

    private float valueToX(int value) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        return left + width * value / RANGE_MAX;
    }

    private int xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        int value = Math.round((x - left) / width * RANGE_MAX);
        return Math.max(0, Math.min(RANGE_MAX, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() * 0.6f;
        float minX = valueToX(mSelectedMin);
        float maxX = valueToX(mSelectedMax);

        // 底线和选中区间
        mPaint.setStrokeWidth(4 * mDensity);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(valueToX(0), cy, valueToX(RANGE_MAX), cy, mPaint);
        mPaint.setColor(Color.rgb(0x29, 0x9e, 0xe3));
        canvas.drawLine(minX, cy, maxX, cy, mPaint);

        // 两个滑块和数值
        canvas.drawCircle(minX, cy, thumbRadius(), mPaint);
        canvas.drawCircle(maxX, cy, thumbRadius(), mPaint);
        mPaint.setColor(Color.DKGRAY);
        float textY = cy - thumbRadius() - 4 * mDensity;
        canvas.drawText(String.valueOf(mSelectedMin), minX, textY, mPaint);
        canvas.drawText(String.valueOf(mSelectedMax), maxX, textY, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int value = xToValue(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时拿离得近的滑块
                mDraggingMin = Math.abs(value - mSelectedMin) < Math.abs(value - mSelectedMax)
                        || (mSelectedMin == mSelectedMax && value < mSelectedMin);
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveThumb(value);
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(int value) {
        if (mDraggingMin) {
            value = Math.min(value, mSelectedMax);
            if (value != mSelectedMin) {
                mSelectedMin = value;
                invalidate();
                if (mListener != null) {
                    mListener.onMinChanged(this, value);
                }
            }
        } else {
            value = Math.max(value, mSelectedMin);
            if (value != mSelectedMax) {
                mSelectedMax = value;
                invalidate();
                if (mListener != null) {
                    mListener.onMaxChanged(this, value);
                }
            }
        }
    }

    public interface OnRangeSliderListener {
        void onMaxChanged(XRangeSlider slider, int maxValue);

        void onMinChanged(XRangeSlider slider, int minValue);
    }
}
