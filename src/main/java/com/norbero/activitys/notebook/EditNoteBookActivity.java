/*
 * Creates or edits a note book with a name, a daily target, a learn order, default and review
 * switches, and a list of review intervals. onCreate loads the stored record when a non-empty
 * "noteId" extra is present and otherwise leaves noteBook null. initUI then fills either defaults
 * or the record's values, and saveNoteBook uses the same null check to choose between add and
 * update. Review intervals exist only as ReviewPlanItemView children of planLayout until save,
 * when they are written to a JSON array in child order. Row taps come back through
 * onCallBack(Object), plan row clicks and long presses through onCallBack(String, Object), and the
 * two buttons through onClick.
 */
package com.norbero.activitys.notebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norbero.R;
import com.norbero.commom.DateTime;
import com.norbero.commom.LayoutUtils;
import com.norbero.interfaces.EventCallBack;
import com.norbero.interfaces.EventCallBackEx;
import com.norbero.spirit.dao.MyNoteBookDAL;
import com.norbero.spirit4.model.MyNoteBook;
import com.norbero.uicontrols.WrapLayout;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.shadowbutton.ShadowButton;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet.BottomListSheetBuilder;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView;
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder;
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener;
import com.xuexiang.xui.widget.toast.XToast;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 编辑我的词本
 */
public class EditNoteBookActivity extends AppCompatActivity  implements EventCallBack, View.OnClickListener, EventCallBackEx {

    //参数实体
    MyNoteBook noteBook=null;
    //词本DAO
    MyNoteBookDAL myNoteBookDAL=null;

