/*
 * An Android screen that drives an air conditioner through a 7-byte frame: bytes 0 to 4 carry
 * power or mode, fan speed, set temperature and the two swing flags, and bytes 5 and 6 are fixed.
 * Taps change the fields, redraw the labels, then build a frame and pass it to sendBytes.
 * sendBytes has three routes: into cachedBytes when the screen was opened with
 * SceneAct.actionExtra, to the local device, or to the cloud as the "setting_node_status" request.
 * Device state comes back through broadcast receivers, cloud responses and handler messages, and
 * updateFromStatus decodes it into the same fields and views. initView sets isLocalMode2, which
 * initData and onRoleTwo read to skip all device and network setup in scene mode.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;

/**
 * The control fields mirror what the panel shows and have two writers: user taps, and
 * updateFromStatus when a device or cloud state arrives.
 */
public class AirconPanelControlAct extends ApiActivity {

    // Network / state
    private List<ObNode> nodeList = new ArrayList<>();
    /**
     * Local node being controlled, set in initData and read by the status receiver, onMessage and
     * the local send path.
     */
    private ObNode node;
    /**
     * Cloud-side device record set in onRoleTwo; buildParams and CloudStatusReceiver read it, and
     * onResult stores the latest state string in it.
     */
    private DeviceConfig deviceConfig;
    private BroadcastReceiver statusReceiver;
    /**
     * True when the intent carries SceneAct.actionExtra; frames are then only written into
     * cachedBytes and handed back as the activity result.
     */
    private boolean isLocalMode2;

    // Control data
    private byte[] commandBytes = new byte[7]; // Command data, fixed length
    private boolean power;
    /**
     * 0 to 4, shown by updateModeView as auto, cool, dry, fan-only and heat, and sent as 0x11,
     * 0x21, 0x31, 0x41 and 0x51.
     */
    private int mode;
    /**
     * 0 to 3, labelled auto, low, mid and high.
     */
    private int windSpeed;
    /**
     * The plus and minus buttons keep it within 16 to 30, but a received status can set any byte
     * value except 255.
     */
    private int temperature;  // 16 - 30
    private boolean upDownScan;
    private boolean leftRightScan;
    private boolean sleep;

    // UI
    private ImageView upDownScanIv;
    private ImageView leftRightScanIv;
    private TextView windDirectTv;
    private ImageView sleepIv;
    private TextView sleepTv;
    private ImageView powerIv;
    private TextView modeTv;
    private ImageView modeIv;
    private TextView windSpeedTv;
    private ImageView windSpeedIv;
    private TextView temperatureTv;
    private ImageView tempCutIv;
    private ImageView tempPlusIv;
    /**
     * Alpha values used to grey out buttons that are disabled.
     */
    private float disabledAlpha = 0.3f;
    private float enabledAlpha = 1.0f;
    private TopTitle topTitle;
    private TextView currentTempTv;

    /**
     * Binds the views that the listeners and update methods use, so it must run before
     * initListeners. The wind-direction and swing rows are hidden, although their views are still
     * updated. The current-temperature row is shown.
     */
    protected void getNodes() {
        findViewById(R.id.wind_direct_ll).setVisibility(View.GONE);
        findViewById(R.id.virtcal_scan_ll).setVisibility(View.GONE);
        findViewById(R.id.horizen_scan_ll).setVisibility(View.GONE);
        temperatureTv = (TextView) findViewById(R.id.ir_aircon_temp_tv);
        sleepTv = (TextView) findViewById(R.id.ir_aircon_sleep_tv);
        modeTv = (TextView) findViewById(R.id.ir_aircon_mode_tv);
        windSpeedTv = (TextView) findViewById(R.id.ir_aircon_windspeed_tv);
        windDirectTv = (TextView) findViewById(R.id.ir_aircon_winddirect_iv);

        windSpeedIv = (ImageView) findViewById(R.id.wind_speed_iv);
        powerIv = (ImageView) findViewById(R.id.open_off_iv);
        modeIv = (ImageView) findViewById(R.id.aircon_mode_iv);
        sleepIv = (ImageView) findViewById(R.id.sleep_iv);
        upDownScanIv = (ImageView) findViewById(R.id.aircon_up_donw_scan_iv);
        leftRightScanIv = (ImageView) findViewById(R.id.aircon_left_right_scan_iv);
        tempCutIv = (ImageView) findViewById(R.id.aircon_temp_cut);
        tempPlusIv = (ImageView) findViewById(R.id.aircon_temp_plus);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        findViewById(R.id.cureent_temp_ll).setVisibility(View.VISIBLE);
        currentTempTv = (TextView) findViewById(R.id.cureent_temp_tv);
    }

