/*
 * Shows a message with OK and Cancel buttons and reports the choice to a callback. OK reports true
 * and Cancel reports false, and either button then dismisses. showDialog blocks closing by a touch
 * outside. showQustion leaves that at its default and sets the Cancel button VISIBLE. Closing the
 * dialog without a button does not call the callback.
 */
package com.norbero.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.ScreenUtils;
import com.norbero.interfaces.EventCallBack;

public class MyAlertDialog extends AlertDialog implements View.OnClickListener{
    /**
     * Holds the dialog last created by either static factory.
     */
    static MyAlertDialog _this;


    TextView lbMessage = null;
    TextView lbTitle = null;
    EventCallBack finishCallBack = null;
    Button bntCancel = null;

    protected MyAlertDialog(Context context) {
        super(context);
        initUI();
    }

    protected MyAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    protected MyAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    void initUI()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_alert,null,false);
        setView(view);

        this.lbMessage = view.findViewById(R.id.dialog_alert_lb_message);
        this.lbTitle= view.findViewById(R.id.dialog_alert_lb_title);

        // The buttons use the dialog_input_noteinfo_* ids, which the onClick switch matches.
        Button bntOK = view.findViewById(R.id.dialog_input_noteinfo_bntOK);
        bntOK.setOnClickListener(this);

        bntCancel = view.findViewById(R.id.dialog_input_noteinfo_bntCancel);
        bntCancel.setOnClickListener(this);
    }

    public static MyAlertDialog showDialog(Context context, String message, EventCallBack finishCallBack)
    {
        _this=new MyAlertDialog(context);
        _this.setCanceledOnTouchOutside(false);
        _this.finishCallBack=finishCallBack;
        _this. setMessage(message);
        _this.show();
        _this.getWindow().setLayout(ScreenUtils.getWidth(_this.getContext()) - 50, ViewGroup.LayoutParams.WRAP_CONTENT);

        return _this;
    }

    public static MyAlertDialog showQustion(Context context,String message, EventCallBack finishCallBack)
    {
        _this=new MyAlertDialog(context);
        _this.finishCallBack=finishCallBack;
        _this. setMessage(message);
        _this.show();
        _this.getWindow().setLayout(ScreenUtils.getWidth(_this.getContext()) - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cancel is made visible after show(); showDialog never calls this.
        _this.showCancelButton();

        return _this;
    }

    void showCancelButton()
    {
        this.bntCancel.setVisibility(View.VISIBLE);
    }

    /**
     * String arguments pick this overload over AlertDialog.setMessage(CharSequence), so the text
     * goes into lbMessage in the custom view.
     */
    public void setMessage(String msg)
    {
        lbMessage.setText(msg);
    }

    /**
     * Like setMessage, a String argument picks this overload, so the text lands in lbTitle rather
     * than the window title.
     */
    public void setTitle(String title)
    {
        lbTitle.setText(title);
    }


    public void onClick(View v) {
        int btnid = v.getId();
        switch (btnid)
        {
            case R.id.dialog_input_noteinfo_bntOK:
                if (this.finishCallBack!=null)
                {
                    // The callback receives a Boolean, true here for OK and false in the Cancel
                    // branch.
                    this.finishCallBack.onCallBack(true);
                }
                dismiss();
                break;
            case R.id.dialog_input_noteinfo_bntCancel:
                if (this.finishCallBack!=null)
                {
                    this.finishCallBack.onCallBack(false);
                }
                dismiss();
                break;
                default:
                    break;
        }
    }
}
