/*
 * Lays out visible children left to right and starts a new line when the next child would pass the
 * content width. Neighbours and lines are separated by spacing pixels. onMeasure and onLayout
 * apply the same wrap rule over the same visible children, so lines are placed where measurement
 * counted them. Both cast child params to MarginLayoutParams, which the four layout-params
 * overrides guarantee; GONE children take no space.
 */
package com.norbero.uicontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排成一行，放不下时换到下一行
 */
public class WrapLayout extends ViewGroup {

    static final int SPACING_DP = 5; //子控件之间的横向、纵向间距

    int spacing;

    public WrapLayout(Context context) {
        super(context);
        init();
    }

    public WrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // 5 dp is rounded to the nearest pixel, so at density 1.5 it gives 7.5 + 0.5, which is 8
        // px.
        spacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 宽度不受限时只排一行
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // lineWidth and lineHeight describe the open line, usedWidth the widest closed line, and
        // usedHeight the closed lines plus one gap after each.
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child is measured against the full spec minus padding and its margins, not
            // against the room left on its line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 lets a child wider than the limit sit alone on a line instead of
            // wrapping forever. For example, with limit 100, spacing 5, an open line of 60 and a
            // child of 40, the sum is 105, so the child wraps.
            if (lineWidth > 0 && lineWidth + spacing + cw > maxLineWidth) {
                //换行
                usedWidth = Math.max(usedWidth, lineWidth);
                usedHeight += lineHeight + spacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The loop never closes the last line, so it is folded in here; with no visible children
        // the size is just the padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        usedHeight += lineHeight;

        // resolveSize keeps the content size under AT_MOST unless it passes the limit, and takes
        // the spec size under EXACTLY.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l and r are parent coordinates, so the content's right edge is computed from the width
        // alone.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // x already includes the spacing after the previous child, so this matches the measure
            // test lineWidth + spacing + cw > maxLineWidth for the laid-out width.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                //换行
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            int cl = x + lp.leftMargin;
            int ct = y + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            // Spacing is added after every child; a line's final gap never reaches the layout
            // because the next child either wraps or uses it.
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Default params carry margins so the MarginLayoutParams casts in measure and layout hold.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain params makes the framework convert them through
        // generateLayoutParams(p) when a child is added.
        return p instanceof MarginLayoutParams;
    }
}
