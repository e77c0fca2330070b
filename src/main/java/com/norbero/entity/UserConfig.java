/*
 * User settings for the new, review and practice rollers, plus shared roller options, running mode
 * and service count. Each group has an enable flag, screen height and start, end sleep and count.
 * saveConfig is the only behaviour: it writes the whole object as one JSON string under the
 * user-config key.
 */
package com.norbero.entity;

import android.content.Context;

import com.norbero.commom.AppConfig;
import com.norbero.commom.JsonSerializer;
import com.xuexiang.xui.widget.toast.XToast;

public class UserConfig {
    public boolean isNewDictEnable;
    public int newdictTarget;
    public int newDictScreenHeight;
    public int newDictScreenStart;
    public int newDictEndSleep;
    public int newDictCount;
    public boolean touchThrough;
    public boolean autoReviewFinish;

    public boolean isReviewDictEnable;
    public int reviewMaxGrade;
    public int reviewDictScreenHeight;
    public int reviewDictScreenStart;
    public int reviewDictEndSleep;
    public int reviewDictCount;

    public boolean isPracticeDictEnable;
    public int practiceDictScreenHeight;
    public int practiceDictScreenStart;
    public int practiceDictEndSleep;
    public int practiceDictCount;

    public int rollerSpeed;
    public int rollerSize;
    public boolean rollerShowDesc;
    public int rollerAlpha;
    public int runingMode;
    public int rollerServiceCount;

    /**
     * The whole object is serialised, so every public field is saved together. The success toast
     * is shown right after the write call, which needs a context able to show toasts.
     */
    public void saveConfig(Context context){
        String json = JsonSerializer.getJson(this);
        AppConfig.writeKey(context,AppConfig.KEY_USERCONFIG,json);
        XToast.success(context,"配置保存成功!").show();
    }
}
