// Stand-in for the Umeng common SDK's UMConfigure (not served by any registry): only what this app calls, written from its calls.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * 不做统计，不联网。
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
