package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Network utils.
 */

public class NetworkUtils {

    private static final String TAG = "Network";

    /**
     * Whether the network is ready or not.
     *
     * @param context The context object.
     * @return True if the network connection is setup, or false otherwise.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.e(TAG, "couldn't get connectivity manager");
            return false;
        }
        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();

        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].isAvailable() && networkInfos[i].isConnected()) {
                    Log.i(TAG, "network is available");
                    return true;
                }
            }
        }

        Log.e(TAG, "network is not available");
        return false;
    }

    /**
     * 判断WIFI是否开启
     *
     * @param context
     * @return true 打开;false 关闭
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }

        return false;
    }

    /**
     * Get SSID of Wi-Fi. Called as {@code wifiInfo.getSSID()}
     * Wi-Fi SSID may be enclosed by double-quotation.
     *
     * @param context App context.
     * @return Returns Wi-Fi SSID in String.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            if (!TextUtils.isEmpty(ssid)) {
                if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    return ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * The purpose is to check out all needed fields are not NULL or empty-string.
     * @param strings strings varargs inputs in String form.
     * @return Returns FALSE if there's any one input that is NULL or empty-string. TRUE otherwise.
     */
    public static boolean areNotEmpty(String... strings) {
        for (String str : strings) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 读取Asset文件，如有异常则返回默认值defaultValue
     * @param context
     * @param fileName
     * @param defaultValue
     * @return
     */
    public static String readAssetOrDefault(Context context, String fileName, String defaultValue) {
        String configJson;

        try {
            configJson = readAsset(context, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            configJson = defaultValue;
        }

        return configJson;
    }

    /**
     * Read Asset file.
     * @param fileName In-APP Asset file name.
     * @return File content.
     * @throws IOException When error occurs while reading the file.
     */
    public static String readAsset(Context context, String fileName) throws IOException {
        return readStream(context.getApplicationContext().getAssets().open(fileName));
    }

    /**
     * Extract content string from given InputStream as UTF-8, then close the given InputStream instance.
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static String readStream(InputStream inputStream) throws IOException {
        StringBuffer sb = new StringBuffer();
        InputStreamReader reader;
        reader = new InputStreamReader(inputStream, "UTF-8");
        final int SIZE = 1024;
        char[] buffer = new char[SIZE];
        int length = 0;
        while ((length = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, length);
        }
        inputStream.close();
        return sb.toString();
    }

}
