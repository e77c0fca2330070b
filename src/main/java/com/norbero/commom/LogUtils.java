package com.norbero.commom;

import android.util.Log;

/**
 * Every overload ends in one Log.d call under the tag "NorbeRoDebug".
 */
public class LogUtils {

    /**
     * 调试追踪日志
     * @param value
     */
    public static void debug(String value) {
        Log.d("NorbeRoDebug", value);
    }

    /**
     * 调试追踪日志
     * @param text
     * @param value1
     */
    public static void debug(String text, String value1) {
        debug(text + "----param1=" + value1);
    }

    /**
     * 调试追踪日志
     * @param text
     * @param value1
     * @param value2
     */
    public static void debug(String text, String value1, String value2) {
        // debug("x","a","b") logs "x----param1=a----param2=b".
        debug(text, value1 + "----param2=" + value2);
    }

    /**
     * 调试追踪日志
     * @param text
     * @param value1
     */
    public static void debug(String text, int value1) {
        debug(text + "----param1=" + value1);
    }

    /**
     * 调试追踪日志
     * @param text
     * @param value1
     * @param value2
     */
    public static void debug(String text, int value1, int value2) {
        debug(text, value1 + "----param2=" + value2);
    }
}
