/*
 * Stores and reads string settings in one private SharedPreferences file, and reads the installed
 * version name of this package.
 */
package com.norbero.commom;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用本地配置，保存在 SharedPreferences 中
 */
public class AppConfig {
    public static final String KEY_USERCONFIG = "KEY_USERCONFIG"; //用户设置
    public static final String KEY_USERINFO = "KEY_USERINFO"; //登录用户信息

    /**
     * Every read and write uses this one file name, so a value stored by writeKey is what readKey
     * returns for that key.
     */
    static final String PREFS_NAME = "norbero_config";

    //读取配置，不存在时返回空串
    public static String readKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void writeKey(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // readKey right after already sees the value.
        sp.edit().putString(key, value).apply();
    }

    //当前版本名，如 1.2.3
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any lookup failure gives an empty string, never null.
            return "";
        }
    }
}
