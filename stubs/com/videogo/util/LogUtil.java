// Stands in for LogUtil of the camera cloud SDK (com.videogo), which no registry serves: debug
// lines to android.util.Log.
package com.videogo.util;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }
}
