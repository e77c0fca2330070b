/*
 * Creates a new learning plan or edits an existing one. The plan is picked by the "planId" extra;
 * if that extra is absent or empty, the screen works in create mode. Each picker writes its choice
 * into a label: the label text is what the user sees, and the label tag holds the value that gets
 * stored. savePlan reads those labels back, copies the library name from the WordLibrary record,
 * and either adds or updates the row through LearnPlanDAL before closing. In edit mode the title
 * bar also offers a delete action, which removes the plan on the server and locally.
 */
package com.norbero.activitys.learnplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbero.R;
import com.norbero.activitys.wordlibrary.OnlineWordLibrary;
import com.norbero.bases.BaseActivity;
import com.norbero.commom.DateTime;
import com.norbero.commom.LayoutUtils;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.interfaces.EventCallBack;
import com.norbero.spirit.dao.LearnPlanDAL;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit.dao.WordLibraryDAL;
import com.norbero.spirit4.model.LearnPlan;
import com.norbero.spirit4.model.WordLibrary;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;
import java.util.UUID;

public class EditLearnPlanActivity extends BaseActivity implements EventCallBack, View.OnClickListener {

    TextView lbWordlibraryName;
    TextView lbDaytargetNum;
    TextView lbLearnSeq;
    SwitchButton swEnablePlan;

