/*
 * Drives one on/off switch with two wattage readouts, in one of three ways. When started with
 * SceneAct's action extra, it only edits a byte array for a scene and hands it back as the
 * activity result. Otherwise initData sets up local control from the LocalCache node, whose taps
 * send a changed state through currentDevice and whose replies arrive in onMessage. The role
 * callbacks set up cloud control from the HomeCache config, whose taps go through RequestSender
 * into buildParams and come back in onResult or onRefused. In both device modes a broadcast
 * receiver redraws the screen when the same device reports a new state, and onDestroy unregisters
 * it.
 */
package com.ob.obsmarthouse.common.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

public class SwitchControlActivity extends ApiActivity {

    private TopTitle topTitle;
    private ImageView controlImage;
    private RelativeLayout switchLayout;
    private ObNode node;
    private TextView tipText;
    private TextView powerText;
    private TextView wattageText;
    private DeviceConfig deviceConfig;
    /**
     * Registered only outside scene mode; onDestroy picks which of the two receivers to unregister
     * from isLocalMode, so the receiver that was registered must be the one that flag selects.
     */
    private NodeStatusReceiver oboxReceiver;
    private CloudStatusReceiver cloudReceiver;
    /**
     * Hex text of the new first state byte in local mode, "01" for on or "00" for off, parsed into
     * newStateCode[0].
     */
    private String newState = "";
    private boolean fromScene;
    /**
     * Scene action bytes passed in by SceneAct; only byte 0 is read and written here, 0x00 meaning
     * off and 0x0f written when turned on.
     */
    private byte[] sceneState;
    /**
     * Cloud state string captured at the start of buildParams, so onRefused can restore it after
     * the toggle made there.
     */
    private String savedState = "";

