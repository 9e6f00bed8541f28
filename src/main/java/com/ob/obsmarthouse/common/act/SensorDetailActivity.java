/*
 * Shows one sensor's current state and battery level and, in cloud mode, its paged state history,
 * in a local or a cloud layout picked from the stored is_local flag. initView binds the views for
 * that layout. initData loads the node from LocalCache, and the role callbacks load the cloud
 * DeviceConfig from HomeCache; each path fills serialId and the type codes, registers a status
 * broadcast receiver and draws the first state. Handler messages, broadcasts and server replies
 * all redraw through updateStatusView, which turns raw state bytes into texts, colors, an
 * animation and a battery icon chosen by childType. Cloud requests go through RequestSender by
 * action name, with buildParams supplying parameters and onResult handling replies, and the
 * settings icon sends a chosen power-off delay either straight to the node or through the cloud.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.TimeLineAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.TimeLine;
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
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.LoadMoreListView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SensorDetailActivity extends ApiActivity {

    private TopTitle topTitle;
    private GifView topGif;
    private ImageView settingImage;
    private TextView statusDisplay, doorWindowStatus;
    private RelativeLayout topDisplay , sensorLayout;
    private LinearLayout doorWindowLayout;
    private GifView batteryGif;
    private ImageView lowBatteryImage;

    /**
     * Remembers whether the top animation should be running; stopGifAnimation leaves it unchanged,
     * so onResume can restart an animation that onPause paused.
     */
    private boolean gifPlaying = false;
    /**
     * Offset of the next history page asked of the server: 0 after a pull-to-refresh, then raised
     * by pageSize on each load-more, giving 0, 20, 40 and so on.
     */
    private int pageOffset = 0;
    /**
     * Page size for history queries; a reply with exactly this many entries is read as a sign that
     * more pages may exist.
     */
    private final int pageSize = 20;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView traceListView;
    /**
     * Serial id of the shown device, taken from the node in local mode or from the DeviceConfig in
     * cloud mode, and sent with each history query.
     */
    private String serialId = "";
    //状态历史列表
    private List<TimeLine> timeLines = new ArrayList<>();

    private DeviceConfig deviceConfig;   //设备配置

    private int childType, deviceType;  //设备类型
    private TimeLineAdapter adapter;

    /**
     * List handed to MessageParser.updateNodeState for code-5 messages; here it holds only obNode,
     * added in loadNodeInfo.
     */
    private List<ObNode> nodes = new ArrayList<>();
    private ObNode obNode;

    private BroadcastReceiver receiver;
    /**
     * Hex form of the 7-byte power-off setting picked in the settings dialog; buildParams reads it
     * for "setting_node_status", so it must be set before that action is sent.
     */
    private String pendingStatus;

    @Override
    public void onMessage(Message msg) {
        // Dispatches handler messages by msg.what; each handled code may end in a redraw from
        // obNode's current state, and unlisted codes are ignored.
        switch (msg.what) {
            // For codes 22 and 23 the reply is first applied to obNode through MessageParser, so
            // the redraw below sees the new state.
            case 22:
            case 23:
                MessageParser.applyStateReply(msg, true, false, obNode, null, null, this );
                refreshStatus();
                break;
            case 1000:
                refreshStatus();
                break;
            case 1002:
                refreshStatus();
                break;
            // Code 5 redraws only when MessageParser.updateNodeState returns true for the nodes
            // list and currentDevice.
            case 5:
                if ( MessageParser.updateNodeState(msg, nodes, currentDevice) ) {
                    refreshStatus();
                }
                break;

         }
    }

    /** 刷新设备状态 */
    private void refreshStatus() {
        // Reads obNode, so this only works after loadNodeInfo has set that field.
        updateStatusView(obNode.getState());
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver currently held in receiver, registered by loadNodeInfo or
        // loadDeviceInfo, before the base teardown.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The is_local flag picks both the layout and the views bound; the local binding never
        // sets traceListView or refreshLayout, so those stay null in local mode.
        if (DeviceInfoStore.getBoolean("is_local", SensorDetailActivity.this)) {
            setContentView(R.layout.activity_trace_local);
            bindLocalViews();
        } else {
            setContentView(R.layout.activity_trace);
            bindCloudViews();
        }

        // The title bar's left button just closes this screen.
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /** 初始化节点信息 */
    private void loadNodeInfo() {
        // Reads the node stored in LocalCache; its serial number, parent type and type fill
        // serialId, deviceType and childType, which every later type check depends on.
        obNode = LocalCache.getInstance().getNode();
        serialId = obNode.getSerNumString();
        deviceType = obNode.getParentType();
        childType = obNode.getType();

        // Types 15 and 29 show the settings icon that opens the power-off dialog; the cloud path
        // adds type 19.
        if (childType == 15 || childType == 29) {
            settingImage.setVisibility(View.VISIBLE);
        }
        // Types 21, 2, 18, 25 and 27 use the door/window layout and hide the sensor layout; every
        // other type does the reverse.
        if (childType == 21 || childType == 2 || childType == 18 || childType == 25 || childType == 27) {
            doorWindowLayout.setVisibility(View.VISIBLE);
            sensorLayout.setVisibility(View.GONE);
        } else {
            doorWindowLayout.setVisibility(View.GONE);
            sensorLayout.setVisibility(View.VISIBLE);
        }

        topTitle.setTitle(obNode.getNodeId(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        // nodes is the list given to MessageParser.updateNodeState in onMessage.
        nodes.add(obNode);

        LocalCache.getInstance().addListener(this);
        // Fetches the device state entry keyed by the hex of the node's RF address and targets it
        // at the node's CPL address; onMessage and the local branch of the settings dialog use
        // currentDevice.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(obNode.getRfAddr()));
        currentDevice.setTarget((byte[]) obNode.getCplAddr(), (byte[]) null);

        // Draws the node's stored state once, so the screen is filled before any message or
        // broadcast arrives.
        updateStatusView(obNode.getState());

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                // The more button writes obNode back into LocalCache, opens MoreDetialAct with
                // is_single set and then closes this screen.
                Intent intent = new Intent();
                intent.setClass(SensorDetailActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                LocalCache.getInstance().setNode(obNode);
                startActivity(intent);
                finish();
            }
        });

        //注册广播
        receiver = new SensorDetailActivity.ObStatusReceiver();
        // Listens for "update_obox_status" broadcasts, which ObStatusReceiver matches against this
        // node's serial number.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_obox_status");
        registerReceiver(receiver, filter);

    }

    /** 加载云端设备信息 */
    @Override
    protected void onRoleZero() {
        // Each of the four role callbacks loads the cloud device in the same way.
        loadDeviceInfo();
    }
    @Override
    protected void onRoleOne() {
        loadDeviceInfo();
    }
    @Override
    protected void onRoleTwo() {
        loadDeviceInfo();
    }
    @Override
    protected void onRoleThree() {
        loadDeviceInfo();
    }

    /** 初始化view */
    private void bindLocalViews() {
        // Binds the local layout, which has no history list and no refresh layout.
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topGif = (GifView) findViewById(R.id.top_gif);
        statusDisplay = (TextView)findViewById(R.id.status_display);
        topDisplay = (RelativeLayout)findViewById(R.id.top_display);
        topTitle.setButtonVisible(1, true);
        sensorLayout = (RelativeLayout)findViewById(R.id.sensor_l);
        doorWindowLayout = (LinearLayout)findViewById(R.id.door_window_l);
        doorWindowStatus = (TextView)findViewById(R.id.door_window_status);
        batteryGif = (GifView) findViewById(R.id.battery_gif);
        lowBatteryImage = (ImageView)findViewById(R.id.lowBattery_img);
        settingImage = (ImageView)findViewById(R.id.setting_img);
        settingImage.setOnClickListener(new SettingClickListener());
    }

    private void bindCloudViews() {
        // Binds the cloud layout, including the history list with its pull-to-refresh and
        // load-more listeners.
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topGif = (GifView) findViewById(R.id.top_gif);
        batteryGif = (GifView) findViewById(R.id.battery_gif);
        lowBatteryImage = (ImageView)findViewById(R.id.lowBattery_img);
        statusDisplay = (TextView)findViewById(R.id.status_display);
        traceListView = (LoadMoreListView) findViewById(R.id.lvTrace);
        // Shows the history list only when the stored is_local flag is false, reading again the
        // flag that initView already checked.
        if (DeviceInfoStore.getBoolean("is_local", SensorDetailActivity.this)) {
            traceListView.setVisibility(View.GONE);
        } else if(!DeviceInfoStore.getBoolean("is_local", SensorDetailActivity.this)){
            traceListView.setVisibility(View.VISIBLE);
        }
        topDisplay = (RelativeLayout)findViewById(R.id.top_display);
        topTitle.setButtonVisible(1, true);
        sensorLayout = (RelativeLayout)findViewById(R.id.sensor_l);
        doorWindowLayout = (LinearLayout)findViewById(R.id.door_window_l);
        doorWindowStatus = (TextView)findViewById(R.id.door_window_status);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh restarts paging at offset 0, while the list's own listener fetches the
        // next page; onResult may later replace that listener with null.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        traceListView.setOnRefreshListener(new LoadMoreListener());

        settingImage = (ImageView)findViewById(R.id.setting_img);
        settingImage.setOnClickListener(new SettingClickListener());
    }

    /** 初始化设备信息 */
    private void loadDeviceInfo() {
        // Reads the DeviceConfig from HomeCache; its type fields are hex strings, so "0f" parses
        // to 15 and "1d" to 29, and a null or non-hex string makes parseInt throw.
        deviceConfig = HomeCache.getDeviceConfig();
        serialId = deviceConfig.getSerialId();
        deviceType = Integer.parseInt(deviceConfig.getDevice_type(), 16);
        childType = Integer.parseInt(deviceConfig.getDevice_child_type(), 16);

        // The adapter shares the timeLines list, so onResult only has to add entries and call
        // notifyDataSetChanged.
        adapter = new TimeLineAdapter(this, timeLines, deviceType, childType);
        traceListView.setAdapter(adapter);
        // Draws the cached hex state right away, before any server reply.
        updateStatusView(HexUtils.hexToBytes(deviceConfig.getState()));

        // Types 15, 29 and 19 show the settings icon and also ask the server for the node's
        // real-time status, which onResult handles.
        if (childType == 15 || childType == 29 || childType == 19) {
            settingImage.setVisibility(View.VISIBLE);
            RequestSender.send(this, "query_node_real_status");
        }
        if (childType == 21 || childType == 2 || childType == 18 || childType == 25 || childType == 27) {
            doorWindowLayout.setVisibility(View.VISIBLE);
            sensorLayout.setVisibility(View.GONE);
        } else {
            doorWindowLayout.setVisibility(View.GONE);
            sensorLayout.setVisibility(View.VISIBLE);
        }

        // Requests the history page at the current pageOffset, which is 0 on first load.
        RequestSender.send(this, "query_device_status_history");

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(SensorDetailActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // Puts the current DeviceConfig back in HomeCache before opening MoreDetialAct and
                // closing this screen.
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                finish();
            }
        });

        topTitle.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));

        //注册广播
        receiver = new SensorDetailActivity.CloudStatusReceiver();
        // Cloud status changes arrive as "update_nodes_cloud_2500" broadcasts, which
        // CloudStatusReceiver matches by serial id.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_nodes_cloud_2500");
        registerReceiver(receiver, filter);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Loads the node from LocalCache; the cloud DeviceConfig is loaded separately by the role
        // callbacks.
        loadNodeInfo();
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Pull-to-refresh starts over: the offset goes back to 0 and old entries are dropped
            // before the request, so the reply is not appended to stale rows.
            pageOffset = 0;
            if (timeLines.size() > 0) {
                timeLines.clear();
            }
            RequestSender.send(SensorDetailActivity.this, "query_device_status_history");
        }
    }

    private class LoadMoreListener implements LoadMoreListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            // Moves ahead one page, for example from 20 to 40, before asking for it; onResult
            // appends the reply to the existing entries.
            pageOffset += pageSize;
            RequestSender.send(SensorDetailActivity.this, "query_device_status_history");
        }
    }

    @Override
    public void onStart(String action) {
        // Only the history query shows the wait dialog; other actions run without one.
        switch (action) {
            case "query_device_status_history":
                showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "query_device_status_history":
                // History query for serialId with a fixed "00" and three empty fields, plus offset
                // and size as decimal strings such as "40" and "20".
                return ApiParams.buildDeviceStatusHistoryParams(serialId, "00", "", "", "" + pageOffset, "" + pageSize);
            case "query_node_real_status": // 查询节点实时状态
                return ApiParams.buildQueryNodeRealStatusParams(deviceConfig);
            case "setting_node_status": // 控制节点状态
                // Uses pendingStatus, which the settings dialog sets just before it sends this
                // action.
                return ApiParams.buildNodeStatusValueParams(deviceConfig, pendingStatus);
            // Actions not listed here get no parameters.
            default:
                return null;
        }
    }

    @Override
    public void onResult(String action, String errorEvent) {
        switch (action) {
            case "query_device_status_history":
                // The errorEvent argument carries the reply JSON; its "history" array holds one
                // TimeLine object per entry.
                Gson gson = new Gson();
                JSONArray jsonArray = JsonUtils.getJsonArray(errorEvent, "history");
                // A full page means more may follow: 20 entries keep a load-more listener, while 7
                // entries set it to null so the list stops paging.
                boolean hasNextPage = jsonArray.length() == pageSize;
                refreshLayout.setRefreshing(false);
                traceListView.setFlag(hasNextPage);
                traceListView.resetFooter();
                traceListView.setOnRefreshListener(hasNextPage ? new LoadMoreListener() : null);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // Each element is parsed with Gson and appended; an element whose string
                        // cannot be read is skipped after printing the stack trace.
                        TimeLine timeLine = gson.fromJson(jsonArray.getString(i), TimeLine.class);
                        timeLines.add(timeLine);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();

                // The entry at index 0 of the accumulated list is taken as the current state and
                // sent through broadcastDeviceState, which also redraws the screen.
                if (timeLines.size() > 0) {
                    String status = timeLines.get(0).getStatus();
                    broadcastDeviceState(deviceConfig, status);
                }

                // With no entries at all, both status texts read no_history and the top area uses
                // et_color, overriding whatever updateStatusView drew.
                if (timeLines.size()==0) {
                        statusDisplay.setText(getString(R.string.no_history));
                        doorWindowStatus.setText(getString(R.string.no_history));
                        topDisplay.setBackgroundColor(getResources().getColor(R.color.et_color));
                }
                break;
            case "query_node_real_status":
                // The reply's "status" field is a hex state string; the literal text "null" means
                // there is nothing to apply.
                String realStatus = JsonUtils.getJsonString(errorEvent, "status");
                if (realStatus.equals("null")) {
                    return;
                }
                broadcastDeviceState(deviceConfig, realStatus);
                break;
        }
    }

    @Override
    protected void broadcastDeviceState(DeviceConfig config, String state) {
        // Redraws from the new hex state first, then runs the base implementation with the same
        // values.
        updateStatusView(HexUtils.hexToBytes(state));
        super.broadcastDeviceState(config, state);
    }



    private void updateBatteryIcon(byte[] status) {
        // Reads the battery level byte (index 2 for types 25 and 27, index 3 otherwise) as
        // unsigned; for example type 25 with status[2] = 2 shows battery_2 and pauses the battery
        // animation.
        switch (BitUtils.toUnsigned(status[getBatteryByteIndex(childType)])) {
            case 0:
                // Level 0 shows the animated battery instead of a static image.
                batteryGif.setVisibility(View.VISIBLE);
                lowBatteryImage.setVisibility(View.GONE);
                batteryGif.setGifResource(R.drawable.battery_gif);
                batteryGif.play();
                break;
            case 1:
                batteryGif.setVisibility(View.GONE);
                lowBatteryImage.setVisibility(View.VISIBLE);
                lowBatteryImage.setImageResource(R.drawable.battery_1);
                batteryGif.pause();
                break;
            case 2:
                batteryGif.setVisibility(View.GONE);
                lowBatteryImage.setVisibility(View.VISIBLE);
                lowBatteryImage.setImageResource(R.drawable.battery_2);
                batteryGif.pause();
                break;
            case 3:
                batteryGif.setVisibility(View.GONE);
                lowBatteryImage.setVisibility(View.VISIBLE);
                lowBatteryImage.setImageResource(R.drawable.battery_3);
                batteryGif.pause();
                break;
            default:
                // Any other level leaves both battery views as they were.
                break;
        }
    }

    private void updateStatusView(byte[] status) {
        // Only types 2, 18, 21, 12, 25 and 27 show a battery level; status must be long enough for
        // the byte read there, and byte 1 is read for every type.
        if (childType == 2 || childType == 18 || childType == 21 || childType == 12 ||
                childType == 25 || childType == 27) {
            updateBatteryIcon(status);
        }
        // Types 15 and 29 count as active when getBits(status[1], 0, 2) is 0; every other type is
        // active when getBit(status[1], 0) is 1.
        boolean find = childType == 15 || childType == 29 ?
                BitUtils.getBits(status[1], 0, 2) == 0
                : BitUtils.getBit(status[1], 0) == 1;
        if (find) {
            // Active state: ring_color on the top area and title, a text and animation for the
            // type, then the animation is started.
            topDisplay.setBackgroundColor(getResources().getColor(R.color.ring_color));
            topTitle.setBackgroundColor(getResources().getColor(R.color.ring_color));
            // Types not listed keep their previous text and animation; only the colors change.
            switch (childType) {
                case 2:
                    statusDisplay.setText(getString(R.string.water_find));
                    doorWindowStatus.setText(getString(R.string.water_find));
                    topGif.setGifResource(R.drawable.water_gif);
                    break;
                case 3:
                case 9:
                case 14:
                    statusDisplay.setText(getString(R.string.have_person));
                    doorWindowStatus.setText(getString(R.string.have_person));
                    topGif.setGifResource(R.drawable.radar_top);
                    break;
                case 6:
                case 18:
                case 19:
                    statusDisplay.setText(getString(R.string.have_person));
                    doorWindowStatus.setText(getString(R.string.have_person));
                    topGif.setGifResource(R.drawable.body_top);
                    break;
                case 8:
                    statusDisplay.setText(getString(R.string.on_power));
                    doorWindowStatus.setText(getString(R.string.on_power));
                    topGif.setGifResource(R.drawable.power_check_gif);
                    break;
                case 12:
                    statusDisplay.setText(getString(R.string.smoke_find));
                    doorWindowStatus.setText(getString(R.string.smoke_find));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
                case 13:
                    statusDisplay.setText(getString(R.string.have_person));
                    doorWindowStatus.setText(getString(R.string.have_person));
                    topGif.setGifResource(R.drawable.body_top);
                    break;
                case 15:
                case 29:
                    statusDisplay.setText(getString(R.string.card_inserted));
                    doorWindowStatus.setText(getString(R.string.card_inserted));
                    topGif.setGifResource(R.drawable.electric_card_gif);
                    break;
                case 21:
                    // Type 21 sets only the door/window text, since that type shows the
                    // door/window layout.
                    doorWindowStatus.setText(getString(R.string.door_open_status));
                    topGif.setGifResource(R.drawable.door_gif);
                    break;
                case 25:
                    statusDisplay.setText(getString(R.string.call_for_help));
                    doorWindowStatus.setText(getString(R.string.call_for_help));
                    topGif.setGifResource(R.drawable.body_top);
                    break;
                case 26:
                    statusDisplay.setText(getString(R.string.bedwetting_has));
                    doorWindowStatus.setText(getString(R.string.bedwetting_has));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
                case 27:
                    statusDisplay.setText(getString(R.string.smoke_find));
                    doorWindowStatus.setText(getString(R.string.smoke_find));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
                case 28:
                    statusDisplay.setText(getString(R.string.integrated_gas_has));
                    doorWindowStatus.setText(getString(R.string.integrated_gas_has));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
            }
            // startGifAnimation plays only a paused view, so gifPlaying is also set on the next
            // line to cover an animation that was already running.
            startGifAnimation();
            gifPlaying = true;
        } else {
            // Inactive state: et_color background, the matching "not found" texts and a paused
            // animation.
            topDisplay.setBackgroundColor(getResources().getColor(R.color.et_color));
            topTitle.setBackgroundColor(getResources().getColor(R.color.et_color));
            switch (childType) {
                case 2:
                    statusDisplay.setText(getString(R.string.water_not_find));
                    doorWindowStatus.setText(getString(R.string.water_not_find));
                    topGif.setGifResource(R.drawable.water_gif);
                    break;
                case 3:
                case 9:
                case 14:
                    statusDisplay.setText(getString(R.string.no_person));
                    doorWindowStatus.setText(getString(R.string.no_person));
                    topGif.setGifResource(R.drawable.radar_top);
                    break;
                case 6:
                case 18:
                case 19:
                    statusDisplay.setText(getString(R.string.no_person));
                    doorWindowStatus.setText(getString(R.string.no_person));
                    topGif.setGifResource(R.drawable.body_top);
                    break;
                case 8:
                    statusDisplay.setText(getString(R.string.lose_power));
                    doorWindowStatus.setText(getString(R.string.lose_power));
                    topGif.setGifResource(R.drawable.power_check_gif);
                    break;
                case 12:
                    statusDisplay.setText(getString(R.string.smoke_not_find));
                    doorWindowStatus.setText(getString(R.string.smoke_not_find));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
                case 13:
                    statusDisplay.setText(getString(R.string.no_person));
                    doorWindowStatus.setText(getString(R.string.no_person));
                    topGif.setGifResource(R.drawable.body_top);
                    break;
                case 15:
                case 29:
                    // For types 15 and 29 the inactive values 1 and 2 get their own texts; any
                    // other value leaves the texts unchanged.
                    switch (BitUtils.getBits(status[1], 0, 2)) {
                        case 1:
                            statusDisplay.setText(getString(R.string.card_removed));
                            doorWindowStatus.setText(getString(R.string.card_removed));
                            break;
                        case 2:
                            statusDisplay.setText(getString(R.string.card_removed_power_off));
                            doorWindowStatus.setText(getString(R.string.card_removed_power_off));
                            break;
                    }
                    topGif.setGifResource(R.drawable.electric_card_gif);
                    break;
                case 21:
                    doorWindowStatus.setText(getString(R.string.door_close_status));
                    topGif.setGifResource(R.drawable.door_gif_close);
                    break;
                case 25:
                    statusDisplay.setText(getString(R.string.irrelevant));
                    doorWindowStatus.setText(getString(R.string.irrelevant));
                    topGif.setGifResource(R.drawable.body_top);
                    break;
                case 26:
                    statusDisplay.setText(getString(R.string.bedwetting_no));
                    doorWindowStatus.setText(getString(R.string.bedwetting_no));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
                case 27:
                    statusDisplay.setText(getString(R.string.smoke_not_find));
                    doorWindowStatus.setText(getString(R.string.smoke_not_find));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
                case 28:
                    statusDisplay.setText(getString(R.string.integrated_gas_no));
                    doorWindowStatus.setText(getString(R.string.integrated_gas_no));
                    topGif.setGifResource(R.drawable.smoke_gif);
                    break;
            }
            stopGifAnimation();
            // Cleared here, unlike in onPause, so a resumed screen keeps an inactive animation
            // paused.
            gifPlaying = false;
        }
    }

    public void startGifAnimation() {
        // Plays only when the view exists and is paused, so repeated calls do not restart it.
        if (topGif != null && topGif.isPaused()) {
            topGif.play();
            gifPlaying = true;
        }
    }

    public void stopGifAnimation() {
        // Pauses only a running animation and leaves gifPlaying untouched, so onResume can tell
        // whether to restart.
        if (topGif != null && topGif.isPlaying()) {
            topGif.pause();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the top animation only if the last drawn state was active.
        if (gifPlaying) {
            startGifAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the top animation whenever the screen leaves the foreground; gifPlaying keeps the
        // last state for onResume.
        stopGifAnimation();
    }

    /** 电池电量所在byte下标 */
    private int getBatteryByteIndex(int type) {
        // Types 25 and 27 keep the battery level in byte 2; every other type keeps it in byte 3.
        if (type == 25 || type == 27) {
            return 2;
        } else {
            return 3;
        }
    }

    private class CloudStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to "update_nodes_cloud_2500" intents that carry extras; a different
            // serial id is ignored.
            if (Objects.equals(intent.getAction(), "update_nodes_cloud_2500") && intent.getExtras() != null) {
                String serialId = intent.getExtras().getString("serialId");
                if (serialId != null && serialId.equals(deviceConfig.getSerialId())) {
                    // Redraws from the state held in deviceConfig, not from any value in the
                    // intent.
                    updateStatusView(HexUtils.hexToBytes(deviceConfig.getState()));
                }
            }
        }
    }

    private class ObStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ( Objects.equals( intent.getAction(), "update_obox_status" ) ) {
                String serialId = intent.getStringExtra( "serialId" );
                String state = intent.getStringExtra( "state" );
                // The intent's serial id is compared with the hex of the node's serial number; on
                // a match the intent's own "state" hex string is drawn.
                if (serialId != null && serialId.equals(HexUtils.bytesToHex(obNode.getSerNum()))) {
                    updateStatusView(HexUtils.hexToBytes(state));
                }
            }
        }
    }

    /** 设置断电时长*/
    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Offers five power-off delays; each choice becomes a 7-byte status in which only byte
            // 0 changes, byte 1 stays 0xff and the rest stay 0.
            showListDialog(getString(R.string.set_poweroff_time), new String[]{"15s", "30s", "60s", "180s", "不断电"}, new BaseActivity.ItemChoiceListener() {
                @Override
                public void onItemSelected(int position) {
                    byte[] activeStatus = new byte[]{00,(byte) 0xff,00,00,00,00,00};
                    switch (position) {
                        case 0:
                            activeStatus[0] = 15;
                            break;
                        case 1:
                            activeStatus[0] = 30;
                            break;
                        case 2:
                            activeStatus[0] = (byte) 60;
                            break;
                        case 3:
                            // 180 does not fit a signed byte, so the cast keeps the bit pattern
                            // 0xB4, which Java reads as -76.
                            activeStatus[0] = (byte) 180;
                            break;
                        case 4:
                            // The fifth option is written as 0xfe in byte 0.
                            activeStatus[0] = (byte) 0xfe;
                            break;
                    }
                    // Local mode writes the bytes to the node through the inherited currentDevice;
                    // cloud mode stores them as hex in pendingStatus and sends
                    // "setting_node_status", whose parameters buildParams builds from that field.
                    if (isLocalMode) {
                        currentDevice.setNodeStatus(obNode, activeStatus, false);
                    } else {
                        pendingStatus = HexUtils.bytesToHex(activeStatus);
                        RequestSender.send(SensorDetailActivity.this, "setting_node_status");  //云端控制
                    }
                }
            });
        }
    }
}
