// Stands in for JPushInterface of the JPush push service (cn.jpush.android.api), which no registry
// serves: a plain stand-in with no push channel. It keeps whether push is on, answers
// setAliasAndTags at once, and names the broadcast actions and extra that
// PushReceiver reads.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean stopped;

    private JPushInterface() {
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    /** Answers 0 (success) while push is on, 1 while it is stopped. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
                                       TagAliasCallback callback) {
        int code;
        synchronized (JPushInterface.class) {
            code = stopped ? 1 : 0;
        }
        if (callback != null) {
            callback.gotResult(code, alias, tags);
        }
    }
}