    /**
     * Stays null in create mode. savePlan checks this field to choose between add and update.
     */
    LearnPlan learnPlan =null;
    LearnPlanDAL learnPlanDAL =null;
    WordLibraryDAL wordLibraryDAL =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_learn_plan);

        learnPlanDAL = new LearnPlanDAL(this);
        wordLibraryDAL = new WordLibraryDAL(this);

        //读取参数中的计划ID，读取学习计划
        String planId = getIntent().getStringExtra("planId");
        // Leaves learnPlan null for both a missing and an empty id, so each case opens the screen
        // in create mode.
        if (planId != null && !planId.equals("")) {
            learnPlan = learnPlanDAL.getModel(planId);
        }

        //标题栏
        final TitleBar tb = findViewById(R.id.rw_title_bar);
        tb.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //如果是编辑状态，则显示删除按钮
        if (this.learnPlan !=null) {
            tb.addAction(new TitleBar.TextAction("删除") {
                @Override
                public void performAction(View view) {
                    MyAlertDialog.showQustion(EditLearnPlanActivity.this, "确认要删除此计划？", new EventCallBack() {
                        @Override
                        public void onCallBack(Object obj) {
                            Boolean confirm = (Boolean)obj;
                            if (confirm) {
                                // Deletes the plan on the server first, under the table name
                                // "SP_LearnPlan", then deletes the local row, then closes the
                                // screen. The calling list reloads when this screen finishes.
                                deleteServerObject("SP_LearnPlan", planId);
                                learnPlanDAL.delete(planId);
                                finish();
                            }
                        }
                    });
                }
            });
        }

        initUI();
    }

    void initUI() {
        LayoutUtils.RegisterClick(this, R.id.lp_layout_select_library, this);
        LayoutUtils.RegisterClick(this, R.id.lp_layout_select_daytarget, this);
        LayoutUtils.RegisterClick(this, R.id.lp_layout_select_learnseq, this);

        lbWordlibraryName = findViewById(R.id.lp_lb_wordlibraryName);
        lbDaytargetNum = findViewById(R.id.lp_lb_daytaget);
        lbLearnSeq = findViewById(R.id.lp_lb_learnseq);
        swEnablePlan = findViewById(R.id.lp_switch_enablePlan);

        Button bnt = findViewById(R.id.lp_bnt_save);
        bnt.setOnClickListener(this);

        //初始化数据
        if (this.learnPlan !=null) {
            lbWordlibraryName.setText(this.learnPlan.LibraryName);
            // The tag holds the library id, which savePlan reads back. The text only shows the
            // name.
            lbWordlibraryName.setTag(this.learnPlan.LibraryId);

            lbDaytargetNum.setText(""+ this.learnPlan.DayGoalNum);

            lbLearnSeq.setText(this.learnPlan.getLearnSeqName());
            // Holds the stored sequence value. selectLearnSeq later replaces it with the chosen
            // position as a string, and savePlan parses either form with toString and
            // Integer.valueOf.
            lbLearnSeq.setTag(this.learnPlan.LearnSeq);

            swEnablePlan.setChecked(this.learnPlan.IsEnable);
        }
    }

    @Override
    public void onCallBack(Object sender) {
        View sv = (View)sender;

        switch (sv.getId()) {
            case R.id.lp_layout_select_library:
                selectWordlibrary();
                break;
            case R.id.lp_layout_select_daytarget:
                selectDayTarget();
                break;
            case R.id.lp_layout_select_learnseq:
                selectLearnSeq();
                break;
        }
    }

    void selectWordlibrary() {
        //获得本地单词库数据
        final ArrayList<WordLibrary> listWordlibrary = wordLibraryDAL.getLocalWordlibraryList();
        // If there is no local library, the online library screen opens for the default notebook,
        // and no selection is made in that branch. Otherwise the local libraries are listed.
        if (listWordlibrary.size() == 0) {
            Intent intent = new Intent(this, OnlineWordLibrary.class);
            intent.putExtra("noteId", new MyNoteBookDAL(this).getDefaultNoteBook().NoteId);
            startActivityForResult(intent, 1);
        } else {
            //显示列表
            BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this).setTitle("请选择词库");
            for (WordLibrary model : listWordlibrary) {
                builder.addItem(model.LibraryName, model.LibraryId);
            }
            builder.setIsCenter(true);
            builder.setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                @Override
                public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                    dialog.dismiss();

                    // Looks up the library by the clicked position. This works because the items
                    // were added in the same order as listWordlibrary.
                    WordLibrary model = listWordlibrary.get(position);
                    lbWordlibraryName.setText(model.LibraryName);
                    lbWordlibraryName.setTag(model.LibraryId);
                }
            }).build().show();
        }
    }
    void selectDayTarget() {
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this).setTitle("请选择每日目标");
        builder.addItem("5","5");
        builder.addItem("10","10");
        builder.addItem("15","15");
        builder.addItem("20","20");
        builder.addItem("25","25");
        builder.addItem("30","30");
        builder.addItem("40","40");
        builder.addItem("50","50");
        builder.addItem("60","60");

        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                dialog.dismiss();

                // The tag and the label are the same number string, for example "20". savePlan
                // parses the label text, so it stores DayGoalNum 20.
                lbDaytargetNum.setText(tag);
            }
        }).build().show();
    }
    void selectLearnSeq() {
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this).setTitle("请选择学习顺序");
        builder.addItem("随机顺序","随机顺序");
        builder.addItem("从A到Z","从A到Z");
        builder.addItem("单词长度","单词长度");
        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                dialog.dismiss();

                lbLearnSeq.setText(tag);
                // Stores the item's position as the sequence code: 0 for the first option, 1 for
                // the second, 2 for the third. For example, picking the second option saves
                // LearnSeq 1.
                lbLearnSeq.setTag(""+position);
            }
        }).build().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lp_bnt_save) {
            savePlan();
        }
    }

    void savePlan() {
        // A null tag means no library was ever chosen, since only a chosen library or a loaded
        // plan sets it. In that case saving stops with an error toast.
        if (lbWordlibraryName.getTag() == null) {
            XToast.error(this, "请选择词库").show();
            return;
        }
        String libraryId = lbWordlibraryName.getTag().toString();
        // The library record is loaded again so that its current name is copied into both
        // LibraryName and PlanName.
        WordLibrary wordlibrary = wordLibraryDAL.getModel(libraryId);

        if (this.learnPlan == null) {
            this.learnPlan = new LearnPlan();
            this.learnPlan.LearnSeq = Integer.valueOf(lbLearnSeq.getTag().toString());
            this.learnPlan.DayGoalNum = Integer.valueOf(lbDaytargetNum.getText().toString());
            this.learnPlan.CreateTime = DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
            this.learnPlan.IsEnable = swEnablePlan.isChecked();
            this.learnPlan.LibraryId = libraryId;
            this.learnPlan.LibraryName = wordlibrary.LibraryName;
            // A new plan gets a random UUID as PlanId, a formatted creation time, and a default
            // ShowTimes window covering the whole day.
            this.learnPlan.PlanId = UUID.randomUUID().toString();
            this.learnPlan.PlanName = wordlibrary.LibraryName;
            this.learnPlan.SynchVersion = DateTime.getTimestamp();
            //默认设置成一天24小时
            this.learnPlan.ShowTimes = "[{\"StartTime\":\"00:00\",\"EndTime\":\"23:59\"}]";

            learnPlanDAL.add(this.learnPlan);
        } else {
            // In edit mode PlanId, CreateTime and ShowTimes keep their loaded values. Only the
            // fields that can be edited are overwritten.
            this.learnPlan.LearnSeq = Integer.valueOf(lbLearnSeq.getTag().toString());
            this.learnPlan.DayGoalNum = Integer.valueOf(lbDaytargetNum.getText().toString());
            this.learnPlan.IsEnable = swEnablePlan.isChecked();
            this.learnPlan.LibraryId = libraryId;
            this.learnPlan.LibraryName = wordlibrary.LibraryName;
            this.learnPlan.PlanName = wordlibrary.LibraryName;
            // SynchVersion gets a fresh timestamp on both the add path and the update path.
            this.learnPlan.SynchVersion = DateTime.getTimestamp();

            learnPlanDAL.update(this.learnPlan);
        }

        XToast.success(this, "保存成功").show();
        finish();
    }
}