    //词本名称
    TextView lbNoteName=null;
    //每日目标数
    TextView lbDayLearnNum=null;
    //学习顺序
    TextView lbLearnSeq=null;
    //复习计划布局
    WrapLayout planLayout=null;
    //设为默认
    SwitchButton switchDefault=null;
    //启动复习
    SwitchButton switchReview=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_note_book);

        myNoteBookDAL =new MyNoteBookDAL(this);

        //传参
        Intent intent=getIntent();
        // A missing or empty id means a new book: noteBook stays null, and that null is the
        // add-mode flag read by initUI and saveNoteBook.
        String noteId = intent.getStringExtra("noteId");
        if(noteId!=null && !noteId.equals(""))
        {
            noteBook= myNoteBookDAL.getModel(noteId);
        }

        TitleBar titleBar=findViewById(R.id.rw_title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initUI();
    }


    void initUI()
    {
        lbNoteName=findViewById(R.id.nb_edit_lb_notename);
        lbDayLearnNum=findViewById(R.id.lp_lb_daytaget);
        lbLearnSeq=findViewById(R.id.lp_lb_learnseq);
        // The tag holds the learn-order index. It starts as Integer 0 and can later become a
        // String or the record's ReviewSeq; saveNoteBook parses it through toString, so every form
        // works.
        lbLearnSeq.setTag(0);

        planLayout =findViewById(R.id.nb_edit_plan_layout);

        ShadowButton addBnt=findViewById(R.id.nb_edit_bnt_addplan);
        addBnt.setOnClickListener(this);

        Button saveBnt=findViewById(R.id.nk_bnt_save);
        saveBnt.setOnClickListener(this);

        // These rows report to this activity, and the clicked view arrives in onCallBack(Object),
        // which dispatches by view id.
        LayoutUtils.RegisterClick(this, R.id.nb_edit_layout_notename,this);
        LayoutUtils.RegisterClick(this,R.id.lp_layout_select_daytarget,this);
        LayoutUtils.RegisterClick(this, R.id.lp_layout_select_learnseq,this);

        switchDefault=findViewById(R.id.nb_edit_switch_default);
        switchReview=findViewById(R.id.nb_edit_switch_enablereview);

        if(noteBook==null)
        {
            //初始默认复习计划
            ArrayList<MyNoteBook> noteList = myNoteBookDAL.getNotebookList();
            // The default name appends the number of existing books plus one; with 3 books stored,
            // the number added is 4.
            String noteName="我的弹幕池"+(noteList.size()+1);
            //赋初值
            lbNoteName.setText(noteName);

            // Nine default intervals, given as day, hour and minute: 5 min, 20 min, 1 h and 2 h,
            // then 1, 2, 4, 7 and 15 days. The order of addView is the review order that
            // saveNoteBook numbers.
            planLayout.addView(new ReviewPlanItemView(this, 0,0,5,this));
            planLayout.addView(new ReviewPlanItemView(this,0,0,20,this));
            planLayout.addView(new ReviewPlanItemView(this, 0,1,0,this));
            planLayout.addView(new ReviewPlanItemView(this,0,2,0,this));

            planLayout.addView(new ReviewPlanItemView(this,1,0,0,this));
            planLayout.addView(new ReviewPlanItemView(this,2,0,0,this));
            planLayout.addView(new ReviewPlanItemView(this,4,0,0,this));
            planLayout.addView(new ReviewPlanItemView(this,7,0,0,this));
            planLayout.addView(new ReviewPlanItemView(this,15,0,0,this));
        }
        else
        {
            lbNoteName.setText(noteBook.NoteName);
            // Only this branch sets lbDayLearnNum. In new mode the label keeps the layout's text,
            // which saveNoteBook parses as an integer.
            lbDayLearnNum.setText(noteBook.DayLearnTarget.toString());
            switchReview.setChecked(noteBook.IsReview);
            switchDefault.setChecked(noteBook.IsDefault);
            lbLearnSeq.setText(noteBook.getLearnSeqName());
            lbLearnSeq.setTag(noteBook.ReviewSeq);
            // ReviewPlan is the JSON array written by saveNoteBook. Only Day, Hour and Minute are
            // read back; ReviewSeq and ReviewSeqName are rebuilt from position on the next save.
            JSONArray planArray= JSONArray.parseArray(noteBook.ReviewPlan);
            for (int i=0; i<planArray.size();i++)
            {
                JSONObject planitem=planArray.getJSONObject(i);
                planLayout.addView(new ReviewPlanItemView(this,planitem.getInteger("Day"),planitem.getInteger("Hour"),planitem.getInteger("Minute"),this));
            }
        }

    }

    @Override
    public void onCallBack(Object o) {

        // The payload is the row view registered in initUI, and ids not listed below fall through
        // with no action.
        View view=(View)o;

        switch (view.getId()){

            case R.id.lp_layout_select_daytarget:
                //选择日目标
                selectDayTarget();
                break;
            case R.id.lp_layout_select_learnseq:
                //学习顺序
                selectLearnSeq();
                break;
            case R.id.nb_edit_layout_notename:
                //编辑词本名称
                inputNoteName();
                break;
        }

    }


    /**
     * 修改词本名称
     */
    void inputNoteName()
    {
        new MaterialDialog.Builder(this)
                .title("请输入单词本名称")
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input("请输入单词本名称", lbNoteName.getText().toString(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The input callback above does nothing. The label changes only on
                        // confirm, which reads the dialog's edit text directly.
                        lbNoteName.setText(dialog.getInputEditText().getText().toString());
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * 添加计划、保存按钮点击
     * @param view 被点击的按钮
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.nb_edit_bnt_addplan:
                editPlan(null);
                break;
            case R.id.nk_bnt_save:
                saveNoteBook();
                break;
        }

    }


    /**
     * 编辑复习计划（新增、单击）
     * @param reviewPlanItem 要修改的计划，为null时新增
     */
    void editPlan(ReviewPlanItemView reviewPlanItem)
    {
        ArrayList<String> dayList=new ArrayList<String>();
        ArrayList<String> hourList=new ArrayList<String>();
        ArrayList<String> minuteList=new ArrayList<String>();
        // One loop fills three lists of different lengths: 0–9 days, 0–23 hours and 0–59 minutes.
        // As a result, each list index equals its value in that unit.
        for (int i=0; i<60; i++) {

            if(i<10) {
                dayList.add(i + "天");
            }
            if(i<24) {
                hourList.add(i + "小时");
            }
            if(i<60) {
                minuteList.add(i + "分钟");
            }
        }

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public boolean onOptionsSelect(View v, int options1, int options2, int options3) {

                //返回的分别是三个级别的选中位置
                int day=options1;
                int hour=options2;
                int minute=options3;

                // If all three are zero the delay is zero. Returning true keeps the picker open,
                // so the user has to choose at least one minute.
                if(day+hour+minute==0)
                {
                    XToast.warning(EditNoteBookActivity.this, "至少选择1分钟").show();
                    return true; //不关闭
                }

                if(reviewPlanItem==null)
                {
                    //新增计划
                    ReviewPlanItemView reviewPlanView = new ReviewPlanItemView(EditNoteBookActivity.this,day, hour, minute,EditNoteBookActivity.this);
                    planLayout.addView(reviewPlanView);
                }
                else
                {
                    //重设时间
                    reviewPlanItem.updateTime(day,hour,minute);
                }

                //不写即无变化
                planLayout.requestLayout();

                // Returning false lets the picker close after the row is added or updated.
                return false;
            }
        })
                .setTitleText("请选择复习时间")
                .setSelectOptions(0, 0, 1)
                .build();

        // The three lists are set as independent columns, so choosing a day does not change the
        // hour or minute choices.
        pvNoLinkOptions.setNPicker(dayList, hourList, minuteList);
        pvNoLinkOptions.show();

    }




    /**
     * 复习计划的单击、长按
     * @param action 事件类型
     * @param o 复习计划视图
     */
    @Override
    public void onCallBack(String action, Object o) {

        // "Click" passes the row to editPlan so that it is updated in place rather than added.
        // "LongClick" removes the row at once, and any other action is ignored.
        if(action.equals("Click")){

            //单击
            editPlan((ReviewPlanItemView)o);

        }
        else if(action.equals("LongClick")){

            //长按
            planLayout.removeView((ReviewPlanItemView)o);

            XToast.info(EditNoteBookActivity.this, "已删除计划").show();
        }

    }

    /**
     * 选择每日目标
     */
    void selectDayTarget()
    {
        BottomListSheetBuilder builder=new BottomListSheetBuilder(this).setTitle("请选择每日目标");
        builder.addItem("10", "10").addItem("20", "20").addItem("30", "30")
                .addItem("40", "40").addItem("50", "50").addItem("60", "60")
                .addItem("70", "70").addItem("100", "100").addItem("200", "200");
        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {

                dialog.dismiss();

                // The tag string, for example "30", is shown and later parsed with Integer.valueOf
                // on save.
                lbDayLearnNum.setText(tag);
            }
        }).build().show();
    }

    /**
     * 学习顺序选择
     */
    void selectLearnSeq()
    {
        BottomListSheetBuilder builder=new BottomListSheetBuilder(this).setTitle("请选择学习顺序");
        builder.addItem("默认顺序", "默认顺序").addItem("随机顺序", "随机顺序").addItem("A-Z排序", "A-Z排序")
                .addItem("按长度", "按长度");
        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {

                dialog.dismiss();
                lbLearnSeq.setText(tag);
                // The position is stored as a String. The list order maps 0 to default, 1 to
                // random, 2 to A–Z and 3 to length, and saveNoteBook parses it into ReviewSeq.
                lbLearnSeq.setTag(position+""); //0-3
            }
        }).build().show();
    }

    /**
     * 保存复习设置
     {
         ReviewSeq:1,
         Day:1,
         Hour:4,
         Minute:0,
         ReviewSeqName:"第x次",
         IsTest:true
     }
     */
    void saveNoteBook()
    {
        //计划格式化
        JSONArray exp_ReivewPlanArr = new JSONArray();
        // Each plan row becomes one object numbered from 1 by position. For example, the third row
        // gets ReviewSeq 3 and the name "第3次", and IsTest is always true.
        for(int i=0; i<planLayout.getChildCount(); i++)
        {
            ReviewPlanItemView reviewPlanView = (ReviewPlanItemView) planLayout.getChildAt(i);
            JSONObject exp_ReviewPlanObj = new JSONObject();
            exp_ReviewPlanObj.put("ReviewSeq", (i + 1));
            exp_ReviewPlanObj.put("Day", reviewPlanView.day);
            exp_ReviewPlanObj.put("Hour", reviewPlanView.hour);
            exp_ReviewPlanObj.put("Minute", reviewPlanView.minute);
            exp_ReviewPlanObj.put("IsTest", true);
            exp_ReviewPlanObj.put("ReviewSeqName", String.format("第%s次", (i+1)));

            exp_ReivewPlanArr.add(exp_ReviewPlanObj);
        }

        //设置为默认时将其他词本默认设置为false
        if(switchDefault.isChecked()){
            // This runs before the add or update below, so this book's own IsDefault is written
            // after the other books have been changed.
            myNoteBookDAL.cancelOtherDefault();
        }

        if(noteBook==null)
        {
            noteBook=new MyNoteBook();

            // A new book gets a random UUID id and a creation time string. SynchVersion is
            // refreshed from a timestamp on both add and update.
            noteBook.NoteId= UUID.randomUUID().toString();
            noteBook.CreateTime= DateTime.now().toString("yyyy-MM-dd HH:mm:ss");
            noteBook.IsDefault = switchDefault.isChecked();
            noteBook.IsReview = switchReview.isChecked();
            // MaxReviewCount equals the number of plan rows, which matches the number of JSON
            // entries built above.
            noteBook.MaxReviewCount = planLayout.getChildCount();
            noteBook.NoteName=lbNoteName.getText().toString();
            noteBook.ReviewSeq=Integer.valueOf( lbLearnSeq.getTag().toString());
            noteBook.SynchVersion=DateTime.getTimestamp();
            noteBook.ReviewPlan=exp_ReivewPlanArr.toJSONString();
            noteBook.DayLearnTarget =Integer.valueOf( lbDayLearnNum.getText().toString());

            myNoteBookDAL.add(noteBook);
        }
        else
        {
            // In edit mode the NoteId and CreateTime of the loaded record are kept, and the edited
            // fields are overwritten.
            noteBook.NoteName=lbNoteName.getText().toString();
            noteBook.SynchVersion=DateTime.getTimestamp();

            //更新配置
            noteBook.ReviewPlan=exp_ReivewPlanArr.toJSONString();
            noteBook.IsDefault = switchDefault.isChecked();
            noteBook.IsReview = switchReview.isChecked();
            noteBook.MaxReviewCount = planLayout.getChildCount();
            noteBook.DayLearnTarget =Integer.valueOf( lbDayLearnNum.getText().toString());
            noteBook.ReviewSeq=Integer.valueOf( lbLearnSeq.getTag().toString());

            myNoteBookDAL.update(noteBook);
        }

        XToast.success(this, "保存成功！").show();

        // Closing returns to NoteBookActivity, whose onActivityResult reloads the list whatever
        // the result code.
        finish();
    }





}
