/*
 * Acts as the home screen: it routes every menu button to one click callback, shows learning and
 * review counts from the local database, and turns the floating roller service on or off. The
 * start/stop button's view tag holds the on/off state: "1" while the roller runs and null while it
 * is stopped. initUI sets that tag from whether RollerService is running, so later clicks read the
 * tag instead of asking the service. A background thread started in onCreate pushes local data
 * through SynchroServer every 30 seconds until the activity is destroyed.
 */
package com.norbero;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbero.activitys.learnplan.LearnPlanActivity;
import com.norbero.activitys.notebook.NoteBookActivity;
import com.norbero.activitys.review.ReviewListActivity;
import com.norbero.activitys.setting.AppSettingActivity;
import com.norbero.activitys.wordlibrary.MyWordLibrary;
import com.norbero.bases.BaseActivity;
import com.norbero.commom.AppUtils;
import com.norbero.commom.DictCache;
import com.norbero.commom.LayoutUtils;
import com.norbero.commom.LogUtils;
import com.norbero.commom.SynchroServer;
import com.norbero.commom.ThreadUtils;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.services.RollerService;
import com.norbero.spirit.dao.ReviewPlanDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.xuexiang.xui.utils.StatusBarUtils;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements EventCallBack {
    /**
     * Request code sent with the overlay-permission settings screen, so its result can be matched
     * to this request.
     */
    private static int REQUEST_DIALOG_PERMISSION = 150;
    /**
     * The roller toggle button; startOrStopRoller reads its tag as the running flag.
     */
    LinearLayout hm_bnt_layout_startroller = null;
    TextView lbStart = null;
    /**
     * Created in startSynchroThread and used only by that worker thread.
     */
    SynchroServer synchroServer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.translucent(this);
        StatusBarUtils.setStatusBarLightMode(this);
        setContentView(R.layout.activity_home);
        // initUI fills hm_bnt_layout_startroller and lbStart, which startOrStopRoller reads on
        // every click.
        initUI();
        // 更新今日，总共，需要复习信息
        updateLearnNum();
        startSynchroThread();
    }

    /**
     * 初始化界面
     */
    void initUI() {
        // 注册所有按钮
        LayoutUtils.RegisterClick(this, R.id.hm_bnt_layout_review, this);
        LayoutUtils.RegisterClick(this, R.id.hm_bnt_layout_startroller, this);
        LayoutUtils.RegisterClick(this, R.id.hm_bnt_layout_mywordlibrary, this);
        LayoutUtils.RegisterClick(this, R.id.hm_bnt_layout_learnplan, this);
        LayoutUtils.RegisterClick(this, R.id.hm_bnt_layout_mynotebook, this);
        LayoutUtils.RegisterClick(this, R.id.hm_bnt_layout_bdc, this);
        LayoutUtils.RegisterClick(this, R.id.hm_bnt_layout_setting, this);
        // 检查弹屏服务状态
        hm_bnt_layout_startroller = findViewById(R.id.hm_bnt_layout_startroller);
        lbStart = hm_bnt_layout_startroller.findViewById(R.id.hm_lb_startcloseroller);
        // 检查弹屏服务是否开启，若开启了则显示关闭
        boolean rollerService = AppUtils.isRunService(this, "com.norbero.services.RollerService");
        if (rollerService) {
            lbStart.setText("关闭弹幕学习");
            hm_bnt_layout_startroller.setTag("1");
            hm_bnt_layout_startroller.setBackground(
                    getResources().getDrawable(R.drawable.layout_button_stoproller));
        } else {
            // startOrStopRoller treats a null tag as stopped.
            hm_bnt_layout_startroller.setTag(null);
            lbStart.setText("开启弹幕学习");
            hm_bnt_layout_startroller.setBackground(
                    getResources().getDrawable(R.drawable.layout_button_startroller));
        }
    }

    /**
     * 开启一个线程定时上传数据给服务
     */
    void startSynchroThread() {
        synchroServer = new SynchroServer(this, mHandler);
        // The loop runs off the main thread so that the 30-second sleeps and each push never block
        // the UI.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //noinspection InfiniteLoopStatement,ConstantConditions
                while (!isDestroyed()) {
                    // An exception from one push is printed and the loop goes on, so one failed
                    // upload does not stop syncing.
                    try {
                        // isDestroyed is checked only before each sleep, so one more push can
                        // still run after the activity is destroyed.
                        ThreadUtils.sleep(30000); // 每30秒同步一次
                        LogUtils.debug("准备同步上传数据");
                        // pushClientData returns a count of pushed rows, which is only logged
                        // here.
                        int pushTotal = synchroServer.pushClientData();
                        LogUtils.debug("本次同步" + pushTotal + "条数据");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 更新今日、本周、累计学习条目数，以及需复习数目
     */
    void updateLearnNum() {
        TextView lb_todayLearnNum = findViewById(R.id.hm_lb_todayLearnNum);
        TextView lb_toweekLearnNum = findViewById(R.id.hm_lb_toweekLearnNum);
        TextView lb_totalLearnNum = findViewById(R.id.hm_lb_totalLearnNum);
        UserWordDAL userWordDAL = new UserWordDAL(this);
        // StatictisLearnInfo must return at least three values, in the order today, this week,
        // total; with fewer, these get calls throw IndexOutOfBoundsException.
        ArrayList<Integer> learnNum = userWordDAL.StatictisLearnInfo();
        lb_todayLearnNum.setText(learnNum.get(0).toString());
        lb_toweekLearnNum.setText(learnNum.get(1).toString());
        lb_totalLearnNum.setText(learnNum.get(2).toString());

        // 更新需复习词本数
        TextView lb_needReviewNum = findViewById(R.id.hm_lb_need_reviewNum);
        ReviewPlanDAL reviewDAL = new ReviewPlanDAL(this);
        ArrayList<Integer> needReviewNum = reviewDAL.statisticNeedReviewNum();
        // If the result is empty, the label keeps the text the layout gave it.
        if (needReviewNum.size() > 0) {
            lb_needReviewNum.setText(needReviewNum.get(0).toString());
        }
    }

    /**
     * 按钮统一注册点击事件
     *
     * @param o 触发事件的view
     */
    @Override
    public void onCallBack(Object o) {
        // Every registered button passes its own View, so the cast holds for these callbacks; the
        // view id picks the action.
        View view = (View) o;
        // 调用相应按钮的方法
        int buttonId = view.getId();
        switch (buttonId) {
            case R.id.hm_bnt_layout_startroller:
                startOrStopRoller();
                break;
            case R.id.hm_bnt_layout_bdc:
                // This button only shows a notice dialog.
                MyAlertDialog.showDialog(this, "开发中...敬请期待", null);
                break;
            case R.id.hm_bnt_layout_review:
                Intent reviewIntent = new Intent(this, ReviewListActivity.class);
                startActivity(reviewIntent);
                break;
            case R.id.hm_bnt_layout_mywordlibrary:
                Intent mywordIntent = new Intent(this, MyWordLibrary.class);
                startActivity(mywordIntent);
                break;
            case R.id.hm_bnt_layout_learnplan:
                Intent planIntent = new Intent(this, LearnPlanActivity.class);
                startActivity(planIntent);
                break;
            case R.id.hm_bnt_layout_mynotebook:
                Intent noteIntent = new Intent(this, NoteBookActivity.class);
                startActivity(noteIntent);
                break;
            case R.id.hm_bnt_layout_setting:
                settingClick();
                break;
            default:
                break;
        }
    }

    /***
     * 开启或停止弹幕
     */
    void startOrStopRoller() {
        // A null tag means stopped, so this branch starts the roller.
        if (hm_bnt_layout_startroller.getTag() == null) {
            // Without overlay permission the roller is not started; the dialog callback only opens
            // system settings, and the user must tap the button again after granting permission.
            if (!AppUtils.checkAlertWindowsPermission(this)) {
                MyAlertDialog.showDialog(this, "请先去设置本App的悬浮窗权限！", new EventCallBack() {
                    @Override
                    public void onCallBack(Object o) {
                        // On Android O and later the settings screen opens without a package URI;
                        // on M up to below O it gets package:<this app> to open this app's entry;
                        // below M nothing opens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                        }
                    }
                });
                return;
            }
            // Both text arguments are passed as empty strings.
            RollerService.startRoller(this, "", "");
            XToast.info(this, "已开启弹幕服务").show();
            lbStart.setText("关闭弹幕学习");
            hm_bnt_layout_startroller.setTag("1");
            hm_bnt_layout_startroller.setBackground(
                    getResources().getDrawable(R.drawable.layout_button_stoproller));
        } else {
            // Stopping uses the service instance stored in DictCache under KEY_ROLLER_SERVICE, so
            // that entry must be present whenever the tag says the roller is running.
            RollerService CurrentRoller = (RollerService) DictCache.getInstance().get("KEY_ROLLER_SERVICE");
            CurrentRoller.stopService();
            hm_bnt_layout_startroller.setTag(null);
            lbStart.setText("开启弹幕学习");
            hm_bnt_layout_startroller.setBackground(
                    getResources().getDrawable(R.drawable.layout_button_startroller));
        }
    }

    /**
     * 系统设置点击
     */
    void settingClick() {
        Intent settingintent = new Intent(this, AppSettingActivity.class);
        startActivity(settingintent);
    }

    /**
     * 按返回键时回到桌面，而不是退出应用
     */
    @Override
    public void onBackPressed() {
        // Starting the home screen with NEW_TASK moves this task to the background instead of
        // finishing the activity, so isDestroyed stays false and the sync thread keeps running.
        Intent i=new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }
}
