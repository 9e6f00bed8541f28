/*
 * Drives a fan control screen in two modes that share one layout. The local mode edits the
 * ObNode's raw state bytes and sends them through currentDevice. The cloud mode edits the
 * DeviceConfig's hex state string and posts it as the "setting_node_status" request. initData runs
 * getNodes, which wires the local listeners, while every onRole callback runs bindConfigUi, which
 * puts cloud listeners on the same views, so whichever of the two ran last decides what a tap
 * does. Both modes use one slot order: power, gear, wind type, roll switch, mute and speed in
 * bytes 0–5 (characters 0–11 of the 14-character cloud string). Local replies arrive in onMessage
 * and cloud replies in onResult or onRefused; each redraws from the new state.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.SwitchButtonOfBule;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 风机模块
 */
public class FanControlActivity extends ApiActivity {
    /**
     * Node taken from LocalCache in getNodes; every local handler copies its current state bytes,
     * edits one slot and sends the copy, so the node's own array is never edited here.
     */
    private ObNode node;
    /**
     * Last edited copy of the node state; sendControl sends exactly this array, so each local
     * handler must assign it before calling sendControl.
     */
    private byte[] stateBytes;
    /**
     * Cloud device taken from HomeCache in bindConfigUi; its state is a hex string whose
     * characters are edited in place by the cloud handlers and replaced by the server's status in
     * onResult.
     */
    private DeviceConfig config;

    /**
     * Hex of the node state, read in getNodes and refreshStatus. The local click handlers branch on it.
     */
    private String stateHex = "";
    /**
     * bindViews overwrites this default with the value stored under "dangwei", and onBackPressed
     * writes it back, so the shown gear survives leaving the screen with the back key.
     */
    private String dangweiLevel = "0";  //状态值默认为0
    /**
     * Wind type shown by showWindType; loaded from "wind_type" in bindViews and saved in
     * onBackPressed, like the gear level.
     */
    private String windLevel = "0";

    private TopTitle topTitle;
    private ImageView fanImage;
    private ImageView openImage;
    private ImageView dangweiImage;
    private ImageView windImage;
    private TextView dangweiText;
    private TextView openText;
    private TextView windTypeText;
    private SeekBar timeSeekBar;
    private SwitchButtonOfBule rollSwitch;
    private SwitchButtonOfBule muteSwitch;

