/*
 * Edits the UserConfig object cached in DictCache under "KEY_USERCONFIG". Number pickers,
 * end-sleep text fields and three mutually exclusive run-mode checkboxes write into that object as
 * soon as they change. The save button serializes the object to JSON and stores it through
 * AppConfig. The seek bars are set from the config, but their change callbacks have empty bodies.
 * notifyUpdateRoller asks every cached roller to reload its configuration. Every callback
 * dereferences userConfig, so onCreate must load it before any listener is attached.
 */
package com.norbero.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norbero.R;
import com.norbero.commom.AppConfig;
import com.norbero.commom.DictCache;
import com.norbero.commom.JsonSerializer;
import com.norbero.controls.NumberChangeView;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.entity.RollerEntity;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.EventCallBack;
import com.norbero.interfaces.IDictRoller;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity itself listens to seek bars, checkboxes, key events and the save button, so each
 * callback switches on the view id.
 */
public class BasicSetting extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, SmoothCheckBox.OnCheckedChangeListener, View.OnKeyListener, View.OnClickListener {

    NumberChangeView newDictNumber = null;
    NumberChangeView reviewNumber = null;
    NumberChangeView practiceNumber = null;
    NumberChangeView newDictTargetNumber = null;
    EditText newDictEndSleep = null;
    EditText reviewEndSleep = null;
    EditText practiceEndSleep = null;
    /**
     * The three run-mode checkboxes, which onCheckedChanged walks to uncheck the others.
     */
    ArrayList<SmoothCheckBox> groupCheckbox = new ArrayList<>();
    /**
     * Edited in place by every callback and set in onCreate; it is null before onCreate runs.
     */
    UserConfig userConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_setting);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        newDictNumber = findViewById(R.id.basic_set_newdict_num);
        reviewNumber = findViewById(R.id.basic_set_reviewdict_num);
        practiceNumber = findViewById(R.id.basic_set_practicedict_num);
        newDictTargetNumber = findViewById(R.id.basic_set_newdict_target_num);

        newDictEndSleep = findViewById(R.id.basic_set_newdict_end_sleep);
        reviewEndSleep = findViewById(R.id.basic_set_reviewdict_end_sleep);
        practiceEndSleep = findViewById(R.id.basic_set_practicedict_end_sleep);

        SeekBar seekBarAlpha = findViewById(R.id.basic_set_seek_alpha);
        SeekBar seekBarSpeed = findViewById(R.id.basic_set_seek_speed);
        SeekBar seekBarSize = findViewById(R.id.basic_set_seek_size);

        // This cache entry must exist; a null here makes the first field read below throw.
        userConfig = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");

        //初始化数值部分
        ShowNumChangeListen numChangeListen = new ShowNumChangeListen();
        // Each picker shows its stored count, and all four report changes to one listener that
        // tells them apart by id.
        newDictNumber.setCurrentNum(userConfig.newDictCount);
        newDictNumber.setOnChangeListen(numChangeListen);
        reviewNumber.setCurrentNum(userConfig.reviewDictCount);
        reviewNumber.setOnChangeListen(numChangeListen);
        practiceNumber.setCurrentNum(userConfig.practiceDictCount);
        practiceNumber.setOnChangeListen(numChangeListen);
        newDictTargetNumber.setCurrentNum(userConfig.newdictTarget);
        newDictTargetNumber.setOnChangeListen(numChangeListen);

        //初始化拖动条
        seekBarAlpha.setProgress((int) ((userConfig.rollerAlpha - 0.3f) * 100));
        // Progress is the setting minus that bar's floor, times 100, truncated: speed 0.2 gives 0,
        // and speed 1.0 gives about 80. The floor is 0.3 for alpha and 0.4 for size.
        seekBarSpeed.setProgress((int) ((userConfig.rollerSpeed - 0.2f) * 100));
        seekBarSize.setProgress((int) ((userConfig.rollerSize - 0.4) * 100));
        // These callbacks have empty bodies, so dragging a bar leaves userConfig unchanged.
        seekBarAlpha.setOnSeekBarChangeListener(this);
        seekBarSize.setOnSeekBarChangeListener(this);
        seekBarSpeed.setOnSeekBarChangeListener(this);

        //初始化结束等待
        newDictEndSleep.setText("" + userConfig.newDictEndSleep);
        // Concatenating with "" turns each stored int into text; edits come back through onKey.
        reviewEndSleep.setText("" + userConfig.reviewDictEndSleep);
        practiceEndSleep.setText("" + userConfig.practiceDictEndSleep);
        newDictEndSleep.setOnKeyListener(this);
        reviewEndSleep.setOnKeyListener(this);
        practiceEndSleep.setOnKeyListener(this);

        SmoothCheckBox ck_line = findViewById(R.id.basic_set_ck_line);
        SmoothCheckBox ck_qline = findViewById(R.id.basic_set_ck_qline);
        SmoothCheckBox ck_updown = findViewById(R.id.basic_set_ck_updown);
        TextView ckl_line = findViewById(R.id.basic_set_ckl_line);
        TextView ckl_qline = findViewById(R.id.basic_set_ckl_qline);
        TextView ckl_updown = findViewById(R.id.basic_set_ckl_updown);

        // Each label stores its checkbox as its tag, so one shared touch listener can find which
        // box to check.
        ckl_line.setTag(ck_line);
        ckl_qline.setTag(ck_qline);
        ckl_updown.setTag(ck_updown);

        //点击标签选中对应的单选按钮
        CheckLabelTouchListen labelTouchListen = new CheckLabelTouchListen();
        ckl_line.setOnTouchListener(labelTouchListen);
        ckl_qline.setOnTouchListener(labelTouchListen);
        ckl_updown.setOnTouchListener(labelTouchListen);

        //设置单选按钮
        ck_line.setChecked(userConfig.runingMode == 0);
        // Exactly one box is checked when runingMode is 0, 1 or 2; any other value leaves all
        // three unchecked.
        ck_qline.setChecked(userConfig.runingMode == 1);
        ck_updown.setChecked(userConfig.runingMode == 2);
        ck_line.setOnCheckedChangeListener(this);
        ck_qline.setOnCheckedChangeListener(this);
        ck_updown.setOnCheckedChangeListener(this);
        groupCheckbox.add(ck_line);
        groupCheckbox.add(ck_qline);
        groupCheckbox.add(ck_updown);

        QMUIRoundButton bnt_save = findViewById(R.id.basic_set_bnt_save);
        bnt_save.setOnClickListener(this);
        bnt_save.setChangeAlphaWhenPress(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    class ShowNumChangeListen implements EventCallBack {
        @Override
        public void onCallBack(Object obj) {
            // The callback object is the NumberChangeView that changed, which is why its id picks
            // the field to update.
            NumberChangeView changeView = (NumberChangeView) obj;
            switch (changeView.getId()) {
                case R.id.basic_set_newdict_num:
                    userConfig.newDictCount = changeView.getCurrentNum();
                    break;
                case R.id.basic_set_practicedict_num:
                    userConfig.practiceDictCount = changeView.getCurrentNum();
                    break;
                case R.id.basic_set_reviewdict_num:
                    userConfig.reviewDictCount = changeView.getCurrentNum();
                    break;
                case R.id.basic_set_newdict_target_num:
                    // A target of 0 or less is refused: a toast is shown, the view is reset to 1,
                    // and the method returns without writing, so userConfig keeps its previous
                    // target.
                    if(changeView.getCurrentNum()<=0){
                        Toast.makeText(BasicSetting.this, "每日新词目标不能小于1", Toast.LENGTH_SHORT).show();
                        changeView.setCurrentNum(1);
                        return;
                    }
                    userConfig.newdictTarget = changeView.getCurrentNum();
                    break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Every value in the "KEY_DICT_ROLLER" map must hold a roller that implements IDictRoller, or
     * the cast throws.
     */
    void notifyUpdateRoller() {
        HashMap<String, RollerEntity> mapAll = (HashMap<String, RollerEntity>) DictCache.getInstance().get("KEY_DICT_ROLLER");
        for (String dictName : mapAll.keySet()) {
            RollerEntity rollerEntity = mapAll.get(dictName);
            IDictRoller roller = (IDictRoller) rollerEntity.roller;
            roller.notifyRollerConfig();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    //出处理所有 check变化
    @Override
    public void onCheckedChanged(SmoothCheckBox smoothCheckBox, boolean isChecked) {
        //（这是 互斥,单选按钮 逻辑，也就说 必须有一个按钮被选中）
        //如果非选中状态，则直接改回原来状态
        if (!isChecked) {
            // Unchecking the current box is reverted at once. The listener is detached during
            // setChecked(true) so the revert does not call back into this method.
            smoothCheckBox.setOnCheckedChangeListener(null);
            smoothCheckBox.setChecked(true);
            smoothCheckBox.setOnCheckedChangeListener(this);
            return;
        }

        //本段代码要改设置状态为程序将回掉引发
        for (SmoothCheckBox checkBox : groupCheckbox) {
            // The other boxes are unchecked with their listener detached. If it were attached,
            // each uncheck would reach the branch above and re-check that box, leaving several
            // boxes checked.
            if (checkBox == smoothCheckBox) continue;
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(false);
            checkBox.setOnCheckedChangeListener(this);
        }

        switch (smoothCheckBox.getId()) {
            case R.id.basic_set_ck_line:
                userConfig.runingMode = 0;
                break;
            case R.id.basic_set_ck_qline:
                userConfig.runingMode = 1;
                break;
            case R.id.basic_set_ck_updown:
                userConfig.runingMode = 2;
                break;
        }

    }

    class CheckLabelTouchListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The tag was set in onCreate. Checking the box here goes through
                    // onCheckedChanged, because the box's listener is attached, so the label
                    // behaves exactly like tapping the box.
                    SmoothCheckBox checkBox = (SmoothCheckBox) v.getTag();
                    checkBox.setChecked(true);
                    break;
            }
            return true;
        }
    }

    //出处理所有onKey变化
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText editText = (EditText) v;
        String value = editText.getText().toString();
        // Blank or non-integer text leaves the stored value unchanged: "12" stores 12, while "1a"
        // makes valueOf throw and returns early.
        if (value.trim().equals("")) return false;
        int num = 0;
        try {
            num = Integer.valueOf(value);
        } catch (Exception e) {
            return false;
        }

        // Both key down and key up arrive here, and the field's text is read as it stands at that
        // moment.
        switch (v.getId()) {
            case R.id.basic_set_newdict_end_sleep:
                userConfig.newDictEndSleep = num;
                break;
            case R.id.basic_set_reviewdict_end_sleep:
                userConfig.reviewDictEndSleep = num;
                break;
            case R.id.basic_set_practicedict_end_sleep:
                userConfig.practiceDictEndSleep = num;
                break;
        }

        // Returning false lets the EditText still process the key normally.
        return false;
    }

    //出处理所有点击变化
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basic_set_bnt_save:
                saveUserConfig();
                break;
        }
    }

    /**
     * Nothing set on this screen is persisted until this method writes the whole object as JSON
     * under KEY_USERCONFIG.
     */
    void saveUserConfig() {
        String json = JsonSerializer.getJson(userConfig);
        AppConfig.writeKey(this, AppConfig.KEY_USERCONFIG, json);
        Toast.makeText(this, "配置保存成功", Toast.LENGTH_SHORT).show();
    }
}
