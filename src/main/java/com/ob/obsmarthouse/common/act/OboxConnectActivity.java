/*
 * Collects a target Wi-Fi network name and password and hands them to a DeviceToRouteTask, then
 * opens AddOboxResultActivity with the outcome. initView builds the views, restores the password
 * saved by onSaveInstanceState and runs checkLocationAndScan. On API 23 and later that check first
 * requires GPS and the fine-location permission, then fills the spinner from WifiManager scan
 * results. The settings-screen and permission callbacks both re-enter that check. Submitting
 * validates the chosen SSID and password and requires the phone to be joined to a network whose
 * name contains OBWIFI, OBOX or MBOX before onResult starts the task. The connectTask field is
 * shared by onResult and the task's own callbacks, which stop it and move to the UI thread before
 * leaving the page.
 */
package com.ob.obsmarthouse.common.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.net.config.DeviceConnectTask;
import com.ob.obsmarthouse.common.net.config.DeviceToRouteTask;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.ConnectOboxActBinding;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 添加OBOX
 */
public class OboxConnectActivity extends BaseActivity {


    /**
     * Tracks whether the password field shows plain text; starts false and is flipped at the end
     * of each toggle click.
     */
    private boolean passwordVisible;
    private ConnectOboxActBinding binding;
    /**
     * Bundle key under which the typed password survives recreation; written in
     * onSaveInstanceState and read in restorePassword.
     */
    private final String passwordKey = "PWD";
    /**
     * Assigned in onResult; the task's callbacks read this field back to stop the task, so it must
     * be set before start is called.
     */
    private DeviceConnectTask connectTask;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The binding must exist before initTitleAndViews and restorePassword, which both touch
        // its views.
        binding = DataBindingUtil.setContentView(this, R.layout.connect_obox_act);
        initTitleAndViews();
        restorePassword(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void onRoleZero() {

    }

    @Override
    protected void onRoleOne() {

    }


    @Override
    protected void onRoleTwo() {

    }

    @Override
    protected void onRoleThree() {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the password is saved; the spinner is refilled on recreation because initView runs
        // checkLocationAndScan again.
        outState.putString(passwordKey, binding.pwdEdit.getText().toString());
    }

    private void getNodes() {
        // The manual IP, mask and route fields appear only in debug builds. onResult reads them
        // only when SmartApp.isDebug is true, so both checks must stay in step.
        binding.ipLayout.setVisibility(SmartApp.isDebug ? View.VISIBLE : View.GONE);
        binding.maskLayout.setVisibility(SmartApp.isDebug ? View.VISIBLE : View.GONE);
        binding.routeLayout.setVisibility(SmartApp.isDebug ? View.VISIBLE : View.GONE);
    }

    private void initTitleAndViews() {
        binding.topTitle.setTitle(getString(R.string.wifi_setting),
                getResources().getDrawable(R.drawable.back), (String) null);
        binding.topTitle.setButtonVisible(1,
                false);
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();

            }
        });
        binding.pwdVisibleImage.setOnClickListener(new PasswordToggleListener());
        // Read-only display of the network the phone is joined to now; the target network comes
        // from the spinner, and SubmitClickListener checks the current one separately.
        binding.currentWifiText.setText(getCurrentSsid());
        binding.currentWifiText.setEnabled(false);
        binding.connectButton.setOnClickListener(new SubmitClickListener());
        getNodes();
        // Fills the spinner at once, or starts the GPS and permission flow that fills it later.
        checkLocationAndScan();
    }


    /**
     * Builds the device task from the chosen SSID and password plus four values read from
     * DeviceInfoStore, starts it and shows a waiting dialog. In debug builds it also requires
     * manual IP, mask and route entries and passes them to the longer constructor. If any of these
     * is empty, it shows a toast and starts nothing.
     */
    private void onResult(String ssid, String pwd) {
        if (SmartApp.isDebug) {
            String ip = binding.ipEdit.getText().toString();
            String mask = binding.maskEdit.getText().toString();
            String router = binding.routeEdit.getText().toString();
            if (TextUtils.isEmpty(ip)) {
                showToast(getString(R.string.input_ip_tips));
                return;
            } else if (TextUtils.isEmpty(mask)) {
                showToast(getString(R.string.input_mask_ip_tips));
                return;
            } else if (TextUtils.isEmpty(router)) {
                showToast(getString(R.string.input_route_ip_tips));
                return;
            }
            connectTask = new DeviceToRouteTask(this, ssid, pwd, DeviceInfoStore.getString("deviceSecret",
                    OboxConnectActivity.this), DeviceInfoStore.getString("deviceName",
                    OboxConnectActivity.this), DeviceInfoStore.getString("kitCenter",
                    OboxConnectActivity.this),
                    DeviceInfoStore.getString("productKey",
                            OboxConnectActivity.this),
                    ip,
                    mask,
                    router) {
                // The progress callbacks and the route error only log. Only the cloud error and
                // overall success end the flow and leave this page.
                @Override
                public void onSendDeviceToRoute() {
                    Logger.d((Object) "onSendDeviceToRoute");
                }

                @Override
                public void onSendDeviceToRouteSuc() {
                    Logger.d((Object) "onScendDeviceToRouteSuc");
                }

                @Override
                public void onConnectRouteError() {
                    Logger.d((Object) "onConnectRouteError");
                }

                @Override
                public void onSendDeviceToCloud() {
                    Logger.d((Object) "onSendDeviceToCloud");
                }

                @Override
                public void onConnectCloudError() {
                    Logger.d((Object) "onConnectCloudError");
                    // Stops the task before leaving. The page switch goes through runOnUiThread
                    // because the callback may arrive off the main thread.
                    connectTask.stop();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openResultPage(false);
                        }
                    });
                }

                @Override
                public void onAllSuc() {
                    Logger.d((Object) "onAllSuc");
                    connectTask.stop();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openResultPage(true);
                        }
                    });
                }
            };
        } else {
            // Same callbacks as the debug branch, built without the manual address arguments.
            connectTask = new DeviceToRouteTask(this, ssid, pwd, DeviceInfoStore.getString("deviceSecret",
                    OboxConnectActivity.this), DeviceInfoStore.getString("deviceName",
                    OboxConnectActivity.this), DeviceInfoStore.getString("kitCenter",
                    OboxConnectActivity.this),
                    DeviceInfoStore.getString("productKey",
                            OboxConnectActivity.this)) {
                @Override
                public void onSendDeviceToRoute() {
                    Logger.d((Object) "onSendDeviceToRoute");
                }

                @Override
                public void onSendDeviceToRouteSuc() {
                    Logger.d((Object) "onScendDeviceToRouteSuc");
                }

                @Override
                public void onConnectRouteError() {
                    Logger.d((Object) "onConnectRouteError");
                }

                @Override
                public void onSendDeviceToCloud() {
                    Logger.d((Object) "onSendDeviceToCloud");
                }

                @Override
                public void onConnectCloudError() {
                    Logger.d((Object) "onConnectCloudError");
                    connectTask.stop();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openResultPage(false);
                        }
                    });
                }

                @Override
                public void onAllSuc() {
                    Logger.d((Object) "onAllSuc");
                    connectTask.stop();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openResultPage(true);
                        }
                    });
                }
            };
        }

        // Started only after connectTask is assigned, since the callbacks dereference that field.
        connectTask.start();
        showDialog(getResources().getString(R.string.wait), getResources().getString(R.string.connecting), false);
    }




    private void restorePassword(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String pwd = savedInstanceState.getString(passwordKey);
            binding.pwdEdit.setText(pwd);
        }
    }


    /**
     * Returns the SSID of the network the phone is joined to, or null when no WifiManager is
     * available. getSSID reports a readable name wrapped in double quotes, so a quoted Home
     * becomes Home after the first and last characters are cut.
     */
    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String ssid = wifiInfo.getSSID();
            // 去掉SSID两端的引号
            return ssid.substring(1, ssid.length() - 1);
        }
        return null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 999 is the location-settings screen opened by promptOpenGps; returning from it re-runs
        // the GPS and permission check. 1001 refreshes the displayed current network.
        if (requestCode == 1001) {
            binding.currentWifiText.setText(getCurrentSsid());
        } else if (requestCode == 999) {
            checkLocationAndScan();
        }
    }


    /**
     * Passes the outcome as the boolean extra isSuc and finishes this page, so Back does not
     * return to the form.
     */
    private void openResultPage(boolean isSuc) {
        Intent intent = new Intent();
        intent.putExtra("isSuc", isSuc);
        intent.setClass(OboxConnectActivity.this, AddOboxResultActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Copies the SSID of each scan result, in the order WifiManager returns them, into the
     * spinner. Duplicates and empty names are kept as they are.
     */
    private void loadWifiList() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            List<ScanResult> list = wifiManager.getScanResults();
            String[] arr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                arr[i] = list.get(i).SSID;
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(OboxConnectActivity.this,
                    android.R.layout.simple_spinner_item, arr);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.wifiSpinner.setAdapter(adapter);
        }
    }


    /**
     * On API 23 and later, if GPS is off the user is prompted and the method returns. Otherwise it
     * scans when fine location is granted, or requests it with code 1000. Earlier versions scan
     * directly.
     */
    private void checkLocationAndScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                boolean isGPSOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!isGPSOpen) {
                    promptOpenGps();
                    return;
                }
            }

            int result = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (result == PackageManager.PERMISSION_GRANTED) {
                loadWifiList();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            }
        } else {
            loadWifiList();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-runs the whole check only when the permission was granted, so a denial does not
        // bring the request back.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkLocationAndScan();
        }
    }


    /**
     * Confirming opens the system location settings with request code 999 so onActivityResult can
     * retry; cancelling does nothing, leaving the spinner unfilled.
     */
    private void promptOpenGps() {
        showActionDialog(1, getString(R.string.open_gps), getString(R.string.open_gps_tips),
                null, getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                                999);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private class PasswordToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Picks the input type from the state before this click: visible text becomes masked,
            // masked text becomes visible; the flag is flipped last.
            binding.pwdEdit.setInputType(passwordVisible ?
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Keeps the cursor at the end of the text after the input type changes.
            binding.pwdEdit.setSelection(binding.pwdEdit.getText().length());
            // The icon is dimmed to half opacity while the password is shown.
            binding.pwdVisibleImage.setAlpha(passwordVisible ? 1.0f : 0.500f);
            passwordVisible = !passwordVisible;
        }
    }


    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The spinner holds the SSIDs from loadWifiList; with no selection this is null.
            String ssid = (String) binding.wifiSpinner.getSelectedItem();
            String pwd = binding.pwdEdit.getText().toString();

            if (ssid == null || ssid.length() == 0) {
                showToast(getString(R.string.empty_tip));
                return;
            }
            String currentSsid = getCurrentSsid();
            // Both limits count bytes in the default charset, not characters. For example, 8
            // characters of 3 bytes each make 24 bytes and are rejected, although the name is only
            // 8 long.
            if (ssid.getBytes().length > 22) {
                showToast(getString(R.string.route_ssid_not_legit));
                return;
            }
            if (pwd.getBytes().length > 22) {
                showToast(getString(R.string.route_pwd_not_legit));
                return;
            }
            // Configuration starts only while the phone is on a network whose name holds one of
            // these fragments; any other current network just shows a toast.
            if (currentSsid != null && (currentSsid.contains("OBWIFI")
                    || currentSsid.contains("OBOX")
                    || currentSsid.contains("MBOX"))) {
                onResult(ssid, pwd);
            } else {
                showToast(getString(R.string.can_not_set_tip));
            }
        }
    }
}