    private void initListeners() {
        // returnResult comes before finish so that a scene caller receives the edited bytes.
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                returnResult();
                finish();
            }
        });

        windSpeedIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps 0→1→2→3, then wraps. In fan-only mode (3) it wraps to 1, so auto speed is
                // skipped there.
                if (windSpeed < 3) {
                    windSpeed++;
                } else {
                    windSpeed = mode == 3 ? 1 : 0;
                }

                updateWindSpeedText(windSpeed, power);
                // With justPower false the power argument is ignored and a full mode, speed and
                // temperature frame is sent.
                sendControlCommand(false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
            }
        });

        powerIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // applyPowerState resets mode, speed, temperature and swing before sending. The
                // frame then carries only byte 0 (1 or 0), with 0xFF in bytes 1 to 4.
                power = !power;
                applyPowerState(power);
                sendControlCommand(power, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, true);
            }
        });

        modeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles 0→1→2→3→4→0. updateModeView can force temperature and windSpeed, so the
                // frame sent next carries those forced values.
                if (mode < 4) {
                    mode++;
                } else {
                    mode = 0;
                }

                updateModeView(mode, power);
                sendControlCommand(false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
            }
        });

        sleepIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sleep = !sleep;
                updateSleepText(sleep, power);
                sendControlCommand(false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
            }
        });

        upDownScanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upDownScan = !upDownScan;
                updateWindDirectText(upDownScan, leftRightScan, power);
                sendControlCommand(false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
            }
        });

        leftRightScanIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftRightScan = !leftRightScan;
                updateWindDirectText(upDownScan, leftRightScan, power);
                sendControlCommand(false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
            }
        });

        tempCutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound: at 16, a press does nothing and sends nothing.
                if(temperature > 16){
                    temperature --;
                    updateTemperatureText(temperature, power);
                    sendControlCommand(false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
                }
            }
        });

        tempPlusIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound: at 30, a press does nothing and sends nothing.
                if(temperature < 30){
                    temperature++;
                    updateTemperatureText(temperature, power);
                    sendControlCommand(false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
                }
            }
        });
        // power is still false when this first runs, so all controls start greyed out until a
        // status reports the unit as on.
        setControlsEnabled(power);
    }

    /**
     * Joins the two labels. Both flags give the vertical label followed by the horizontal one, and
     * neither gives an empty string. When disabled it shows the placeholder.
     */
    private void updateWindDirectText(boolean upDownScan, boolean leftRightScan, boolean enable) {
        String text = "";
        if (enable) {
            if (upDownScan) {
                text = getString(R.string.vittical);
            }

            if (leftRightScan) {
                text += getString(R.string.horizen);
            }
        } else {
            text += getString(R.string.ir_aircon_default_show);
        }
        windDirectTv.setText(text);
    }

    private void updateSleepText(boolean isOpen, boolean enable) {
        if (enable) {
            sleepTv.setText(getString(isOpen ? R.string.status_on : R.string.status_off));
        } else {
            sleepTv.setText(getString(R.string.ir_aircon_default_show));
        }
    }

    /**
     * Besides the label, this enables or disables the temperature and speed buttons and writes
     * fields. Auto forces temperature 16. Dry and fan-only force speed 1 and temperature 16 and
     * lock both buttons. Cool and heat keep the current temperature and unlock them. Callers
     * depend on these field writes before they send or decode.
     */
    private void updateModeView(int mode, boolean enable) {
        String text;
        if (enable) {
            modeIv.setEnabled(true);
            modeIv.setAlpha(enabledAlpha);
            switch (mode) {
                case 0:
                    text = getString(R.string.aircon_mode_auto);
                    tempPlusIv.setEnabled(false);
                    tempCutIv.setEnabled(false);
                    windSpeedIv.setEnabled(true);
                    tempPlusIv.setAlpha(disabledAlpha);
                    tempCutIv.setAlpha(disabledAlpha);
                    windSpeedIv.setAlpha(enabledAlpha);
                    // Assigns the field directly, so a later send in auto mode carries 16, even
                    // though byte 2 is not encoded for auto.
                    this.temperature = 16;
                    updateTemperatureText(temperature, true);
                    break;
                case 1:
                    text = getString(R.string.aircon_mode_cool);
                    tempPlusIv.setEnabled(true);
                    tempCutIv.setEnabled(true);
                    windSpeedIv.setEnabled(true);
                    tempPlusIv.setAlpha(enabledAlpha);
                    tempCutIv.setAlpha(enabledAlpha);
                    windSpeedIv.setAlpha(enabledAlpha);
                    updateTemperatureText(temperature, true);
                    break;
                case 2:
                    text = getString(R.string.aircon_mode_dry);
                    tempPlusIv.setEnabled(false);
                    tempCutIv.setEnabled(false);
                    windSpeedIv.setEnabled(false);
                    tempPlusIv.setAlpha(disabledAlpha);
                    tempCutIv.setAlpha(disabledAlpha);
                    windSpeedIv.setAlpha(disabledAlpha);
                    // Fixed low speed for dry mode. The speed button is disabled, so taps cannot
                    // change it until the mode changes.
                    this.windSpeed = 1;
                    updateWindSpeedText(windSpeed, power);
                    this.temperature = 16;
                    updateTemperatureText(temperature, true);
                    break;
                case 3:
                    text = getString(R.string.aircon_mode_just_wind);
                    tempPlusIv.setEnabled(false);
                    tempCutIv.setEnabled(false);
                    windSpeedIv.setEnabled(false);
                    tempPlusIv.setAlpha(disabledAlpha);
                    tempCutIv.setAlpha(disabledAlpha);
                    windSpeedIv.setAlpha(disabledAlpha);
                    this.windSpeed = 1;
                    updateWindSpeedText(windSpeed, power);
                    this.temperature = 16;
                    updateTemperatureText(temperature, true);
                    break;
                case 4:
                    text = getString(R.string.aircon_mode_hot);
                    tempPlusIv.setEnabled(true);
                    tempCutIv.setEnabled(true);
                    windSpeedIv.setEnabled(true);
                    tempPlusIv.setAlpha(enabledAlpha);
                    tempCutIv.setAlpha(enabledAlpha);
                    windSpeedIv.setAlpha(enabledAlpha);
                    updateTemperatureText(temperature, true);
                    break;

                default:
                    text = getString(R.string.ir_aircon_default_show);
                    break;
            }
        } else {
            // When off, only the label changes; the button states are left to setControlsEnabled.
            text = getString(R.string.ir_aircon_default_show);
        }

        modeTv.setText(text);
    }

    /**
     * Power on resets to cool, auto speed, 26 degrees and both swings on. Power off resets to
     * auto, 16 degrees and swings off. Sleep is kept. setControlsEnabled runs before
     * updateModeView, so the per-mode button locks override the blanket enable.
     */
    private void applyPowerState(boolean power) {
        setControlsEnabled(power);
        mode = power ? 1 : 0;
        windSpeed = 0;
        temperature = power ? 26 : 16;
        leftRightScan = power;
        upDownScan = power;
        updateWindSpeedText(windSpeed, power);
        updateModeView(mode, power);
        updateSleepText(sleep, power);
        updateWindDirectText(upDownScan, leftRightScan, power);
        updateTemperatureText(temperature, power);
    }

    /**
     * Sets every button's enabled flag and alpha together. updateModeView may then lock some again
     * for the current mode.
     */
    private void setControlsEnabled(boolean enabled) {
        windSpeedIv.setEnabled(enabled);
        modeIv.setEnabled(enabled);
        sleepIv.setEnabled(enabled);
        upDownScanIv.setEnabled(enabled);
        leftRightScanIv.setEnabled(enabled);
        tempCutIv.setEnabled(enabled);
        tempPlusIv.setEnabled(enabled);

        windSpeedIv.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        modeIv.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        sleepIv.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        upDownScanIv.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        leftRightScanIv.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        tempCutIv.setAlpha(enabled ? enabledAlpha : disabledAlpha);
        tempPlusIv.setAlpha(enabled ? enabledAlpha : disabledAlpha);
    }

    /**
     * Values outside 0 to 3, such as 255 decoded from a 0xFF byte, fall to the placeholder label.
     */
    private void updateWindSpeedText(int windSpeed, boolean enable) {
        String text;
        if (enable) {
            switch (windSpeed) {
                case 0:
                    text = getString(R.string.aircon_speed_auto);
                    break;
                case 1:
                    text = getString(R.string.aircon_speed_low);
                    break;
                case 2:
                    text = getString(R.string.aircon_speed_mid);
                    break;
                case 3:
                    text = getString(R.string.aircon_speed_high);
                    break;

                default:
                    text = getString(R.string.ir_aircon_default_show);
                    break;
            }
        } else {
            text = getString(R.string.ir_aircon_default_show);
        }

        windSpeedTv.setText(text);
    }

    /**
     * The number is shown only while enabled; otherwise the placeholder text is shown.
     */
    private void updateTemperatureText(int temperature, boolean enable){
        String temp = temperature + "";
        if(enable){
            temperatureTv.setText(temp);
        } else {
            temperatureTv.setText(getString(R.string.ir_aircon_default_show));
        }
    }


    /**
     * Byte layout: 0 = power (0/1) or mode code, 1 = speed 0 to 3, 2 = temperature, 3 and 4 =
     * swing flags, 5 = 0x01, 6 = 0x03. Example: cool, mid speed, 24 degrees, vertical swing only
     * gives 21 02 18 01 00 01 03.
     */
    private void sendControlCommand(boolean powerOpen, boolean sleepOpen, int temperature, int mode, int windSpeed, boolean upDownScan, boolean leftRightScan, boolean justPower) {
        // Fills bytes 0 to 4 (length 7 minus 2) with 0xFF, so values from an earlier frame never
        // carry over. For example, byte 2 goes back to 0xFF when switching from cool to auto.
        for (int i = 0; i < commandBytes.length - 2; i++) {
            commandBytes[i] = (byte) 0xFF;
        }
        commandBytes[5] = 0x01;
        commandBytes[6] = 0x03;

        if (justPower) {
            // Power-on gives 01 FF FF FF FF 01 03 and power-off gives 00 FF FF FF FF 01 03.
            commandBytes[0] = (byte) (powerOpen ? 1 : 0);
        } else {
            //模式
            switch (mode) {
                case 0:  //自动
                    commandBytes[0] = 0x11;
                    break;

                case 1:  //制冷
                    commandBytes[0] = 0x21;
                    break;

                case 2: //除湿
                    commandBytes[0] = 0x31;
                    break;

                case 3: //送风
                    commandBytes[0] = 0x41;
                    break;

                case 4: //制热
                    commandBytes[0] = 0x51;
                    break;
            }

            //风速
            switch (windSpeed) {
                case 0:  //自动
                    commandBytes[1] = 0x00;
                    break;

                case 1:  //低风
                    commandBytes[1] = 0x01;
                    break;

                case 2:  //中风
                    commandBytes[1] = 0x02;
                    break;

                case 3:  //高风
                    commandBytes[1] = 0x03;
                    break;
            }
            // Temperature is written only for cool, fan-only and heat; in auto and dry byte 2
            // stays 0xFF.
            if (mode == 1 || mode == 3 || mode == 4) {
                commandBytes[2] = (byte) temperature;    // 2 - temperature
            }
            commandBytes[3] = (byte) (upDownScan ? 1 : 0);  // 3 - upDownScan(1/0)
            commandBytes[4] = (byte) (leftRightScan ? 1 : 0);  // 4 - leftRightScan(1/0)
        }

        // Passes the shared buffer itself, not a copy; sendBytes copies or converts it right away.
        sendBytes(commandBytes);
    }

    /**
     * Reads the same layout as sendControlCommand, and also reads byte 5, so the array needs at
     * least six bytes.
     */
    private void updateFromStatus(byte[] status) {
        // 0x01 in byte 5 means no reading is shown. Otherwise 0x14 is subtracted; for example 0x2E
        // (46) shows "26".
        if (status[5] != 0x01) {  // Current temperature
            String text = (status[5] - 0x14) + "";
            currentTempTv.setText(text);
        }

        // Bytes 0x00 and 0x01 are power-only states and reset everything through applyPowerState.
        // 0x11 to 0x51 map back to modes 0 to 4. Any other value marks the unit on and leaves mode
        // unchanged.
        switch (BitUtils.toUnsigned(status[0])) {
            case 0x00: // Off
                power = false;
                applyPowerState(power);
                break;

            case 0x01: // On
                power = true;
                applyPowerState(power);
                break;

            case 0x11:// Auto
                power = true;
                mode = 0;
                break;

            case 0x21: // Cool
                power = true;
                mode = 1;
                break;

            case 0x31:  // Dehumidify
                power = true;
                mode = 2;
                break;

            case 0x41:  // Wind
                power = true;
                mode = 3;
                break;

            case 0x51:  // Heat
                power = true;
                mode = 4;
                break;

            default:
                power = true;
                break;
        }

        // The signed byte compares the same as the unsigned value here because 0 and 1 are small.
        // Power-only states stop after the reset above.
        if (status[0] != 0x00 && status[0] != 0x01) {
            setControlsEnabled(true);
            // updateModeView may force temperature 16 or speed 1. Bytes 1 and 2 below then
            // overwrite those values, except that temperature 255 keeps the forced or previous
            // value.
            updateModeView(mode, true);

            // Taken raw, so 0xFF gives 255 and the speed label shows the placeholder.
            windSpeed = BitUtils.toUnsigned(status[1]);
            updateWindSpeedText(windSpeed, true);

            int temp = BitUtils.toUnsigned(status[2]);// 255: keep the current temperature
            if (temp != 255) {
                temperature = temp;
                updateTemperatureText(temperature, true);
            }

            // Only an exact 1 counts as on; 0xFF reads as off.
            upDownScan = (BitUtils.toUnsigned(status[3]) == 1);  // Vertical swing(1 vertical swing/0 not)
            leftRightScan = (BitUtils.toUnsigned(status[4]) == 1);  // Horizontal swing (1 horizontal swing/0 no)
            updateWindDirectText(upDownScan, leftRightScan, true);
        }
    }

    /**
     * In scene mode, holds the frame that arrived in the intent; each later send is copied over
     * it, and returnResult hands it back.
     */
    private byte[] cachedBytes;
    /**
     * Hex form of the last cloud frame, read by buildParams when the "setting_node_status" request
     * is built.
     */
    private String pendingStatus;
    /**
     * Scene mode copies the bytes and sends nothing. Local mode sends the raw bytes to the node.
     * Otherwise the bytes are hex-encoded, and the result comes back through onResult.
     */
    private void sendBytes(byte[] bytes) {
        if (isLocalMode2) {
            System.arraycopy(bytes, 0, cachedBytes, 0, bytes.length);
        } else if (isLocalMode) {
            currentDevice.sendNodeCommand(node, bytes , false);
        } else {
            pendingStatus = HexUtils.bytesToHex(bytes);
            RequestSender.send(this, "setting_node_status");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_control_ir_aircon);
        // Scene mode is decided only by whether the extra is present, not by its value.
        isLocalMode2 = getIntent().hasExtra(SceneAct.actionExtra);
        getNodes();
        initListeners();
        if (isLocalMode2) {
            cachedBytes = getIntent().getByteArrayExtra(SceneAct.actionExtra);
            // Seeds the panel from the scene's stored frame, so the screen opens showing the
            // action being edited.
            updateFromStatus(cachedBytes);
            topTitle.setTitle(getString(R.string.air_con), getResources().getDrawable(R.drawable.back), (String) null);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Scene mode registers no listener or receiver; onDestroy relies on this when it skips
        // unregistering.
        if (isLocalMode2) return;
        node = LocalCache.getInstance().getNode();
        nodeList.add(node);
        LocalCache.getInstance().addListener(this);
        // The device state is looked up by the node's RF address in hex.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));

        topTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(AirconPanelControlAct.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                LocalCache.getInstance().setNode(node);
                startActivity(intent);
                // The screen closes once the details screen is opened.
                finish();
            }
        });
        // Asks for the current state; the reply arrives through StatusReceiver or onMessage.
        currentDevice.queryStatus(((byte[]) node.getCplAddr()), (byte[]) null);
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_obox_status");
        filter.addAction("update_nodes_local");
        registerReceiver(statusReceiver, filter);
    }

    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies a state only when the serial number matches this node's serial number in
            // hex, so broadcasts for other devices are ignored.
            if (Objects.equals(intent.getAction(), "update_obox_status")) {
                String serialId = intent.getStringExtra("serialId");
                String state = intent.getStringExtra("state");
                if (serialId != null && serialId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
                    updateFromStatus(HexUtils.hexToBytes(state));
                }
            } else if (Objects.requireNonNull(intent.getAction()).equals("update_nodes_local")) {
                // Redraws from the state already stored on the node, not from data in the intent.
                updateFromStatus(node.getState());
            }
        }
    }

    @Override
    public void onStart(String state) {

    }
    /**
     * Cloud setup; onRoleZero, onRoleOne and onRoleThree all delegate here. It queries the real
     * status and listens for cloud update broadcasts.
     */
    @Override
    protected void onRoleTwo() {
        if (isLocalMode2) return;
        deviceConfig = HomeCache.getDeviceConfig();
        topTitle.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(AirconPanelControlAct.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                finish();
            }
        });
        RequestSender.send(this, "query_node_real_status");
        statusReceiver = new CloudStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_nodes_cloud_2500");
        filter.addAction("update_nodes_cloud");
        registerReceiver(statusReceiver, filter);
    }

    private class CloudStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are handled the same way: on a serial match, they decode the state held
            // in deviceConfig rather than anything in the intent.
            if (Objects.equals(intent.getAction(), "update_nodes_cloud_2500")) {
                if (intent.getExtras() != null) {
                    String sId = intent.getExtras().getString("serialId");
                    if (sId != null && sId.equals(deviceConfig.getSerialId())) {
                        updateFromStatus(HexUtils.hexToBytes(deviceConfig.getState()));
                    }
                }
            } else if (Objects.requireNonNull(intent.getAction()).equals("update_nodes_cloud")) {
                if (intent.getExtras() != null) {
                    String sId = intent.getExtras().getString("serialId");
                    if (sId != null && sId.equals(deviceConfig.getSerialId())) {
                        updateFromStatus(HexUtils.hexToBytes(deviceConfig.getState()));
                    }
                }
            }
        }
    }

    @Override
    protected void onRoleZero() {
        onRoleTwo();
    }

    @Override
    protected void onRoleOne() {
        onRoleTwo();
    }

    @Override
    protected void onRoleThree() {
        onRoleTwo();
    }

    /**
     * Builds the request body for the two tags this screen sends; any other tag gives null.
     */
    @Override
    public List<NameValuePair> buildParams(String tag) {
        switch (tag) {
            case "setting_node_status":
                return ApiParams.buildNodeStatusValueParams(deviceConfig , pendingStatus);
            case "query_node_real_status":
                return ApiParams.buildQueryNodeRealStatusParams(deviceConfig);
        }
        return null;
    }

    @Override
    public void onResult(String tag, String rspBody) {
        // Replies that arrive after the screen starts finishing are dropped so that views are not
        // touched.
        if (isFinishing()) {
            return;
        }
        switch (tag) {
            case "setting_node_status":
            case "query_node_real_status":
                String status = JsonUtils.getJsonString(rspBody, "status");
                // A status whose text is "null" means there is no state, and deviceConfig is left
                // unchanged.
                if (status.equals("null")) return;
                // Stored so that later cloud broadcasts, which decode deviceConfig's state, see
                // this value.
                deviceConfig.setState(status);
                updateFromStatus(HexUtils.hexToBytes(status));
                break;
        }
    }

    @Override
    public void onMessage(Message message) {
        // Codes 22 and 23 go to MessageParser.applyStateReply. Code 5 refreshes nodeList from the
        // message, then redraws from the node. Code 1002 shows an error toast.
        switch (message.what) {
            case 22:
            case 23:
                MessageParser.applyStateReply(message , true , false , node , null , null, this);
                break;

            case 1002:
                showToast(getString(R.string.error_cdoe_2004));
                break;

            case 5:
                dismissDialog();
                MessageParser.updateNodeState(message , nodeList ,currentDevice);
                updateFromStatus(node.getState());
                break;
        }
    }
    /**
     * Only scene mode sets a result, carrying the last frame; otherwise the caller gets no data.
     */
    private void returnResult() {
        if (isLocalMode2) {
            Intent intent = new Intent();
            intent.putExtra(SceneAct.actionExtra, cachedBytes);
            setResult(RESULT_OK, intent);
        }
    }
    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The receiver is registered only outside scene mode, so unregistering is guarded by the
        // same flag.
        if (!isLocalMode2) unregisterReceiver(statusReceiver);
        super.onDestroy();
    }
}