    /**
     * Time of the last throttled seek send, shared by LevelSeekListener and StateSeekListener, so
     * at most one speed send per 200 ms passes from onProgressChanged.
     */
    private long lastSeekTime = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views must be bound before initData, since getNodes and bindConfigUi write to them at
        // once.
        setContentView(R.layout.fan_control);
        bindViews();
        bindListeners();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets up the local mode; a later onRole callback replaces its title and listeners with
        // the cloud ones.
        getNodes();
    }

    @Override
    protected void onRoleZero(){
        // Every role gets the same cloud setup; no role changes what the screen shows or allows.
        bindConfigUi();
    }

    @Override
    protected void onRoleOne(){
        bindConfigUi();
    }

    @Override
    protected void onRoleTwo(){
        bindConfigUi();
    }

    @Override
    protected void onRoleThree(){
        bindConfigUi();
    }

    /**
     * Loads the node and its device, draws the power, gear and wind views from the node's state
     * bytes, and installs the local click, switch and seek listeners. The node state must hold at
     * least six bytes, since the speed handler writes byte 5 and the layout read here uses
     * characters up to 8 of the hex string.
     */
    private void getNodes(){
        // Registers this activity with LocalCache before the node is read.
        LocalCache.getInstance().addListener(this);
        node = LocalCache.getInstance().getNode();
        topTitle.setTitle(node.getNodeId() ,this.getResources()
                .getDrawable(R.drawable.back), this.getResources()
                .getDrawable(R.drawable.more_icon));
        // currentDevice is looked up by the hex of the node's radio address; sendControl depends
        // on it, so a node with no stored device state cannot be controlled here.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
        // These local listeners stay attached until bindConfigUi replaces them with the cloud
        // ones.
        rollSwitch.setOnCheckedChangeListener(new RollSwitchListener());
        muteSwitch.setOnCheckedChangeListener(new MuteSwitchListener());
        timeSeekBar.setOnSeekBarChangeListener(new LevelSeekListener());

        // Snapshot of the state as hex, two characters per byte; the click handlers below branch
        // on this snapshot, not on a fresh read.
        stateHex = HexUtils.bytesToHex(node.getState());
        // Power byte "00" means off: the gear and wind buttons are disabled and both levels are
        // forced to "0", which shows a gray gear label.
        if (stateHex.substring(0, 2).equals("00")) {
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_normal));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_normal));
            windImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.wind_type_normal));
            dangweiImage.setEnabled(false);
            windImage.setEnabled(false);
            dangweiLevel = "0";
            windLevel = "0";
            showDangwei(dangweiLevel);
            showWindType(windLevel);
        } else {
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));

            // The wind image's pressed look here is keyed on characters 6–8, the roll-switch slot,
            // not on the wind slot.
            if (stateHex.substring(6, 8).equals("00")) {
                windImage.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.wind_type_normal));
            } else {
                windImage.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.wind_type_pressed));
            }
            dangweiImage.setEnabled(true);
            windImage.setEnabled(true);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));

            // When powered on, the levels shown are the ones restored from DeviceInfoStore in
            // bindViews, not values decoded from the state.
            showDangwei(dangweiLevel);
            showWindType(windLevel);
        }

        // Toggles power from the stateHex snapshot; a second tap before a reply refreshes stateHex
        // sends the same change again.
        openImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Power on writes 01 into bytes 0, 1 and 2, while power off writes only byte 0.
                if (stateHex.substring(0, 2).equals("00")) {
                    byte powerByte = (byte) Integer.parseInt("01");
                    byte timeByte = (byte) Integer.parseInt("01");
                    byte muteByte = (byte) Integer.parseInt("01");
                    // A fresh copy is taken on every tap, so slots other than the edited ones
                    // carry the node's latest bytes.
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[0] = powerByte;
                    stateBytes[1] = timeByte;
                    stateBytes[2] = muteByte;
                } else {
                    byte powerByte = (byte) Integer.parseInt("00");
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[0] = powerByte;
                }
                // 发送数据
                sendControl();
            }

        });
        // Cycles the gear slot 01 to 02 to 03 and back to 01. Example: stateHex "010103..." has
        // "01" at characters 2–4, so byte 1 becomes 2 and the copy is sent. Any other gear value
        // leaves stateBytes as the last edit, and that array is sent again.
        dangweiImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stateHex.substring(2, 4).equals("01")) {
                    byte dangweiByte = (byte) Integer.parseInt("02");
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[1] = dangweiByte;
                } else if (stateHex.substring(2, 4).equals("02")) {
                    byte dangweiByte = (byte) Integer.parseInt("03");
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[1] = dangweiByte;
                } else if (stateHex.substring(2, 4).equals("03")) {
                    byte dangweiByte = (byte) Integer.parseInt("01");
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[1] = dangweiByte;
                }
                // 发送数据
                sendControl();
            }

        });
        // Cycles the wind-type slot, byte 2, through the same 01, 02, 03 loop as the gear button;
        // other values resend the last stateBytes unchanged.
        windImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (stateHex.substring(4, 6).equals("01")) {
                    byte windByte = (byte) Integer.parseInt("02");
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[2] = windByte;
                } else if (stateHex.substring(4, 6).equals("02")) {
                    byte windByte = (byte) Integer.parseInt("03");
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[2] = windByte;
                } else if (stateHex.substring(4, 6).equals("03")) {
                    byte windByte = (byte) Integer.parseInt("01");
                    stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
                    stateBytes[2] = windByte;
                }
                // 发送数据
                sendControl();
            }

        });

        // Hands the node to the detail screen through LocalCache, then closes this one, so
        // returning shows a new instance rather than this one.
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent moreDetIntent = new Intent();
                moreDetIntent.setClass(FanControlActivity.this,
                        MoreDetialAct.class);
                moreDetIntent.putExtra("is_single", true);
                // Stored just before the start call so the next activity finds this node in the
                // cache.
                LocalCache.getInstance().setNode(node);
                startActivity(moreDetIntent);
                finish();
            }
        });
    }

    /**
     * Cloud counterpart of getNodes: titles the screen with the device name, replaces every
     * listener with the cloud version and draws from config's hex state. The state must be at
     * least 14 characters, as every handler slices up to index 14.
     */
    private void bindConfigUi() {
        config = HomeCache.getDeviceConfig();
        topTitle.setTitle(config.getName(), this.getResources()
                .getDrawable(R.drawable.back), this.getResources()
                .getDrawable(R.drawable.more_icon));

        // Replacing the listeners here means later taps edit config and post requests instead of
        // sending node bytes.
        rollSwitch.setOnCheckedChangeListener(new RollCloudSwitchListener());
        muteSwitch.setOnCheckedChangeListener(new MuteCloudSwitchListener());
        timeSeekBar.setOnSeekBarChangeListener(new StateSeekListener());

        // Power slot "00" disables gear and wind and zeroes both levels, matching the local mode.
        if (config.getState().substring(0, 2).equals("00")) {
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_normal));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_normal));
            windImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.wind_type_normal));
            dangweiImage.setEnabled(false);
            windImage.setEnabled(false);
            dangweiLevel = "0";
            windLevel = "0";
            showDangwei(dangweiLevel);
            showWindType(windLevel);
        } else {
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));

            // As in the local mode, the wind image follows characters 6–8 of the state.
            if (config.getState().substring(6, 8).equals("00")) {
                windImage.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.wind_type_normal));
            } else {
                windImage.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.wind_type_pressed));
            }
            dangweiImage.setEnabled(true);
            windImage.setEnabled(true);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));

            // On power-on the gear and wind text keep the levels loaded from DeviceInfoStore.
            showDangwei(dangweiLevel);
            showWindType(windLevel);
        }

        // Power on rewrites characters 0–5 to "010101", setting power, gear and wind type to 01
        // together; power off changes only characters 0–1. Example: "00020301000500" becomes
        // "01010101000500".
        openImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saved so onRefused can undo this edit.
                previousState = config.getState();
                if (config.getState().substring(0, 2).equals("00")) {
                    String power = "01";
                    config.setState(power + "0101" + config.getState().substring(6, 14));
                } else {
                    String power = "00";
                    // Only the power slot flips to "00"; gear, wind and the rest keep their values
                    // for the next power-on.
                    config.setState(power + config.getState().substring(2, 14));
                }
                // 发送数据
                RequestSender.send(FanControlActivity.this, "setting_node_status");
            }

        });
        // Cycles characters 2–3 through 01, 02, 03; for any other value config is untouched, but
        // the request is still posted with the unchanged state.
        dangweiImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previousState = config.getState();
                // Example: "01020301000500" has gear "02", so the string becomes "01030301000500".
                if (config.getState().substring(2, 4).equals("01")) {
                    String dangwei = "02";
                    config.setState(config.getState().substring(0, 2) + dangwei
                            + config.getState().substring(4, 14));
                } else if (config.getState().substring(2, 4).equals("02")) {
                    String dangwei = "03";
                    config.setState(config.getState().substring(0, 2) + dangwei
                            + config.getState().substring(4, 14));
                } else if (config.getState().substring(2, 4).equals("03")) {
                    String dangwei = "01";
                    config.setState(config.getState().substring(0, 2) + dangwei
                            + config.getState().substring(4, 14));
                }
                // 发送数据
                RequestSender.send(FanControlActivity.this, "setting_node_status");
            }

        });
        // Cycles characters 4–5, the wind type, through the same three values, keeping characters
        // 0–3 and 6–13.
        windImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previousState = config.getState();
                // Example: "01020101000500" has wind "01" and becomes "01020201000500".
                if (config.getState().substring(4, 6).equals("01")) {
                    String wind = "02";
                    config.setState(config.getState().substring(0, 4) + wind
                            + config.getState().substring(6, 14));
                } else if (config.getState().substring(4, 6).equals("02")) {
                    String wind = "03";
                    config.setState(config.getState().substring(0, 4) + wind
                            + config.getState().substring(6, 14));
                } else if (config.getState().substring(4, 6).equals("03")) {
                    String wind = "01";
                    config.setState(config.getState().substring(0, 4) + wind
                            + config.getState().substring(6, 14));
                }
                // 发送数据
                RequestSender.send(FanControlActivity.this, "setting_node_status");
            }
        });

        // Stores the edited config in HomeCache before starting the detail screen, then closes
        // this one.
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent moreDetIntent = new Intent();
                moreDetIntent.setClass(FanControlActivity.this, MoreDetialAct.class);
                moreDetIntent.putExtra("is_single", true);
                HomeCache.setDeviceConfig(config);
                startActivity(moreDetIntent);
                finish();
            }
        });

    }

    /**
     * Shows the level followed by the gear label; level "0" is gray and any other value is blue,
     * so "3" shows as "3" plus the label in blue.
     */
    private void showDangwei(String dangwei) {
        dangweiText.setText(dangwei
                + getResources().getString(R.string.dangwei));
        if (dangwei.equals("0")){
            dangweiText.setTextColor(getResources().getColor(R.color.text_gray));
        }else {
            dangweiText.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Sets the normal wind text first, so "0" or any unknown value shows that text with its color
     * unchanged; "1", "2" and "3" pick the normal, natural or sleep text in blue.
     */
    private void showWindType(String windType) {
        windTypeText.setText(getResources().getString(
                R.string.wind_normal));
        if (windType.equals("1")) {
            windTypeText.setText(getResources().getString(
                    R.string.wind_normal));
            windTypeText.setTextColor(getResources().getColor(
                    R.color.blue));
        } else if (windType.equals("2")) {
            windTypeText.setText(getResources().getString(
                    R.string.wind_natural));
            windTypeText.setTextColor(getResources().getColor(
                    R.color.blue));
        } else if (windType.equals("3")) {
            windTypeText.setText(getResources().getString(
                    R.string.wind_sleep));
            windTypeText.setTextColor(getResources().getColor(
                    R.color.blue));
        }
    }

    /**
     * Besides finding views, this loads the saved gear and wind levels, which the draw code in
     * getNodes and bindConfigUi shows when the fan is on.
     */
    private void bindViews() {
        topTitle = (TopTitle) findViewById(R.id.curtain_top_title);
        topTitle.setTitle(getString(R.string.fan),
                this.getResources().getDrawable(R.drawable.back),
                this.getResources().getDrawable(R.drawable.more_icon));
        fanImage = (ImageView) findViewById(R.id.fan_img);
        openImage = (ImageView) findViewById(R.id.fan_open);
        dangweiImage = (ImageView) findViewById(R.id.fan_dangwei);
        windImage = (ImageView) findViewById(R.id.wind_image);
        dangweiText = (TextView) findViewById(R.id.dangwei_tv);
        openText = (TextView) findViewById(R.id.open_tv);
        windTypeText = (TextView) findViewById(R.id.wind_type);
        rollSwitch = (SwitchButtonOfBule) findViewById(R.id.roll_switch);
        muteSwitch = (SwitchButtonOfBule) findViewById(R.id.mute_switch);
        timeSeekBar = (SeekBar) findViewById(R.id.time_sb);
        // Values come from DeviceInfoStore by key; whatever it returns for a key never stored
        // reaches showDangwei and showWindType.
        dangweiLevel = DeviceInfoStore.getString("dangwei", FanControlActivity.this);
        windLevel = DeviceInfoStore.getString("wind_type", FanControlActivity.this);
    }
    /**
     * Speed code shared by setNodeSpeed and the two local switch listeners; whichever ran last
     * leaves its value here.
     */
    private String speedCode;
    /**
     * Uses the same bands as setNodeSpeed, but writes into characters 10–12 of the cloud state.
     * previousState is taken first so onRefused can put it back. For progress in no band, the
     * state is left as is and the request is still sent. Example: progress 20 lies in 19–23 and
     * turns "01020301000500" into "01020301000400".
     */
    private void setCloudSpeed(int progress){
        previousState = config.getState();
        // Progress 0 writes "00" in the speed slot; values 6, 12, 18 and other multiples of six up
        // to 60 fall between bands and change nothing.
        if (progress == 0) {
            config.setState(config.getState().substring(0, 10) + "00"
                    + config.getState().substring(12, 14));

        } else if (progress > 0 && progress < 6) {
            config.setState(config.getState().substring(0, 10) + "01"
                    + config.getState().substring(12, 14));
        } else if (progress > 6 && progress < 12) {
            config.setState(config.getState().substring(0, 10) + "02"
                    + config.getState().substring(12, 14));
        } else if (progress > 12 && progress < 18) {
            config.setState(config.getState().substring(0, 10) + "03"
                    + config.getState().substring(12, 14));
        } else if (progress > 18 && progress < 24) {
            config.setState(config.getState().substring(0, 10) + "04"
                    + config.getState().substring(12, 14));
        } else if (progress > 24 && progress < 30) {
            config.setState(config.getState().substring(0, 10) + "05"
                    + config.getState().substring(12, 14));
        } else if (progress > 30 && progress < 36) {
            config.setState(config.getState().substring(0, 10) + "06"
                    + config.getState().substring(12, 14));
        } else if (progress > 36 && progress < 42) {
            config.setState(config.getState().substring(0, 10) + "07"
                    + config.getState().substring(12, 14));
        } else if (progress > 42 && progress < 48) {
            config.setState(config.getState().substring(0, 10) + "08"
                    + config.getState().substring(12, 14));
        } else if (progress > 48 && progress < 54) {
            config.setState(config.getState().substring(0, 10) + "09"
                    + config.getState().substring(12, 14));
        } else if (progress > 54 && progress < 60) {
            config.setState(config.getState().substring(0, 10) + "0a"
                    + config.getState().substring(12, 14));
        } else if (progress > 66 && progress < 72) {
            // Progress 60 to 66 falls in no band, so the state is posted unchanged.
            config.setState(config.getState().substring(0, 10) + "0b"
                    + config.getState().substring(12, 14));
        } else if (progress > 72 && progress < 78) {
            config.setState(config.getState().substring(0, 10) + "0c"
                    + config.getState().substring(12, 14));
        } else if (progress > 78 && progress < 84) {
            config.setState(config.getState().substring(0, 10) + "0d"
                    + config.getState().substring(12, 14));
        }else if (progress > 84 && progress < 90) {
            config.setState(config.getState().substring(0, 10) + "0e"
                    + config.getState().substring(12, 14));
        }else if (progress > 90 && progress < 96) {
            config.setState(config.getState().substring(0, 10) + "0f"
                    + config.getState().substring(12, 14));
        }else if (progress > 96 && progress < 100) {
            // The top band takes its code from HexUtils.byteToHex instead of a literal.
            String speedHex = HexUtils.byteToHex((byte)16);
            config.setState(config.getState().substring(0, 10) + speedHex
                    + config.getState().substring(12, 14));
        }
        // 发送数据
        RequestSender.send(FanControlActivity.this, "setting_node_status");
    }


    /**
     * Maps progress to a speed code in bands of six: 1–5 gives "01", 7–11 gives "02", and 49–53
     * gives "09". Progress that falls in no band leaves speedCode holding whatever the last call
     * or a switch listener stored there, or the node's own speed when nothing has. This runs on
     * the UI thread from onProgressChanged and on a worker thread from onStopTrackingTouch.
     */
    private void setNodeSpeed(int progress){
        // Example: progress 9 lies in 7–11, so speedCode is "02", which parses in base 16 to 2 and
        // lands in byte 5.
        if (progress == 0) {
            speedCode = "00";
        } else if (progress > 0 && progress < 6) {
            speedCode = "01";
        } else if (progress > 6 && progress < 12) {
            speedCode = "02";
        } else if (progress > 12 && progress < 18) {
            speedCode = "03";
        } else if (progress > 18 && progress < 24) {
            speedCode = "04";
        } else if (progress > 24 && progress < 30) {
            speedCode = "05";
        } else if (progress > 30 && progress < 36) {
            speedCode = "06";
        } else if (progress > 36 && progress < 42) {
            speedCode = "07";
        } else if (progress > 42 && progress < 48) {
            speedCode = "08";
        } else if (progress > 48 && progress < 54) {
            speedCode = "09";
        } else if (progress > 54 && progress < 60) {
            speedCode = "0a";
        }else if (progress > 66 && progress < 72) {
            // Progress 60 to 66 hits no branch, so the speed code from before is sent.
            speedCode = "0b";
        } else if (progress > 72 && progress < 78) {
            speedCode = "0c";
        } else if (progress > 78 && progress < 84) {
            speedCode = "0d";
        }
        else if (progress > 84 && progress < 90) {
            speedCode = "0e";
        }
        else if (progress > 90 && progress < 96) {
            speedCode = "0f";
        }
        else if (progress > 96 && progress < 100) {
            // The top band's code comes from HexUtils and is parsed below in base 16 like the
            // literals.
            speedCode = HexUtils.byteToHex((byte)16);
        }
        // speed codes are hex strings
        // Before any band is hit, a move between bands keeps the speed the node has.
        byte aeByte = speedCode == null ? node.getState()[5] : (byte) Integer.parseInt(speedCode, 16);
        // 拷贝源状态
        stateBytes = Arrays.copyOf(node.getState(),
                node.getState().length);
        // Only byte 5 changes; the rest of the copy is the node's current state.
        stateBytes[5] = aeByte;
        // 发送数据
        sendControl();
    }

    /**
     * Supplies the request parameters for each action RequestSender sends; only
     * "setting_node_status" is built, from config's current state, so the handlers must edit
     * config before sending.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {
        List<NameValuePair> list;
        switch (action){
            case "setting_node_status":
                list = ApiParams.buildNodeStatusToggleParams(config, false, 2);
                break;
            default:
                // Any other action gets null parameters.
                list = null;
        }
        return list;
    }

    /**
     * Snapshot of config's state, taken by every cloud handler before it edits config and read
     * back in onRefused.
     */
    private String previousState = "";

    @Override
    public void onStart(String action) {

    }

    @Override
    public void onFinish(String action) {
        // Only the base handling runs when a request finishes.
        super.onFinish(action);
    }

    @Override
    public void onResult(String action, String rawJson) {
        // Once the screen is closing, replies are dropped so no view is updated after finish.
        if (isFinishing()) {
            return;
        }
        switch (action){
            case "setting_node_status":
                // The server's status string becomes the new state; when the reply has no usable
                // status ("null"), config keeps the locally edited value.
                String status = JsonUtils.getJsonString(rawJson, "status");
                if (status.equals("null")){
                    return;
                }
                // Storing the status in config and HomeCache makes the server's state the base for
                // the next edit.
                config.setState(status);
                HomeCache.updateDeviceState(config);
                // Power on enables gear and wind and resets both levels to "1"; power off disables
                // them, zeroes the levels and grays the labels. The gear and wind checks below
                // then run whatever the power slot holds.
                if (!config.getState().substring(0, 2).equals("00")) {
                    dangweiImage.setEnabled(true);
                    windImage.setEnabled(true);
                    dangweiLevel = "1";
                    windLevel = "1";
                    showDangwei(dangweiLevel);
                    showWindType(windLevel);
                    openText.setText(getResources().getString(
                            R.string.kaiqi));
                    openText.setTextColor(getResources().getColor(
                            R.color.blue));
                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_pressed));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_pressed));
                } else {
                    dangweiImage.setEnabled(false);
                    windImage.setEnabled(false);
                    dangweiLevel = "0";
                    windLevel = "0";
                    showDangwei(dangweiLevel);
                    showWindType(windLevel);
                    openText.setText(getResources().getString(
                            R.string.guanbi));
                    openText.setTextColor(getResources().getColor(
                            R.color.text_gray));

                    dangweiText.setTextColor(getResources().getColor(
                            R.color.text_gray));
                    windTypeText.setTextColor(getResources().getColor(
                            R.color.text_gray));

                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_normal));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_normal));
                    windImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.wind_type_normal));
                }
                // Gear slot 01, 02 and 03 are shown as levels "2", "3" and "1". Example: status
                // "01020301000500" shows gear "3". Each branch also redraws the power button as
                // on.
                if (config.getState().substring(2, 4).equals("01")) {
                    dangweiLevel = "2";
                    showDangwei(dangweiLevel);
                    openText.setText(getResources().getString(
                            R.string.kaiqi));
                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_pressed));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_pressed));
                    dangweiText.setTextColor(getResources().getColor(
                            R.color.blue));
                    openText.setTextColor(getResources().getColor(
                            R.color.blue));

                } else if (config.getState().substring(2, 4).equals("02")) {
                    dangweiLevel = "3";
                    showDangwei(dangweiLevel);
                    openText.setText(getResources().getString(
                            R.string.kaiqi));
                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_pressed));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_pressed));
                    dangweiText.setTextColor(getResources().getColor(
                            R.color.blue));
                    openText.setTextColor(getResources().getColor(
                            R.color.blue));
                } else if (config.getState().substring(2, 4).equals("03")) {
                    dangweiLevel = "1";
                    showDangwei(dangweiLevel);
                    openText.setText(getResources().getString(
                            R.string.kaiqi));
                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_pressed));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_pressed));
                    dangweiText.setTextColor(getResources().getColor(
                            R.color.blue));
                    openText.setTextColor(getResources().getColor(
                            R.color.blue));
                }
                // Wind slot 01, 02 and 03 map to wind levels "2", "3" and "1", so wind "01" shows
                // the natural text.
                if (config.getState().substring(4, 6).equals("01")) {
                    windLevel = "2";
                    showWindType(windLevel);
                    openText.setText(getResources().getString(
                            R.string.kaiqi));
                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_pressed));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_pressed));
                    dangweiText.setTextColor(getResources().getColor(
                            R.color.blue));
                    openText.setTextColor(getResources().getColor(
                            R.color.blue));
                } else if (config.getState().substring(4, 6).equals("02")) {
                    windLevel = "3";
                    showWindType(windLevel);
                    openText.setText(getResources().getString(
                            R.string.kaiqi));
                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_pressed));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_pressed));
                    dangweiText.setTextColor(getResources().getColor(
                            R.color.blue));
                    openText.setTextColor(getResources().getColor(
                            R.color.blue));
                } else if (config.getState().substring(4, 6).equals("03")) {
                    windLevel = "1";
                    showWindType(windLevel);
                    openText.setText(getResources().getString(
                            R.string.kaiqi));
                    openImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.switch_pressed));
                    dangweiImage.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.dangwei_pressed));
                    dangweiText.setTextColor(getResources().getColor(
                            R.color.blue));
                    openText.setTextColor(getResources().getColor(
                            R.color.blue));
                }
                break;
        }
    }

    @Override
    public void onRefused(String action, String rawJson) {
        // Base handling runs before the closing check, so it happens even while finishing.
        super.onRefused(action, rawJson);
        if (isFinishing()) {
            return;
        }
        // Puts back the state saved by the last cloud handler. Only one snapshot is kept, so two
        // quick edits followed by a refusal restore the state before the second edit.
        config.setState(previousState);
        HomeCache.updateDeviceState(config);
    }

    /**
     * Sends whatever stateBytes holds through the node's device; the local handlers set it just
     * before calling.
     */
    private void sendControl(){
        currentDevice.sendNodeControl(node, stateBytes, false);
    }

    @Override
    public void onMessage(Message msg) {
        // Local device replies, selected by message code.
        switch (msg.what) {
            // Code 1000 is received and ignored.
            case 1000:
                break;
            // Codes 22 and 23 go through MessageParser with this node, which comes before
            // refreshStatus so the redraw reads the updated state.
            case 22:
            case 23:
                MessageParser.applyStateReply(msg, true, false, node, null,
                        null, this);
                refreshStatus();
                break;
            // Code 1002 redraws from the node's current state and shows the error toast.
            case 1002:
                // 更新风机的UI
                refreshStatus();
                showToast(getString(R.string.error_cdoe_2004));
                break;
        }
    }

    /**
     * Local counterpart of the redraw in onResult: re-reads the node into stateHex, which also
     * updates what the click handlers branch on, then draws with the same mappings.
     */
    private void refreshStatus(){
        stateHex = HexUtils.bytesToHex(node.getState());
        // Power nonzero enables gear and wind with levels "1"; "00" disables them and grays the
        // labels.
        if (!stateHex.substring(0, 2).equals("00")) {
            dangweiImage.setEnabled(true);
            windImage.setEnabled(true);
            dangweiLevel = "1";
            windLevel = "1";
            showDangwei(dangweiLevel);
            showWindType(windLevel);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));
        } else {
            dangweiImage.setEnabled(false);
            windImage.setEnabled(false);
            dangweiLevel = "0";
            windLevel = "0";
            showDangwei(dangweiLevel);
            showWindType(windLevel);
            openText.setText(getResources().getString(
                    R.string.guanbi));
            openText.setTextColor(getResources().getColor(
                    R.color.text_gray));

            dangweiText.setTextColor(getResources().getColor(
                    R.color.text_gray));
            windTypeText.setTextColor(getResources().getColor(
                    R.color.text_gray));

            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_normal));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_normal));
            windImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.wind_type_normal));
        }
        // Gear slot 01, 02, 03 shows levels "2", "3", "1" and redraws power as on; example:
        // stateHex "0003..." is off, yet gear "03" sets level "1" and the on look.
        if (stateHex.substring(2, 4).equals("01")) {
            dangweiLevel = "2";
            showDangwei(dangweiLevel);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));
            dangweiText.setTextColor(getResources().getColor(
                    R.color.blue));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));

        } else if (stateHex.substring(2, 4).equals("02")) {
            dangweiLevel = "3";
            showDangwei(dangweiLevel);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));
            dangweiText.setTextColor(getResources().getColor(
                    R.color.blue));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));
        } else if (stateHex.substring(2, 4).equals("03")) {
            dangweiLevel = "1";
            showDangwei(dangweiLevel);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));
            dangweiText.setTextColor(getResources().getColor(
                    R.color.blue));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));
        }
        // Wind slot 01, 02, 03 shows wind levels "2", "3", "1", the same mapping as in onResult.
        if (stateHex.substring(4, 6).equals("01")) {
            windLevel = "2";
            showWindType(windLevel);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));
            dangweiText.setTextColor(getResources().getColor(
                    R.color.blue));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));
        } else if (stateHex.substring(4, 6).equals("02")) {
            windLevel = "3";
            showWindType(windLevel);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));
            dangweiText.setTextColor(getResources().getColor(
                    R.color.blue));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));
        } else if (stateHex.substring(4, 6).equals("03")) {
            windLevel = "1";
            showWindType(windLevel);
            openText.setText(getResources().getString(
                    R.string.kaiqi));
            openImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.switch_pressed));
            dangweiImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.dangwei_pressed));
            dangweiText.setTextColor(getResources().getColor(
                    R.color.blue));
            openText.setTextColor(getResources().getColor(
                    R.color.blue));
        }
    }

    private void bindListeners() {
        // The title's back arrow calls finish directly, so the levels are saved only by the back
        // key through onBackPressed.
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Saves the gear and wind levels after the base back handling has started closing the
        // screen.
        super.onBackPressed();
        DeviceInfoStore.putString("dangwei", dangweiLevel, FanControlActivity.this);
        DeviceInfoStore.putString("wind_type", windLevel, FanControlActivity.this);
    }

    /**
     * Writes the roll-switch slot, byte 3: checked gives 0, unchecked gives 1.
     */
    private class RollSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Storing into speedCode here also changes what setNodeSpeed sends for progress in no
            // band.
            if (isChecked) {
                speedCode = "00";
            } else {
                speedCode = "01";
            }
            // "00" and "01" give the same byte whether parsed in base 10 or 16.
            byte checkByte = (byte) Integer.parseInt(speedCode);
            // 拷贝源状态
            stateBytes = Arrays.copyOf(node.getState(),
                    node.getState().length);
            stateBytes[3] = checkByte;
            // 发送数据
            sendControl();
        }
    }

    /**
     * Cloud version of the roll switch: writes "00" or "01" into characters 6–7 after saving
     * previousState for onRefused.
     */
    private class RollCloudSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            previousState = config.getState();
            if (isChecked) {
                String rollswitch = "00";
                // Example: checked turns "01020301000500" into "01020300000500".
                config.setState(config.getState().substring(0, 6)
                        + rollswitch + config.getState().substring(8, 14));
            } else {
                String rollswitch = "01";
                config.setState(config.getState().substring(0, 6)
                        + rollswitch + config.getState().substring(8, 14));
            }
            // 发送数据
            RequestSender.send(FanControlActivity.this, "setting_node_status");
        }
    }

    /**
     * Writes the mute slot, byte 4, with the same checked-to-0 rule as the roll switch, and also
     * overwrites speedCode.
     */
    private class MuteSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                speedCode = "00";
            } else {
                speedCode = "01";
            }

            // Parsed in base 10; "00" and "01" give 0 and 1.
            byte aeByte = (byte) Integer.parseInt(speedCode);
            stateBytes = Arrays.copyOf(node.getState(), node.getState().length);
            stateBytes[4] = aeByte;
            sendControl();
        }
    }

    /**
     * Cloud mute switch: writes "00" or "01" into characters 8–9, saving previousState first.
     */
    private class MuteCloudSwitchListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            previousState = config.getState();
            if (isChecked) {
                String muteswitch = "00";
                config.setState(config.getState().substring(0, 8)
                        + muteswitch + config.getState().substring(10, 14));
            } else {
                String muteswitch = "01";
                config.setState(config.getState().substring(0, 8)
                        + muteswitch + config.getState().substring(10, 14));
            }
            // 发送数据
            RequestSender.send(FanControlActivity.this, "setting_node_status");
        }
    }

    /**
     * Local speed slider. Sends during drags at most once per 200 ms and always sends the final
     * value after release.
     */
    private class LevelSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long currentTime = System.currentTimeMillis();
            // Changes within 200 ms of the last send are dropped, so the final position may be
            // skipped here and is covered by onStopTrackingTouch.
            if (currentTime - lastSeekTime > 200L) {
                setNodeSpeed(progress);
                lastSeekTime = currentTime;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Progress is read on the UI thread before the worker starts, so the worker uses the
            // value at release.
            final int progress = seekBar.getProgress();
            // The worker waits 200 ms so the release send comes after any throttled send, then
            // runs setNodeSpeed on that thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200L);
                        setNodeSpeed(progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Cloud speed slider: the same throttle and release send as LevelSeekListener, but through
     * setCloudSpeed, which edits config and posts a request.
     */
    private class StateSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            long currentTime = System.currentTimeMillis();
            // Shares lastSeekTime with the local slider; only one of the two is attached at a
            // time.
            if (currentTime - lastSeekTime > 200L) {
                setCloudSpeed(progress);
                lastSeekTime = currentTime;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            final int progress = seekBar.getProgress();
            // After 200 ms the worker thread runs setCloudSpeed, which edits config and sends the
            // request from that thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200L);
                        setCloudSpeed(progress);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }
}
