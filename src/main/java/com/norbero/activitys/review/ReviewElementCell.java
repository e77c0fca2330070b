/*
 * A count badge for one batch of review plans. The list-taking constructor stores the plans and a
 * click target before initUI runs. initUI shows the list size and hides the bordered box when the
 * size is zero. A click on that box is forwarded to the stored callback with the cell itself, so
 * the receiver can read listReviewPlan.
 */
package com.norbero.activitys.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.commom.LayoutUtils;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit4.model.ReviewPlan;

import java.util.ArrayList;

public class ReviewElementCell extends LinearLayout implements EventCallBack {
    LinearLayout layoutBorder = null;
    TextView lbNum = null;

    /**
     * Defaults to an empty list, so cells built through the three framework constructors show 0
     * and stay hidden. The list constructor replaces it with the caller's list itself, not a copy,
     * so it must be set before initUI reads the size.
     */
    public ArrayList<ReviewPlan> listReviewPlan = new ArrayList<>();

    EventCallBack clickCallBack = null;

    public ReviewElementCell(Context context) {
        super(context);
        initUI();
    }
    public ReviewElementCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }
    public ReviewElementCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }
    public ReviewElementCell(Context context, ArrayList<ReviewPlan> listReviewPlan,EventCallBack clickCallBack) {
        super(context);
        this.listReviewPlan = listReviewPlan;
        this.clickCallBack=clickCallBack;
        initUI();
    }

    void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.elem_review_layout_cell, this);
        layoutBorder = view.findViewById(R.id.erw_layout_cell);
        lbNum = view.findViewById(R.id.erw_lb_num);

        int count=listReviewPlan.size();
        lbNum.setText(count+"");

        layoutBorder.setVisibility(count>0?VISIBLE:GONE);

        LayoutUtils.RegisterClick(this,R.id.erw_layout_cell,this);
    }

    @Override
    public void onCallBack(Object obj) {
        // The incoming object is ignored; passing this lets the listener tell which cell was
        // clicked and reach its plans.
        clickCallBack.onCallBack(this);
    }
}
