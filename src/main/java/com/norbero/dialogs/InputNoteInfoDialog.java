/*
 * Asks the user for a name in a text box and passes it to a callback. OK rejects input that is
 * empty after trimming with a short toast and keeps the dialog open. Otherwise OK hands over the
 * text and dismisses. Cancel closes the dialog without calling the callback. A tap outside does
 * not close it.
 */
package com.norbero.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norbero.R;
import com.norbero.commom.ScreenUtils;
import com.norbero.interfaces.EventCallBack;

public class InputNoteInfoDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Holds the dialog last created by showDialog; the Cancel branch dismisses through this
     * reference.
     */
    static InputNoteInfoDialog _this;
    EditText inputBox = null;
    EventCallBack finishCallBack = null;


    protected InputNoteInfoDialog(Context context) {
        super(context);
        initUI();
    }


    protected InputNoteInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    protected InputNoteInfoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    void initUI() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_noteinfo, null, false);
        setView(view);
        Button bntOK = view.findViewById(R.id.dialog_input_noteinfo_bntOK);
        Button bntCancel = view.findViewById(R.id.dialog_input_noteinfo_bntCancel);
        inputBox = view.findViewById(R.id.dialog_input_noteinfo_textbox);
        bntOK.setOnClickListener(this);
        bntCancel.setOnClickListener(this);

    }


    /**
     * The width is set after show(), once the dialog's window is displayed. It is 50 px less than
     * the screen width from ScreenUtils, e.g. 1080 becomes 1030, and the height wraps the content.
     */
    public static void showDialog(Context context, EventCallBack finishCallBack) {
        _this = new InputNoteInfoDialog(context);
        _this.setCanceledOnTouchOutside(false);
        _this.finishCallBack=finishCallBack;
        _this.show();
        final int width = ScreenUtils.getWidth(_this.getContext());
        _this.getWindow().setLayout(width - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onClick(View v) {
        int btnid = v.getId();
        switch (btnid) {
            case R.id.dialog_input_noteinfo_bntOK:
                // Input of only spaces trims to "" and is rejected here, like an empty box.
                if (inputBox.getText().toString().trim().equals(""))
                {
                    Toast.makeText(getContext(),"请输入单词本名称",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (this.finishCallBack!=null)
                {
                    // The untrimmed text is passed, so leading and trailing spaces reach the
                    // callback.
                    this.finishCallBack.onCallBack(inputBox.getText().toString());
                }
                dismiss();
                break;
            case R.id.dialog_input_noteinfo_bntCancel:
                _this.dismiss();
                break;
            default:
                break;
        }
    }


}
