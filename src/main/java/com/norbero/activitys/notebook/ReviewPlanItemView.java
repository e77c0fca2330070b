/*
 * A pressable row that shows a review interval as days, hours and minutes. It reports taps and
 * long presses to an EventCallBackEx as "Click" or "LongClick", with itself as sender. While
 * pressed it drops to half alpha. updateTime stores new values and rewrites the label.
 */
package com.norbero.activitys.notebook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.interfaces.EventCallBackEx;
import com.xuexiang.xui.widget.layout.XUILinearLayout;

public class ReviewPlanItemView extends XUILinearLayout implements View.OnTouchListener, View.OnLongClickListener
{

    public int day;
    public int hour;
    public int minute;
    public EventCallBackEx eventCallBack;
    /**
     * Set by onLongClick and cleared on each ACTION_DOWN, so only the release that ends a long
     * press is kept from reporting a Click.
     */
    boolean isLongClicked = false;

    public ReviewPlanItemView(Context context){
        super(context);
        InitUI();
    }

    /**
     * The fields are set before InitUI because InitUI reads them for the label; the other
     * constructors leave them 0, so their label stays empty until updateTime.
     */
    public ReviewPlanItemView(Context context, int day, int hour, int minute, EventCallBackEx callback)
    {
        super(context);
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.eventCallBack = callback;
        InitUI();
    }

    public ReviewPlanItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        InitUI();
    }

    public ReviewPlanItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        InitUI();
    }

    /**
     * 初始化
     */
    void InitUI()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this view as root the layout is attached to it, and inflate returns the root, so
        // the listeners below sit on this view itself.
        XUILinearLayout layout = (XUILinearLayout) layoutInflater.inflate(R.layout.notebook_reviewplan_item, this);

        TextView lbSeq = layout.findViewById(R.id.nb_rv_plan_item);

        String str = "";
        // Zero parts are left out: 1 day, 0 hours and 30 minutes gives "1天30分钟", and all zeros
        // give an empty label.
        if(day>0) { str +=  day + "天"; }
        if(hour>0){ str += hour +  "小时"; }
        if(minute>0) { str += minute + "分钟"; }
        lbSeq.setText(str);

        layout.setOnTouchListener(this);
        layout.setOnLongClickListener(this);
    }

    public void updateTime(int day, int hour, int minute)
    {
        this.day = day;
        this.hour = hour;
        this.minute = minute;

        TextView lbSeq = this.findViewById(R.id.nb_rv_plan_item);
        String str = "";
        if(this.day>0) { str +=  this.day + "天"; }
        if(this.hour >0){ str += this.hour +  "小时"; }
        if(this.minute >0){ str += this.minute + "分钟"; }
        lbSeq.setText(str);
    }


    // 重写触碰事件
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            this.setAlpha(0.5f);
            isLongClicked = false;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            this.setAlpha(1f);
            if (eventCallBack != null && !isLongClicked)
            {
                // The release that ends a long press reports nothing more: LongClick was reported.
                eventCallBack.onCallBack("Click", this);
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            this.setAlpha(1f);
        }
        // Returning false lets the view's own touch handling run, which is what detects the long
        // press.
        return false;
    }

    @Override
    public boolean onLongClick(View view)
    {
        isLongClicked = true;
        if (eventCallBack != null)
        {
            eventCallBack.onCallBack("LongClick", this);
        }
        // Returning true consumes the long press.
        return true;
    }
}
