// Stand-in for the XUI library's BottomSheet (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.dialog.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的列表对话框
 */
public class BottomSheet extends Dialog {

    public BottomSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void show() {
        super.show();
        // 贴在屏幕底部，占满宽度
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 列表构建器：标题 + 若干项，点击项时回调
     */
    public static class BottomListSheetBuilder {
        private Context mContext;
        private String mTitle;
        private List<String> mItems = new ArrayList<>();
        private List<String> mTags = new ArrayList<>();
        private boolean mIsCenter = false;
        private OnSheetItemClickListener mListener;

        public BottomListSheetBuilder(Context context) {
            mContext = context;
        }

        public BottomListSheetBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public BottomListSheetBuilder addItem(String text, String tag) {
            mItems.add(text);
            mTags.add(tag);
            return this;
        }

        public BottomListSheetBuilder setIsCenter(boolean isCenter) {
            mIsCenter = isCenter;
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public BottomSheet build() {
            final BottomSheet dialog = new BottomSheet(mContext);
            float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (16 * density);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);

            if (mTitle != null) {
                TextView lbTitle = new TextView(mContext);
                lbTitle.setText(mTitle);
                lbTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                lbTitle.setGravity(Gravity.CENTER);
                lbTitle.setPadding(padding, padding, padding, padding);
                root.addView(lbTitle);
            }

            LinearLayout itemLayout = new LinearLayout(mContext);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < mItems.size(); i++) {
                final int position = i;
                TextView itemView = new TextView(mContext);
                itemView.setText(mItems.get(i));
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                itemView.setGravity(mIsCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.START);
                itemView.setPadding(padding, padding, padding, padding);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick(dialog, v, position, mTags.get(position));
                        }
                    }
                });
                itemLayout.addView(itemView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ScrollView scrollView = new ScrollView(mContext);
            scrollView.addView(itemLayout);
            root.addView(scrollView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            return dialog;
        }

        public interface OnSheetItemClickListener {
            void onClick(BottomSheet dialog, View itemView, int position, String tag);
        }
    }
}
