/*
 * Android screen base for controlling a panel device in one of three modes. Scene mode edits a
 * state byte array passed in by SceneAct and hands it back as the result. Node mode loads a local
 * node from LocalCache and queries it through currentDevice. Device mode loads a cloud device from
 * HomeCache and queries it through RequestSender. Replies come back through onMessage, onResult,
 * onRefused or the broadcast receiver. Each path ends in the subclass's showState, and subclasses
 * build the views for whichever mode ran.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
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
 * フェイスパネル控制界面
 */
public abstract class BaseControlAct extends ApiActivity {
    //节点数据
    protected ObNode node;
    //设备数据
    protected DeviceConfig device;
    //保存状态
    protected byte[] state;
    //场景的initialized保存状态
    protected byte[] sceneState;
    //类型
    protected int type;
    /**
     * True when the launching intent carries SceneAct.actionExtra; it stops node and device mode
     * from running and decides whether a receiver exists to unregister.
     */
    protected boolean fromScene;
    /**
     * Holds only the current node, added in initNodeMode, and is passed to
     * MessageParser.updateNodeState for message code 5.
     */
    protected List<ObNode> nodes = new ArrayList<>();
    /**
     * Created only by registerUpdateReceiver, so it stays null in scene mode; onDestroy
     * unregisters it only when fromScene is false.
     */
    private UpdateReceiver receiver;
    /**
     * State text that onRefused writes back to the device and the display after a refused command.
     */
    protected String stateText = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be set before initData and the role callbacks run, because initNodeMode and
        // initDeviceMode both return early on it.
        fromScene = getIntent().hasExtra(SceneAct.actionExtra);
        getNodes();
        if (fromScene) {
            initSceneMode();
        }
        // Back in the title bar goes through returnResult first, so scene mode sets its result
        // before the screen closes.
        getTopTitle().setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                returnResult();
                finish();
            }
        });
    }

    protected abstract void getNodes();

    protected abstract TopTitle getTopTitle();

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Node mode is always attempted from initData; cloud device mode comes from the role
        // callbacks below.
        initNodeMode();
    }

    @Override
    protected void onRoleZero() {
        // All four role callbacks take the same cloud device path.
        initDeviceMode();
    }

    @Override
    protected void onRoleOne() {
        initDeviceMode();
    }

    @Override
    protected void onRoleTwo() {
        initDeviceMode();
    }

    @Override
    protected void onRoleThree() {
        initDeviceMode();
    }


    public void initNodeMode() {
        if (fromScene){
            return;
        }
        // Registers this screen with LocalCache before the node is read from it.
        LocalCache.getInstance().addListener(this);
        node = LocalCache.getInstance().getNode();
        type = node.getType();
        getTopTitle().setTitle(node.getNodeId(),
                getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
        state = node.getState();
        // The device state object is looked up by the node's RF address as a hex string.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
        nodes.add(node);
        //查询当前设备状态
        currentDevice.queryNodeState((byte[]) node.getCplAddr(), (byte[]) null);

        // The "more" button puts the node back into LocalCache so MoreDetialAct can read it, then
        // closes this screen.
        getTopTitle().setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(BaseControlAct.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                LocalCache.getInstance().setNode(node);
                startActivity(intent);
                finish();
            }
        });
        // The receiver is registered only after node and state are loaded, because its handlers
        // read node.
        registerUpdateReceiver();
        initNodeViews();
    }

    /**
     * 初始化云端设备
     */
    public void initDeviceMode() {
        if (fromScene){
            return;
        }
        device = HomeCache.getDeviceConfig();
        // The child type is a hex string, so "1a" gives type 26.
        type=Integer.parseInt(device.getDevice_child_type(),16);
        getTopTitle().setTitle(device.getName(),
                getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
        state=HexUtils.hexToBytes(device.getState());
        // Shows the cached cloud state at once, before the real status query below returns.
        showState(state);
        getTopTitle().setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(BaseControlAct.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                HomeCache.setDeviceConfig(device);
                startActivity(intent);
                finish();
            }
        });
        // The request parameters come from buildParams, and the reply arrives in onResult or
        // onRefused.
        RequestSender.send(this,"query_node_real_status");
        registerUpdateReceiver();
        initDeviceViews();
    }
    private void initSceneMode(){
        sceneState=getIntent().getByteArrayExtra(SceneAct.actionExtra);
        // state and sceneState point to the same array, so edits a subclass makes inside state are
        // what returnResult sends back.
        state=sceneState;
        // Scene mode uses a fixed panel title and has no right-hand button.
        getTopTitle().setTitle(getString(R.string.switch_panel),getResources().getDrawable(R.drawable.back),(String) null);
        // The type comes from the scene intent and defaults to 0 when absent.
        type=getIntent().getIntExtra(SceneAct.typeExtra,0);
        showState(state);
        initSceneViews();
    }

    protected abstract void initSceneViews();

    protected abstract void initNodeViews();

    protected abstract void initDeviceViews();

    /**
     * 注册状态修改广播
     */
    private void registerUpdateReceiver() {
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_nodes_cloud_2500");
        filter.addAction("update_nodes_cloud");
        filter.addAction("update_obox_status");
        filter.addAction("update_nodes_local");
        // From Android 13 (Tiramisu) on, the receiver is registered as not exported, so only this
        // app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        // Both known actions build parameters from device, so they only make sense in device mode;
        // any other action gets null.
        switch (action) {
            case "setting_node_status":
                return ApiParams.buildNodeStatusParams(device);
            case "query_node_real_status":
                return ApiParams.buildQueryNodeRealStatusParams(device);
        }
        return null;
    }


    /**
     * 下行命令请求失败(状态改成原状态)
     *
     * @param action   action
     * @param errorMsg 错误信息
     */
    @Override
    public void onResult(String action, String errorMsg) {
        // Replies that arrive while the screen is closing are dropped.
        if (isFinishing()) {
            return;
        }
        switch (action) {
            case "setting_node_status":
            case "query_node_real_status":
                //云相关ノード
                String status = JsonUtils.getJsonString(errorMsg, "status");
                // A status read as the text "null" means there is nothing to apply, and the shown
                // state stays as it is.
                if (status.equals("null")) {
                    return;
                }
                // After the broadcast, the state is read back from the device's stored hex state,
                // not parsed from status directly.
                broadcastDeviceState(device, status);
                state=HexUtils.hexToBytes(device.getState());
                showState(state);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(String action) {
        //不需要
    }

    /**
     * 处理返回的消息
     *
     * @param message 消息
     */
    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            //几路状态返回
            case 22:
            case 23:
                // Codes 22 and 23 apply the reply to node, then redisplay the node's updated
                // state.
                MessageParser.applyStateReply(message, true, false, node, null, null, this);
                state = node.getState();
                showState(state);
                break;
            case 5:
                // The display is refreshed only when updateNodeState reports a change.
                if (MessageParser.updateNodeState(message, nodes, currentDevice)) {
                    state = node.getState();
                    showState(state);
                }
                break;
            case 1002:
                // Code 1002 redisplays the node's current state, undoing any optimistic change in
                // the view, and shows an error toast.
                showState(node.getState());
                showToast(getString(R.string.error_cdoe_2004));
                break;
            default:
                break;
        }
    }

    /**
     * 更新状态
     *
     * @param state 状态
     */
    protected abstract void showState(byte[] state);

    @Override
    public void onDestroy() {
        // Scene mode never registered a receiver, so unregistering is skipped there.
        if (!fromScene) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRefused(String action, String rawData) {
        super.onRefused(action, rawData);
        if (isFinishing()) {
            return;
        }
        // A failed status query changed nothing, so the shown state stays.
        if ("query_node_real_status".equals(action)) {
            return;
        }
        // A refused command puts the stored stateText back on both the device and the view.
        device.setState(stateText);
        state=HexUtils.hexToBytes(stateText);
        showState(state);
    }

    @Override
    public void onBackPressed() {
        // Back is handled like the title-bar back, so scene mode sets its result before the
        // activity ends.
        returnResult();
        super.onBackPressed();
    }

    protected void returnResult(){
        // Outside scene mode no result is set.
        if(fromScene){
            Intent intent=new Intent();
            intent.putExtra(SceneAct.actionExtra,sceneState);
            setResult(RESULT_OK,intent);
        }
    }

    /**
     * 状态更新之广播
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "update_obox_status")) {
                String serialId = intent.getStringExtra("serialId");
                String status = intent.getStringExtra("state");
                if (serialId != null) {
                    // Only applies when the broadcast's serialId matches this node's serial number
                    // in hex; the new state comes from the intent's "state" extra.
                    if (serialId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
                        state = HexUtils.hexToBytes(status);
                        showState(state);
                    }
                }
            } else if (Objects.equals(intent.getAction(), "update_nodes_local")) {
                // A local update carries no data; the state is re-read from node.
                state = node.getState();
                showState(state);
            } else if (Objects.equals(intent.getAction(), "update_nodes_cloud_2500")) {
                if (intent.getExtras() != null) {
                    String serialId = intent.getExtras().getString("serialId");
                    if (serialId != null) {
                        // Both cloud actions re-read device's stored state when the serial ID
                        // matches, so the device object must already hold the new state.
                        if (serialId.equals(device.getSerialId())) {
                            state = HexUtils.hexToBytes(device.getState());
                            showState(state);
                        }
                    }
                }
            } else if (Objects.equals(intent.getAction(), "update_nodes_cloud")) {
                if (intent.getExtras() != null) {
                    String serialId = intent.getExtras().getString("serialId");
                    if (serialId != null) {
                        if (serialId.equals(device.getSerialId())) {
                            state = HexUtils.hexToBytes(device.getState());
                            showState(state);
                        }
                    }
                }
            }
        }
    }
}
