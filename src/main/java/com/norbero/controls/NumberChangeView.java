/*
 * Quantity stepper that inflates a layout with a number label and two round buttons, and handles
 * both buttons itself. onClick maps each button to a step of plus or minus one, and changeNum adds
 * that step to the value read from the label. setCurrentNum writes the result back and notifies
 * the registered callback. The label text is the only stored count, so it must hold a decimal
 * integer before any click.
 */
package com.norbero.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbero.R;
import com.norbero.interfaces.EventCallBack;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

//数量变更控件
public class NumberChangeView extends ConstraintLayout implements View.OnClickListener{

    /**
     * Holds the count as text and is filled in by initUI.
     */
    TextView lbNum = null;

    /**
     * Optional listener; while it is null, changes are not reported.
     */
    EventCallBack changeCallBack = null;

    public NumberChangeView(Context context) {
        super(context);
        initUI();
    }

    public NumberChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public NumberChangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    //初始化
    void  initUI(){
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this view and returns this view,
        // so the lookups below search it.
        ConstraintLayout cusView = (ConstraintLayout)inflater.inflate( R.layout.element_number_view,this);
        lbNum = cusView.findViewById(R.id.elm_number_view_lb_num);

        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(),"fontawesome-webfont.ttf");
        QMUIRoundButton bntSub = cusView.findViewById(R.id.elm_number_view_bnt_sub);
        QMUIRoundButton bntAdd = cusView.findViewById(R.id.elm_number_view_bnt_add);
        bntSub.setChangeAlphaWhenPress(true);
        bntAdd.setChangeAlphaWhenPress(true);
        bntSub.setTypeface(fontFace);
        bntAdd.setTypeface(fontFace);
        bntAdd.setOnClickListener(this);
        bntSub.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.elm_number_view_bnt_add:
                changeNum(1);
                break;
            case R.id.elm_number_view_bnt_sub:
                changeNum(-1);
                break;
        }
    }

    //变更数量
    void changeNum(int change){
        // Values below one are rejected: at 1, a minus click gives 0 and returns without changing
        // the label or calling back.
        int currentNum = getCurrentNum() + change;
        if((currentNum) < 1){
            return;
        }
        setCurrentNum(currentNum);
    }

    //获取当前数
    public int getCurrentNum(){
       // Throws NumberFormatException if the label text is not a decimal integer.
       return Integer.valueOf(lbNum.getText().toString());
    }

    //设定当前数量
    public void setCurrentNum(int num){
        lbNum.setText(num+"");
        // Fires on every set, including direct calls from code, not only on clicks.
        if(changeCallBack != null)
        changeCallBack.onCallBack(this);
    }

    //设定数量变更事件
    public void setOnChangeListen(EventCallBack callBack){
        changeCallBack = callBack;
    }

}
