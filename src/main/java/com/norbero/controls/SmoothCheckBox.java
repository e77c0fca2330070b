/*
 * Draws a rounded square checkbox that toggles on click and can animate a two-stroke tick.
 * setChecked is the one path for state changes, updating mChecked, the tick progress and the
 * listener, while onDraw renders only from mChecked and mProgress. The view measures itself to 22
 * dp plus padding unless the parent's spec decides otherwise.
 */
package com.norbero.controls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角方框复选框：未选中为灰色方框，选中时填充蓝色并画白色对勾。
 * 点击切换选中状态（调用 setOnClickListener 后由调用者自己处理）。
 */
public class SmoothCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    static final int COLOR_CHECKED = Color.parseColor("#1E88E5");
    static final int COLOR_UNCHECKED = Color.parseColor("#BDBDBD");
    static final int DEFAULT_SIZE_DP = 22;

    boolean mChecked = false;
    /**
     * 0 means no tick, 1 a full tick, and 0.5 is the corner between the short and the long stroke.
     */
    float mProgress = 0f; //对勾绘制进度 0~1
    ValueAnimator mAnimator = null;
    OnCheckedChangeListener mListener = null;
    Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path mTickPath = new Path();
    RectF mRect = new RectF();

    public SmoothCheckBox(Context context) {
        super(context);
        init();
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        setClickable(true);
        // This is the view's only click listener, so a caller's setOnClickListener replaces it and
        // toggling on click stops.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked(), true);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    //状态改变时立即通知监听者，animate 只影响绘制
    public void setChecked(boolean checked, boolean animate) {
        // Cancelling first means a quick second tap starts a new animation from the current
        // mProgress instead of two animators writing it at once.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        boolean changed = mChecked != checked;
        mChecked = checked;
        // A call that changes nothing still goes to the else branch and snaps progress to its end
        // value.
        if (animate && changed) {
            // Starting from mProgress keeps a reversed animation continuous, e.g. unchecking at
            // 0.6 animates from 0.6 down to 0 over 200 ms.
            mAnimator = ValueAnimator.ofFloat(mProgress, checked ? 1f : 0f);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mProgress = checked ? 1f : 0f;
            invalidate();
        }
        // The listener fires only on a real change, and before any animation has finished.
        if (changed && mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 22 dp at density 3 is 66 px; resolveSize then takes an EXACTLY size as given and caps
        // the request at an AT_MOST limit.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // The stroke is a twelfth of the box but at least 2 px, e.g. 66 px gives 5.5; the rect is
        // inset by half the stroke so the outline stays inside the content area.
        float stroke = Math.max(2f, size / 12);
        float left = getPaddingLeft() + (w - size) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        mRect.set(left + stroke / 2, top + stroke / 2, left + size - stroke / 2, top + size - stroke / 2);
        float radius = size / 6;

        //方框
        mPaint.setStrokeWidth(stroke);
        if (mChecked) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(COLOR_CHECKED);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(COLOR_UNCHECKED);
        }
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        //对勾，按进度画出
        if (mProgress > 0) {
            float x1 = left + size * 0.25f, y1 = top + size * 0.52f;
            float x2 = left + size * 0.43f, y2 = top + size * 0.70f;
            float x3 = left + size * 0.76f, y3 = top + size * 0.34f;
            mTickPath.reset();
            mTickPath.moveTo(x1, y1);
            // The first half of progress grows the short stroke toward the corner point, the
            // second half keeps it and grows the long stroke, e.g. 0.75 draws the short stroke
            // plus half the long one.
            if (mProgress < 0.5f) {
                float p = mProgress * 2;
                mTickPath.lineTo(x1 + (x2 - x1) * p, y1 + (y2 - y1) * p);
            } else {
                float p = (mProgress - 0.5f) * 2;
                mTickPath.lineTo(x2, y2);
                mTickPath.lineTo(x2 + (x3 - x2) * p, y2 + (y3 - y2) * p);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // During an uncheck animation mChecked is already false, so the shrinking tick is
            // drawn grey over the grey outline.
            mPaint.setColor(mChecked ? Color.WHITE : COLOR_UNCHECKED);
            canvas.drawPath(mTickPath, mPaint);
        }
    }
}
