// Stand-in for the XUI library's HorizontalProgressView (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水平进度条：灰色底，蓝色进度
 */
public class HorizontalProgressView extends View {
    private float mProgress = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public HorizontalProgressView(Context context, AttributeSet attrs) {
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (6 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float corner = (bottom - top) / 2;

        mPaint.setColor(Color.LTGRAY);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, corner, corner, mPaint);
        mPaint.setColor(Color.rgb(0x29, 0x9e, 0xe3));
        mRect.set(left, top, left + (right - left) * mProgress / 100, bottom);
        canvas.drawRoundRect(mRect, corner, corner, mPaint);
    }
}
