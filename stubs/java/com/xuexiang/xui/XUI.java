// Stand-in for the XUI library's XUI (not served by any registry): only what this app calls.
package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

/**
 * UI框架入口：保存应用上下文，XToast 用它弹出提示
 */
public class XUI {
    private static Application sContext;
    // 调试开关，只作记录
    private static boolean sDebug = false;

    public static void init(Application context) {
        sContext = context;
    }

    public static void debug(boolean isDebug) {
        sDebug = isDebug;
    }

    public static Context getContext() {
        return sContext;
    }
}