    /**
     * The other setup methods read topTitle and the views bound here, so this has to run before
     * them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.smart_switch_control_act);
        initViews();
    }

    /**
     * Local-mode setup, skipped for scenes: it listens for obox status broadcasts, takes the node
     * and its device handle from LocalCache, draws the state and wires the clicks. The node must
     * already be set in LocalCache, since its id, RF address and state are read straight away.
     */
    private void getNodes() {
        if (fromScene) {
            return;
        }
        oboxReceiver = new NodeStatusReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("update_obox_status");
        registerReceiver(oboxReceiver, f);
        LocalCache.getInstance().addListener(this);
        node = LocalCache.getInstance().getNode();

        topTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        // currentDevice is looked up by the node's RF address as hex, and sendNodeStatus sends
        // through it.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
        // 显示信息
        refreshNodeState();
        // 设置
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(SwitchControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // Hands this node back to LocalCache so the detail screen opens on the same
                // device; this screen then closes.
                LocalCache.getInstance().setNode(node);
                startActivity(intent);
                finish();
            }
        });

        setupClickListeners();
    }

    /**
     * Cloud-mode counterpart of getNodes, also skipped for scenes; it works on the HomeCache
     * DeviceConfig, whose state is a hex string of at least 14 characters.
     */
    private void setupCloudControl() {

        if (fromScene) {
            return;
        }
        cloudReceiver = new CloudStatusReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction("update_nodes_cloud_2500");
        registerReceiver(cloudReceiver, f);
        deviceConfig = HomeCache.getDeviceConfig();

        topTitle.setTitle(deviceConfig.getName(),
                getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
        // 显示信息
        refreshCloudState();
        // 设置
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(SwitchControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                finish();
            }
        });
        setupClickListeners();
    }

    /**
     * Only in scene mode, returns sceneState as RESULT_OK under the same extra key. Both the title
     * back button and the system back key call this, so either way of leaving keeps the edit.
     */
    private void sendResultBack() {
        if (fromScene) {
            Intent intent = new Intent();
            intent.putExtra(SceneAct.actionExtra, sceneState);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private void initViews() {
        // Scene mode depends only on the presence of this extra, and every later setup step checks
        // this flag.
        fromScene = getIntent().hasExtra(SceneAct.actionExtra);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        controlImage = (ImageView) findViewById(R.id.control_image);
        switchLayout = (RelativeLayout) findViewById(R.id.switch_l);
        tipText = (TextView) findViewById(R.id.tip_tv);
        powerText = (TextView) findViewById(R.id.power_value);
        wattageText = (TextView) findViewById(R.id.gonglv_value);
        if (fromScene){
            sceneState = getIntent().getByteArrayExtra(SceneAct.actionExtra);
            topTitle.setTitle(getString(R.string.single_switch),
                    getResources().getDrawable(R.drawable.back), (String)null);
            // Any non-zero first byte shows as on at first, though a tap writes only 0x0f or 0x00.
            if (sceneState[0] == 0) {
                showSwitchOff();
            } else {
                showSwitchOn();
            }            topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    sendResultBack();
                    finish();
                }
            });
            controlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the bits BitUtils.getBits reads from byte 0 with arguments 0 and 4 are
                    // zero, the switch turns on with 0x0f; otherwise it turns off with 0x00.
                    // Nothing goes to a device; the change leaves only through sendResultBack.
                    if (BitUtils.getBits(sceneState[0], 0, 4) == 0){
                        sceneState[0] = (byte)0x0f;
                        showSwitchOn();
                    } else {
                        sceneState[0] = (byte)0x00;
                        showSwitchOff();
                    }
                }
            });
        } else {
            topTitle.setButtonVisible(1, true);
        }
    }

    /**
     * Paints the "on" look with the open socket image and the tip for switching off; showSwitchOff
     * is the mirror image.
     */
    private void showSwitchOn() {
        switchLayout.setBackgroundResource(R.color.et_color);// 背景
        topTitle.setBackgroundColor(getResources().getColor(R.color.et_color));
        controlImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_open));
        tipText.setText(getResources().getString(R.string.tip_close_tv));
    }

    private void showSwitchOff() {
        switchLayout.setBackgroundResource(R.color.switch_close_color);
        topTitle.setBackgroundColor(getResources().getColor(R.color.switch_close_color));
        controlImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.socket_close));
        tipText.setText(getResources().getString(R.string.tip_open_tv));
    }

    @Override
    public void onBackPressed() {
        sendResultBack();
        super.onBackPressed();
    }

    /**
     * 刷新本地模式下的界面
     */
    private void refreshNodeState() {
        // The first state byte as two hex digits: "00" is off, any other value on.
        if (HexUtils.bytesToHex(node.getState()).substring(0, 2).equals("00")) {
            showSwitchOff();
        } else {
            showSwitchOn();
        }
        // Each reading is a big-endian 16-bit value: power from bytes 5 (high) and 6 (low), the
        // other from bytes 3 and 4. For example bytes 0x01 and 0x2C give 256 + 44 = 300, shown as
        // "300W". The state array must hold at least seven bytes.
        String power = "" + (BitUtils.toUnsigned(node.getState()[6]) + (BitUtils.toUnsigned(node.getState()[5]) << 8))
                + "W";
        String wattage = "" + (BitUtils.toUnsigned(node.getState()[4]) + (BitUtils.toUnsigned(node.getState()[3]) << 8))
                + "W";
        powerText.setText(power);
        wattageText.setText(wattage);
    }

    /**
     * 刷新云端模式下的界面
     */
    private void refreshCloudState() {
        if (deviceConfig.getState().substring(0, 2).equals("00")) {
            showSwitchOff();
        } else {
            showSwitchOn();
        }
        // Same layout as refreshNodeState, read from hex text at two characters per byte, so
        // characters 10 to 14 are bytes 5 and 6, and 6 to 10 are bytes 3 and 4. A substring "012C"
        // parses to 300 and shows "300W".
        String power = "" + Integer.parseInt(deviceConfig.getState().substring(10, 14), 16)
                + "W";
        String wattage = "" + Integer.parseInt(deviceConfig.getState().substring(6, 10), 16)
                + "W";
        powerText.setText(power);
        wattageText.setText(wattage);
    }

    /**
     * Shared by both modes: the title back button just finishes, and the switch image is wired
     * from the stored "is_local" flag, not from which setup method ran.
     */
    private void setupClickListeners() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        if (!DeviceInfoStore.getBoolean("is_local", this)) {

            // Cloud path: the tap only starts the request; the toggle itself is written in
            // buildParams.
            controlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSettings();
                }
            });
        } else if (DeviceInfoStore.getBoolean("is_local", this)) {

            controlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a full copy of the node state with only byte 0 changed, so the other
                    // bytes go back to the device as they were. This handler does not alter node,
                    // and the screen updates only when a reply reaches onMessage.
                    if (HexUtils.bytesToHex(node.getState()).substring(0, 2).equals("00")) {
                        newState = "01";
                        // Integer.parseInt reads "01" and "00" as decimal 1 and 0.
                        byte newByte = (byte) Integer.parseInt(newState);
                        newStateCode = Arrays.copyOf(node.getState(), node.getState().length);
                        newStateCode[0] = newByte;
                    } else {
                        newState = "00";
                        byte newByte = (byte) Integer.parseInt(newState);
                        newStateCode = Arrays.copyOf(node.getState(), node.getState().length);
                        newStateCode[0] = newByte;
                    }
                    sendNodeStatus();
                }
            });
        }
    }

    /**
     * Outgoing state built by the local tap handler and read by sendNodeStatus.
     */
    private byte[] newStateCode;
    //局域网模式下调用这个方法
    private void sendNodeStatus() {
        currentDevice.sendState(node, newStateCode, false);
    }

    /**
     * The action name here must match the case labels in buildParams and onResult.
     */
    private void openSettings() {
        RequestSender.send(this,
                "setting_node_status");
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        // The state from before the toggle is kept so that onRefused can put it back; the
        // toggled value below only exists to build the request.
        savedState = deviceConfig.getState();
        switch (action) {
            case "setting_node_status":
                // Writes the toggled first byte into deviceConfig itself, keeping characters 2 to
                // 14 and dropping anything after them. "00" becomes "01" and any other value
                // becomes "00", so the config already holds the new state when onResult repaints.
                if (deviceConfig.getState().substring(0, 2).equals("00")) {
                    deviceConfig.setState("01"
                            + deviceConfig.getState().substring(2, 14));
                } else {
                    deviceConfig.setState("00"
                            + deviceConfig.getState().substring(2, 14));
                }
                return ApiParams.buildNodeStatusToggleParams(deviceConfig, false, 2);
        }
        // Any other action gets null parameters.
        return null;
    }

    @Override
    public void onStart(String action) {

    }

    @Override
    public void onResult(String action, String responseText) {
        // Skips all UI and cache work once the activity is closing, since the reply can arrive
        // after finish.
        if (isFinishing()) return;
        switch (action) {
            case "setting_node_status":
                String status = JsonUtils.getJsonString(responseText, "status");
                // A status that reads as the text "null" leads to no broadcast, cache update or
                // redraw.
                if (status.equals("null")) {
                } else {
                    // The toggled config is broadcast with the returned status and stored in
                    // HomeCache, then its first byte picks the on or off look.
                    broadcastDeviceState(deviceConfig, status);
                    HomeCache.updateDeviceState(deviceConfig);
                    if (deviceConfig.getState().substring(0, 2).equals("00")) {
                        showSwitchOff();
                    } else {
                        showSwitchOn();
                    }
                }
                break;
        }
    }

    @Override
    protected void onRoleZero() {
        setupCloudControl();
    }

    @Override
    protected void onRoleOne() {
        setupCloudControl();
    }

    @Override
    protected void onRoleTwo() {
        setupCloudControl();
    }

    @Override
    protected void onRoleThree() {
        setupCloudControl();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 22:
            case 23:
                // The state replies in 22 and 23 are applied to node by MessageParser before the
                // screen is redrawn from it; 1002 redraws without applying anything and shows the
                // error toast.
                MessageParser.applyStateReply(msg, true, false, node, null, null, this);
                refreshAfterUpdate();
                break;
            case 1002:
                refreshAfterUpdate();
                showErrorToast(R.string.error_cdoe_2004, 0);
                break;
        }
    }

    private void refreshAfterUpdate() {
        refreshNodeState();
    }

    private class NodeStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only a broadcast whose serialId equals this node's serial number as hex redraws, and
            // the redraw reads node's current state.
            if (action.equals("update_obox_status")) {
                String serialId = intent.getExtras().getString("serialId");
                String state = intent.getExtras().getString("state");
                if (serialId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
                    refreshNodeState();
                }
            }
        }
    }

    private class CloudStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("update_nodes_cloud_2500")) {
                if (intent != null && intent.getExtras() != null) {
                    // Only the broadcast for this config's serial id redraws, from deviceConfig's
                    // current state string.
                    if (intent.getExtras().getString("serialId").equals(deviceConfig.getSerialId())) {
                        refreshCloudState();
                    }
                }
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the local path; getNodes returns at once in scene mode.
        getNodes();
    }

    @Override
    public void onDestroy() {
        // Scene mode registered neither receiver, so nothing is unregistered then.
        if (isLocalMode && !fromScene) {
            unregisterReceiver(oboxReceiver);
        } else if (!isLocalMode && !fromScene) {
            unregisterReceiver(cloudReceiver);
        }
        super.onDestroy();
    }

    /**
     * On a refused cloud request, the state saved in buildParams is written back into deviceConfig
     * and HomeCache, undoing the toggle. The on/off look is not redrawn because only onResult
     * changes it, so it still shows the old state.
     */
    @Override
    public void onRefused(String action, String responseText) {
        super.onRefused(action, responseText);
        if (isFinishing()) {
            return;
        }
        // 复原状态
        deviceConfig.setState(savedState);
        HomeCache.updateDeviceState(deviceConfig);
    }
}
