// Stand-in for the XUI library's CircleProgressView (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：灰色底环，蓝色进度弧，中间显示百分比
 */
public class CircleProgressView extends View {
    private float mProgress = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mOval = new RectF();

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param progress 0 到 100
     */
    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 4 * density;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - stroke;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(Color.rgb(0x29, 0x9e, 0xe3));
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius * 0.6f);
        canvas.drawText((int) mProgress + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
