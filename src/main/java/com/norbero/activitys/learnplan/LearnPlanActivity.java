/*
 * Lists all learning plans, one LearnPlanItemView per plan, in the order that
 * LearnPlanDAL.getLearnPlanList returns them. The title bar's add button opens
 * EditLearnPlanActivity with no plan id, so a new plan is created. Tapping an item opens the same
 * screen with that item's PlanId. Whenever the edit screen returns, the whole list is rebuilt.
 */
package com.norbero.activitys.learnplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norbero.R;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.LearnPlanDAL;
import com.norbero.spirit4.model.LearnPlan;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.util.ArrayList;

public class LearnPlanActivity extends Activity implements EventCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_learn_plan);

        //标题栏
        TitleBar tb = findViewById(R.id.rw_title_bar);
        tb.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tb.addAction(new TitleBar.ImageAction(R.drawable.icon_add_24) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(LearnPlanActivity.this, EditLearnPlanActivity.class);
                startActivityForResult(intent,1);
            }
        });

        loadList();
    }

    /**
     * 加载数据列表
     */
    void loadList() {
        LinearLayout contaner = findViewById(R.id.learnplan_linearlayout); // 获取容器布局
        //读取数据
        LearnPlanDAL learnPlanDAL = new LearnPlanDAL(this);
        ArrayList<LearnPlan> listData = learnPlanDAL.getLearnPlanList();

        //添加数据
        contaner.removeAllViews();
        for (LearnPlan model : listData) {
            LearnPlanItemView lpItemView = new LearnPlanItemView(this);
            lpItemView.bindModel(model);
            // The row reports taps back to this activity, and onCallBack receives the row's bound
            // LearnPlan.
            lpItemView.onItemClick = this;
            contaner.addView(lpItemView);
        }
    }

    @Override
    public void onCallBack(Object sender) {
        LearnPlan learnPlan = (LearnPlan)sender;
        //编辑学习计划
        Intent intent = new Intent(LearnPlanActivity.this, EditLearnPlanActivity.class);
        intent.putExtra("planId",learnPlan.PlanId);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads without checking resultCode or requestCode. EditLearnPlanActivity calls finish
        // without setting a result, so every return is treated as a possible change.
        super.onActivityResult(requestCode, resultCode, data);
        //重新加载数据
        loadList();
    }
}
