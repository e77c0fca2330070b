/*
 * Home screen that shows learning counts, recently learned words and a recent-days chart, with
 * switches for the roller service and the accessibility word watcher. onCreateView inflates the
 * layout and builds the handler, then initUI fills the counts, wires click listeners, sets both
 * switches from live service state and draws the chart. Clicks go through onClick, which flips the
 * roller checkbox before startOrStopRoller reads it. onClick also handles the watcher, starts a
 * background sync or opens the word library for the first notebook. Sync results come back only
 * through mHandler, and returning from a started activity refreshes the plan hint and the watcher
 * switch.
 */
package com.norbero.fragments.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.norbero.R;
import com.norbero.activitys.wordlibrary.OnlineWordLibrary;
import com.norbero.commom.AppUtils;
import com.norbero.commom.DateTime;
import com.norbero.commom.DictCache;
import com.norbero.commom.SynchroServer;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.entity.KeyValueEntity;
import com.norbero.interfaces.EventCallBack;
import com.norbero.services.RollerService;
import com.norbero.services.WatchActivityService;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.StatisticDataDAL;
import com.norbero.spirit.dao.UserWordDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.spirit4.model.UserWord;
import com.norbero.uicontrols.WrapLayout;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xui.widget.layout.XUILinearLayout;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;
import java.util.List;

/**
 * As an EventCallBack, it starts or stops the roller when the callback's view is the start-roller
 * layout or the new-word label. It acts on the checkbox state as it stands, without flipping it.
 */
