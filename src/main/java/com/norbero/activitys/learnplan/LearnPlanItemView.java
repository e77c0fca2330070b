/*
 * A list row that shows one learning plan: its library name, daily goal, enabled status, total
 * count and two progress bars. bindModel fills the views and keeps the plan. A touch listener dims
 * the row while it is pressed and passes the plan to onItemClick when the finger lifts. Each
 * constructor inflates the layout through InitUI, so every row has its child views before
 * bindModel is called.
 */
package com.norbero.activitys.learnplan;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit4.model.LearnPlan;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.progress.CircleProgressView;
import com.xuexiang.xui.widget.progress.HorizontalProgressView;

public class LearnPlanItemView extends XUILinearLayout {
    TextView lbName = null;
    TextView lbTotalProg = null;
    TextView lbDaytargetNum = null;
    TextView lbPlanStatus = null;
    HorizontalProgressView todayProg = null;
    CircleProgressView totalProg = null;
    LearnPlan learnPlan = null;

    /**
     * Set by the owner after construction. If it is null, a tap only changes the transparency.
     */
    public  EventCallBack onItemClick =null;

    public LearnPlanItemView(Context context) {
        super(context);
        InitUI();
    }

    public LearnPlanItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitUI();
    }

    public LearnPlanItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitUI();
    }

    void InitUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children to this view and
        // returns the root, so mView is this view itself.
        final XUILinearLayout mView = (XUILinearLayout) inflater.inflate(R.layout.learnplan_layout_item, this);

        lbName = mView.findViewById(R.id.lp_lb_lpname);
        lbTotalProg = mView.findViewById(R.id.lp_lb_totalProg);
        lbDaytargetNum = mView.findViewById(R.id.lp_lbDaytarget);
        lbPlanStatus = mView.findViewById(R.id.lp_lb_planStatus);
        todayProg = mView.findViewById(R.id.lp_prog_todayProg);
        totalProg = mView.findViewById(R.id.lp_progressView_circle_small);

        //触摸高亮选中
        mView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    // Returning true on ACTION_DOWN claims the gesture. The later UP and CANCEL
                    // events then reach this listener.
                    case MotionEvent.ACTION_DOWN://按着
                        mView.setAlpha(0.5f);
                        return true;
                    // Any ACTION_UP counts as a tap. It restores full opacity and passes the plan
                    // from the last bindModel call, which may be null if nothing was bound yet.
                    case MotionEvent.ACTION_UP: //放开触摸
                        Log.d("NorbeRo","MotionEvent.ACTION_UP://放开触摸");
                        mView.setAlpha(1f);
                        if (onItemClick != null) {
                            onItemClick.onCallBack(learnPlan);
                        }
                        return true;
                    // A move changes nothing. It breaks out of the switch and reaches the final
                    // return false.
                    case MotionEvent.ACTION_MOVE:

                        break;
                    // Restores the opacity when the gesture is cancelled, without triggering the
                    // callback.
                    case MotionEvent.ACTION_CANCEL:
                        mView.setAlpha(1f);
                        return true;
                }

                return false;
            }
        });
    }

    public void bindModel(LearnPlan learnPlan) {
        this.learnPlan = learnPlan;

        lbName.setText(learnPlan.LibraryName);
        lbDaytargetNum.setText("每日目标数：" + this.learnPlan.DayGoalNum);
        lbPlanStatus.setText(String.format("计划状态：%s", this.learnPlan.IsEnable?"启用":"停用"));
        lbTotalProg.setText(String.format("总进度：%s/%s", this.learnPlan.LearnNum, this.learnPlan.WordNum));

        //今日进展
        if (this.learnPlan.TodayLearnNum > 0){
            float p = (float)this.learnPlan.TodayLearnNum/this.learnPlan.DayGoalNum;
            todayProg.setProgress(p*100);
        }
        if (this.learnPlan.LearnNum > 0) {
            // Same ratio for the whole plan. For example, 150 learned out of 600 words gives a
            // progress of 25.
            float p2 = (float)this.learnPlan.LearnNum / this.learnPlan.WordNum;
            totalProg.setProgress(p2*100);
        }

    }
}
