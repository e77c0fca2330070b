// Stand-in for the XUI library's MaterialDialog (not served by any registry): only what this app calls.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * 带输入框的对话框
 */
public class MaterialDialog extends AlertDialog {
    private EditText mInputEditText;

    protected MaterialDialog(Context context) {
        super(context);
    }

    public EditText getInputEditText() {
        return mInputEditText;
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private Context mContext;
        private CharSequence mTitle;
        private int mInputType = -1;
        private CharSequence mInputHint;
        private CharSequence mInputPrefill;
        private InputCallback mInputCallback;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private SingleButtonCallback mOnPositive;
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder inputType(int type) {
            mInputType = type;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            mInputHint = hint;
            mInputPrefill = prefill;
            mInputCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            mPositiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            mNegativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mOnPositive = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(mContext);
            dialog.setTitle(mTitle);
            dialog.setCancelable(mCancelable);

            if (mInputCallback != null) {
                EditText editText = new EditText(mContext);
                if (mInputType != -1) {
                    editText.setInputType(mInputType);
                }
                editText.setHint(mInputHint);
                editText.setText(mInputPrefill);
                if (mInputPrefill != null) {
                    editText.setSelection(editText.getText().length());
                }
                int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
                FrameLayout frame = new FrameLayout(mContext);
                frame.setPadding(padding, padding / 2, padding, 0);
                frame.addView(editText);
                dialog.setView(frame);
                dialog.mInputEditText = editText;
            }

            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // 确认时把输入内容交给输入回调，再回调确认按钮
                        if (mInputCallback != null) {
                            mInputCallback.onInput(dialog, dialog.mInputEditText.getText());
                        }
                        if (mOnPositive != null) {
                            mOnPositive.onClick(dialog, DialogAction.POSITIVE);
                        }
                    }
                });
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, (DialogInterface.OnClickListener) null);
            }
            dialog.show();
            return dialog;
        }
    }
}
