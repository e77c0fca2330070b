/*
 * Card view for one note book. It inflates the item layout into itself, shows the name, counts,
 * status and two progress values from the bound model, and reports a tap to onItemClick. Every
 * constructor calls InitUI, so the child views exist before bindModel runs. A tap passes noteInfo,
 * which is null until bindModel has been called. The touch listener dims the card while it is
 * pressed and fires the callback when the finger is lifted.
 */
package com.norbero.activitys.notebook;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbero.R;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit4.model.MyNoteBook;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.progress.CircleProgressView;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;

public class MyNoteBookView extends XUILinearLayout {

    MyNoteBook noteInfo=null;

    LinearLayout layoutBack=null;
    //词本名
    TextView lbName=null;
    TextView lbTotalProg=null;
    //每日新学目标
    TextView lbDaytargetNum=null;
    TextView lbPlanStatus=null;
    HorizontalProgressView todayProg=null;
    CircleProgressView totalProg=null;

    ImageView defaultFlag=null;

    public EventCallBack onItemClick=null;

    public MyNoteBookView(Context context) {
        super(context);
        InitUI();
    }

    public MyNoteBookView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public MyNoteBookView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitUI();
    }

    void InitUI()
    {
        LayoutInflater factory = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's children to this card and returns the
        // card itself, so the cast and the lookups below work on it.
        XUILinearLayout mView = (XUILinearLayout) factory.inflate(R.layout.rollerpool_layout_item, this);

        lbName=mView.findViewById(R.id.lp_lb_lpname);
        lbTotalProg=mView.findViewById(R.id.lp_lb_totalProg);
        lbDaytargetNum=mView.findViewById(R.id.lp_lbDaytarget);
        lbPlanStatus=mView.findViewById(R.id.lp_lb_planStatus);
        todayProg=mView.findViewById(R.id.lp_prog_todayProg);
        totalProg=mView.findViewById(R.id.lp_progressView_circle_small);
        defaultFlag=mView.findViewById(R.id.roller_default_flag);

        mView.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning true on ACTION_DOWN claims the gesture, so the later ACTION_UP reaches
                // this listener. On ACTION_UP the alpha is restored and the bound model is passed
                // to onItemClick when one is set.
                switch(ev.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mView.setAlpha(0.5f);
                        return  true;
                    case MotionEvent.ACTION_CANCEL://取消触摸
                        mView.setAlpha(1.0f);
                        return  true;
                    case MotionEvent.ACTION_UP:         //放开触摸
                        Log.d("NorbeRo", "MotionEvent.ACTION_UP://放开触摸");
                        mView.setAlpha(1.0f);
                        if(onItemClick!=null){
                            onItemClick.onCallBack(noteInfo);
                        }
                        return  true;
                    default:
                        break;
                }
                return false;
            }

        });
    }

    /**
     * 配置卡片实体
     * @param noteInfo 词本实体
     */
    public void bindModel(MyNoteBook noteInfo)
    {
        this.noteInfo=noteInfo;

        lbName.setText(noteInfo.NoteName);
        lbTotalProg.setText(String.format("词条数：%d/%d", this.noteInfo.LearnNum, this.noteInfo.WordNum));

        lbDaytargetNum.setText(String.format("每日新学目标：%d", this.noteInfo.DayLearnTarget));
        lbPlanStatus.setText(String.format("弹幕池状态：%s", this.noteInfo.IsReview ? "启用" : "禁用"));
        // Disabled review turns the status text red. When review is enabled, the colour from the
        // layout is kept.
        if(!this.noteInfo.IsReview){
            lbPlanStatus.setTextColor(Color.RED);
        }

        //今日已学数/目标数
        if(this.noteInfo.TodayLearnNum>0){
            // Shows the percentage of today's target: 15 learned of a target of 30 gives 50. When
            // nothing was learned, the bar keeps its initial value.
            todayProg.setProgress(((float)this.noteInfo.TodayLearnNum/(float)this.noteInfo.DayLearnTarget)*100);
        }

        //就绪数/总计
        if(this.noteInfo.ReadyReviewCount>0){
            // Shows ready reviews over needed reviews as a percentage: 4 ready of 16 needed gives
            // 25.
            totalProg.setProgress(((float)this.noteInfo.ReadyReviewCount/(float)this.noteInfo.NeedReviewCount)*100);
        }

        // The flag is only made visible here. For books that are not the default, the layout's
        // initial visibility applies.
        if(this.noteInfo.IsDefault){
            defaultFlag.setVisibility(VISIBLE);
        }
    }

    public void setNoteColor(int colorId){

    }


}
