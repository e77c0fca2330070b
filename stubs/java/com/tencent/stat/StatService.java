// Stand-in for Tencent MTA's StatService (not served by any registry): only what this app calls, written from its calls.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

/**
 * 不上报事件。
 */
public class StatService {

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
    }
}
