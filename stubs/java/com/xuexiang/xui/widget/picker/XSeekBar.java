// Stand-in for the XUI library's XSeekBar (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 带数值显示的滑动条，取值范围 [min, max]
 */
public class XSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private SeekBar mSeekBar;
    private TextView mValueText;
    private int mMin = 0;
    private OnSeekBarListener mListener;

    public XSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(100);
        mSeekBar.setOnSeekBarChangeListener(this);
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mValueText = new TextView(context);
        mValueText.setMinEms(3);
        mValueText.setGravity(Gravity.CENTER);
        addView(mValueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mValueText.setText(String.valueOf(getSelectedNumber()));
    }

    /**
     * 内部 SeekBar 从 0 开始，进度加上最小值即为选中的数值
     */
    public void setMin(int min) {
        int max = getMax();
        mMin = min;
        mSeekBar.setMax(max - min);
        mValueText.setText(String.valueOf(getSelectedNumber()));
    }

    public void setMax(int max) {
        mSeekBar.setMax(max - mMin);
    }

    public void setDefaultValue(int value) {
        mSeekBar.setProgress(value - mMin);
        mValueText.setText(String.valueOf(getSelectedNumber()));
    }

    public void setOnSeekBarListener(OnSeekBarListener listener) {
        mListener = listener;
    }

    private int getMax() {
        return mSeekBar.getMax() + mMin;
    }

    private int getSelectedNumber() {
        return mSeekBar.getProgress() + mMin;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mValueText.setText(String.valueOf(getSelectedNumber()));
        if (mListener != null) {
            mListener.onValueChanged(this, getSelectedNumber());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnSeekBarListener {
        void onValueChanged(XSeekBar seekBar, int newValue);
    }
}
