/*
 * Shows the learner's home screen: today, week and total learned counts, three arc progress rings,
 * a bar chart of the last seven days and a timeline of words added today. onCreateView inflates
 * root, and initUI then looks up the views, sets up the chart and fills in the data, so root must
 * exist before any loader runs. onLoadLearnNum and onLoadTimeLine are the HomeInterface refresh
 * hooks, and both read through the same UserDictDAL and the UserConfig kept in DictCache. The
 * three checkboxes are handed to CheckLabelTouchListen, which saves their changes. A row shown
 * only without overlay permission sends the user to system settings.
 */
package com.norbero.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.norbero.R;
import com.norbero.commom.AppUtils;
import com.norbero.commom.DateTime;
import com.norbero.commom.DictCache;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.dao.UserDictDAL;
import com.norbero.entity.DayLearnInfo;
import com.norbero.entity.DictGradeAxisValueFormatter;
import com.norbero.entity.ReviewProgress;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.HomeInterface;
import com.norbero.model.MdUserDict;
import com.norbero.services.RollerService;
import com.norbero.uicontrols.NextReviewItem;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener, HomeInterface, View.OnTouchListener {


    View root = null;

    LinearLayout dictTimeLineLayout = null;
    UserDictDAL userDictDAL = null;

    TextView lbTodayLearnNum = null;
    TextView lbWeekLearnNum = null;
    TextView lbTotalLearnNum = null;

    Button bntStartRoller = null;
    CheckLabelTouchListen checkLabelTouchListen = null;

    BarChart mBarChart = null;

    /**
     * Request code that lets onActivityResult recognise the return from the overlay permission
     * screen.
     */
    private static int REQUEST_DIALOG_PERMISSION=150;

    LinearLayout layoutFloatRight = null;
    SmoothCheckBox ckNewDictCheck, ckPracticeDictCheck, ckReviewDictCheck;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_home, container, false);
        initUI();
        return root;
    }

    /**
     * 找到各控件，按用户配置勾选三个开关，再加载学习数、图表和今日时间轴
     */
    void initUI()
    {
        userDictDAL = new UserDictDAL(getContext());
        lbTodayLearnNum = root.findViewById(R.id.hm_lb_todayLearnNum);
        lbWeekLearnNum = root.findViewById(R.id.hm_lb_toweekLearnNum);
        lbTotalLearnNum = root.findViewById(R.id.hm_lb_totalLearnNum);
        dictTimeLineLayout = root.findViewById(R.id.home_layout_timeline);

        // 没有悬浮窗权限时才显示提示行，按下它去设置
        layoutFloatRight = root.findViewById(R.id.home_layout_not_float_right);
        layoutFloatRight.setOnTouchListener(this);
        // The permission is checked once here; onActivityResult hides the row later if permission
        // is granted then.
        if (AppUtils.checkAlertWindowsPermission(getContext())) {
            layoutFloatRight.setVisibility(View.GONE);
        }

        // Read from the cache rather than from storage, so it must be present before this fragment
        // builds its views.
        UserConfig userConfig = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
        checkLabelTouchListen = new CheckLabelTouchListen(getContext());
        ckNewDictCheck = root.findViewById(R.id.home_ck_newdict);
        ckReviewDictCheck = root.findViewById(R.id.home_ck_reviewdict);
        ckPracticeDictCheck = root.findViewById(R.id.home_ck_practicedict);
        // 先按配置勾选，再挂监听，打开页面时不写配置
        ckNewDictCheck.setChecked(userConfig.isNewDictEnable);
        ckReviewDictCheck.setChecked(userConfig.isReviewDictEnable);
        ckPracticeDictCheck.setChecked(userConfig.isPracticeDictEnable);
        ckNewDictCheck.setOnCheckedChangeListener(checkLabelTouchListen);
        ckReviewDictCheck.setOnCheckedChangeListener(checkLabelTouchListen);
        ckPracticeDictCheck.setOnCheckedChangeListener(checkLabelTouchListen);

        initChart();
        onLoadLearnNum();
        onLoadTimeLine();
    }


    void initChart()
    {
        mBarChart = root.findViewById(R.id.chart1);
        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawGridBackground(false);
        Legend l = mBarChart.getLegend();
        l.setEnabled(false);
        mBarChart.setDrawValueAboveBar(true);

        mBarChart.getDescription().setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mBarChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);

        mBarChart.getAxisLeft().setDrawZeroLine(true);

        mBarChart.getAxisLeft().setDrawLabels(true);
        mBarChart.getAxisLeft().setDrawAxisLine(true);
        mBarChart.getXAxis().setDrawGridLines(false);
        mBarChart.getAxisLeft().setDrawGridLines(false);

        mBarChart.getAxisRight().setEnabled(false);

        // Cuts the value's text at the decimal point, so 12.0 shows as 12. The same formatter is
        // used for the bar value labels.
        mBarChart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = value + "";
                if (str.length() == 0) return str;
                str = str.substring(0, str.indexOf("."));
                return str;
            }
        });

        DictGradeAxisValueFormatter customFormatter = new DictGradeAxisValueFormatter();

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Bars start at x = 0; the axis starts half a slot before so the first day's bar is whole.
        xAxis.setAxisMinimum(-0.5f);

        // Bar slots are labelled by DictGradeAxisValueFormatter; the rotation 310-360 is -50
        // degrees.
        xAxis.setValueFormatter(customFormatter);
        xAxis.setLabelRotationAngle(310-360);


        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setLabelCount(11, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);
        // The value axis starts at 1. Eleven labels are requested without forcing the count, so
        // the chart may draw a different number.
        leftAxis.setAxisMinimum(1);
        leftAxis.setTextColor(getResources().getColor(R.color.colorPrimary));



        leftAxis.setCenterAxisLabels(false);
    }
    /**
     * Turns the day list into one bar per day at x = 0, 1, 2 … in list order, so the first day
     * sits at the left edge set by the -0.5 axis minimum. Colours are applied by entry index and
     * wrap after the ninth. initChart must have set mBarChart first.
     */
    void setChartData(ArrayList<DayLearnInfo> values)
    {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        int x=0;
        for (DayLearnInfo item: values) {

            yVals1.add(new BarEntry(x,item.LearnNum));
            x++;
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "单词熟悉度统计");
        set1.setColors(getResources().getColor(R.color.colorBarChat1),
                getResources().getColor(R.color.colorBarChat2),
                getResources().getColor(R.color.colorBarChat3),
                getResources().getColor(R.color.colorBarChat4),
                getResources().getColor(R.color.colorBarChat5),
                getResources().getColor(R.color.colorBarChat6),
                getResources().getColor(R.color.colorBarChat7),
                getResources().getColor(R.color.colorBarChat8),
                getResources().getColor(R.color.colorBarChat9));
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                String str = value + "";
                if (str.length() == 0) return str;
                str = str.substring(0, str.indexOf("."));
                return str;
            }
        });
        data.setDrawValues(true);
        data.setValueTextSize(10f);

        // Each slot is 1 wide, so a 0.9 bar leaves a 0.1 gap; the first bar spans -0.45 to 0.45.
        data.setBarWidth(0.9f);

        mBarChart.setData(data);
    }

    /**
     * Appends only the entries of today's list beyond the rows already in the layout, so a later
     * call builds just the new rows. This relies on child i matching list item i. For example,
     * with 3 rows shown and 5 words returned, items 3 and 4 are added.
     */
    public void LoadTodayLearnTimeLine()
    {

        ArrayList<MdUserDict> learnList;
        learnList = userDictDAL.getTodayJoinDict();
        int index =0;
        MdUserDict userDict = null;
        final int ItemHeight = 70;
        final int SplitHeight = 6;
        index = dictTimeLineLayout.getChildCount();

        NextReviewItem nextReviewItem;
        // Each row is 76 pixels high: 70 for the item plus 6 of spacing.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ItemHeight+SplitHeight);
        for(;index<learnList.size();index++)
        {

            userDict = learnList.get(index);
            nextReviewItem = new NextReviewItem(getContext());
            nextReviewItem.bindModel(learnList.get(index));
            // A word added in the same minute as the one before gets an empty time label, so a
            // burst of additions shows a single time stamp.
            if(index>0) {
                final MdUserDict beforeuserDict = learnList.get(index - 1);
                DateTime itemDate = DateTime.parserDateTime(userDict.AddTime);
                DateTime beforeItemDate = DateTime.parserDateTime(beforeuserDict.AddTime);
                if(itemDate.toString("yyyyMMddHHmm").equals(beforeItemDate.toString("yyyyMMddHHmm")))
                {
                    nextReviewItem.setTime("");
                }
            }
            dictTimeLineLayout.addView(nextReviewItem, layoutparams);
            // On the last row, the previous row's vertical spacer is turned back on, because it
            // may have been hidden when that row was last. The new last row's spacer is hidden.
            // The previous row is found by child index.
            if(index == learnList.size()-1) {
                if(index>0) {
                    NextReviewItem beforeReviewItem = (NextReviewItem) dictTimeLineLayout.getChildAt(index - 1);
                    beforeReviewItem.setVerSpaceVisible(true);
                }
                nextReviewItem.setVerSpaceVisible(false);

            }
        }
    }

    @Override
    public void onLoadTimeLine() {

        LoadTodayLearnTimeLine();
    }

    @Override
    public void onLoadLearnNum() {
        // The three counts are shown as plain text. countTodayLearnNum is queried again below for
        // the new-word ring.
        lbTodayLearnNum.setText(userDictDAL.countTodayLearnNum()+"");
        lbWeekLearnNum.setText(userDictDAL.countWeekLearnNum()+"");
        lbTotalLearnNum.setText(userDictDAL.countTotalLearnNum()+"");

        // The review plan list must already be cached; only its size is passed to compute today's
        // review progress.
        ArrayList reviewPlans = (ArrayList)DictCache.getInstance().get("KEY_REVIEW_PLANLIST");
        ReviewProgress progress = userDictDAL.getTodayReviewProgress(reviewPlans.size());
        // The seven most recent days feed the bar chart.
        ArrayList<DayLearnInfo> dayLearnInfos =userDictDAL.getLatelyLearnInfo(7);
        setChartData(dayLearnInfos);

        UserConfig userConfig = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
        ArcProgress arc_progress = root.findViewById(R.id.home_progress_newdict);
        arc_progress.setMax(100);

        // Percentage of the daily new-word target. For example, 15 learned against a target of 30
        // gives round(0.5 × 100) = 50.
        arc_progress.setProgress(Math.round(userDictDAL.countTodayLearnNum()/(float)userConfig.newdictTarget*100));
        arc_progress = root.findViewById(R.id.home_progress_review);
        arc_progress.setMax(100);
        arc_progress.setProgress(progress.getProgress());

        // Practice progress is computed with the configured reviewMaxGrade passed in.
        ReviewProgress practiceProgress = userDictDAL.getTodayPracticeProgress(userConfig.reviewMaxGrade);
        arc_progress = root.findViewById(R.id.home_progress_pratice);
        arc_progress.setMax(100);
        arc_progress.setProgress(practiceProgress.getProgress());

    }


    @Override
    public void onClick(View view) {

    }


    /**
     * Only a press on the permission row does anything; returning true consumes every touch on it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
            if(view.getId()==R.id.home_layout_not_float_right)
            {
                // From Android O the settings intent is sent without a package URI. From M up to O
                // it names this app's package. Below M nothing is started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                    startActivityForResult(intent, REQUEST_DIALOG_PERMISSION);
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used. The permission is checked again, and only if it is granted
        // is the row hidden and RollerService started with empty arguments.
        if (requestCode == REQUEST_DIALOG_PERMISSION) {
            if (AppUtils.checkAlertWindowsPermission(getContext())) {
                layoutFloatRight.setVisibility(View.GONE);
                RollerService.startRoller(getContext(), "", "");
            }
        }

    }
}
