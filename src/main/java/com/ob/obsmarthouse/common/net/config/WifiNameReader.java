package com.ob.obsmarthouse.common.net.config;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Name of the Wi-Fi network the phone is joined to, without the quotes the platform adds.
 */
public class WifiNameReader {

    private final Context context;

    public WifiNameReader(Context context) {
        this.context = context;
    }

    /** "" when Wi-Fi is unavailable or no network is joined. */
    public String read() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
