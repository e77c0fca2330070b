/*
 * Shows and edits the shared UserConfig held in DictCache under "KEY_USERCONFIG". Row clicks
 * arrive in onCallBack and open a bottom-sheet list, a seek-bar dialog or the area screen; each
 * choice writes straight into the config object and updates its label. Switch changes go through
 * onCheckedChanged, and the save button stores the config with saveConfig. Many edits then call
 * notifyUpdateRoller, which asks every roller in the "KEY_DICT_ROLLER" map to reload its settings.
 */
package com.norbero.activitys.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.DictCache;
import com.norbero.commom.LayoutUtils;
import com.norbero.dialogs.SeekBarDialog;
import com.norbero.entity.RollerEntity;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.EventCallBack;
import com.norbero.interfaces.IDictRoller;
import com.norbero.settings.RollerAreaSetting;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.switchbutton.SwitchButton;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import java.util.HashMap;
import java.util.Set;

public class AppSettingActivity  extends AppCompatActivity implements  EventCallBack, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Value labels, one for each clickable row; initUI fills them from config, and each editor
     * method rewrites its own label after a choice.
     */
    TextView lbRollerNum = null,lbNextWaitSecond = null,lbRollerSize = null
            ,lbRollerAlpha = null,lbRollerSpeed = null,
            lbVerArea = null,lbHorArea = null,lbMoveType = null;
    SwitchButton swShowDesc = null, swAutoReivew = null, swTouchThrough = null;

    /**
     * Set once in initUI from DictCache; every handler reads or changes this object, and nothing
     * is saved until the save button is pressed.
     */
    UserConfig config = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting1);
        final TitleBar titleBar = findViewById(R.id.rw_title_bar);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the title bar does not call saveConfig.
                finish();
            }
        });
        initUI();
    }

    void initUI(){
        LayoutUtils.RegisterClick(this,R.id.st_layout_rollernum,this);
        LayoutUtils.RegisterClick(this,R.id.st_layout_nextwait,this);
        LayoutUtils.RegisterClick(this,R.id.st_layout_rollersize,this);
        LayoutUtils.RegisterClick(this,R.id.st_layout_rolleralpha,this);
        LayoutUtils.RegisterClick(this,R.id.st_layout_rollerspeed,this);
        LayoutUtils.RegisterClick(this,R.id.st_layout_ver_areaset,this);
        LayoutUtils.RegisterClick(this,R.id.st_layout_hor_areaset,this);
        LayoutUtils.RegisterClick(this,R.id.st_layout_movetype,this);

        lbRollerNum = findViewById(R.id.st_lb_rollernum);
        lbNextWaitSecond = findViewById(R.id.st_lb_nextwaitsecond);
        lbRollerSize = findViewById(R.id.st_lb_rollersize);
        lbRollerAlpha = findViewById(R.id.st_lb_rolleralpha);
        lbRollerSpeed = findViewById(R.id.st_lb_rollerspeed);
        lbVerArea = findViewById(R.id.st_lb_ver_area);
        lbHorArea = findViewById(R.id.st_lb_hor_area);
        lbMoveType = findViewById(R.id.st_lb_movetype);

        swShowDesc = findViewById(R.id.st_switch_rollerdesc);
        swAutoReivew = findViewById(R.id.st_switch_autoreview);
        swTouchThrough = findViewById(R.id.st_switch_touchthough);

        swShowDesc.setOnCheckedChangeListener(this);
        swAutoReivew.setOnCheckedChangeListener(this);
        swTouchThrough.setOnCheckedChangeListener(this);

        findViewById(R.id.st_bnt_save).setOnClickListener(this);


        // This must run before the setChecked calls below. The switch listeners are already
        // registered, so a state change fires onCheckedChanged, which uses config.
        config = (UserConfig)DictCache.getInstance().get("KEY_USERCONFIG");

        lbRollerNum.setText(config.reviewDictCount+"");
        lbNextWaitSecond.setText(config.reviewDictEndSleep+"");

        swShowDesc.setChecked(config.rollerShowDesc);
        swAutoReivew.setChecked(config.autoReviewFinish);
        swTouchThrough.setChecked(config.touchThrough);
        lbRollerSize.setText(config.rollerSize+"%");
        lbRollerAlpha.setText(config.rollerAlpha+"%");
        lbRollerSpeed.setText(config.rollerSpeed+"%");

        lbVerArea.setText(String.format("%s ~ %s", config.newDictScreenStart,config.newDictScreenHeight));
        lbHorArea.setText(String.format("%s ~ %s",config.reviewDictScreenStart,config.reviewDictScreenHeight));

        // A runingMode of 0 shows the straight-motion label ("直线运动"), and any other value shows
        // the curved-motion label ("曲线运动").
        lbMoveType.setText(config.runingMode==0?"直线运动":"曲线运动");
    }

    @Override
    public void onCallBack(Object arg) {
        switch (((View)arg).getId()){
            case R.id.st_layout_rollernum:
                setRollerNum();
                break;
            case R.id.st_layout_nextwait:
                setNextRollerWaitsecond();
                break;
            case R.id.st_layout_rollersize:
                setRollerSize();
                break;
            case R.id.st_layout_rolleralpha:
                setRollerOpecity();
                break;
            case R.id.st_layout_rollerspeed:
                setRollerSpeed();
                break;
            case R.id.st_layout_ver_areaset:
            {
                // areaType 0 edits the vertical area, which is shown from the newDictScreen fields
                // in initUI. Both area rows use request code 1, and onActivityResult refreshes
                // both labels either way.
                Intent intent  = new Intent(this, RollerAreaSetting.class);
                intent.putExtra("areaType",0);
                startActivityForResult(intent,1);
            }

                break;
            case R.id.st_layout_hor_areaset:
            {
                Intent intent  = new Intent(this,RollerAreaSetting.class);
                intent.putExtra("areaType",1);
                startActivityForResult(intent,1);
            }

                break;
            case R.id.st_layout_movetype:
                setMoveType();
                break;
        }
    }

    void setRollerNum(){
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this);
        builder.setTitle("选择屏幕弹幕数量");
        builder.addItem("1", "1")
                .addItem("2", "2")
                .addItem("3", "3")
                .addItem("4", "4")
                .addItem("5", "5")
                .addItem("6", "6")
                .addItem("7", "7")
                .addItem("8", "8")
                .addItem("9", "9")
                .addItem("10", "10");
        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                dialog.dismiss();
                lbRollerNum.setText(tag);
                // The tags are the strings "1" to "10", so Integer.valueOf always succeeds and
                // gives a count from 1 to 10.
                config.reviewDictCount = Integer.valueOf(tag);
            }


        }).build().show();
    }

    void setNextRollerWaitsecond(){
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this);
        builder.setTitle("选择下一轮弹幕等待秒数");
        builder.addItem("0秒", "0").addItem("5秒", "5").addItem("10秒", "10")
            .addItem("30秒", "30").addItem("60秒", "60").addItem("2分钟", "120")
                .addItem("5分钟", "300").addItem("10分钟", "600");
        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                dialog.dismiss();
                // The label shows the tag, which is the number of seconds, not the item text. For
                // example, picking "2分钟" shows 120 and stores 120, which matches how initUI shows
                // the value.
                lbNextWaitSecond.setText(tag);
                config.reviewDictEndSleep = Integer.valueOf(tag);
            }
        }).build().show();
    }

    void setMoveType(){
        BottomSheet.BottomListSheetBuilder builder = new BottomSheet.BottomListSheetBuilder(this);
        builder.setTitle("运动路径");
        builder.addItem("直线运动", "0").addItem("曲线运动", "1");
        builder.setIsCenter(true);
        builder.setOnSheetItemClickListener(new BottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(BottomSheet dialog, View itemView, int position, String tag) {
                dialog.dismiss();
                // This stores the item position, not the tag. The items are added in the order "0"
                // then "1", so position and tag match: 0 is straight and 1 is curved.
                config.runingMode = position;
                lbMoveType.setText(config.runingMode==0?"直线运动":"曲线运动");
            }
        }).build().show();
    }


    void setRollerSize(){
        // The seek bar runs from 20 to 150 and starts at the current size. The callback's argument
        // is unboxed to int.
        SeekBarDialog.showDialog(this,"设置弹幕大小",20,150,config.rollerSize,new EventCallBack() {
            @Override
            public void onCallBack(Object arg) {
                config.rollerSize = (int)arg;
                lbRollerSize.setText(config.rollerSize+"%");
                notifyUpdateRoller();
            }
        });
    }

    void setRollerOpecity(){
        // The alpha range is 10 to 100 percent, and the result is pushed to live rollers at once.
        SeekBarDialog.showDialog(this,"设置弹幕透明度",10,100,config.rollerAlpha,new EventCallBack() {
            @Override
            public void onCallBack(Object arg) {
                config.rollerAlpha = (int)arg;
                lbRollerAlpha.setText(config.rollerAlpha+"%");
                notifyUpdateRoller();
            }
        });
    }

    void setRollerSpeed(){
        // The speed range is 30 to 150 percent. This callback does not call notifyUpdateRoller, so
        // rollers only receive the new speed through the save button's notify.
        SeekBarDialog.showDialog(this,"设置运动速度",30,150,config.rollerSpeed,new EventCallBack() {
            @Override
            public void onCallBack(Object arg) {
                config.rollerSpeed = (int)arg;
                lbRollerSpeed.setText(config.rollerSpeed+"%");
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.st_switch_rollerdesc:
                // This reads the switch itself, not the isChecked parameter. They carry the same
                // value here.
                config.rollerShowDesc = swShowDesc.isChecked();
                notifyUpdateRoller();
                break;
            case R.id.st_switch_autoreview:
                // Auto review does not notify rollers. Only the description and touch-through
                // switches do.
                config.autoReviewFinish = swAutoReivew.isChecked();
                break;
            case R.id.st_switch_touchthough:
                config.touchThrough = swTouchThrough.isChecked();
                notifyUpdateRoller();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered with this listener, so every click here saves and
        // then notifies. The layout rows go through onCallBack.
        config.saveConfig(this);
        notifyUpdateRoller();
    }

    void notifyUpdateRoller(){
        try{
            // Each map value's roller field is cast to IDictRoller and told to reload the config.
            HashMap<String,RollerEntity> map = (HashMap<String, RollerEntity>)DictCache.getInstance().get("KEY_DICT_ROLLER");
            Set<String> set = map.keySet();
            for(String id : set) {
                RollerEntity entity = map.get(id);
                IDictRoller roller = (IDictRoller) entity.roller;
                roller.notifyRollerConfig();
            }
        }catch (Exception err){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The labels are re-read from config, not from the returned Intent, and this happens
        // whatever the request or result code. They show whatever area values config holds once
        // the area screen closes.
        lbVerArea.setText(String.format("%s ~ %s", config.newDictScreenStart,config.newDictScreenHeight));
        lbHorArea.setText(String.format("%s ~ %s",config.reviewDictScreenStart,config.reviewDictScreenHeight));
    }
}
