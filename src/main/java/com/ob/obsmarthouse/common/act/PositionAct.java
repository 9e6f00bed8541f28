/*
 * Shows a room's floor-plan image with its device nodes, and keeps their positions in step with
 * the server. The tag given to RequestSender.send picks the branch in onStart, buildParams and
 * onResult. The "get_img" result starts "query_device_location", whose reply is split into placed
 * and unplaced nodes before PositionView lays them out. Leaving edit mode or returning from the
 * add screen fills cachedNodes, which is sent one node per "set_device_location" request, with
 * cacheIndex advanced in onResult. The flags isRemoving and addingNodes must be set before a send,
 * because buildParams reads them to choose which node to send. Broadcasts refresh node states
 * while the screen is open.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.ActivityRouter;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.PositionView;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PositionAct extends ApiActivity {

    private PositionView positionView;
    private TopTitle topTitle;
    private Position position;
    /**
     * Nodes from the query whose x or y is non-zero.
     */
    private List<PositionNode> placedNodes;
    /**
     * Nodes whose x and y are both zero, meaning they are not yet placed on the image.
     */
    private List<PositionNode> unplacedNodes;
    /**
     * Queue of nodes to send, one per "set_device_location" request; filled by commitEdits or by
     * the add-device screen's result.
     */
    private List<PositionNode> cachedNodes;
    private boolean editMode = false;
    /**
     * String form of the room's location, sent with every request.
     */
    private String location;
    /**
     * Index into cachedNodes of the node the next "set_device_location" request carries.
     */
    private int cacheIndex;
    /**
     * Copied from pendingIndex only when the delete is confirmed, and used to drop the node from
     * the view once the delete reply arrives.
     */
    private int deleteIndex = 0;
    /**
     * Marks a "set_device_location" request as the single removal of nodeToRemove rather than a
     * step through the queue.
     */
    private boolean isRemoving;
    private ImageView tipImage;
    private ImageView zoomInImage;
    private ImageView zoomOutImage;
    private PositionNode nodeToRemove;
    /**
     * Index reported by the view, held until the delete dialog is answered.
     */
    private int pendingIndex = 0;
    /**
     * Node sent in the "delete_device_location" request.
     */
    private PositionNode selectedNode;
    /**
     * Serial id from the last update broadcast; it keeps its previous value when a broadcast
     * carries no extras.
     */
    private String serialId = "";
    private UpdateReceiver updateReceiver;
    /**
     * True while the queue came from the add screen: Obox serials are copied before sending, and
     * the nodes join the unplaced list when the queue finishes.
     */
    private boolean addingNodes;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.position_act);

        positionView = (PositionView) findViewById(R.id.position_position_view);
        tipImage = (ImageView) findViewById(R.id.position_act_tip_img);
        zoomInImage = (ImageView) findViewById(R.id.increase_img_l);
        zoomOutImage = (ImageView) findViewById(R.id.decrease_img_d);
        topTitle = (TopTitle) findViewById(R.id.position_title);
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_set_device_location");
        filter.addAction("update_nodes_cloud");
        filter.addAction("update_nodes_cloud_2500");
        // Registered here and unregistered in onDestroy, so updates arrive only while this
        // activity exists.
        registerReceiver(updateReceiver, filter);
        // The room must arrive in the intent; the title, location and image URL all read it.
        position = (Position) getIntent().getSerializableExtra("position");

        zoomInImage.setOnClickListener(new ZoomInListener());
        zoomOutImage.setOnClickListener(new ZoomOutListener());
        bindTipClick();
        // initData must run before setNodes below so the two node lists it passes are not null.
        initData();
        bindBackButton();

        bindNodeListeners();

        // Uses the "get_img" tag, whose onResult starts the location query.
        positionView.setNodes(position.getDownloadUrl(), placedNodes, unplacedNodes,
                this, "get_img");
    }

    private void bindNodeListeners() {
        positionView.setNodeIntentLsn(new PositionView.NodeActionListener() {
            @Override
            public void onNodeRemoveAt(PositionNode pNode, int index) {
                // The index and node are stored because the dialog answers later; cancelling
                // leaves deleteIndex unchanged.
                pendingIndex = index;
                selectedNode = pNode;
                showActionDialog(2, getString(R.string.del_room_position),
                        getString(R.string.del_room_position_tv), null,
                        getString(R.string.sure), getString(R.string.cancel),
                        new TextImageDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                //确定删除
                                deleteIndex = pendingIndex;
                                RequestSender.send(PositionAct.this, "delete_device_location");
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }

            @Override
            public void onNodeClick(PositionNode node) {
                // 非Obox单品命令内容的界面跳转
                if (node instanceof DeviceConfig) {
                    DeviceConfig deviceCfg = (DeviceConfig) node;
                    // Device types arrive as hex strings, for example "0a" parses to 10; a non-hex
                    // value throws NumberFormatException.
                    int deviceType = Integer.parseInt(deviceCfg.getDevice_type(), 16);
                    int deviceChildType = Integer.parseInt(deviceCfg.getDevice_child_type(), 16);

                    Intent intent = new Intent();
                    ActivityRouter activityRouter = new ActivityRouter();
                    boolean isTarget;
                    // The device is cached and its screen opened only when the router sets a
                    // target for this type pair.
                    isTarget = activityRouter.setTargetClass(intent, PositionAct.this, deviceType, deviceChildType, true);
                    if (isTarget) {
                        HomeCache.setDeviceConfig(deviceCfg);
                        intent.putExtra("is_single", true);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onNodeLongClick(PositionNode node) {
            }
        });

        positionView.setOnrepoFirstClickLsn(new PositionView.OnFirstClickListener() {
            @Override
            public void onFirstClick() {
                // Collects cached devices that are in neither list, compared by serial id; for
                // example, with A placed, B unplaced and A, B, C cached, only C is offered.
                List<DeviceConfig> addPlsts = new ArrayList<>();
                for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
                    // Assumes every entry in HomeCache's device list is a DeviceConfig.
                    DeviceConfig node = (DeviceConfig) HomeCache.getDeviceConfigs().get(i);
                    boolean isAdd = isNotInList(node, placedNodes);

                    if (isAdd) {
                        isAdd = isNotInList(node, unplacedNodes);
                    }
                    if (isAdd) {
                        addPlsts.add(node);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("add_node_position", (Serializable) addPlsts);
                /**
                 * 创建aty（需要创建的设备列表的集合页面)
                 * 请求码为103*/
                intent.setClass(PositionAct.this, ShowAddDeviceAct.class);
                // The chosen nodes come back through onActivityResult under this request code.
                startActivityForResult(intent, REQUEST_ADD_NODE);
            }
        });
        positionView.setOnRemovetoRepo(new PositionView.OnNodeRemovedListener() {
            @Override
            public void onNodeRemoved(PositionNode pNode) {
                // Set before sending so buildParams sends nodeToRemove instead of the queue's
                // current node.
                isRemoving = true;
                nodeToRemove = pNode;
                RequestSender.send(PositionAct.this, "set_device_location");
            }
        });
    }

    /**
     * Returns false as soon as a DeviceConfig in the list shares the serial id; Obox entries are
     * skipped, and an empty list gives true.
     */
    private boolean isNotInList(DeviceConfig node, List<PositionNode> nodes) {
        for (int j = 0; j < nodes.size(); j++) {
            PositionNode pstNode = nodes.get(j);

            if (pstNode instanceof Obox) {
                continue;
            }
            DeviceConfig plseNode = (DeviceConfig) pstNode;

            if (plseNode.getSerialId().equals(node.getSerialId())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onRoleZero() {
        showTitle();
    }

    @Override
    protected void onRoleOne() {
        showTitle();
    }

    @Override
    protected void onRoleTwo() {
        showTitle();
    }

    /**
     * Role three gets a title without the edit button, so edit mode and position saving cannot be
     * entered.
     */
    @Override
    protected void onRoleThree() {
        showTitleWithoutEdit();
    }

    private void showTitleWithoutEdit() {
        topTitle.setTitle(position.getRoom(),
                getResources().getDrawable(R.drawable.back),
                (String) null);
    }

    private void showTitle() {
        topTitle.setTitle(position.getRoom(),
                getResources().getDrawable(R.drawable.back),
                getString(R.string.edit));

        bindEditToggle();
    }

    /**
     * The first click enters edit mode and relabels the button "sure"; the second click leaves
     * edit mode and commits the changes.
     */
    private void bindEditToggle() {
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                editMode = !editMode;
                topTitle.setTitle(position.getRoom(),
                        getResources().getDrawable(R.drawable.back),
                        getString(editMode ? R.string.sure : R.string.edit));
                boolean isEdit = editMode;
                if (!isEdit) {
                    commitEdits();
                }
                positionView.setIsEdit(editMode);
            }
        });
    }

    /**
     * Gathers only the nodes flagged as edited into cachedNodes, merges entries with the same
     * serial, clears the flags, then starts the sync.
     */
    private void commitEdits() {
        // Cleared so buildParams walks the queue rather than resending a single removal.
        isRemoving = false;
        //先对页面上的坐标进行存储
        positionView.saveAllCoords();
        // Clearing reuses the list object, which may be the one received from the add screen.
        if (cachedNodes == null) {
            cachedNodes = new ArrayList<>();
        } else {
            cachedNodes.clear();
        }
        Log.d("PositionAct", "positionNodes.size" + placedNodes.size());
        for (int i = 0; i < placedNodes.size(); i++) {
            PositionNode pstNode = placedNodes.get(i);
            if (pstNode instanceof DeviceConfig) {
                DeviceConfig node = (DeviceConfig) pstNode;
                boolean isAdd = true;
                // Unedited nodes are skipped, so only moved nodes are sent.
                if (node.isEdit()) {
                    for (int j = 0; j < cachedNodes.size(); j++) {
                        PositionNode psnode = cachedNodes.get(j);

                        if (psnode instanceof Obox) {
                            continue;
                        }
                        DeviceConfig dcfNode = (DeviceConfig) psnode;

                        // A repeated serial updates the queued entry instead of adding a second
                        // one; for example, two edited entries with serial S leave one entry
                        // holding the later coordinates.
                        if (dcfNode.getSerialId().equals(node.getSerialId())) {
                            dcfNode.setX(node.getX());
                            dcfNode.setY(node.getY());
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        cachedNodes.add(node);
                    }
                    // Cleared so the next commit does not resend this node unless it moves again.
                    node.setEdit(false);
                } else {
                    continue;
                }
            } else if (pstNode instanceof Obox) {
                Obox node = (Obox) pstNode;
                boolean isAdd = true;
                if (node.isEdit()) {
                    for (int j = 0; j < cachedNodes.size(); j++) {
                        PositionNode psnode = cachedNodes.get(j);

                        if (psnode instanceof DeviceConfig) {
                            continue;
                        }
                        Obox boxNode = (Obox) psnode;

                        // Queued Obox entries are matched by getSerialId against this node's
                        // getObox_serial_id.
                        if (boxNode.getSerialId().equals(node.getObox_serial_id())) {
                            boxNode.setX(node.getX());
                            boxNode.setY(node.getY());
                            isAdd = false;
                        }
                    }
                    if (isAdd) {
                        cachedNodes.add(node);
                    }
                    node.setEdit(false);
                } else {
                    continue;
                }
            }
        }
        Log.d("PositionAct", "cachePsts.size" + cachedNodes.size());
        startSyncNodes();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD_NODE) {
            // The queue is replaced by the nodes the add screen returned.
            cachedNodes = (List<PositionNode>) data.getSerializableExtra("add_node_position");
            addingNodes = true;
            startSyncNodes();
        }
    }

    /**
     * Restarts the queue from its first node; an empty queue sends nothing.
     */
    private void startSyncNodes() {
        cacheIndex = 0;
        if (cachedNodes.size() > 0) {
            RequestSender.send(this, "set_device_location");
        }
    }

    private void bindBackButton() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    private void bindTipClick() {
        tipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                List<PositionNode> nodes = new ArrayList<>();
                nodes.addAll(placedNodes);
                nodes.addAll(unplacedNodes);
                // Placed and unplaced nodes travel together as one list; ArrayList is
                // Serializable.
                intent.putExtra("trans_node_position", (Serializable) nodes);
                intent.putExtra("room", position.getRoom());
                intent.putExtra("location", location);
                intent.putExtra("position_ser", location);

                intent.setClass(PositionAct.this, PositionDetialShowAct.class);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
    }

    private void initData() {
        placedNodes = new ArrayList<>();
        unplacedNodes = new ArrayList<>();
        // Concatenation turns the location into its string form.
        location = position.getLocation() + "";
        topTitle.setTitle(position.getRoom(),
                getResources().getDrawable(R.drawable.back),
                getString(R.string.edit));

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String tag) {
        switch (tag) {
            case "query_device_location":
                showDialog(getString(R.string.wait),
                        getString(R.string.query_device_location), true);
                break;
            case "get_img":
                showDialog(getString(R.string.wait),
                        getString(R.string.on_lowding_position_img), true);
                break;
            // Deleting and setting share one wait message.
            case "delete_device_location":
            case "set_device_location":
                showDialog(getString(R.string.wait),
                        getString(R.string.set_device_location), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        switch (tag) {
            case "query_device_location":
                return ApiParams.buildQueryDeviceLocationParams(location);
            case "delete_device_location":
                return ApiParams.buildDeleteDeviceLocationParams(location, selectedNode);
            case "set_device_location":
                // A pending removal takes priority over the queue.
                if (isRemoving) {
                    return ApiParams.buildSetDeviceLocationParams(location, nodeToRemove);
                }
                if (cacheIndex < cachedNodes.size()) {
                    // For added Obox nodes, the Obox serial id is copied into serialId before the
                    // parameters are built.
                    if (cachedNodes.get(cacheIndex) instanceof Obox && addingNodes) {
                        ((Obox) cachedNodes.get(cacheIndex)).setSerialId(((Obox) cachedNodes.get(cacheIndex)).getObox_serial_id());
                    }
                    return ApiParams.buildSetDeviceLocationParams(location, cachedNodes.get(cacheIndex));
                }
                return ApiParams.buildDeleteDeviceLocationParams(location, selectedNode);
        }
        return null;
    }

    @Override
    public void onResult(String tag, String result) {
        switch (tag) {
            case "get_img":
                RequestSender.send(PositionAct.this,
                        "query_device_location");
                break;
            case "query_device_location":
                Gson gson = new Gson();
                JSONArray jsonArray = JsonUtils.getJsonArray(result, "devices");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        // The hex type decides the class; a missing or non-hex device_type throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        if (Integer.parseInt(jsonArray.optJSONObject(i).optString("device_type"), 16) == 10) {  //type == 10，就新建一个Obox对象来接收数据
                            Obox obox = gson.fromJson(jsonArray.getString(i), Obox.class);
                            // Only (0,0) counts as unplaced; for example, (0,5) is placed.
                            if (obox.getX() == 0 && obox.getY() == 0) {
                                unplacedNodes.add(obox);
                            } else {
                                placedNodes.add(obox);
                            }
                        } else {                                                            //type != 10，就新建一个DeviceConfig对象来接收数据
                            DeviceConfig node = gson.fromJson(jsonArray.getString(i), DeviceConfig.class);
                            if (node.getX() == 0 && node.getY() == 0) {
                                unplacedNodes.add(node);
                            } else {
                                placedNodes.add(node);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //调用方法，来放置所有的node
                positionView.placeAllNodes();
                break;
            case "set_device_location":
                if (isRemoving) {
                    // The removal reply ends here without advancing the queue.
                    isRemoving = false;
                    return;
                }
                // Each reply triggers the next request, so the queue goes out one request at a
                // time; for example, 3 queued nodes give three requests and the toast after the
                // third reply.
                cacheIndex++;
                if (cacheIndex < cachedNodes.size()) {
                    RequestSender.send(this, "set_device_location");
                } else {
                    showToast(getString(R.string.set_device_location_cpl));
                    if (addingNodes) {
                        // Newly added nodes appear in the unplaced area once all of them are
                        // saved.
                        positionView.addUnplaced(cachedNodes);
                        addingNodes = false;
                    }
                }
                break;
            case "delete_device_location":
                // Removes the unplaced entry at the index captured when the delete was confirmed.
                positionView.removeUnplaced(true, deleteIndex);
                showToast(getString(R.string.delete_nodes));
                break;
        }
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    //defines
    private final int REQUEST_ADD_NODE = 103;
    private final int REQUEST_DETAIL = 104;
    /**
     * Doubles on each zoom-in with no upper bound; zoom-out halves only from 2 or more, so it
     * never drops below 1 (4 to 2 to 1, then no change).
     */
    private float zoomScale = 1.0f;
    /**
     * Reused buffer of the cached configs whose serial matches a cloud update.
     */
    private List<DeviceConfig> updatedDevices = new ArrayList<>();

    //inner clzz
    private class ZoomInListener implements View.OnClickListener {
        public void onClick(View v) {
            zoomScale = zoomScale * 2.0f;
            positionView.setZoom(zoomScale);
        }
    }

    private class ZoomOutListener implements View.OnClickListener {
        public void onClick(View v) {
            if (zoomScale >= 2.0f) {
                zoomScale = zoomScale / 2.0f;
                positionView.setZoom(zoomScale);
            }
        }
    }

    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A location push is applied only when its location equals this room's; Objects.equals
            // tolerates null extras.
            if (Objects.equals(intent.getAction(), "update_set_device_location")) {
                String pushLocation = intent.getStringExtra("location");
                serialId = intent.getStringExtra("serialId");
                String click_cmd = intent.getStringExtra("action");
                String x_axis = intent.getStringExtra("x_axis");
                String y_axis = intent.getStringExtra("y_axis");
                if (Objects.equals(pushLocation, position.getLocation())) {
                    if (positionView != null) {
                        positionView.updateNodeState(serialId, click_cmd, x_axis, y_axis);
                    }
                } else {
                    return;
                }
            } else if ((Objects.equals(intent.getAction(), "update_nodes_cloud")) ||
                    (Objects.equals(intent.getAction(), "update_nodes_cloud_2500"))) {
                if (intent.getExtras() != null) {
                    serialId = intent.getExtras().getString("serialId");
                }
                // A broadcast with no serial id, now or before, is ignored.
                if (serialId == null) {
                    return;
                }
                // The buffer is emptied on each broadcast, then every matching config is added and
                // the view refreshed after each match.
                if (updatedDevices.size() > 0) {
                    updatedDevices.clear();
                }
                for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
                    if (serialId.equals(((DeviceConfig) HomeCache.getDeviceConfigs().get(i)).getSerialId())) {
                        DeviceConfig config = (DeviceConfig) HomeCache.getDeviceConfigs().get(i);
                        updatedDevices.add(config);
                        positionView.refreshDeviceStates(updatedDevices);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        unregisterReceiver(updateReceiver);
    }
}
