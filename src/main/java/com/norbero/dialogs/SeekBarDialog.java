/*
 * Shows a message and an XSeekBar set to a minimum, a maximum and a starting value. Each value
 * change is passed to the callback as it happens, with no confirm step. A touch outside closes the
 * dialog.
 */
package com.norbero.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.ScreenUtils;
import com.norbero.interfaces.EventCallBack;
import com.xuexiang.xui.widget.picker.XSeekBar;

public class SeekBarDialog  extends AlertDialog implements XSeekBar.OnSeekBarListener  {
    static SeekBarDialog _this;

    XSeekBar seekBar = null;
    TextView lbText = null;
    EventCallBack eventCallBack = null;

    /**
     * Defaults of 0 to 100 starting at 50 apply only in constructors that do not pass these
     * values.
     */
    String msg = "";
    int min =0;
    int max =100;
    int defValue = 50;

    protected SeekBarDialog(Context context) {
        super(context);
        initUI();
    }


    protected SeekBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        initUI();
    }

    /**
     * The fields are assigned before initUI, because initUI copies min, max, defValue and msg into
     * the seek bar and label.
     */
    protected SeekBarDialog(Context context, String msg, int min, int max , int defValue) {
        super(context);
        this.min = min;
        this.defValue = defValue;
        this.max = max;
        this.msg =msg;
        initUI();
    }

    protected SeekBarDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initUI();
    }

    void initUI()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_seek,null,false);

        seekBar = view.findViewById(R.id.dialog_seekbar);
        seekBar.setMin(this.min);
        seekBar.setMax(this.max);
        seekBar.setDefaultValue(this.defValue);
        lbText = view.findViewById(R.id.dialog_alert_lb_message);
        lbText.setText(this.msg);
        setView(view);

        seekBar.setOnSeekBarListener(this);
    }

    public static SeekBarDialog showDialog(Context context, String msg , int min, int max, int defValue, EventCallBack eventCallBack)
    {
        _this = new SeekBarDialog(context,msg,min,max,defValue);
        // A touch outside may close this dialog, unlike the other dialogs that set this flag.
        _this.setCanceledOnTouchOutside(true);
         _this.eventCallBack=eventCallBack;
        _this.show();
        _this.getWindow().setLayout(ScreenUtils.getWidth(_this.getContext()) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        return  _this;
    }

    /**
     * Called by XSeekBar on each change; the int reaches the callback boxed as an Integer.
     */
    public void onValueChanged(XSeekBar xSeekBar, int value) {
        if (this.eventCallBack!=null)
        {
            this.eventCallBack.onCallBack(value);
        }
    }


}
