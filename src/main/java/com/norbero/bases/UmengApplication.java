/*
 * Sets up app-wide libraries once per process: XUI with debug output, then Umeng analytics with
 * logging on and legacy automatic page collection. It ends by logging the device id and MAC
 * reported by the Umeng SDK.
 */
package com.norbero.bases;

import android.app.Application;
import android.content.Context;

import com.norbero.commom.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.xuexiang.xui.XUI;

public class UmengApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XUI.init(this); //初始化UI框架
        XUI.debug(true);  //debug开启
        LogUtils.debug("Application", "应用创建");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        //log默认未启用，可以通过该方法打开。
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Office", UMConfigure.DEVICE_TYPE_PHONE, "");

        final String[] testDeviceInfo = getTestDeviceInfo(this);
        LogUtils.debug("getTestDeviceInfo", testDeviceInfo[0], testDeviceInfo[1]);
    }

    /**
     * 测试设备信息辅助类
     * 获取设备信息device_id,MAC
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Both slots stay null when context is null or when either lookup throws, because they are
        // assigned only after both lookups succeed.
        String[] devInfo = new String[2];
        if (context != null) {
            try {
                String device_id = DeviceConfig.getDeviceIdForGeneral(context);
                String mac = DeviceConfig.getMac(context);
                devInfo[0] = device_id;
                devInfo[1] = mac;

            } catch (Exception e) {
            }
        }
        return devInfo;
    }
}
