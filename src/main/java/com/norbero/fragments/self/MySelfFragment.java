/*
 * Shows the signed-in user's nickname and VIP expiry date from the UserEntity cached in DictCache,
 * plus a menu of rows that open other screens. Each menu row is a ConstraintLayout child of one
 * LinearLayout and gets this fragment as its touch listener; onTouch highlights a row on press,
 * clears it on release or cancel, and on release passes the row to onClick, whose view id picks
 * the screen. The recharge screen is the one started for a result, and any result re-reads the
 * cache to refresh the labels. initUI must run before updateUserInfo, since it looks up the two
 * labels that updateUserInfo fills.
 */
package com.norbero.fragments.self;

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
import com.norbero.activitys.learnplan.LearnPlanActivity;
import com.norbero.activitys.percenter.RechargeActivity;
import com.norbero.activitys.percenter.ShareActivity;
import com.norbero.activitys.percenter.SynchOtherAppActivity;
import com.norbero.activitys.review.ReviewPreviewActivity;
import com.norbero.activitys.setting.AppSettingActivity;
import com.norbero.activitys.wordlibrary.MyWordLibrary;
import com.norbero.commom.DictCache;
import com.norbero.commom.TimeUtils;
import com.norbero.entity.UserEntity;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MySelfFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MySelfFragment extends Fragment implements  View.OnClickListener ,View.OnTouchListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Looked up in initUI; updateUserInfo writes into them and would fail if called before initUI.
     */
    TextView lbNickName = null;
    TextView lbOverTime = null;

    View mView = null;

    public MySelfFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MySelfFragment.
     */
    public static MySelfFragment newInstance(String param1, String param2) {
        MySelfFragment fragment = new MySelfFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =  inflater.inflate(R.layout.fragment_my_self, container, false);
        // Runs after mView is assigned, since every lookup in initUI goes through it.
        initUI();
        return mView;
    }

    void initUI()
    {
        lbNickName = mView.findViewById(R.id.user_lb_nickname);
        lbOverTime = mView.findViewById(R.id.user_lb_over_time);
        LinearLayout viewGroup =mView.findViewById(R.id.user_list_menu_layout);
        // Every child of the menu layout is cast to ConstraintLayout, so a child of any other type
        // would throw ClassCastException here.
        for (int i=0;i<viewGroup.getChildCount();i++) {
            ConstraintLayout view = (ConstraintLayout)viewGroup.getChildAt(i);
            // A touch listener is used instead of a click listener so the row can be highlighted
            // while pressed; the click is raised from onTouch.
            view.setOnTouchListener(this);
        }

        updateUserInfo();

    }

     void updateUserInfo()
    {
        // The cache entry under "KEY_USERENTITY" and its userInfo are dereferenced without a null
        // check, so both must be cached before this view is created.
        UserEntity userEntity = (UserEntity)DictCache.getInstance().get("KEY_USERENTITY");
        lbNickName.setText(userEntity.userInfo.nickName);
        // The expiry date is shown in yyyy-MM-dd form, four-digit year, then two-digit month and
        // day.
        lbOverTime.setText(TimeUtils.getDateTimeString(userEntity.userInfo.vipExpireDate,"yyyy-MM-dd"));
        // For a non-VIP user the same date is rewritten with the （已过期） suffix appended, replacing
        // the text set just above.
        if(userEntity.userInfo.isVip==false)
            lbOverTime.setText(TimeUtils.getDateTimeString(userEntity.userInfo.vipExpireDate,"yyyy-MM-dd")+"（已过期）");
    }

    @Override
    public void onClick(View v) {
        // Because onTouch passes the touched row itself, each row's id must match one of these
        // cases; any other id does nothing.
        switch(v.getId()) {
            case R.id.user_list_menu_lookreview:
                startActivity(new Intent(getContext(), ReviewPreviewActivity.class));
                break;
            case R.id.user_list_menu_myreviewplan:
                startActivity(new Intent(getContext(), MyWordLibrary.class));
                break;
            case R.id.user_list_menu_newdictplan:
                startActivity(new Intent(getContext(), LearnPlanActivity.class));
                break;
            case R.id.user_list_menu_buy:
                // Started for a result so onActivityResult can refresh the expiry label after
                // recharging.
                startActivityForResult(new Intent(getContext(), RechargeActivity.class), 1);
                break;

            case R.id.user_list_menu_setting:
                startActivity(new Intent(getContext(), AppSettingActivity.class));
                break;
            case R.id.user_list_menu_share:
                startActivity(new Intent(getContext(), ShareActivity.class));
                break;
            case R.id.user_list_menu_synch:
                startActivity(new Intent(getContext(), SynchOtherAppActivity.class));
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Actions other than down, up and cancel, such as ACTION_MOVE, fall through without
        // changing the row.
        int action= event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Highlights the row while the finger is down.
                v.setBackgroundColor(Color.parseColor("#BADBF7"));
                break;
            case MotionEvent.ACTION_UP:
                v.setBackground(null);

                // A release counts as a click: the row goes to onClick, whose id switch picks the
                // screen.
                onClick(v);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the highlight without opening anything.
                v.setBackground(null);
                break;
        }
        // Returning true consumes every event; if ACTION_DOWN returned false the row would not
        // receive the later up or cancel events.
        return true;
    }
    /**
     * Refreshes the name and expiry labels whenever a result comes back (the recharge screen is
     * opened for a result), whatever the codes are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateUserInfo();
    }
}
