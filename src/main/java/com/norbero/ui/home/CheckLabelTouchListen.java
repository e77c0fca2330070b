/*
 * Toggles and saves the home screen's three learning switches. onTouch flips the SmoothCheckBox
 * stored in the touched view's tag, and that fires onCheckedChanged. onCheckedChanged copies the
 * new state into the cached UserConfig, then writes the whole config back as JSON so the setting
 * survives a restart.
 */
package com.norbero.ui.home;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.norbero.R;
import com.norbero.activitys.newdict.NewDictPlan;
import com.norbero.commom.AppConfig;
import com.norbero.commom.DictCache;
import com.norbero.commom.JsonSerializer;
import com.norbero.controls.SmoothCheckBox;
import com.norbero.dao.BookInfoDAL;
import com.norbero.dialogs.MyAlertDialog;
import com.norbero.entity.UserConfig;
import com.norbero.interfaces.EventCallBack;

public class CheckLabelTouchListen implements View.OnTouchListener, SmoothCheckBox.OnCheckedChangeListener {

    Context context =null;
    public CheckLabelTouchListen(Context context){
        this.context = context;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only a press flips the box. Returning true consumes every event, so the label view gets
        // no click or move handling of its own. The view's tag must hold a SmoothCheckBox.
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
        {
            SmoothCheckBox check = (SmoothCheckBox)view.getTag();
            check.setChecked(!check.isChecked(),true);
        }
        return true;
    }

    @Override
    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
        // The config object held in the cache under this key is changed in place, so it must
        // already be cached.
        UserConfig userConfig = (UserConfig) DictCache.getInstance().get("KEY_USERCONFIG");
        switch(checkBox.getId())
        {

            case R.id.home_ck_newdict: {
                // Turning on new-word learning when the DAL reports no plan prompts the user to
                // open NewDictPlan. Whatever the user chooses, the flag is still saved as enabled.
                if(checkBox.isChecked()&&!new BookInfoDAL(context).checkHasNewDictShow())
                {
                    MyAlertDialog.showDialog(context, "您还没有勾选新词学习计划,点击确认设置", new EventCallBack() {
                        @Override
                        public void onCallBack(Object sender) {
                            Intent intent = new Intent(context, NewDictPlan.class);
                            context.startActivity(intent);
                        }
                    });
                }
                userConfig.isNewDictEnable = checkBox.isChecked();
            }
            break;
            case R.id.home_ck_reviewdict:
                userConfig.isReviewDictEnable = checkBox.isChecked();
                break;
            case R.id.home_ck_practicedict:
                userConfig.isPracticeDictEnable = checkBox.isChecked();
                break;
        }
        // This runs for every id, including ones no case matches, so the full config is rewritten
        // on each change.
        String userConfigJson = JsonSerializer.getJson(userConfig);
        AppConfig.writeKey(context,AppConfig.KEY_USERCONFIG,userConfigJson);
    }

}
