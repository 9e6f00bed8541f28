/*
 * Drives a lamp control screen that turns on/off clicks, brightness, delay-level and colour input
 * into 7-byte lamp states for a single lamp, a group, a stored scene action or scene bytes. Two
 * setups exist: setupNodeFromIntent works on local ObNode byte arrays sent through currentDevice,
 * and initFromIntent works on 14-hex-character state strings kept in HomeCache and sent as HTTP
 * requests whose parameters buildParams builds from the action name. In action and scene modes
 * edits are only written into the stored action string or bytes; in live modes edits are sent, and
 * replies in onResult or onMessage redraw the controls through applyStatus and
 * setChannelsFromState. The seek listeners, worker threads and reply callbacks share
 * previousState, needsRefresh, lastUpdateTime and the channel selection flags, so the order in
 * which these are set matters.
 */
package com.ob.obsmarthouse.common.lamp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.ColorLampSettingPanel;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomCtrlLampFrag extends ApiFragment
{
    /**
     * Title bar found in the host activity rather than in this fragment's view; applyToggleState
     * recolours it to show whether the lamp is on or off.
     */
    private TopTitle topTitle;
    private ColorLampSettingPanel colorPanel;
    private ImageView controlImage;
    private SeekBar brightnessSeekBar;
    private SeekBar timeSeekBar;
    private TextView brightnessText;
    private TextView timeText;

    /**
     * Set when the intent carries is_action: edits then change a stored scene action instead of
     * the lamp, and NodesUpdateReceiver ignores broadcasts.
     */
    private boolean isActionMode;
    /**
     * Lamp child type. 13 selects the three-channel slider layout, 3 selects raw 0-100 brightness,
     * and any other value uses the 154 offset in applyStatus and the brightness writers.
     */
    private int deviceType;
    private BroadcastReceiver obOxReceiver;
    private BroadcastReceiver nodesReceiver;
    /**
     * Scene-mode action bytes from the SceneAct extra, edited in place: byte 0 is switch or
     * brightness (or channel 1), bytes 1 and 2 hold colour-panel brightness or channels 2 and 3,
     * bytes 3-5 are RGB and byte 6 is the delay level.
     */
    public byte[] sceneData;
    private boolean isSceneMode;
    private RelativeLayout seekBarLayout;
    /**
     * Hex form of the local node's state or stored action, used as the base for the local
     * three-channel switch.
     */
    private String currentState;
    /**
     * Group identity; together with the extras below it is read from the cloud intent, and
     * buildParams passes these with groupState and level to set_group.
     */
    private String groupId = "";
    /**
     * Group state as 14 hex characters (7 bytes); the group listeners and toggles rebuild it
     * before each set_group request.
     */
    private String groupState = "";
    private String deviceTypeCode = "";
    private String style = "";
    private String obOxSerialId = "";
    private String groupAddress = "";
    /**
     * Delay level used as byte 6 of on/off commands and passed to both set requests; starts at 2
     * and is updated by applyStatus and applyLevel.
     */
    private int level = 2;
    /**
     * Last seek value that passed the throttle; onStopTrackingTouch skips its final write for live
     * control when the release value equals it.
     */
    private int lastProgress;
    /**
     * Time of the last accepted drag event. It is shared by the brightness and all three channel
     * listeners, so an accepted move on one slider also holds back the next one on another.
     */
    private long lastUpdateTime = 0L;
    private boolean isFromGroup = false;
    /**
     * Cloud device being controlled; for a group it is the first member, which
     * query_node_real_status asks about.
     */
    private DeviceConfig currentDevice2;
    /**
     * Revert point for onRefused: set to the old state before each change and replaced by the
     * confirmed state in onResult.
     */
    private String previousState;
    /**
     * Set by each user gesture; the first set reply after it redraws the controls and clears it,
     * so later replies from the same gesture only update the caches.
     */
    private boolean needsRefresh = true;
    /**
     * Position of currentDevice2 in HomeCache.getDeviceConfigs(), found by serial id; it stays 0
     * when no entry matches. onDestroy writes previousState back at this position.
     */
    private int deviceIndex;

    /**
     * Holds the local node so MessageParser.updateNodeState can match incoming node messages
     * against it.
     */
    private List<ObNode> nodeList = new ArrayList<>();
    private final boolean isReady = false;

    /**
     * Throttle and wait times in milliseconds, 500 for local and 1000 for cloud; both are static
     * and not final, so every instance shares them.
     */
    private static int localDelayMs = 500;
    private static int cloudDelayMs = 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Static flag on the panel class, set before the layout that contains the panel is
        // inflated.
        ColorLampSettingPanel.square = false;

        View view = inflater.inflate(R.layout.custom_ctrl_lamp_frag, container,
                false);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState)
    {

        topTitle = (TopTitle) this.getActivity().findViewById(
                R.id.ctrl_lamp_top_title);
        seekBarLayout = (RelativeLayout) view.findViewById(R.id.ctrl_seekbar);
        colorPanel = (ColorLampSettingPanel) view
                .findViewById(R.id.custom_ctrl_panel);
        controlImage = (ImageView) view.findViewById(R.id.control_image);
        brightnessText = (TextView) view.findViewById(R.id.percent);
        timeText = (TextView) view.findViewById(R.id.time_tv);
        brightnessSeekBar = (SeekBar) view
                .findViewById(R.id.custom_ctrl_seekbar);
        timeSeekBar = (SeekBar) view.findViewById(R.id.time_seek_bar);
        // Delay-level slider: each user move goes through applyLevel, and the finger release goes
        // through it once more.
        timeSeekBar.setOnSeekBarChangeListener(new TimeSeekListener());
        timeSeekBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    final int progress = timeSeekBar.getProgress();
                    applyLevel(progress);
                }
                // Returning false leaves the event to the SeekBar's own handling, so dragging
                // still works.
                return false;
            }
        });
        // Brightness slider: its change listener only updates the label, and the value is written
        // or sent from this touch listener when the finger lifts.
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener());
        brightnessSeekBar.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Progress is read on a worker thread after a 10 ms pause; sendBrightness then
                    // starts its own thread to write or send the value.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(10);
                                sendBrightness(brightnessSeekBar.getProgress());
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                return false;
            }
        });
        DialogLayoutHelper.expandTouchArea(brightnessSeekBar, 20, 20, 20, 20);

        // Views of the three-channel layout; the setup methods show threeWayLayout and hide the
        // single-slider zone when deviceType is 13.
        seekZoneLayout = view.findViewById(R.id.seek_zone_rl);
        threeWayLayout = (RelativeLayout) view.findViewById(R.id.three_way);
        channelSeekBar1 = (SeekBar) view.findViewById(R.id.seek_bar_1);
        channelSeekBar2 = (SeekBar) view.findViewById(R.id.seek_bar_2);
        channelSeekBar3 = (SeekBar) view.findViewById(R.id.seek_bar_3);

        channelPercent1 = (TextView) view.findViewById(R.id.percent_tv_1);
        channelPercent2 = (TextView) view.findViewById(R.id.percent_tv_2);
        channelPercent3 = (TextView) view.findViewById(R.id.percent_tv_3);

        switchButton = (ImageView) view.findViewById(R.id.switch_button);

    }

    @Override
    protected void initDataView(View view, Bundle savedInstanceState)
    {
        // Local-mode setup on ObNode bytes; the role hooks below run the cloud setup instead.
        setupNodeFromIntent();
    }

    @Override
    protected void initOnlineView(View view, Bundle savedInstanceState)
    {
        setupNodeFromIntent();
    }

    @Override
    protected void onRoleZero()
    {
        // All four role hooks run the same cloud setup, so the role does not change what this
        // screen does.
        initFromIntent();
    }

    @Override
    protected void onRoleOne()
    {
        initFromIntent();

    }

    @Override
    protected void onRoleTwo()
    {
        initFromIntent();

    }

    @Override
    protected void onRoleThree()
    {
        initFromIntent();

    }

    /**
     * Updates the percentage label while dragging and records throttled progress in lastProgress
     * and lastUpdateTime; it writes and sends nothing itself.
     */
    private class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
            needsRefresh = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser)
        {
            if (!fromUser)
            {
                return;
            }
            String strProgress;
            // A value of 0 shows the min string; anything above shows the number with a percent
            // sign, e.g. 46 shows 46%.
            if (progress > 0)
            {
                strProgress = progress + "%";
            } else
            {
                strProgress = getString(R.string.min);
            }
            brightnessText.setText(strProgress);

            // 限流：间隔时间内只响应一次拖动事件
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;

            // Example for cloud mode: with the last accepted event at 0 ms, a move at 400 ms is
            // dropped and one at 1100 ms is accepted; the first move of a session is accepted
            // because lastUpdateTime starts at 0.
            if (timeInterval <= (isLocalMode ? CustomCtrlLampFrag.localDelayMs : CustomCtrlLampFrag.cloudDelayMs))
            {
                return;
            }

            lastProgress = progress;

            lastUpdateTime = currentUpdateTime;

        }
    }

    /**
     * Delay-level slider listener: every user change is applied at once through applyLevel, with
     * no throttle.
     */
    private class TimeSeekListener implements SeekBar.OnSeekBarChangeListener
    {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser)
        {
            if (!fromUser)
            {
                return;
            }
            applyLevel(progress);
        }
    }

    /**
     * Local-mode receiver: an update_obox_status whose serialId equals the hex of the current
     * node's getSerNum bytes, or any update_nodes_local, redraws the controls from currentNode.
     */
    private class ObOxStatusReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction()
                    .equals("update_obox_status"))
            {
                // This local variable hides the field of the same name; a missing serialId extra
                // ends handling.
                String obOxSerialId = intent.getExtras().getString("serialId");
                if (obOxSerialId == null)
                {
                    return;
                }
                if (obOxSerialId.equals(HexUtils.bytesToHex(currentNode
                        .getSerNum())))
                {
                    refreshFromNode();
                }
            } else if (intent.getAction()
                    .equals("update_nodes_local"))
            {
                refreshFromNode();
            }
        }
    }

    /**
     * Cloud-mode receiver for update_nodes_cloud. dispatchRole broadcasts that same action after
     * each result, so every handled reply also comes back here and redraws from HomeCache.
     */
    private class NodesUpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Action and scene screens only edit stored data, so live state updates are ignored.
            if (isActionMode || isSceneMode)
            {
                LogUtil.log("", "action receive return");
                return;
            }
            LogUtil.log("", "CustomCtrlLamFrag receive");
            if (intent.getExtras() != null
                    && intent.getExtras().getString("cmd") != null)
            {
                String cmd = intent.getExtras().getString("cmd");
                // An empty cmd extra carries deletion flags: when the controlled device is no
                // longer in the HomeCache device list, the activity is closed.
                if (cmd != null && cmd.equals(""))
                {
                    boolean isDeleteGroup = intent.getExtras().getBoolean(
                            "isDeleteGroup");
                    boolean isDeleteNode = intent.getExtras().getBoolean(
                            "isDeleteNode");
                    if (isDeleteNode)
                    {
                        if (!HomeCache.getDeviceConfigs().contains(currentDevice2))
                        {
                            getActivity().finish();
                        }
                        return;
                    }
                    if (isDeleteGroup)
                    {
                        if (!HomeCache.getGroupList().contains(
                                HomeCache.getGroups()))
                        {
                            getActivity().finish();
                        }
                        return;
                    }
                }
            }
            if (intent.getAction().equals(
                    "update_nodes_cloud"))
            {
                // Takes the latest cached state by group id or by device serial id; the state must
                // have at least 14 hex characters for the substrings below.
                String currentState = "";
                if (isFromGroup)
                {
                    for (int i = 0; i < HomeCache.getGroupList().size(); i++)
                    {
                        if (groupId.equals(HomeCache.getGroupList().get(i)
                                .getGroup_id()))
                        {
                            currentState = HomeCache.getGroupList().get(i)
                                    .getGroup_state();
                        }
                    }
                } else
                {
                    for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++)
                    {
                        if (currentDevice2
                                .getSerialId()
                                .equals(HomeCache.getDeviceConfigs().get(i)
                                        .getSerialId()))
                        {
                            currentState = HomeCache.getDeviceConfigs()
                                    .get(i).getState();
                        }
                    }
                }
                // Chars 0-2 are byte 0 (switch or brightness) and chars 12-14 are byte 6 (delay
                // level); channels come from chars 0-6.
                applyStatus(currentState.substring(0, 2), currentState
                        .substring(12, 14), deviceType);
                setChannelsFromState(currentState);
            }
        }
    }

    /**
     * Cloud setup with three cases chosen by the extras: is_action edits the HomeCache action
     * string, SceneAct.actionExtra edits the sceneData bytes, and otherwise a group or device is
     * controlled live over HTTP. Each case wires either the single-slider views or the
     * three-channel views by deviceType, and all cases end by setting up the colour panel and
     * registering NodesUpdateReceiver.
     */
    private void initFromIntent()
    {
        Intent i = Objects.requireNonNull(this.getActivity()).getIntent();
        if (i.hasExtra("is_action"))
        {
            isActionMode = true;
            // The child type arrives as hex text, so for example "0d" parses to 13 and selects the
            // three-channel layout.
            deviceType = Integer.parseInt(HomeCache.getAction()
                    .getDevice_child_type(), 16);
            if (deviceType != 13)
            {
                applyStatus(HomeCache.getAction().getAction().substring(0, 2), HomeCache.getAction().getAction().substring(12, 14), deviceType);
                controlImage.setVisibility(View.GONE);
                // Flips byte 0 of the stored action between "00" and "01", keeping the rest of the
                // string.
                controlImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String currentState = HomeCache.getAction().getAction();
                        String prefixS = currentState.substring(0, 2);
                        String newState;
                        if (prefixS.equals("00")) {
                            newState = "01";
                        } else {
                            newState = "00";
                        }
                        newState += currentState.substring(2);
                        HomeCache.getAction().setAction(newState);
                    }
                });
                colorPanel.setOnColorChangeLsn(new ActionColorListener());
            } else {
                threeWayLayout.setVisibility(View.VISIBLE);
                seekZoneLayout.setVisibility(View.GONE);
                controlImage.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                channelSeekBar1.setOnSeekBarChangeListener(new Channel1SeekListener());
                channelSeekBar2.setOnSeekBarChangeListener(new Channel2SeekListener());
                channelSeekBar3.setOnSeekBarChangeListener(new Channel3SeekListener());
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleAction();
                    }
                });
                // Draws the three channel sliders from bytes 0-2 of the stored action string.
                setChannelsFromState(HomeCache.getAction().getAction());
            }
        } else if (i.hasExtra(SceneAct.actionExtra))
        {
            isSceneMode = true;
            // Type defaults to 2 when the extra is missing.
            deviceType = i.getIntExtra(SceneAct.typeExtra, 2);
            sceneData = i.getByteArrayExtra(SceneAct.actionExtra);
            // The single-slider branch draws nothing when this hex string is null; the
            // three-channel branch passes it on directly.
            String s = HexUtils.bytesToHex(sceneData);
            if (deviceType != 13)
            {
                controlImage.setVisibility(View.GONE);
                if (s != null)
                {
                    applyStatus(s.substring(0, 2), s.substring(12, 14), deviceType);
                }
                colorPanel.setOnColorChangeLsn(new SceneColorListener());
            } else {
                threeWayLayout.setVisibility(View.VISIBLE);
                seekZoneLayout.setVisibility(View.GONE);
                controlImage.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                channelSeekBar1.setOnSeekBarChangeListener(new Channel1SeekListener());
                channelSeekBar2.setOnSeekBarChangeListener(new Channel2SeekListener());
                channelSeekBar3.setOnSeekBarChangeListener(new Channel3SeekListener());
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleScene();
                    }
                });
                setChannelsFromState(s);
            }
        } else {
            // Live cloud control: group or device identity is read from the extras.
            isFromGroup = i.getBooleanExtra("isFromGroup", false);
            groupId = i.getStringExtra("group_id");
            groupState = i.getStringExtra("group_state");
            deviceTypeCode = i.getStringExtra("type");
            style = i.getStringExtra("style");
            obOxSerialId = i.getStringExtra("obox_serial_id");
            groupAddress = i.getStringExtra("group_addr");
            // Unchecked casts of serialized lists: groupDevices is needed by updateGroupState, and
            // deviceList, when present, supplies the lamp to control.
            groupDevices = (List<DeviceConfig>) this.getActivity().getIntent()
                    .getSerializableExtra("trans_lamp_group");
            deviceList = (List<DeviceConfig>) this.getActivity().getIntent()
                    .getSerializableExtra("trans_lamp");
            if (isFromGroup) {
                // For a group, status queries go through the first member of the cached group.
                currentDevice2 = HomeCache.getGroups().getGroup_member().get(0);
                previousState = groupState;
                deviceType = Integer.parseInt(deviceTypeCode, 16);
                if (deviceType != 13) {
                    applyStatus(groupState.substring(0, 2), groupState.substring(12, 14), deviceType);
                    colorPanel.setOnColorChangeLsn(new GroupColorListener());
                    // On/off for a group: if byte 0 of previousState is 00, sends ff with the
                    // current level (level 2 gives ff000000000002, 7 bytes as 14 hex characters)
                    // and schedules a status query after cloudDelayMs; otherwise sends all zeros
                    // with the level.
                    controlImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            needsRefresh = true;
                            String newState;
                            if (previousState.substring(0, 2).equals("00")) {
                                newState = HexUtils.bytesToHex(new byte[]
                                        {(byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) level});
                                delayedQuery();
                            } else {
                                newState = HexUtils.bytesToHex(new byte[]
                                        {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) level});
                            }
                            groupState = newState;
                            RequestSender.send(CustomCtrlLampFrag.this, "set_group");
                        }
                    });
                } else {
                    threeWayLayout.setVisibility(View.VISIBLE);
                    seekZoneLayout.setVisibility(View.GONE);
                    controlImage.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    channelSeekBar1.setOnSeekBarChangeListener(new Channel1SeekListener());
                    channelSeekBar2.setOnSeekBarChangeListener(new Channel2SeekListener());
                    channelSeekBar3.setOnSeekBarChangeListener(new Channel3SeekListener());
                    switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleGroupState(groupState);
                        }
                    });
                    setChannelsFromState(groupState);
                }
            } else {
                if (deviceList != null) {
                    // The first lamp of the trans_lamp extra is controlled; without that extra the
                    // single cached device is used.
                    currentDevice2 = deviceList.get(0);
                } else {
                    currentDevice2 = HomeCache.getDeviceConfig();
                }
                previousState = currentDevice2.getState();
                // Records the cache position of this device so onDestroy can write its state back
                // there.
                for (int j = 0; j < HomeCache.getDeviceConfigs().size(); j++) {
                    if (currentDevice2
                            .getSerialId()
                            .equals(HomeCache.getDeviceConfigs().get(j).getSerialId())) {
                        deviceIndex = j;
                        break;
                    }
                }
                deviceType = Integer.parseInt(currentDevice2.getDevice_child_type(), 16);
                if (deviceType != 13) {
                    applyStatus(currentDevice2.getState().substring(0, 2), currentDevice2.getState().substring(12, 14), deviceType);
                    colorPanel.setOnColorChangeLsn(new ActionColorListenerNodeState());
                    // Same on/off rule as for groups, but the new state is written into
                    // currentDevice2 before sending, and previousState keeps the old state for
                    // onRefused.
                    controlImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previousState = currentDevice2.getState();
                            needsRefresh = true;
                            String newState;
                            if (currentDevice2.getState().substring(0, 2).equals("00")) {
                                newState = HexUtils.bytesToHex(new byte[]
                                        {(byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) level});
                            } else {
                                newState = HexUtils.bytesToHex(new byte[]
                                        {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) level});
                            }
                            currentDevice2.setState(newState);
                            RequestSender.send(CustomCtrlLampFrag.this, "setting_node_status");
                        }
                    });
                } else {
                    threeWayLayout.setVisibility(View.VISIBLE);
                    seekZoneLayout.setVisibility(View.GONE);
                    controlImage.setVisibility(View.GONE);
                    colorPanel.setVisibility(View.GONE);
                    channelSeekBar1.setOnSeekBarChangeListener(new Channel1SeekListener());
                    channelSeekBar2.setOnSeekBarChangeListener(new Channel2SeekListener());
                    channelSeekBar3.setOnSeekBarChangeListener(new Channel3SeekListener());
                    switchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleNodeState(currentDevice2.getState());
                        }
                    });
                    setChannelsFromState(currentDevice2.getState());
                }
            }
            // Asks for the lamp's real state; the reply in onResult updates the caches and redraws
            // the controls.
            RequestSender.send(this, "query_node_real_status");
        }
        // Runs for all three cases and gives the panel the cloud delay.
        colorPanel.setupPanel(deviceType, 0, 0, 0, 0, CustomCtrlLampFrag.cloudDelayMs);
        nodesReceiver = new NodesUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_nodes_cloud");
        // From here on, update_nodes_cloud broadcasts, including those from dispatchRole, reach
        // NodesUpdateReceiver.
        getActivity().registerReceiver(nodesReceiver, intentFilter);
    }

    /**
     * Last percentages drawn for the three channels; setChannelsFromState leaves a value unchanged
     * when its byte is 0xff.
     */
    int channel1Percent = 0;
    int channel2Percent = 0;
    int channel3Percent = 0;


    private View seekZoneLayout;
    private RelativeLayout threeWayLayout;
    private SeekBar channelSeekBar1;
    private SeekBar channelSeekBar2;
    private SeekBar channelSeekBar3;
    private TextView channelPercent1;
    private TextView channelPercent2;
    private TextView channelPercent3;
    private ImageView switchButton;

    /**
     * Reads bytes 0-2 of a hex state as three channel levels and shows them as percentages. 0 maps
     * to 0 and 0xfe to 100; values up to 126 use |v-126|*100/126 and values above use
     * (v-126)*100/126, so 0xbe (190) gives 64*100/126 = 50 and 0x3f (63) also gives 50. The state
     * needs at least 6 hex characters.
     */
    private void setChannelsFromState(String state) {
        String r_status = state.substring(0, 2);
        String g_status = state.substring(2, 4);
        String b_status = state.substring(4, 6);
        LogUtil.log("", "r_status" + r_status);
        LogUtil.log("", "g_status" + g_status);
        LogUtil.log("", "b_status" + b_status);
        int r_value = Integer.parseInt(r_status, 16);
        if (r_value == 0) {
            channel1Percent = 0;
        } else if (r_value == 0xfe) {
            channel1Percent = 100;
        } else {
            if (r_value <= 126) {
                // Integer division truncates toward zero before abs, e.g. 100 gives |-26*100/126|
                // = |-20| = 20.
                channel1Percent = Math.abs((r_value - 126) * 100 / 126);
            } else if (r_value > 126 && r_value < 0xfe) {
                channel1Percent = ((r_value - 126) * 100) / 126;
            }
        }
        channelPercent1.setText(channel1Percent + "%");
        channelSeekBar1.setProgress(channel1Percent);
        int g_value = Integer.parseInt(g_status, 16);
        if (g_value == 0) {
            channel2Percent = 0;
        } else if (g_value == 0xfe) {
            channel2Percent = 100;
        } else {
            if (g_value <= 126) {
                channel2Percent = Math.abs((g_value - 126) * 100 / 126);
            } else if (g_value > 126 && g_value < 0xfe) {
                channel2Percent = ((g_value - 126) * 100) / 126;
            }
        }
        channelPercent2.setText(channel2Percent + "%");
        channelSeekBar2.setProgress(channel2Percent);

        int b_value = Integer.parseInt(b_status, 16);
        if (b_value == 0) {
            channel3Percent = 0;
        } else if (b_value == 0xfe) {
            channel3Percent = 100;
        } else {
            if (b_value <= 126) {
                channel3Percent = Math.abs((b_value - 126) * 100 / 126);
            } else if (b_value > 126 && b_value < 0xfe) {
                channel3Percent = ((b_value - 126) * 100) / 126;
            }
        }
        channelPercent3.setText(channel3Percent + "%");
        channelSeekBar3.setProgress(channel3Percent);
    }

    /**
     * Dragging channel 1 makes it the selected channel, so the shared apply methods change byte 0,
     * then applies at most one value per throttle window: the state string in cloud mode, the
     * bytes in local mode.
     */
    private class Channel1SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            channel1Selected = true;
            channel2Selected = false;
            channel3Selected = false;
            channelPercent1.setText(progress + "%");

            // 限流：间隔时间内只响应一次拖动事件
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;

            if (timeInterval <= (isLocalMode ? CustomCtrlLampFrag.localDelayMs : CustomCtrlLampFrag.cloudDelayMs)) {
                return;
            }

            lastProgress = progress;
            if (!isLocalMode) {
                applyChannelState(progress);
            } else {
                applyChannelValue(progress);
            }

            lastUpdateTime = currentUpdateTime;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            needsRefresh = true;
        }

        /**
         * On release the final value is applied on a worker thread after one throttle interval,
         * except in live control when the throttle already applied this same value.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            needsRefresh = true;
            final int progress = seekBar.getProgress();

            if (!isSceneMode && !isActionMode &&
                    (lastProgress == seekBar.getProgress())) {
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(isLocalMode ? CustomCtrlLampFrag.localDelayMs : CustomCtrlLampFrag.cloudDelayMs);
                        if (!isLocalMode) {
                            applyChannelState(progress);
                        } else {
                            applyChannelValue(progress);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Channel 2 version of Channel1SeekListener; selecting it makes the apply methods change byte
     * 1.
     */
    private class Channel2SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            channel1Selected = false;
            channel2Selected = true;
            channel3Selected = false;
            channelPercent2.setText(progress + "%");

            // 限流：间隔时间内只响应一次拖动事件
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;

            if (timeInterval <= (isLocalMode ? CustomCtrlLampFrag.localDelayMs : CustomCtrlLampFrag.cloudDelayMs)) {
                return;
            }

            lastProgress = progress;
            if (!isLocalMode) {
                applyChannelState(progress);
            } else {
                applyChannelValue(progress);
            }

            lastUpdateTime = currentUpdateTime;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            needsRefresh = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            needsRefresh = true;
            final int progress = seekBar.getProgress();

            if (!isSceneMode && !isActionMode &&
                    (lastProgress == seekBar.getProgress())) {
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(isLocalMode ? CustomCtrlLampFrag.localDelayMs : CustomCtrlLampFrag.cloudDelayMs);
                        if (!isLocalMode) {
                            applyChannelState(progress);
                        } else {
                            applyChannelValue(progress);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * Channel 3 version of Channel1SeekListener; selecting it makes the apply methods change byte
     * 2.
     */
    private class Channel3SeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser) {
                return;
            }
            channel1Selected = false;
            channel2Selected = false;
            channel3Selected = true;
            channelPercent3.setText(progress + "%");

            // 限流：间隔时间内只响应一次拖动事件
            long currentUpdateTime = System.currentTimeMillis();
            long timeInterval = currentUpdateTime - lastUpdateTime;

            if (timeInterval <= (isLocalMode ? CustomCtrlLampFrag.localDelayMs : CustomCtrlLampFrag.cloudDelayMs)) {
                return;
            }

            lastProgress = progress;
            if (!isLocalMode) {
                applyChannelState(progress);
            } else {
                applyChannelValue(progress);
            }

            lastUpdateTime = currentUpdateTime;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            needsRefresh = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            needsRefresh = true;
            final int progress = seekBar.getProgress();

            if (!isSceneMode && !isActionMode &&
                    (lastProgress == seekBar.getProgress())) {
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(isLocalMode ? CustomCtrlLampFrag.localDelayMs : CustomCtrlLampFrag.cloudDelayMs);
                        if (!isLocalMode) {
                            applyChannelState(progress);
                        } else {
                            applyChannelValue(progress);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * After any channel drag exactly one flag is true; applyChannelValue and applyChannelState
     * test them in order 1, 2, 3 to pick the byte.
     */
    private boolean channel1Selected = false;
    private boolean channel2Selected = false;
    private boolean channel3Selected = false;

    /**
     * Group members from the trans_lamp_group extra; updateGroupState copies each new group state
     * to their cache entries.
     */
    private List<DeviceConfig> groupDevices;

    /**
     * Lamps from the trans_lamp extra; only the first one is controlled.
     */
    private List<DeviceConfig> deviceList;

    /**
     * Colour panel callbacks for a live group: each change rebuilds groupState and sends
     * set_group.
     */
    private class GroupColorListener implements
            ColorLampSettingPanel.OnColorChangeListener
    {
        @Override
        public void onBrightnessChanged(int bright)
        {
            // Brightness replaces byte 1 (chars 2-4) of previousState, e.g. 128 is written as the
            // hex byte 80 between byte 0 and the colour bytes.
            groupState = previousState.substring(0, 2)
                    + HexUtils.byteToHex((byte) bright)
                    + previousState.substring(4);
            RequestSender.send(CustomCtrlLampFrag.this, "set_group");
        }

        @Override
        public void onTouchReleased()
        {
            HttpRequest.getInstance().cancelAll();
        }

        @Override
        public void onColorChanged(int red, int green, int blue)
        {
            // Colour replaces bytes 3-5 (chars 6-12); chars 0-6 come from groupState and the tail
            // from previousState.
            groupState = groupState.substring(0, 6)
                    + HexUtils.byteToHex((byte) red)
                    + HexUtils.byteToHex((byte) green)
                    + HexUtils.byteToHex((byte) blue)
                    + previousState.substring(12);
            RequestSender.send(CustomCtrlLampFrag.this, "set_group");
        }
    }

    /**
     * Colour edits for a cloud scene action: the HomeCache action string gets brightness in byte 1
     * or RGB in bytes 3-5 and is stored back, with no request sent.
     */
    private class ActionColorListener implements
            ColorLampSettingPanel.OnColorChangeListener
    {
        @Override
        public void onBrightnessChanged(int level)
        {
            String currentState = HomeCache.getAction().getAction();
            currentState = currentState.substring(0, 2)
                    + HexUtils.byteToHex((byte) level)
                    + currentState.substring(4);
            HomeCache.getAction().setAction(currentState);
        }

        @Override
        public void onColorChanged(int red, int green, int blue)
        {
            String currentState = HomeCache.getAction().getAction();
            currentState = currentState.substring(0, 6)
                    + HexUtils.byteToHex((byte) red)
                    + HexUtils.byteToHex((byte) green)
                    + HexUtils.byteToHex((byte) blue)
                    + currentState.substring(12);
            HomeCache.getAction().setAction(currentState);
        }

        @Override
        public void onTouchReleased()
        {
        }
    }

    /**
     * Writes colour edits straight into sceneData: byte 1 for brightness and bytes 3-5 for RGB.
     * The (byte) cast keeps the low 8 bits, so 200 is stored as -56 with the same bit pattern.
     */
    private class SceneColorListener implements
            ColorLampSettingPanel.OnColorChangeListener
    {

        @Override
        public void onTouchReleased()
        {
        }

        @Override
        public void onBrightnessChanged(int brightness)
        {
            sceneData[1] = (byte) brightness;
        }

        @Override
        public void onColorChanged(int r, int g, int b)
        {
            sceneData[3] = (byte) r;
            sceneData[4] = (byte) g;
            sceneData[5] = (byte) b;
        }

    }

    /**
     * Live cloud device colour edits: each one saves the old state in previousState, writes the
     * new state into currentDevice2 and sends setting_node_status, whose parameters are built from
     * currentDevice2.
     */
    private class ActionColorListenerNodeState implements ColorLampSettingPanel.OnColorChangeListener
    {

        @Override
        public void onTouchReleased()
        {
            HttpRequest.getInstance().cancelAll();
        }

        @Override
        public void onBrightnessChanged(int bright)
        {
            previousState = currentDevice2.getState();
            String lightState = currentDevice2.getState().substring(0, 2)
                    + HexUtils.byteToHex((byte) bright)
                    + currentDevice2.getState().substring(4);
            currentDevice2.setState(lightState);
            Log.d("CustomCtrlLampFrag", currentDevice2.getState());
            RequestSender.send(CustomCtrlLampFrag.this, "setting_node_status");

        }

        @Override
        public void onColorChanged(int red, int green, int blue)
        {
            previousState = currentDevice2.getState();
            String lightState = currentDevice2.getState().substring(0, 6)
                    + HexUtils.byteToHex((byte) red)
                    + HexUtils.byteToHex((byte) green)
                    + HexUtils.byteToHex((byte) blue)
                    + currentDevice2.getState().substring(12);
            currentDevice2.setState(lightState);
            Log.d("CustomCtrlLampFrag", currentDevice2.getState());
            RequestSender.send(CustomCtrlLampFrag.this, "setting_node_status");
        }

    }

    /**
     * A refused request undoes the optimistic change: previousState is drawn again and written
     * back into currentDevice2 and the cache, or into every group member and the group entry.
     */
    @Override
    public void onRefused(String action, String response)
    {
        if (action.equals("query_node_real_status"))
        {
            dismissDialog();
        }
        // Callbacks can arrive after the fragment has left its activity, and the views and
        // getString need it.
        if (getActivity() == null)
        {
            LogUtil.log("", "call back success return 2");
            return;
        }
        if (getActivity() != null && getActivity().isFinishing())
        {
            LogUtil.log("", "call back failed return");
            return;
        }
        // Lets the next reply redraw the controls.
        needsRefresh = true;
        if (isFromGroup)
        {
            for (int i = 0; i < HomeCache.getGroupList().size(); i++)
            {
                if (groupId.equals(HomeCache.getGroupList().get(i)
                        .getObox_serial_id()))
                {
                    applyStatus(previousState.substring(0, 2), previousState
                            .substring(12, 14), deviceType);
                    break;
                }
            }
        } else
        {
            applyStatus(previousState.substring(0, 2), previousState.substring(
                    12, 14), deviceType);
        }
        if (isFromGroup)
        {
            updateGroupState(previousState);
        } else
        {
            currentDevice2.setState(previousState);
            HomeCache.updateDeviceState(currentDevice2);
        }

    }

    /**
     * Draws byte 0 (action) and byte 6 (level), each passed as two hex characters. Byte 0 of 255
     * leaves the brightness slider untouched; type 3 clamps it to 100; other types subtract 154,
     * so 0xc8 (200) shows 46% and 154 or less shows the min string. Level 0 shows the immediately
     * string and 5 shows 500; a level above 100 returns before level and the time slider are
     * updated.
     */
    private void applyStatus(String action, String level, int deviceType) {
        // The on/off look is only used for single-slider lamps.
        if (deviceType != 13) {
            applyToggleState(action);
        }

        int brightnessValue = Integer.parseInt(action, 16);
        String text;
        if (brightnessValue != 255) {
            if (deviceType == 3) {
                if (brightnessValue > 100) {
                    brightnessValue = 100;
                }
            } else {
                brightnessValue = brightnessValue - 154;
            }
            if (brightnessValue <= 0) {
                text = getString(R.string.min);
            } else {
                text = brightnessValue + "%";

            }
            brightnessText.setText(text);
            brightnessSeekBar.setProgress(brightnessValue);
        }

        int levelValue = Integer.parseInt(level, 16);
        if (levelValue < 0 || levelValue > 100) {
            return;
        }

        if (levelValue == 0) {
            timeText.setText(getString(R.string.immediately));
        } else {
            timeText.setText(levelValue * 100 + "");
        }

        this.level = levelValue;
        timeSeekBar.setProgress(levelValue);
    }

    /**
     * Only "00" counts as off; any other byte 0, such as ff or a brightness value, shows the on
     * look.
     */
    private void applyToggleState(String lightState) {
        if (lightState.equals("00")) {
            controlImage.setImageResource(R.drawable.lamp_off);
            seekBarLayout
                    .setBackgroundResource(R.color.switch_close_color);
            topTitle.setBackgroundColor(getResources().getColor(
                    R.color.switch_close_color));
        } else {
            controlImage.setImageResource(R.drawable.lamp_on);
            seekBarLayout.setBackgroundResource(R.color.white);
            topTitle
                    .setBackgroundColor(getResources().getColor(R.color.et_color));
        }
    }

    /**
     * Maps each request action name to its parameters, and an unknown name gives null. The set
     * requests read level, groupState and currentDevice2 as they are when this runs, so callers
     * set those fields before RequestSender.send.
     */
    @Override
    public List<NameValuePair> buildParams(String action)
    {
        List<NameValuePair> pairs = null;
        switch (action)
        {
            case "query_group":
                pairs = ApiParams.buildQueryGroupParams();
                break;
            case "setting_node_status":
                pairs = ApiParams.buildNodeStatusToggleParams(
                        currentDevice2, false, level);
                break;
            case "set_group":
                pairs = ApiParams.buildSetGroupParams(groupId, "", groupState,
                        "", "", style, obOxSerialId, groupAddress,
                        level);
                break;

            case "query_node_real_status":
                pairs = ApiParams.buildQueryNodeRealStatusParams(currentDevice2);
                break;
        }
        return pairs;
    }

    @Override
    public void onStart(String action)
    {
    }

    @Override
    public void onResult(String action, String response)
    {
        // Replies can arrive after the activity is gone or closing; the handlers below touch views
        // and resources.
        if (getActivity() == null)
        {
            return;
        }
        if (getActivity() != null && getActivity().isFinishing())
        {
            return;
        }
        switch (action)
        {
            case "query_node_real_status":
                dismissDialog();
                // The real status replaces the state of currentDevice2, of every cache entry with
                // the same serial id and, for a group, of the cached group.
                String status = JsonUtils.getJsonString(response, "status");
                currentDevice2.setState(status);

                for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++)
                {
                    if (currentDevice2
                            .getSerialId()
                            .equals(HomeCache.getDeviceConfigs().get(i)
                                    .getSerialId()))
                    {
                        HomeCache.getDeviceConfigs().get(i).setState(status);
                    }
                }

                if (isFromGroup)
                {
                    HomeCache.getGroups().setGroup_state(status);
                }
                applyStatus(status.substring(0, 2), status.substring(12, 14), deviceType);
                setChannelsFromState(status);
                break;
            case "query_group":
                // Rebuilds the cached group list from the groups JSON array; a JSON error after
                // the clear leaves the list partly filled.
                Gson gson = new Gson();
                try
                {
                    JSONArray jsonArray = new JSONObject(response)
                            .getJSONArray("groups");
                    HomeCache.getGroupList().clear();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        Groups groups = gson.fromJson(jsonArray.getString(i), Groups.class);
                        HomeCache.addGroups(groups);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            case "setting_node_status":
            case "set_group":
                String lightState = "";
                if (isFromGroup)
                {
                    lightState = JsonUtils.getJsonString(JsonUtils
                            .getJsonString(response, "groups"), "group_state");
                } else
                {
                    lightState = JsonUtils.getJsonString(response, "status");
                }
                // A state of the text "null" ends handling here, before the caches change and
                // before dispatchRole.
                if (lightState.equals("null"))
                {
                    return;
                }
                // Only the first reply after a gesture redraws: if two throttled sends go out
                // during one drag, the second reply leaves the sliders where the user put them.
                if (needsRefresh)
                {
                    if (currentDevice2 != null)
                    {
                        currentDevice2.setState(lightState);
                    }
                    applyStatus(lightState.substring(0, 2), lightState.substring(12, 14), deviceType);
                    setChannelsFromState(lightState);
                    needsRefresh = false;
                }
                // The confirmed state becomes the revert point for the next refusal and is copied
                // into the group members and group entry, or into the device's cache entry.
                if (isFromGroup)
                {
                    previousState = lightState;
                    updateGroupState(lightState);
                } else
                {
                    previousState = lightState;
                    currentDevice2.setState(lightState);
                    for (DeviceConfig deviceConfig : HomeCache.getDeviceConfigs())
                    {
                        if (deviceConfig.getSerialId().equals(currentDevice2.getSerialId()))
                        {
                            deviceConfig.setState(lightState);
                            break;
                        }
                    }
                }
                break;
        }
        // Reached for each handled action except the "null" state case.
        dispatchRole();
    }

    /**
     * Tells other screens that node data changed: update_nodes_local in local mode,
     * update_nodes_cloud otherwise, which this fragment's own NodesUpdateReceiver also receives.
     */
    public void dispatchRole()
    {
        Intent intent = new Intent();
        if (isLocalMode)
        {
            intent.setAction("update_nodes_local");
        } else
        {
            intent.setAction("update_nodes_cloud");
        }
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onFinish(String s)
    {
    }

    /**
     * In cloud mode a single device's cache entry at deviceIndex and currentDevice2 get
     * previousState back, which after a confirmed reply is the confirmed state. Receivers are
     * unregistered only in the mode and screen kind checked below.
     */
    @Override
    public void onDestroy()
    {
        if (!isLocalMode)
        {
            if (previousState != null && !isFromGroup)
            {
                if (HomeCache.getDeviceConfigs().get(deviceIndex) != null)
                {
                    HomeCache.getDeviceConfigs().get(deviceIndex).setState(previousState);
                }
                if (currentDevice2 != null)
                {
                    currentDevice2.setState(previousState);
                }
            }
            if (!isActionMode)
            {
                getActivity().unregisterReceiver(nodesReceiver);
            }
        }
        if (isLocalMode && !isActionMode)
        {
            getActivity().unregisterReceiver(obOxReceiver);
        }

        super.onDestroy();
    }

    /**
     * Writes a group state into the cache entry of every device whose serial id matches a member
     * of groupDevices, then into the cached group with groupId; groupDevices must not be null.
     */
    private void updateGroupState(String lightState)
    {
        for (int i = 0; i < groupDevices.size(); i++)
        {
            for (int j = 0; j < HomeCache.getDeviceConfigs().size(); j++)
            {
                if (groupDevices
                        .get(i)
                        .getSerialId()
                        .equals(HomeCache.getDeviceConfigs().get(j)
                                .getSerialId()))
                {
                    HomeCache.getDeviceConfigs().get(j).setState(lightState);
                    break;
                }

            }
        }

        for (int i = 0; i < HomeCache.getGroupList().size(); i++)
        {
            if (groupId.equals(HomeCache.getGroupList().get(i).getGroup_id()))
            {
                HomeCache.getGroupList().get(i).setGroup_state(lightState);
                break;
            }
        }
    }

    /**
     * Local setup with the same three cases as initFromIntent, but on bytes: is_action edits the
     * node's or LocalCache's stored action for the current scene number, SceneAct.actionExtra
     * edits sceneData, and otherwise the node is controlled live through currentDevice. It ends by
     * setting up the colour panel with the local delay and registering ObOxStatusReceiver.
     */
    private void setupNodeFromIntent() {
        Intent lampI = Objects.requireNonNull(this.getActivity()).getIntent();
        if (lampI.hasExtra("is_action")) {
            isActionMode = true;
            Bundle b = lampI.getExtras();
            if (b != null) {
                // In local action mode the type comes from the extras as an int, not as hex text.
                deviceType = b.getInt("type");
            }
            if (lampI.hasExtra("is_single")) {
                currentNode = LocalCache.getInstance().getNode();
                isSingleNode = true;
            } else if (lampI.hasExtra("is_group")) {
                isGroupNode = true;
                currentNode = LocalCache.getInstance().getGroup().getObNodes()
                        .get(0);
            }
            // Stored actions are keyed by the current scene's serial number; a missing entry
            // becomes 8 zero bytes, 16 hex characters drawn as off with level 0.
            int saveNum = LocalCache.getCurrentScene().getSerisNum();
            currentState = HexUtils.bytesToHex(currentNode.getActions(saveNum) == null ?
                    new byte[8] : currentNode.getActions(saveNum));
            if (deviceType != 13) {
                // The "00" and "02" fallbacks are used when bytesToHex gives null.
                applyStatus(currentState != null ? currentState.substring(0, 2) : "00", currentState != null ? currentState.substring(12, 14) : "02", deviceType);
                controlImage.setVisibility(View.GONE);
                // Writes the opposite of the node's live byte 0 (00 gives 01, anything else 00)
                // into byte 0 of the stored action.
                controlImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int startNum = LocalCache.getCurrentScene().getSerisNum();
                        byte[] actions = currentNode.getActions(
                                startNum) == null ? new byte[8] : currentNode
                                .getActions(startNum);
                        String lightState = HexUtils.bytesToHex(currentNode.getState());
                        int lightS = Integer.parseInt(lightState.substring(0, 2)
                                .equals("00") ? "01" : "00");
                        actions[0] = (byte) lightS;
                        currentNode.putAction(startNum, actions);
                    }
                });
                colorPanel.setOnColorChangeLsn(new SceneActionColorListener());
            } else {
                threeWayLayout.setVisibility(View.VISIBLE);
                seekZoneLayout.setVisibility(View.GONE);
                controlImage.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                channelSeekBar1.setOnSeekBarChangeListener(new Channel1SeekListener());
                channelSeekBar2.setOnSeekBarChangeListener(new Channel2SeekListener());
                channelSeekBar3.setOnSeekBarChangeListener(new Channel3SeekListener());

                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The switch flips byte 0 based on currentState as read at setup.
                        toggleSceneNode(currentState);
                    }
                });
                setChannelsFromState(currentState);
            }
        } else if (lampI.hasExtra(SceneAct.actionExtra)) {
            isSceneMode = true;
            deviceType = lampI.getIntExtra(SceneAct.typeExtra, 2);
            sceneData = lampI.getByteArrayExtra(SceneAct.actionExtra);
            String s = HexUtils.bytesToHex(sceneData);
            if (deviceType != 13) {
                controlImage.setVisibility(View.GONE);
                if (s != null) {
                    applyStatus(s.substring(0, 2), s.substring(12, 14), deviceType);
                }
                colorPanel.setOnColorChangeLsn(new SceneColorListener());
            } else {
                threeWayLayout.setVisibility(View.VISIBLE);
                seekZoneLayout.setVisibility(View.GONE);
                controlImage.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                channelSeekBar1.setOnSeekBarChangeListener(new Channel1SeekListener());
                channelSeekBar2.setOnSeekBarChangeListener(new Channel2SeekListener());
                channelSeekBar3.setOnSeekBarChangeListener(new Channel3SeekListener());

                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleSceneBytes(sceneData);
                    }
                });
                setChannelsFromState(s);
            }
        } else {
            if (lampI.hasExtra("is_single")) {
                isSingleNode = true;
                currentNode = LocalCache.getInstance().getNode();
            } else if (lampI.hasExtra("is_group")) {
                isGroupNode = true;
                currentNode = LocalCache.getInstance().getGroup().getObNodes()
                        .get(0);
            }
            // Registers for node messages, which arrive in onMessage, then asks the device found
            // by the node's RF address for the node's state.
            LocalCache.getInstance().addListener(this);
            currentDevice = LocalCache.getInstance().getDeviceState(
                    HexUtils.bytesToHex(currentNode.getRfAddr()));
            nodeList.add(currentNode);
            currentDevice.queryNodeState(currentNode.getCplAddr(),
                    null);
            deviceType = currentNode.getType();
            // pendingState starts as the node's own state array.
            pendingState = currentNode.getState();
            currentState = HexUtils.bytesToHex(currentNode.getState());
            if (deviceType != 13) {
                applyStatus(currentState != null ? currentState.substring(0, 2) : "00", currentState != null ? currentState.substring(12, 14) : "02", deviceType);
                colorPanel.setOnColorChangeLsn(new NodeColorListener());
                // Local on/off: byte 0 of 00 sends ff with the current level, anything else sends
                // zeros with the level; for a group node a state query follows after localDelayMs.
                // If the hex state is null, pendingState is sent unchanged.
                controlImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        needsRefresh = true;
                        String lightState = HexUtils
                                .bytesToHex(currentNode.getState());
                        if (lightState != null) {
                            if (lightState.substring(0, 2).equals("00")) {
                                pendingState = new byte[]{(byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) level};
                                if (isGroupNode) {
                                    delayedNodeCommand();
                                }
                            } else {
                                pendingState = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) level};
                            }
                        }
                        sendCommand();
                    }
                });
            } else {
                threeWayLayout.setVisibility(View.VISIBLE);
                seekZoneLayout.setVisibility(View.GONE);
                colorPanel.setVisibility(View.GONE);
                controlImage.setVisibility(View.GONE);
                channelSeekBar1.setOnSeekBarChangeListener(new Channel1SeekListener());
                channelSeekBar2.setOnSeekBarChangeListener(new Channel2SeekListener());
                channelSeekBar3.setOnSeekBarChangeListener(new Channel3SeekListener());

                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleLocalNode(currentState);
                    }
                });
                setChannelsFromState(currentState);
            }
        }
        colorPanel.setupPanel(deviceType, 0, 0, 0, 0,
                localDelayMs);
        obOxReceiver = new ObOxStatusReceiver();
        IntentFilter intentFilterLocal = new IntentFilter();
        intentFilterLocal
                .addAction("update_obox_status");
        this.getActivity().registerReceiver(obOxReceiver, intentFilterLocal);
    }

    /**
     * Bytes handed to currentDevice.setNodeState by sendCommand; each sender sets them just before
     * the call.
     */
    private byte[] pendingState;
    /**
     * Local node being controlled or edited; for a group it is the group's first node.
     */
    private ObNode currentNode;
    private boolean isSingleNode;
    private boolean isGroupNode;

    /**
     * Copies the node state before editing, so the node's own array is not changed here;
     * brightness goes into byte 1 and RGB into bytes 3-5, then sendCommand sends the copy.
     */
    private class NodeColorListener implements ColorLampSettingPanel.OnColorChangeListener
    {

        @Override
        public void onBrightnessChanged(int bright)
        {
            pendingState = Arrays.copyOf(currentNode.getState(),
                    currentNode.getState().length);
            pendingState[1] = (byte) bright;
            sendCommand();
        }

        @Override
        public void onColorChanged(int red, int green, int blue)
        {
            pendingState = Arrays.copyOf(currentNode.getState(),
                    currentNode.getState().length);
            pendingState[3] = (byte) red;
            pendingState[4] = (byte) green;
            pendingState[5] = (byte) blue;
            sendCommand();
        }

        @Override
        public void onTouchReleased()
        {
        }

    }

    /**
     * Edits the stored action for the current scene number, using the node itself for a single
     * lamp and LocalCache's scene action otherwise; a missing action starts as 8 zero bytes.
     * Brightness goes into byte 1 and RGB into bytes 3-5.
     */
    private class SceneActionColorListener implements
            ColorLampSettingPanel.OnColorChangeListener
    {

        @Override
        public void onTouchReleased()
        {
        }

        @Override
        public void onBrightnessChanged(int bright)
        {
            int saveNum = LocalCache.getCurrentScene().getSerisNum();
            SceneAction s;
            if (isSingleNode)
            {
                s = currentNode;
            } else
            {
                s = LocalCache.getInstance().getSceneAction();
            }
            byte b = (byte) bright;
            byte[] action;
            if (s.getActions(saveNum) == null)
            {
                action = new byte[8];
            } else
            {
                action = s.getActions(saveNum);
            }
            action[1] = b;
            s.putAction(saveNum, action);

        }

        @Override
        public void onColorChanged(int r, int gg, int b)
        {
            int saveNum = LocalCache.getCurrentScene().getSerisNum();
            SceneAction s;
            if (isSingleNode)
            {
                s = currentNode;
            } else
            {
                s = LocalCache.getInstance().getSceneAction();
            }
            byte red = (byte) r;
            byte g = (byte) gg;
            byte blue = (byte) b;
            byte[] action;
            if (s.getActions(saveNum) == null)
            {
                action = new byte[8];
            } else
            {
                action = s.getActions(saveNum);
            }
            action[3] = red;
            action[4] = g;
            action[5] = blue;
            s.putAction(saveNum, action);
        }

    }

    /**
     * Marks a gesture for redraw and runs the local or cloud brightness writer on a new thread.
     */
    private void sendBrightness(final int progress)
    {
        needsRefresh = true;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isLocalMode)
                {
                    applyBrightnessAction(progress);
                } else {
                    applyBrightnessState(progress);
                }
            }
        }).start();
    }

    /**
     * Encodes a 0-100 slider value as byte 0, the reverse of applyStatus: type 3 stores it as is,
     * and other types store 0 for 0 and progress+154 otherwise, so 46 gives 200 (0xc8) and 100
     * gives 254. The byte then goes into the stored action, sceneData, or a copy of the node state
     * that is sent.
     */
    private void applyBrightnessAction(int progress) {
        byte value;
        if (deviceType == 3)
        {
            value = (byte) progress;
        } else
        {
            if (progress == 0)
            {
                value = 0;
            } else
            {
                value = (byte) (progress + 154);
            }
        }
        if (isActionMode)
        {
            int saveNum = LocalCache.getCurrentScene().getSerisNum();
            SceneAction s;
            if (isSingleNode)
            {
                s = currentNode;
            } else
            {
                s = LocalCache.getInstance().getSceneAction();
            }
            byte[] action;
            if (s.getActions(saveNum) == null)
            {
                action = new byte[8];
            } else
            {
                action = s.getActions(saveNum);
            }
            action[0] = value;
            s.putAction(saveNum, action);
        } else if (isSceneMode)
        {
            sceneData[0] = value;
        } else
        {
            pendingState = Arrays.copyOf(currentNode.getState(),
                    currentNode.getState().length);
            pendingState[0] = value;
            sendCommand();
        }
    }

    /**
     * Cloud version of applyBrightnessAction: the same byte encoding replaces chars 0-2 of the
     * action string, byte 0 of sceneData, or the device or group state, which is then sent.
     */
    private void applyBrightnessState(int progress) {
        byte value;
        if (deviceType == 3) {
            value = (byte) progress;
        } else {
            if (progress == 0) {
                value = 0;
            } else {
                value = (byte) (progress + 154);
            }
        }
        if (isActionMode) {
            String lightState = HexUtils.byteToHex(value) + HomeCache.getAction().getAction().substring(2);
            HomeCache.getAction().setAction(lightState);
        } else if (isSceneMode) {
            sceneData[0] = value;
        } else if (!isFromGroup) {
            previousState = currentDevice2.getState();
            String lightState = HexUtils.byteToHex(value) + currentDevice2.getState().substring(2);
            currentDevice2.setState(lightState);
            Log.d("CustomCtrlLampFrag", currentDevice2.getState());
            RequestSender.send(CustomCtrlLampFrag.this, "setting_node_status");
        } else {
            previousState = groupState;
            groupState = HexUtils.byteToHex(value) +
                    groupState.substring(2);
            previousState = groupState;
            RequestSender.send(CustomCtrlLampFrag.this, "set_group");
        }
    }

    /**
     * Encodes a channel percentage as 126 + progress*1.28, truncated to a byte: 0 gives 126, 50
     * gives 190 and 100 gives 254 (0xfe), which setChannelsFromState maps back to 0, 50 and 100.
     * The selected channel's byte in the stored action, sceneData or a copy of the node state is
     * replaced.
     */
    private void applyChannelValue(int progress) {
        byte value;
        value = (byte) (126 + ((progress) * 128f / 100));
        if (isActionMode)
        {
            int saveNum = LocalCache.getCurrentScene().getSerisNum();
            SceneAction s;
            if (isSingleNode)
            {
                s = currentNode;
            } else
            {
                s = LocalCache.getInstance().getSceneAction();
            }
            byte[] action;
            if (s.getActions(saveNum) == null)
            {
                action = new byte[8];
            } else
            {
                action = s.getActions(saveNum);
            }
            if (channel1Selected)
            {
                action[0] = value;
            } else if (channel2Selected)
            {
                action[1] = value;
            } else if (channel3Selected)
            {
                action[2] = value;
            }

            s.putAction(saveNum, action);
        } else if (isSceneMode)
        {
            if (channel1Selected)
            {
                sceneData[0] = value;
            } else if (channel2Selected)
            {
                sceneData[1] = value;
            } else if (channel3Selected)
            {
                sceneData[2] = value;
            }
        } else
        {
            pendingState = Arrays.copyOf(currentNode.getState(),
                    currentNode.getState().length);
            if (channel1Selected)
            {
                pendingState[0] = value;
            } else if (channel2Selected)
            {
                pendingState[1] = value;
            } else if (channel3Selected)
            {
                pendingState[2] = value;
            }
            sendCommand();
        }
    }

    /**
     * Cloud version of applyChannelValue: it replaces chars 0-2, 2-4 or 4-6 of the state string
     * and keeps the rest only up to char 14, so anything past the seventh byte is dropped.
     */
    private void applyChannelState(int progress) {
        byte value;
        value = (byte) (126 + ((progress) * 128f / 100));
        if (isActionMode) {
            String lightState = "";
            if (channel1Selected) {
                lightState = HexUtils.byteToHex(value) + HomeCache.getAction().getAction().substring(2, 14);
            } else if (channel2Selected) {
                lightState = HomeCache.getAction().getAction().substring(0, 2) + HexUtils.byteToHex(value)
                        + HomeCache.getAction().getAction().substring(4, 14);
            } else if (channel3Selected) {
                lightState = HomeCache.getAction().getAction().substring(0, 4) + HexUtils.byteToHex(value)
                        + HomeCache.getAction().getAction().substring(6, 14);
            }
            HomeCache.getAction().setAction(lightState);
        } else if (isSceneMode) {
            if (channel1Selected) {
                sceneData[0] = value;
            } else if (channel2Selected) {
                sceneData[1] = value;
            } else if (channel3Selected) {
                sceneData[2] = value;
            }
        } else if (!isFromGroup) {
            String lightState = "";
            previousState = currentDevice2.getState();

            if (channel1Selected) {
                lightState = HexUtils.byteToHex(value) + currentDevice2.getState().substring(2, 14);
            } else if (channel2Selected) {
                lightState = currentDevice2.getState().substring(0, 2) + HexUtils.byteToHex(value)
                        + currentDevice2.getState().substring(4, 14);
            } else if (channel3Selected) {
                lightState = currentDevice2.getState().substring(0, 4) + HexUtils.byteToHex(value)
                        + currentDevice2.getState().substring(6, 14);
            }
            currentDevice2.setState(lightState);
            Log.d("CustomCtrlLampFrag", currentDevice2.getState());
            RequestSender.send(CustomCtrlLampFrag.this, "setting_node_status");
        } else {
            previousState = groupState;

            String currentState = groupState;
            if (channel1Selected) {
                groupState = HexUtils.byteToHex(value) + currentState.substring(2, 14);
            } else if (channel2Selected) {
                groupState = currentState.substring(0, 2) + HexUtils.byteToHex(value)
                        + currentState.substring(4, 14);
            } else if (channel3Selected) {
                groupState = currentState.substring(0, 4) + HexUtils.byteToHex(value)
                        + currentState.substring(6, 14);
            }
            previousState = groupState;
            RequestSender.send(CustomCtrlLampFrag.this, "set_group");
        }

    }


    /**
     * Sets the delay level, byte 6. The label shows the immediately string for 0 and progress*100
     * otherwise, e.g. 3 shows 300. Local mode writes the stored action, sceneData or the node's
     * state array; cloud mode writes chars 12-14 of the action string, sceneData, or only the
     * level field read by the next on/off command or set request.
     */
    private void applyLevel(int progress) {
        String strProgress;
        if (progress <= 0) {
            progress = 0;
            strProgress = getString(R.string.immediately);
        } else {
            strProgress = progress * 100 + "";
        }
        timeText.setText(strProgress);
        if (isLocalMode) {
            if (isActionMode) {
                int saveNum = LocalCache.getCurrentScene().getSerisNum();
                SceneAction s;
                if (isSingleNode) {
                    s = currentNode;
                } else {
                    s = LocalCache.getInstance().getSceneAction();
                }
                byte b = (byte) progress;
                byte[] action;
                if (s.getActions(saveNum) == null) {
                    action = new byte[8];
                } else {
                    action = s.getActions(saveNum);
                }
                action[6] = b;
                s.putAction(saveNum, action);
            } else if (isSceneMode) {
                sceneData[6] = (byte) progress;
            } else {
                // level also takes the value so the next on/off command carries it.
                currentNode.getState()[6] = (byte) progress;
                level = progress;
            }
        } else {
            if (isActionMode) {
                String lightState = HomeCache.getAction().getAction().substring(0, 12)
                        + HexUtils.byteToHex((byte) progress) + HomeCache.getAction().getAction().substring(14);
                HomeCache.getAction().setAction(lightState);
            } else if (isSceneMode) {
                sceneData[6] = (byte) progress;
            } else {
                level = progress;
            }
        }
    }

    /**
     * Flips byte 0 of the stored cloud action between "00" and "01", keeping the rest of the
     * string.
     */
    private void toggleAction() {
        String currentState = HomeCache.getAction().getAction();
        String prefixS = currentState.substring(0, 2);
        String newState;
        if (prefixS.equals("00")) {
            newState = "01";
        } else {
            newState = "00";
        }
        newState += currentState.substring(2);
        HomeCache.getAction().setAction(newState);
    }

    /**
     * Byte 0 of 00 becomes 1 and anything else 0; parseInt reads "01" and "00" as decimal, which
     * gives the same 1 and 0.
     */
    private void toggleScene() {
        int s = Integer.parseInt(HexUtils.byteToHex(sceneData[0]).equals("00") ? "01" : "00");
        sceneData[0] = (byte) s;
    }

    /**
     * Flips byte 0 of the stored action for the current scene number, using byte 0 of the given
     * state to choose; a missing action starts as 8 zero bytes.
     */
    private void toggleSceneNode(String lightState) {
        int saveNum = LocalCache.getCurrentScene().getSerisNum();
        byte[] actions;
        if (currentNode.getActions(saveNum) == null) {
            actions = new byte[8];
        } else {
            actions = currentNode.getActions(saveNum);
        }
        int stateInt = Integer.parseInt(lightState.substring(0, 2).equals("00") ? "01" : "00");
        actions[0] = (byte) stateInt;
        currentNode.putAction(saveNum, actions);
    }

    /**
     * Same flip as toggleScene, but decided from the byte passed in.
     */
    private void toggleSceneBytes(byte[] data) {
        int s = Integer.parseInt(HexUtils.byteToHex(data[0]).substring(0, 2).equals("00")
                ? "01" : "00");
        sceneData[0] = (byte) s;
    }

    /**
     * Sends the opposite switch byte and keeps chars 2-14, e.g. "7e7e7e00000002" becomes
     * "ff7e7e00000002"; previousState holds the old state for onRefused.
     */
    private void toggleNodeState(String current) {
        previousState = currentDevice2.getState();
        needsRefresh = true;
        String newState;
        if (current.substring(0, 2).equals("00")) {
            // On
            newState = "ff" + current.substring(2, 14);
            currentDevice2.setState(newState);

        } else {
            // Off
            newState = "00" + current.substring(2, 14);
            currentDevice2.setState(newState);
        }
        RequestSender.send(CustomCtrlLampFrag.this, "setting_node_status");
    }

    /**
     * Group version of toggleNodeState: the new state goes into groupState and is sent with
     * set_group.
     */
    private void toggleGroupState(String current) {
        previousState = groupState;
        needsRefresh = true;
        if (current.substring(0, 2).equals("00")) {
            // On
            groupState = "ff" + current.substring(2, 14);
        } else {
            // Off
            groupState = "00" + current.substring(2, 14);
        }
        RequestSender.send(CustomCtrlLampFrag.this, "set_group");
    }

    /**
     * Shows the ensure_status dialog, then queries the real state after cloudDelayMs on a worker
     * thread; the query result or refusal dismisses the dialog.
     */
    private void delayedQuery() {
        showDialog(null, getString(R.string.ensure_status), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(cloudDelayMs);
                    RequestSender.send(CustomCtrlLampFrag.this, "query_node_real_status");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Local version of delayedQuery: after localDelayMs it asks the device for the node's state,
     * and a message with what 5 or 1002 dismisses the dialog.
     */
    private void delayedNodeCommand() {
        showDialog(null, getString(R.string.ensure_status), true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(localDelayMs);
                    currentDevice.queryNodeState(currentNode.getCplAddr(), null);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Local three-channel switch: sends ff or 00 in byte 0 with zeros and a level byte of 1,
     * unlike the image click, which uses level.
     */
    private void toggleLocalNode(String lightState) {
        needsRefresh = true;
        if (lightState.substring(0, 2).equals("00")) {
            // On
            pendingState = new byte[] {(byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01 };
        } else {
            // Off
            pendingState = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01 };
        }
        sendCommand();
    }


    /**
     * Sends pendingState for currentNode, as a group command when isGroupNode is set.
     */
    private void sendCommand()
    {
        currentDevice.setNodeState(currentNode,
                pendingState, isGroupNode);
    }

    /**
     * Local device messages: 5 is a node state update that redraws when
     * MessageParser.updateNodeState reports a match, 1002 redraws the last known state and shows
     * an error toast, and 22 or 23 apply a state reply to the node or group before redrawing.
     */
    @Override
    public void onMessage(Message mes)
    {
        switch (mes.what)
        {
            case 5:
                dismissDialog();
                if (MessageParser.updateNodeState(mes,
                        nodeList, currentDevice)) {
                    refreshFromNode();
                }
                break;
            case 1002:
                dismissDialog();
                refreshFromNode();
                showToast(getString(R.string.error_cdoe_2004));
                break;
            case 22:
            case 23:
                MessageParser.applyStateReply(mes, isSingleNode,
                        isGroupNode, currentNode,
                        LocalCache.getInstance().getGroup(), CustomCtrlLampFrag.this, null);
                refreshFromNode();
                break;
            default:
                break;
        }
    }

    /**
     * Redraws all controls from currentNode's state bytes; when the hex form is null the single
     * slider shows off with level 2 and the channels stay as they are.
     */
    private void refreshFromNode() {
        String lightState = HexUtils.bytesToHex(currentNode.getState());
        applyStatus(lightState != null ? lightState.substring(0, 2) : "00", lightState != null ? lightState.substring(12, 14) : "02", deviceType);
        if (lightState != null) {
            setChannelsFromState(lightState);
        }
    }

}
