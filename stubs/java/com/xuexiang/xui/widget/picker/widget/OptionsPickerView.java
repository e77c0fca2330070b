// Stand-in for the XUI library's OptionsPickerView (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.picker.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * 条件选择器：每个选项列表一列 NumberPicker，顶部有取消、标题、确定
 */
public class OptionsPickerView extends Dialog {
    private OnOptionsSelectListener mListener;
    private int[] mSelectOptions;
    private LinearLayout mPickerLayout;
    private NumberPicker[] mPickers = new NumberPicker[3];

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int[] selectOptions) {
        // Built as a platform Dialog here, while the library's options picker by default lays its
        // own view over the activity's content instead of opening a dialog.
        super(context);
        mListener = listener;
        mSelectOptions = selectOptions;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        TextView bntCancel = new TextView(context);
        bntCancel.setText("取消");
        bntCancel.setPadding(padding, padding, padding, padding);
        bntCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView lbTitle = new TextView(context);
        lbTitle.setText(title);
        lbTitle.setGravity(Gravity.CENTER);
        TextView bntSubmit = new TextView(context);
        bntSubmit.setText("确定");
        bntSubmit.setPadding(padding, padding, padding, padding);
        bntSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回 true 时不关闭
                if (!mListener.onOptionsSelect(v, mPickers[0].getValue(), mPickers[1].getValue(), mPickers[2].getValue())) {
                    dismiss();
                }
            }
        });
        topBar.addView(bntCancel);
        topBar.addView(lbTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        topBar.addView(bntSubmit);
        root.addView(topBar);

        mPickerLayout = new LinearLayout(context);
        mPickerLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mPickerLayout);
        setContentView(root);
    }

    /**
     * 设置不联动的选项列表，每个列表一列
     */
    public void setNPicker(List<String> options1, List<String> options2, List<String> options3) {
        // Each of the three lists must be non-null here, because addPicker calls size() on every
        // one and three columns are always built; the library's picker accepts a null second or
        // third list and hides that column.
        mPickerLayout.removeAllViews();
        addPicker(0, options1);
        addPicker(1, options2);
        addPicker(2, options3);
    }

    private void addPicker(int index, List<String> options) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(options.size() - 1);
        picker.setDisplayedValues(options.toArray(new String[0]));
        picker.setWrapSelectorWheel(false);
        picker.setValue(mSelectOptions[index]);
        mPickers[index] = picker;
        mPickerLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
