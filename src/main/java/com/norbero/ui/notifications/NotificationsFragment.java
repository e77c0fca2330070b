/*
 * Shows the signed-in user's nickname and VIP expiry date, and turns each row of a menu list into
 * a button that opens another screen. onCreateView inflates the layout into root, then initUI
 * finds the labels, fills them from the shared cache and sets this fragment as the touch listener
 * on every menu row. Releasing a touch on a row calls onClick with that row, and the row's id
 * picks the screen. The recharge screen is started for a result, and result code 1 refreshes the
 * labels.
 */
package com.norbero.ui.notifications;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.norbero.R;
import com.norbero.activitys.newdict.NewDictPlan;
import com.norbero.activitys.percenter.RechargeActivity;
import com.norbero.activitys.percenter.ShareActivity;
import com.norbero.activitys.percenter.SynchOtherAppActivity;
import com.norbero.commom.DictCache;
import com.norbero.commom.TimeUtils;
import com.norbero.entity.UserEntity;
import com.norbero.settings.AppSetting;
import com.norbero.settings.MyReviewPlanSetting;

public class NotificationsFragment extends Fragment  implements View.OnClickListener, View.OnTouchListener {
    View root = null;

    TextView lbNickName = null;
    TextView lbOverTime = null;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        root =  inflater.inflate(R.layout.fragment_notifications, container, false);
        initUI();
        return root;
    }

    void updateUserInfo()
    {
        // The user object must already be stored in the shared cache under this key, since its
        // userInfo is read without a check.
        UserEntity userEntity =  (UserEntity) DictCache.getInstance().get("KEY_USERENTITY");

        lbNickName.setText(userEntity.userInfo.nickName);
        lbOverTime.setText(TimeUtils.getDateTimeString(userEntity.userInfo.vipExpireDate,"yyyy-MM-dd"));
        // For a non-VIP user the same date is written again with an expired suffix, replacing the
        // text set just above.
        if(userEntity.userInfo.isVip==false) {
            lbOverTime.setText(TimeUtils.getDateTimeString(userEntity.userInfo.vipExpireDate,"yyyy-MM-dd")+"（已过期）");
        }

    }
    void initUI()
    {
        lbNickName = root.findViewById(R.id.user_lb_nickname);
        lbOverTime = root.findViewById(R.id.user_lb_over_time);
        // Runs only after both labels are found, since updateUserInfo writes into them.
        updateUserInfo();
        LinearLayout mainMenu = root.findViewById(R.id.user_list_menu_layout);
        for(int i=0;i<mainMenu.getChildCount();i++)
        {
            // Every direct child of the menu layout is cast to ConstraintLayout, so the layout
            // must hold only rows of that type.
            ConstraintLayout menuRow = (ConstraintLayout) mainMenu.getChildAt(i);
            menuRow.setOnTouchListener(this);
        }

    }


    @Override
    public void onClick(View view) {
        // Reached from onTouch with the touched row, so the row's own id chooses the target, and
        // ids not listed do nothing.
        switch (view.getId())
        {
            case R.id.user_list_menu_newdictplan://制定学习计划
                startActivity(new Intent(getContext(), NewDictPlan.class));
                break;
            case R.id.user_list_menu_synch://词库同步
                startActivity(new Intent(getContext(), SynchOtherAppActivity.class));
                break;
            case R.id.user_list_menu_share://一键分享
                startActivity(new Intent(getContext(), ShareActivity.class));
                break;
            case R.id.user_list_menu_myreviewplan://我的复习计划
                startActivity(new Intent(getContext(), MyReviewPlanSetting.class));
                break;
            case R.id.user_list_menu_buy://VIP充值
                // Started for a result so onActivityResult can refresh the labels after a
                // purchase.
                startActivityForResult(new Intent(getContext(), RechargeActivity.class),REQUEST_BUYLINK);
                break;
            case R.id.user_list_menu_setting://系统设置
                startActivity(new Intent(getContext(), AppSetting.class));
                break;
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The press colour is set on down and cleared on up or cancel, and only up opens a screen,
        // so a cancelled gesture opens nothing.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(Color.parseColor("#BADBF7"));
                break;

            case MotionEvent.ACTION_UP:
                view.setBackground(null);
                onClick(view);
                break;
            case MotionEvent.ACTION_CANCEL:

                view.setBackground(null);
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this row after
        // ACTION_DOWN.
        return true;
    }
    static int REQUEST_BUYLINK = 17;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_BUYLINK) {
            // Only result code 1 triggers a refresh, so any other code, such as a cancel, leaves
            // the labels as they were.
            if(resultCode == 1)
            {
                updateUserInfo();
            }

        }
    }
}
