/*
 * Application subclass holding process-wide state: static flags and storage paths, the app context
 * set in onCreate, and a list of activities that exitApp finishes before ending the process.
 * onCreate stores the context, reads pack_info from a JSON string resource, then registers itself
 * as the shared instance. The static helpers build a device UUID, an SDK-level string, the version
 * name and the app label, and cache the values they get from the system.
 */
package com.ob.obsmarthouse.common.aplction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.videogo.openapi.EZOpenSDK;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartApp extends Application {

    public static boolean isDebug = false;
    public static boolean isLogEnabled = true;
    public static boolean isPushEnabled = true;
    public static boolean isOffline = false;
    public static boolean limitedMode = false;
    /**
     * Both paths are built once, at class load, from the external storage root under a com.obsmart
     * folder.
     */
    public static String updateDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator +"com.obsmart"+File.separator+ "updata";
    public static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator +"com.obsmart"+File.separator+ "image";

    public static String openUrl = "https://open.ys7.com";      //开放平台地址
    public static String authUrl = "https://auth.ys7.com";      //加密授权地址
    public static String appKey = "YOUR_EZVIZ_APP_KEY";
    /**
     * Set from the pack_info field in loadPackInfo; stays 0 if that JSON cannot be read.
     */
    public static int packInfo = 0;

    private static String versionName;
    private static String appLabel;

    private static SmartApp instance = null;
    private static String deviceUuid;
    private static Context appContext;

    /**
     * Returns the instance registered in onCreate. If called before that, it constructs a separate
     * SmartApp instead of the one the system created.
     */
    public static SmartApp getInstance(){
        if (instance==null){
            instance = new SmartApp();
        }
        return  instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        // Pack type 0 selects the R.string.smart resource.
        loadPackInfo(0);
        instance = this;
    }

    /**
     * Activities register and unregister through the two methods below; exitApp finishes whatever
     * is still listed.
     */
    private List<Activity> activities = new LinkedList<Activity>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return super.checkSelfPermission(permission);
    }

    public void exitApp() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Ends the process after asking every activity registered through addActivity, and not yet
        // destroyed, to finish.
        System.exit(0);
    }

    /**
     * Types 0 and 4 each pick a JSON string resource, and the pack_info integer from it goes into
     * packInfo. Parse errors are printed and leave packInfo as it was.
     */
    private void loadPackInfo(int packType) {

        String packinfos = null;
        switch (packType) {
            case 0:
                packinfos = getString(R.string.smart);
                break;
            case 4:
                packinfos = getString(R.string.gtq);
                break;
            default:
                break;
        }
        JSONObject packJson = null;
        try {
            packJson = new JSONObject(packinfos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (packJson != null) {
            try {

                packInfo = packJson.getInt("pack_info");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static EZOpenSDK getOpenSDK(){
        return EZOpenSDK.getInstance();
    }

    //获取以硬件信息为基础的手机编号UUID。
    @SuppressLint("MissingPermission")
    public static String getDeviceUuid()
    {
        // Computed on the first call, then cached for later calls.
        if(deviceUuid==null)
        {
            final TelephonyManager tm = (TelephonyManager) getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice,tmSerial,androidId;
            // Prefixing with an empty string turns a null result into the text null, so hashCode
            // is always called on a string.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // The Android ID hash fills the high 64 bits. The low 64 bits are the device id hash
            // shifted up 32 and OR'd with the SIM serial hash; for example, hashes 1 and 2 give
            // 0x0000000100000002.
            deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()).toString();
            LogUtil.log("xsf","appkey ="+ deviceUuid);
        }
        return deviceUuid;
    }

    /**
     * 获取当前android系统版本号
     */
    public static String getAndroidVersion() {
        // For example, SDK level 28 gives Android28.
        return "Android" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getVersionName() {
        // A failed lookup leaves versionName null, so the next call tries again.
        if (versionName == null) {
            try {

                PackageManager manager = getAppContext().getPackageManager();

                PackageInfo info = manager.getPackageInfo(getAppContext().getPackageName(), 0);
                versionName = info.versionName;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    public static String getAppLabel() {
        if (appLabel == null) {
            ApplicationInfo applicationInfo = null;
            PackageManager packageManager = null;
            try {
                packageManager = getAppContext().getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(getAppContext().getPackageName(), 0);

            } catch (final PackageManager.NameNotFoundException e) {
                applicationInfo = null;
            }
            // The label and version are joined with no separator; for example, label X and version
            // 1.0 give X1.0.
            appLabel = packageManager.getApplicationLabel(applicationInfo) + getVersionName();
        }
        return appLabel;
    }

}
