// Stand-in for Umeng analytics' MobclickAgent (not served by any registry): only what this app calls, written from its calls.
package com.umeng.analytics;

/**
 * 不做统计。
 */
public class MobclickAgent {

    public enum PageMode {
        LEGACY_AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
