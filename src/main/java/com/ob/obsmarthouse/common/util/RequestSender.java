package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;

/**
 * Sends cloud actions and tells screens how the user is logged in.
 */
public class RequestSender {

    private static int networkState;
    private static int lastNetworkState;

    /**
     * Posts the cloud action named by tag; the callback builds its parameters and gets the reply.
     */
    public static void send(RequestCallback callback, String tag) {
        HttpRequest.getInstance().post(callback, tag);
    }

    /**
     * 1 and 2: logged in to a gateway (1 over Wi-Fi, 2 otherwise); 3: logged in to the cloud.
     */
    public static int getMode() {
        if (!DeviceInfoStore.getBoolean("is_local", SmartApp.getAppContext())) {
            return 3;
        }
        return networkState == 1 ? 1 : 2;
    }

    /**
     * The cloud user's weight: 0 to 3, -1 when none is stored.
     */
    public static int getRoleLevel() {
        try {
            return Integer.parseInt(DeviceInfoStore.getString("cloud_user_weight", SmartApp.getAppContext()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The network in use now: 0 none, 1 Wi-Fi, 2 another.
     */
    public static int getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) SmartApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static void setNetworkState(int state) {
        networkState = state;
    }

    public static void setLastNetworkState(int state) {
        lastNetworkState = state;
    }
}
