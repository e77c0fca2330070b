// Stand-in for the Umeng common SDK's DeviceConfig (not served by any registry): only what this app calls, written from its calls.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceConfig {

    /** 用 ANDROID_ID 作设备号 */
    public static String getDeviceIdForGeneral(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** 不读网卡地址 */
    public static String getMac(Context context) {
        return "";
    }
}
