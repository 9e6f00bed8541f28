package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.http.RequestCallback;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Map;

/**
 * Sends cloud actions and tells screens how the user is logged in; finds gateways on the local network.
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

    // ---- gateway side: finding OBoxes on the addresses of HostSettings, and letting go of their links ----

    private static RequestSender instance;
    private Handler scanHandler;
    private int scanTimeout;
    private volatile boolean released;

    public RequestSender(Context context) {
        instance = this;
    }

    /** The sender made last. */
    public static RequestSender getInstance() {
        return instance;
    }

    /** Notes the network in use now (1 = Wi-Fi), which local login and the screens read. */
    public void start(Context context) {
        setNetworkState(getNetworkState());
    }

    /** Where scan results go (what 1), and how long one address may take to answer, in ms. */
    public void prepare(Context context, Handler handler, int timeout) {
        this.scanHandler = handler;
        this.scanTimeout = timeout;
    }

    /**
     * Tries the gateway port on each address of HostSettings.scanHosts, and no other address;
     * those that answer go into found, the others into missed; then what 1 goes to the handler.
     */
    public void scan(final List<String> found, final List<String> missed) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String host : HostSettings.scanHosts) {
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(host, HostSettings.gatewayPort), scanTimeout);
                        found.add(host);
                    } catch (IOException e) {
                        missed.add(host);
                    }
                }
                if (!released && scanHandler != null) scanHandler.sendEmptyMessage(1);
            }
        }, "obox-scan").start();
    }

    /** Stops a scan from reporting. */
    public static void release(RequestSender sender) {
        if (sender != null) sender.released = true;
        if (sender == instance) instance = null;
    }

    /** Closes the client and every client of the map, and empties the map. */
    public static void releaseClients(CommandSender client, Map<String, CommandSender> clients) {
        if (client != null) client.release();
        for (CommandSender c : clients.values()) c.release();
        clients.clear();
    }
}
