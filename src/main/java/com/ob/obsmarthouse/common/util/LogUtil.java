/*
 * Forwards messages to Android debug logging with a "log: " prefix while DEV is true.
 */
package com.ob.obsmarthouse.common.util;

import android.util.Log;

public class LogUtil {
    private static boolean DEV = true;

    public static void log(String tag, String msg) {
        if (DEV) {
            Log.d(tag, "log: "+msg);
        }
    }
}
