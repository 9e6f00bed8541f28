/*
 * Drives a screen that shows and changes up to four 2-bit switch fields packed into the first
 * state byte. In scene mode the intent's byte array is edited in place: each tap cycles a field
 * through 0 to 3, and on back the edited array is returned as the activity result. Otherwise
 * initData wires the taps to a local node whose new state is sent through currentDevice, and the
 * role callbacks wire them to a cloud device config whose hex state is toggled and then sent as a
 * request. onResult applies the reply to that request, and onRefused rolls the toggle back.
 * Broadcast receivers and onMessage redraw the images from the node or config, and onDestroy
 * unregisters whichever receiver the mode registered.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.FourEntryBinding;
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
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;

/**
 * Screen for a panel of up to four switches. Each switch is a 2-bit field in byte 0 of the state,
 * at bit offsets 0, 2, 4 and 6. It runs in one of three modes: scene (the intent carries
 * SceneAct.actionExtra), local node (from LocalCache) or cloud (from HomeCache).
 */
public class MultiSwitchControlActivity extends ApiActivity {
    /**
     * Registered only by initNodeMode; onDestroy unregisters it when isLocalMode is set and scene
     * mode is off.
     */
    private StatusReceiver statusReceiver;
    /**
     * Registered only by getNodes; onDestroy unregisters it when isLocalMode is clear and scene
     * mode is off.
     */
    private CloudUpdateReceiver cloudReceiver;
    private ObNode node;
    private DeviceConfig config;
    /**
     * Holds just the current node, so MessageParser.updateNodeState only matches updates for that
     * node.
     */
    private List<ObNode> nodeList = new ArrayList<>();
    /**
     * Hex state from before the latest cloud toggle; onRefused writes it back into config.
     */
    private String savedState = "";
    private FourEntryBinding binding;
    private boolean sceneMode;
    /**
     * In scene mode switchState refers to this same array, so cycleSwitchState edits exactly the
     * bytes that returnSceneResult sends back.
     */
    private byte[] sceneState;
    /**
     * Last known state; only byte 0 is read, so an empty array would throw on every redraw or
     * toggle.
     */
    private byte[] switchState;
    private byte switchByte;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // binding must exist before initSceneMode, which touches the title bar and images.
        binding = DataBindingUtil.setContentView(this, R.layout.multi_switch_control_act);
        // Sets sceneMode, which getNodes and initNodeMode both check so that they do nothing for a
        // scene.
        initSceneMode();
        bindBackClick();
    }

    /**
     * Cloud path: reads the device from HomeCache, shows its rows and state, binds toggles to
     * requests, and asks for the live status.
     */
    private void getNodes() {
        if (sceneMode) {
            return;
        }
        cloudReceiver = new CloudUpdateReceiver();

        // register broadcast
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_nodes_cloud_2500");
        intentFilter.addAction("update_nodes_cloud");
        registerReceiver(cloudReceiver, intentFilter);
        config = HomeCache.getDeviceConfig();
        binding.titleBar.setTitle(config.getName(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        // update UI
        setVisibilityForType(Integer.parseInt(config.getDevice_child_type(), 16));
        switchState = HexUtils.hexToBytes(config.getState());
        refreshSwitchImages(switchState);

        binding.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offsets 0, 2, 4 and 6 select the 2-bit field of each of the four switches.
                toggleDeviceSwitch(0);
            }
        });
        binding.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeviceSwitch(2);
            }
        });
        binding.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeviceSwitch(4);
            }
        });
        binding.fourthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDeviceSwitch(6);
            }
        });

        binding.titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(MultiSwitchControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // The config is stored back in HomeCache before the details screen starts, and
                // this screen then closes.
                HomeCache.setDeviceConfig(config);
                startActivity(intent);
                finish();
            }
        });
        // The reply to this query arrives in onResult, which redraws the images.
        RequestSender.send(MultiSwitchControlActivity.this, "query_node_real_status");
    }

    /**
     * Any nonzero field shows the on image, so a field of 2 or 3 looks on here, while
     * setSwitchView shows the same value as off with a label.
     */
    private void refreshSwitchImages(byte[] state) {
        binding.firstImage.setImageResource(BitUtils.getBits(state[0], 0, 2) == 0 ? R.drawable.switch_panel_off : R.drawable.switch_panel_on);
        binding.secondImage.setImageResource(BitUtils.getBits(state[0], 2, 2) == 0 ? R.drawable.switch_panel_off : R.drawable.switch_panel_on);
        binding.thirdImage.setImageResource(BitUtils.getBits(state[0], 4, 2) == 0 ? R.drawable.switch_panel_off : R.drawable.switch_panel_on);
        binding.fourthImage.setImageResource(BitUtils.getBits(state[0], 6, 2) == 0 ? R.drawable.switch_panel_off : R.drawable.switch_panel_on);
    }

    /**
     * Used in scene mode, where labels also show the toggle and hold values.
     */
    private void refreshSwitchViews(byte[] state) {
        setSwitchView(state[0], 0, binding.firstImage, binding.firstText);
        setSwitchView(state[0], 2, binding.secondImage, binding.secondText);
        setSwitchView(state[0], 4, binding.thirdImage, binding.thirdText);
        setSwitchView(state[0], 6, binding.fourthImage, binding.fourthText);
    }

    /**
     * Only value 1 shows the on image; 2 and 3 show the off image with the toggle or hold text,
     * and 0 shows off with no text.
     */
    private void setSwitchView(byte state, int offset, ImageView image, TextView text) {
        int status = BitUtils.getBits(state, offset, 2);
        image.setImageResource(status == 1 ? R.drawable.switch_panel_on : R.drawable.switch_panel_off);
        switch (status) {
            case 0:
            case 1:
                text.setText("");
                break;
            case 2:
                text.setText(getString(R.string.toggle));
                break;
            case 3:
                text.setText(getString(R.string.hold));
                break;
            default:
                text.setText("");
                break;
        }
    }

    /**
     * The toggled field is computed from switchState, the last shown state: a field of 0 becomes
     * 1, and a field of 1, 2 or 3 becomes 0. switchState itself is not changed, so the images
     * change only when a later update refreshes them.
     */
    private void toggleNodeSwitch(int offset) {
        switchByte = BitUtils.setBits(switchState[0], offset, 2,
                BitUtils.getBits(switchState[0], offset, 2) == 0 ? 1 : 0);
        // Works on a copy, so the node's stored array is not altered here; bytes after index 0 are
        // kept from the node.
        byte[] newState = Arrays.copyOf(node.getState(), node.getState().length);
        newState[0] = switchByte;
        currentDevice.setNodeState(node, newState, false);
    }

    private void initNodeMode() {
        if (sceneMode) {
            return;
        }
        // Registers this screen with LocalCache as a listener.
        LocalCache.getInstance().addListener(this);
        node = LocalCache.getInstance().getNode();
        binding.titleBar.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        switchState = node.getState();
        // The device state is looked up by the hex form of the node's RF address; toggles and
        // onMessage both use currentDevice.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
        nodeList.add(node);
        currentDevice.setAddresses(node.getCplAddr(), (byte[]) null);
        // The local type is already an int, unlike the cloud path, which parses a hex string.
        setVisibilityForType(node.getType());

        binding.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeSwitch(0);
            }
        });
        binding.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeSwitch(2);
            }
        });
        binding.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeSwitch(4);
            }
        });
        binding.fourthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleNodeSwitch(6);
            }
        });

        binding.titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(MultiSwitchControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                LocalCache.getInstance().setNode(node);
                startActivity(intent);
                finish();
            }
        });
        statusReceiver = new StatusReceiver();
        IntentFilter statusFilter = new IntentFilter();
        // Obox status broadcasts are matched by serial number in StatusReceiver; local node
        // updates always redraw.
        statusFilter.addAction("update_obox_status");
        statusFilter.addAction("update_nodes_local");
        registerReceiver(statusReceiver, statusFilter);
    }

    private void initSceneMode() {
        // The scene color is applied before the mode is known, so it shows in every mode.
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));
        // Scene mode depends only on the presence of the action extra, not on its value.
        sceneMode = getIntent().hasExtra(SceneAct.actionExtra);
        if (sceneMode) {
            sceneState = getIntent().getByteArrayExtra(SceneAct.actionExtra);
            switchState = sceneState;
            binding.titleBar.setTitle(getString(R.string.switch_panel),
                    getResources().getDrawable(R.drawable.back), (String) null);
            // A missing type defaults to 0, which matches no case, so no row is made visible.
            setVisibilityForType(getIntent().getIntExtra(SceneAct.typeExtra, 0));
            refreshSwitchViews(switchState);
            bindSceneClicks();
        } else {
            binding.titleBar.setButtonVisible( 1, true);
        }
    }

    /**
     * Each type pair shows rows cumulatively: for example 0x34 shows the first two rows. Only 0x18
     * shows four, and any other value leaves visibility as the layout defines it.
     */
    private void setVisibilityForType(int type) {
        switch (type) {
            case 0x15:
            case 0x33:
                binding.firstLayout.setVisibility(View.VISIBLE);
                break;
            case 0x16:
            case 0x34:
                binding.firstLayout.setVisibility(View.VISIBLE);
                binding.secondLayout.setVisibility(View.VISIBLE);
                break;
            case 0x17:
            case 0x35:
                binding.firstLayout.setVisibility(View.VISIBLE);
                binding.secondLayout.setVisibility(View.VISIBLE);
                binding.thirdLayout.setVisibility(View.VISIBLE);
                break;
            case 0x18:
                binding.firstLayout.setVisibility(View.VISIBLE);
                binding.secondLayout.setVisibility(View.VISIBLE);
                binding.thirdLayout.setVisibility(View.VISIBLE);
                binding.fourthLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Scene taps only edit switchState locally; no request is sent.
     */
    private void bindSceneClicks() {
        binding.firstImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleSwitchState(0, switchState);
            }
        });
        binding.secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleSwitchState(2, switchState);
            }
        });
        binding.thirdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleSwitchState(4, switchState);
            }
        });
        binding.fourthImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleSwitchState( 6, switchState);
            }
        });
    }

    /**
     * Steps the field through 0, 1, 2, 3 and back to 0, so a field of 3 wraps to 0; the result is
     * written into the passed array itself.
     */
    private void cycleSwitchState(int offset, byte[] stateArray) {
        int status = BitUtils.getBits(stateArray[0], offset, 2);
        if (status < 3) {
            status++;
        } else {
            status = 0;
        }
        stateArray[0] = BitUtils.setBits(stateArray[0], offset, 2, status);
        refreshSwitchViews(stateArray);
    }

    private void bindBackClick() {
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The result has to be set before finish for the caller to receive it.
                returnSceneResult();
                finish();
            }
        });
    }

    /**
     * Outside scene mode no result is set, so the caller gets the default result.
     */
    private void returnSceneResult() {
        if (sceneMode) {
            Intent replyIntent = new Intent();
            replyIntent.putExtra(SceneAct.actionExtra, sceneState);
            setResult(RESULT_OK, replyIntent);
        }
    }

    @Override
    public void onBackPressed() {
        returnSceneResult();
        // The result is set before super.onBackPressed finishes the activity.
        super.onBackPressed();
    }

    /**
     * Flips a switch in the cloud config: 0 becomes 1, and any nonzero value becomes 0. The
     * previous hex state is kept in savedState first, because onRefused writes that value back
     * into config.
     */
    private void toggleDeviceSwitch(int offset) {
        savedState = config.getState();
        // Starts from config's current hex state rather than switchState, so each toggle applies
        // to the stored cloud value.
        switchState = HexUtils.hexToBytes(config.getState());
        switchByte = BitUtils.setBits(switchState[0], offset, 2,
                BitUtils.getBits(switchState[0], offset, 2) == 0 ? 1 : 0);
        switchState[0] = switchByte;
        // config is updated before the request because buildParams reads the new state from it.
        config.setState(HexUtils.bytesToHex(switchState));
        // request
        RequestSender.send(MultiSwitchControlActivity.this, "setting_node_status");
    }

    @Override
    public List<NameValuePair> buildParams(String type) {
        switch (type) {
            case "setting_node_status":
                // Builds the request from config, which already holds the toggled state.
                return ApiParams.buildNodeStatusToggleParams(config, false , 2);
            case "query_node_real_status":
                return ApiParams.buildQueryNodeRealStatusParams(config);
        }
        // Any other request type gets no parameters.
        return null;
    }

    /**
     * Redraws from the node's stored state; used after local replies and errors.
     */
    private void refreshFromNode() {
        switchState = node.getState();
        refreshSwitchImages(switchState);
    }

    @Override
    public void onResult(String type, String content) {
        // Replies that arrive while the screen is closing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (type) {
            case "setting_node_status":
            case "query_node_real_status":
                String status = JsonUtils.getJsonString(content, "status");
                // A status of "null" leaves config and the images untouched.
                if (status.equals("null")) {
                    break;
                }
                // After the status is passed on, the images are redrawn from config's hex state.
                broadcastDeviceState(config, status);
                switchState = HexUtils.hexToBytes(config.getState());
                refreshSwitchImages(switchState);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // 5 redraws only when updateNodeState reports a match in nodeList, 22 and 23 apply the
        // reply to node and always redraw, and 1002 redraws and shows an error toast.
        switch (msg.what) {
            case 5:
                if (MessageParser.updateNodeState(msg, nodeList, currentDevice)) {
                    refreshFromNode();
                }
                break;
            case 22:
            case 23:
                MessageParser.applyStateReply(msg, true, false, node, null, null, this);
                refreshFromNode();
                break;
            case 1002:
                refreshFromNode();
                showToast(getString(R.string.error_cdoe_2004));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is chosen by isLocalMode; in scene mode neither was registered, so neither
        // is unregistered.
        if (isLocalMode && !sceneMode) {
            unregisterReceiver(statusReceiver);
        } else if (!isLocalMode && !sceneMode) {
            unregisterReceiver(cloudReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initNodeMode returns early in scene mode, so this does nothing for a scene.
        initNodeMode();
    }

    /**
     * All four role callbacks set up the same cloud path.
     */
    @Override
    protected void onRoleZero() {
        getNodes();
    }

    @Override
    protected void onRoleOne() {
        getNodes();
    }

    @Override
    protected void onRoleTwo() {
        getNodes();
    }

    @Override
    protected void onRoleThree() {
        getNodes();
    }

    @Override
    public void onStart(String type) {
    }

    @Override
    public void onRefused(String type, String content) {
        super.onRefused(type, content);
        // A failed status query changed nothing, so there is no toggle to undo.
        if (isFinishing() || "query_node_real_status".equals(type)) {
            return;
        }
        // Restores the pre-toggle state saved by toggleDeviceSwitch and redraws it, undoing the
        // change made before the request.
        config.setState(savedState);
        switchState = HexUtils.hexToBytes(savedState);
        refreshSwitchImages(switchState);
    }


    /**
     * Keeps the local-node images in step with broadcasts.
     */
    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "update_obox_status")) {
                String serId = intent.getStringExtra("serialId");
                String state = intent.getStringExtra("state");
                // Only a serial id equal to the hex of this node's serial number updates the
                // screen.
                if (serId != null && serId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
                    switchState = HexUtils.hexToBytes(state);
                    refreshSwitchImages(switchState);
                }
            } else if (Objects.equals(intent.getAction(), "update_nodes_local")) {
                // Takes the node's own state, not an intent extra.
                switchState = node.getState();
                refreshSwitchImages(switchState);
            }
        }
    }

    /**
     * Both actions redraw from config only when the broadcast's serial id matches the config's.
     * The first action also stores the state in switchState; the second only redraws.
     */
    private class CloudUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "update_nodes_cloud_2500")) {
                if (intent.getExtras() != null) {
                    String serId = intent.getExtras().getString("serialId");
                    if (serId != null && serId.equals(config.getSerialId())) {
                        switchState = HexUtils.hexToBytes(config.getState());
                        refreshSwitchImages(switchState);
                    }
                }
            } else if (Objects.equals(intent.getAction(), "update_nodes_cloud")) {
                if (intent.getExtras() != null) {
                    String serId = intent.getExtras().getString("serialId");
                    if (serId != null && serId.equals(config.getSerialId())) {
                        refreshSwitchImages(HexUtils.hexToBytes(config.getState()));
                    }
                }
            }
        }
    }
}