public class MyHomeFragment extends Fragment implements EventCallBack, View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores the two strings that onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for the overlay permission screen. Its result arrives in onActivityResult like
     * any other.
     */
    private static int REQUEST_DIALOG_PERMISSION = 150;

    /**
     * Root view set in onCreateView. initUI, updateLearnNum and updateLearnPlanHelp look up
     * children in it, so they only work after inflation.
     */
    View mView = null;
    /**
     * Created in onCreate, which runs before onCreateView, and used by updateLearnPlanHelp for the
     * total word count.
     */
    UserWordDAL userWordDAL = null;
    LinearLayout hm_bnt_layout_startroller = null;

    /**
     * These two switches mirror live service state, not saved preferences. Their panels are
     * coloured to match wherever the state changes.
     */
    SmoothCheckBox ckStartRoller = null;
    SmoothCheckBox ckStartWatch = null;
    TextView lbStart = null;
    XUILinearLayout layoutOpenRoller = null;
    XUILinearLayout layoutOpenWatch = null;
    LineChart lineChart = null;
    ImageView iconSynch = null;

    private String mParam1;
    private String mParam2;

    /**
     * Built in initHandler. The sync worker thread sends its result message here.
     */
    Handler mHandler;

    /**
     * Factory that stores both strings in the argument bundle, so the fragment system keeps them
     * when it recreates the fragment.
     */
    public static MyHomeFragment newInstance(String param1, String param2) {
        MyHomeFragment fragment = new MyHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContext() is available here because onCreate runs after the fragment is attached.
        userWordDAL = new UserWordDAL(getContext());
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_my_home, container, false);
        TitleBar titleBar = mView.findViewById(R.id.rw_title_bar);
        titleBar.disableLeftView();
        // initUI looks up views in mView, which must already be assigned, so it runs after
        // inflation.
        initHandler();
        initUI();
        return mView;
    }

    /**
     * Order: counts and recent words first, then listeners, then the chart. The roller switch is
     * set from the service instance cached in DictCache. The watcher switch is set from the system
     * accessibility settings, so it also reflects changes made outside the app.
     */
    void initUI() {
        updateLearnNum();
        ckStartRoller = mView.findViewById(R.id.my_home_openroller);
        ckStartRoller.setOnClickListener(this);
        ckStartWatch = mView.findViewById(R.id.my_home_openwatch);
        ckStartWatch.setOnClickListener(this);
        iconSynch = mView.findViewById(R.id.my_home_data_synch);
        iconSynch.setOnClickListener(this);
        TextView ckNewDict = mView.findViewById(R.id.home_ckl_newdict);
        ckNewDict.setOnClickListener(this);


        layoutOpenRoller = mView.findViewById(R.id.my_home_layout_enableroller);
        layoutOpenRoller.setOnClickListener(this);
        layoutOpenWatch = mView.findViewById(R.id.my_home_layout_enablewatch);
        layoutOpenWatch.setOnClickListener(this);

        lineChart = mView.findViewById(R.id.my_home_chart);
        // Hides both y axes, grids, borders, description and legend, leaving only the curve and
        // the bottom x labels.
        lineChart.setDrawGridBackground(false);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setEnabled(false);
        lineChart.getXAxis().setDrawAxisLine(false);//不显示轴线
        lineChart.getXAxis().setDrawLabels(true);//显示标签值
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//标签显示在底部
        lineChart.getXAxis().setDrawGridLines(false);

        lineChart.getAxisLeft().setDrawLabels(false);//不显示标签值
        lineChart.getAxisLeft().setDrawAxisLine(false);//不显示轴线
        lineChart.getAxisLeft().setDrawGridLines(false);//不显示网格线


        lineChart.setDrawBorders(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.getLegend().setEnabled(false);

        RollerService rollerService = (RollerService) DictCache.getInstance().get("KEY_ROLLER_SERVICE");
        // A non-null entry under this key is taken to mean the service is running.
        if (rollerService != null) {//服务在运行
            layoutOpenRoller.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_enable));
            ckStartRoller.setChecked(true,false);
        } else {
            ckStartRoller.setChecked(false, false);
            layoutOpenRoller.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_disable));
        }

        //自动监听词汇
        if (AppUtils.isAccessibilitySettingsOn(getContext(), WatchActivityService.class)) {
            layoutOpenWatch.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_enable));
            ckStartWatch.setChecked(true);
        } else {
            layoutOpenWatch.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_disable));
            ckStartWatch.setChecked(false);
        }

        //添加学习计划
        RoundButton btnAddLearnPlan = mView.findViewById(R.id.my_home_bnt_addplan);
        btnAddLearnPlan.setOnClickListener(this);

        updateLearnPlanHelp();

        loadChart();
    }


    void initHandler() {
        // A no-argument Handler binds to the current thread's looper. onCreateView runs on the
        // main thread, so sync results are shown as toasts there. The application context still
        // shows them after the user has left this screen.
        final Context appContext = getContext().getApplicationContext();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Other what codes are ignored. msg.obj must be non-null, since toString is called
                // on it.
                if (msg.what == WHAT_MESSAGE_SHOW_TOAST) {
                    String tip = msg.obj.toString();
                    XToast.info(appContext, tip).show();
                }
            }
        };
    }

    /*
        更新学习数量情况
     */
    void updateLearnNum() {
        // Shows three counts and rebuilds the recent-word list from the database each time it is
        // called.
        TextView lbTodayLearnNum = mView.findViewById(R.id.hm_lb_todayLearnNum);
        TextView lbToweekLearnNum = mView.findViewById(R.id.hm_lb_toweekLearnNum);
        TextView lbTotalLearnNum = mView.findViewById(R.id.hm_lb_totalLearnNum);
        UserWordDAL wordDAL = new UserWordDAL(getContext());
        ArrayList<Integer> listNums = wordDAL.StatictisLearnInfo();
        // Index 0 fills the today label, 1 the week label and 2 the total label. A list shorter
        // than three throws IndexOutOfBoundsException.
        lbTodayLearnNum.setText(listNums.get(0).toString());
        lbToweekLearnNum.setText(listNums.get(1).toString());
        lbTotalLearnNum.setText(listNums.get(2).toString());

        ArrayList<UserWord> listLearned = wordDAL.getLatelyLearnWord();

        //显示最近学习的单词
        WrapLayout warp = mView.findViewById(R.id.nb_edit_plan_layout);
        // Clearing first keeps repeated calls from stacking duplicate word items.
        warp.removeAllViews();
        // 每个单词动态创建一个控件

        for (UserWord userWord : listLearned) {
            // One item per word, in the order getLatelyLearnWord returns them. An empty list
            // leaves the layout empty.
            TodayLearnWordItem item = new TodayLearnWordItem(getContext());
            item.setText(userWord.Word);

            warp.addView(item);
        }

    }


    /**
     * 加载图表
     */
    void loadChart() {
        // Plots the entries from getLatelyLearnData(7) as one filled cubic curve. For example,
        // values "3", "0" and "5" give points (0,3), (1,0) and (2,5). An empty list gives a data
        // set with no points.
        StatisticDataDAL statisticDataDAL = new StatisticDataDAL(getContext());
        ArrayList<KeyValueEntity> listData = statisticDataDAL.getLatelyLearnData(7);
        List<Entry> yValues = new ArrayList<Entry>();
        for (int index = 0; index < listData.size(); index++) {
            // The x value is the list position, and a value
            // that is not numeric throws NumberFormatException.
            float yValue = Float.parseFloat(listData.get(index).value);
            yValues.add(new Entry(index, yValue));
        }

        LineDataSet set1;
        set1 = new LineDataSet(yValues, "一周统计");

        set1.setDrawHighlightIndicators(false);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setDrawVerticalHighlightIndicator(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setDrawFilled(true);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setCircleColor(getResources().getColor(R.color.color0094FF));
        set1.setColor(getResources().getColor(R.color.color0094FF));
        set1.setFillDrawable(getResources().getDrawable(R.drawable.myhome_chart_fill));
        set1.setFillAlpha(100);
        set1.setDrawHorizontalHighlightIndicator(false);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return value + "￥";
            }
        });

        // create a data object with the data sets
        LineData data = new LineData(set1);
        // A label is found by truncating x to a list index, so 2.0 uses the third entry's key,
        // shown as MM/dd. A key equal to today's date in yyyy-MM-dd shows the today label instead.
        // The formatter keeps a reference to listData, so labels always come from the list loaded
        // here.
        lineChart.getXAxis().setValueFormatter(new ValueFormatter()
        {
            @Override
            public String getAxisLabel(float value, AxisBase axis)
            {
                String keyTime=listData.get((int) value).key;
                String strValue= DateTime.parserDate(keyTime).toString("MM/dd");
                if(keyTime.equals(DateTime.now().toString("yyyy-MM-dd")))
                {
                    strValue="今日";
                }
                return strValue;
            }
        });
        lineChart.setBorderColor(0xFF00FF00);//边框线条绿色

        lineChart.setBackgroundColor(0xFFFFFFFF);
        lineChart.setData(data);
    }


    /**
     * o must be a View, or the cast throws ClassCastException. Other view ids do nothing.
     */
    @Override
    public void onCallBack(Object o) {
        View v = (View) o;
        int viewId = v.getId();
        if (viewId == R.id.hm_bnt_layout_startroller || viewId == R.id.home_ckl_newdict) {
            startOrStopRoller();
        }
    }

    /**
     * Treats the checkbox as the wanted state, so callers set it first. When checked without
     * overlay permission, the box is unchecked again, a dialog is shown and nothing starts. When
     * checked with permission, the panel turns to the enabled colour and the service starts. When
     * unchecked, the panel turns to the disabled colour and the service is stopped.
     */
    void startOrStopRoller() {
        if (ckStartRoller.isChecked()) {
            //启动悬浮球
            if (!AppUtils.checkAlertWindowsPermission(getContext())) {
                //没有赋予悬浮窗权限，需要给用户提示
                ckStartRoller.setChecked(false,false);
                // The dialog callback opens the overlay permission screen. On O and later the
                // intent has no package URI. From M up to before O it targets this package. Below
                // M nothing is opened.
                MyAlertDialog.showDialog(getContext(), "请先去设置本App的悬浮窗权限！", new EventCallBack() {
                    @Override
                    public void onCallBack(Object o) {
                        //启动Activity让用户授权
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            //8.0新特性
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION );
                            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getContext().getPackageName()));
                            startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                        }
                    }
                });
                return;
            }
            layoutOpenRoller.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_enable));
            RollerService.startRoller(getContext(), "", "");
        } else {
            layoutOpenRoller.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_disable));
            // The running service caches itself under this key; before it has done so, or after
            // it has stopped, there is no entry and the service is stopped through the system.
            RollerService service = (RollerService) DictCache.getInstance().get("KEY_ROLLER_SERVICE");
            if (service != null) {
                service.stopService();
            } else {
                getContext().stopService(new Intent(getContext(), RollerService.class));
            }
        }
    }

    //更新是否添加学习计划提醒
    void updateLearnPlanHelp() {
        LinearLayout layoutNotPlan = mView.findViewById(R.id.my_home_layout_not_plan);
        int allUserWord = userWordDAL.getAllUserWordCount();
        // The hint shows only when the user has no words at all. Any word hides it with GONE, so
        // it takes no layout space.
        layoutNotPlan.setVisibility(allUserWord == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_home_openroller:
            case R.id.my_home_layout_enableroller:
            case R.id.home_ckl_newdict: {
                // The box is flipped before startOrStopRoller reads it, so taps on the box, its
                // panel or the new-word label all toggle the same state.
                ckStartRoller.setChecked(!ckStartRoller.isChecked());
                startOrStopRoller();
            }
            break;
            case R.id.my_home_openwatch:
            case R.id.my_home_layout_enablewatch: {
                // Only turns the watcher on or leads to its settings. There is no path here that
                // turns it off.
                openAutoWatchWord();
            }
            break;
            case R.id.my_home_data_synch: {
                synchUserData();
            }
            break;
            case R.id.my_home_bnt_addplan: {//添加学习计划
                //获取默认NoteBook
                MyNoteBookDAL myNoteBookDAL = new MyNoteBookDAL(getContext());
                // Uses the first notebook in list order. With no notebooks it only shows a toast
                // and opens nothing.
                ArrayList<MyNoteBook> listBooks = myNoteBookDAL.getNotebookList();
                if (listBooks.size() == 0) {
                    XToast.info(getContext(), "没有创建弹幕池!").show();
                    return;
                }
                Intent intent = new Intent(getContext(), OnlineWordLibrary.class);
                intent.putExtra("noteId",listBooks.get(0).NoteId);
                // The result comes back through onActivityResult, which refreshes the plan hint.
                startActivityForResult(intent, 1);
            }
            break;
        }
    }

    void synchUserData() {
        XToast.info(getContext(), "正在检测同步数据").show();
        // Runs off the main thread: pull from the server first, then push local changes. Only the
        // counts come back, via the handler. The thread uses the application context, because
        // getContext() is null once the user has left this screen.
        final Context appContext = getContext().getApplicationContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //开始同步数据
                SynchroServer synchroServer = new SynchroServer(appContext, null);
                int downloadCount = synchroServer.pullServerData();
                int uploadCount = synchroServer.pushClientData();
                Message msg = new Message();
                msg.what = WHAT_MESSAGE_SHOW_TOAST;
                // For example, 3 uploaded and 5 downloaded gives 本次上传3条数据，下载5条数据.
                msg.obj = String.format("本次上传%d条数据，下载%d条数据", uploadCount, downloadCount);
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }

    void openAutoWatchWord() {
        // When the service is off, this opens the system accessibility settings with startActivity
        // and leaves the switch unchanged. When it is on, the switch and panel are set to enabled.
        if (!AppUtils.isAccessibilitySettingsOn(getContext(), WatchActivityService.class)) {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } else {
            layoutOpenWatch.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_enable));
            ckStartWatch.setChecked(true);
        }
    }

    /**
     * Runs for any request code or result. It refreshes the plan hint and re-reads the watcher
     * state, but leaves the roller switch as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateLearnPlanHelp();
        if (AppUtils.isAccessibilitySettingsOn(getContext(), WatchActivityService.class)) {
            layoutOpenWatch.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_enable));
            ckStartWatch.setChecked(true);
        } else {
            layoutOpenWatch.setBackgroundColor(this.getResources().getColor(R.color.home_bnt_disable));
            ckStartWatch.setChecked(false);
        }
    }

    /**
     * Message code for sync result toasts. handleMessage ignores any other code.
     */
    static final int WHAT_MESSAGE_SHOW_TOAST = 0x9001;

}
