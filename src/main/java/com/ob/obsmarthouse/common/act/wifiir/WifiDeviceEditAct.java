/*
 * Shows settings for the WiFi device held in HomeCache (name, serial ID and online state) and lets
 * the user delete it or update its firmware. Delete sends "delete_ali_dev" and, once it succeeds,
 * drops the device from the cached Ali and device lists, broadcasts "update_wifi_device" and
 * closes. Firmware takes two requests: the "get_firmware" result goes to the inherited
 * showFirmwareChoice, and "upgrade_dev_version" sends the inherited selectedFirmware and then
 * shows progress. An "oboxupdate" broadcast for this serial ID ends the update.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.FirmwareUpdateActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.AliConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.DeviceInfoBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 设置界面
 */
public class WifiDeviceEditAct extends FirmwareUpdateActivity {
    /**
     * Read from HomeCache in initView; the IR list screen stores it there before starting this
     * one.
     */
    private DeviceConfig deviceConfig;
    // The hub says it took the firmware (the oboxupdate push), as in OboxAct.
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other serial IDs are ignored, and a missing serialId extra never
            // matches.
            if (deviceConfig.getSerialId().equals(intent.getStringExtra("serialId"))) {
                onUpdateFinished();
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must come first, since the rows below and the update receiver read it.
        deviceConfig = HomeCache.getDeviceConfig();
        DeviceInfoBindingBase binding =
                (DeviceInfoBindingBase) DataBindingUtil.setContentView(this, R.layout.wifi_device_edit_act);
        binding.topTitle.setTitle(getString(R.string.set), getResources().getDrawable(R.drawable.back), (String) null);
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ((TextView) binding.deviceName.findViewById(R.id.ltri_tv_left)).setText(getString(R.string.device_name));
        ((TextView) binding.deviceName.findViewById(R.id.ltri_tv_right)).setText(deviceConfig.getName());
        ((TextView) binding.serialId.findViewById(R.id.ltri_tv_left)).setText(getString(R.string.serial_id));
        ((TextView) binding.serialId.findViewById(R.id.ltri_tv_right)).setText(deviceConfig.getSerialId());
        ((TextView) binding.online.findViewById(R.id.ltri_tv_left)).setText(getString(R.string.status));
        ((TextView) binding.online.findViewById(R.id.ltri_tv_right)).setText(getString(deviceConfig.isOnline() ? R.string.on_line : R.string.off_line));
        ((TextView) binding.deviceVersion.findViewById(R.id.ltri_tv_left)).setText(getString(R.string.version_tv));
        ((TextView) binding.deviceVersion.findViewById(R.id.ltri_tv_right)).setText(getString(R.string.click_get_version));
        // The version row is hidden, so the texts set on it above are not shown.
        binding.deviceVersion.setVisibility(View.GONE);
        binding.deleteButton.setOnClickListener(new DeleteClickListener());
        binding.updateButton.setOnClickListener(new FirmwareClickListener());
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(updateReceiver, new IntentFilter("oboxupdate"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    private class FirmwareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 获取指定模块的固件
            RequestSender.send(WifiDeviceEditAct.this, "get_firmware");
        }
    }

    private class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RequestSender.send(WifiDeviceEditAct.this, "delete_ali_dev");
        }
    }

    @Override
    public void onStart(String actionName) {
        // Every action shows the same waiting dialog.
        showDialog(getString(R.string.wait), getString(R.string.wait), true);
    }

    @Override
    public List<NameValuePair> buildParams(String actionName) {
        switch (actionName) {
            case "delete_ali_dev":
                return ApiParams.buildDeleteAliDevParams(deviceConfig.getSerialId());
            case "get_firmware":
                // Fetches the firmware list; onResult passes the raw result to showFirmwareChoice.
                return ApiParams.buildGetFirmwareParams(14, null);
            case "upgrade_dev_version":
                // selectedFirmware is inherited and must be chosen before this request is sent;
                // its id is sent as a string.
                return ApiParams.buildUpgradeDevVersionParams(deviceConfig.getSerialId(), "" + selectedFirmware.id);
        }
        return null;
    }

    @Override
    public void onResult(String actionName, String result) {
        switch (actionName) {
            case "delete_ali_dev":
                List<AliConfig> aliConfigs = HomeCache.getAliConfigs();
                // The break right after remove means only the first matching entry is dropped, and
                // the loop stops before the shifted indexes are read.
                for (int i=0; i<aliConfigs.size(); i++) {
                    AliConfig aliConfig = aliConfigs.get(i);
                    if (deviceConfig.getSerialId().equals(aliConfig.getDeviceId())) {
                        aliConfigs.remove(aliConfig);
                        break;
                    }
                }
                HomeCache.getDeviceConfigs().remove(deviceConfig); // the hub as the Device tab lists it
                showToast(getResources().getString(R.string.delete_success));
                Intent intent = new Intent();
                intent.setAction("update_wifi_device");
                // The deletion is announced through the "update_wifi_device" broadcast before this
                // screen closes.
                sendBroadcast(intent);
                finish();
                break;
            case "get_firmware":
                showFirmwareChoice(result);
                break;
            case "upgrade_dev_version":
                showUpdateProgress();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {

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
    protected String getNodes() {
        // Names the upgrade action for FirmwareUpdateActivity; it must match the
        // "upgrade_dev_version" cases in buildParams and onResult.
        return "upgrade_dev_version";
    }
}
