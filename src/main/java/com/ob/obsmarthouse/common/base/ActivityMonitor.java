/*
 * Keeps one shared record of the app's screens. onActivityCreated and onActivityDestroyed add them
 * to and remove them from a list, and onActivityResumed marks the one in front. Destroying the
 * screen in front also drops that mark.
 */
package com.ob.obsmarthouse.common.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's screens: the ones alive and the one in front.
 */
public class ActivityMonitor {

    private static ActivityMonitor instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private Activity resumed;

    /**
     * The context is not used. The first call creates the instance and later calls return the same
     * one; synchronized stops two threads from each creating one.
     */
    public static synchronized ActivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityMonitor();
        }
        return instance;
    }

    public void onActivityCreated(Activity activity) {
        activities.add(activity);
    }

    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        if (resumed == activity) {
            resumed = null;
        }
    }
}
