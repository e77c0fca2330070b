// Stand-in for Tencent MTA's StatConfig (not served by any registry): only what this app calls, written from its calls.
package com.tencent.stat;

/**
 * 没有在线参数，一律返回 null。
 */
public class StatConfig {

    public static String getCustomProperty(String key) {
        return null;
    }
}
