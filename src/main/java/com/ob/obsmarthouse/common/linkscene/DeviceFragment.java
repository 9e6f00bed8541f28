/*
 * Fills a grid with each device and group of the current mode, rebuilding its mixed item list from
 * HomeCache or LocalCache on every redraw, and routes taps, long presses and the add button to
 * control, detail, delete and add flows. Every action name passed to RequestSender has its case in
 * buildParams and in onResult, where the caches are refilled and the grid redrawn. A local delete
 * goes through the node's gateway link and its reply comes to onMessage. Four broadcasts also
 * cause a redraw. redraw and refresh do nothing until initView has created the adapter.
 */
package com.ob.obsmarthouse.common.linkscene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MoreDetialAct;
import com.ob.obsmarthouse.common.act.OboxAct;
import com.ob.obsmarthouse.common.act.gateway.ConfigWifiActivity;
import com.ob.obsmarthouse.common.act.sharedevice.AddDeviceForShareCodeAct;
import com.ob.obsmarthouse.common.act.smartconfigact.EspAddCommonAct;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.ActivityRouter;
import com.ob.obsmarthouse.common.util.DeviceListSorter;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.DeviceOrgDialog;
import com.ob.obsmarthouse.common.widget.DeviceTypeDialog;
import com.ob.obsmarthouse.common.widget.EnsureAddDeviceDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MainAct's device tab: the devices and groups of the cloud account (HomeCache) or of the
 * gateways logged in to (LocalCache), sorted by DeviceListSorter. A tap opens the item's screen
 * through ActivityRouter, a long press its menu (details, delete; for an item of a gateway also a
 * device by share code and the gateway's firmware), and the title's add button the
 * add menu: gateways, or a device to pair to a gateway (cloud only).
 */
public class DeviceFragment extends ApiFragment {
    private GridView grid;
    private TextView emptyText;
    /**
     * Mixed list of Groups, DeviceConfig, ObGroup and ObNode entries; the grid, the click handlers
     * and the adapter all index it by position.
     */
    private final List<Object> items = new ArrayList<>();
    private final DeviceResourceMapper mapper = new DeviceResourceMapper();
    private TileAdapter adapter;
    /**
     * Registered in initView, unregistered in onDestroy.
     */
    private UpdateReceiver receiver;

    // the device to search for, kept for buildParams
    private String searchObox;
    private int searchType;
    private int searchSubType;
    private boolean searchBattery;
    /**
     * The cloud device the pending modify_device request deletes, read by buildParams and removed
     * from the cache in onResult.
     */
    private DeviceConfig deleting;

    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_frag, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        TopTitle title = (TopTitle) view.findViewById(R.id.top_title);
        title.setTitle(getString(R.string.tab_device), null, getResources().getDrawable(R.drawable.scene_add));
        title.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                showAddMenu();
            }
        });
        grid = (GridView) view.findViewById(R.id.device_gv);
        emptyText = (TextView) view.findViewById(R.id.empty_tv);
        adapter = new TileAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions match items because redraw notifies the adapter after every change to
                // the list.
                open(items.get(position), false);
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                showItemMenu(items.get(position));
                // Consuming the long press keeps the tap listener from firing as well.
                return true;
            }
        });
        receiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        // Each of these broadcasts only redraws from the caches; none starts a request.
        filter.addAction("update_nodes_cloud");
        filter.addAction("update_nodes_local");
        filter.addAction("update_obox_status");
        filter.addAction("update_wifi_device"); // a Wi-Fi hub deleted in its settings
        getActivity().registerReceiver(receiver, filter);
        redraw();
        if (!isLocalMode) {
            // Cloud devices come from HomeCache as they stand; only groups and gateways are
            // fetched here.
            RequestSender.send(this, "query_group");
            RequestSender.send(this, "query_obox"); // the gateways: online state for the sorter, targets of the add menu
        }
    }

    /**
     * Back on the tab (MainAct calls it on resume, possibly before this page has its views): redraws
     * the cache and, for the cloud account, asks anew for the devices and gateways that a screen
     * started from here may have added.
     */
    public void refresh() {
        redraw();
        // Before initView there is no adapter, and no request goes out either.
        if (adapter != null && !isLocalMode) {
            RequestSender.send(this, "query_device");
            RequestSender.send(this, "query_obox");
        }
    }

    /**
     * Rebuilds the list from the cache of the current mode.
     */
    private void redraw() {
        if (adapter == null) {
            return;
        }
        // Cleared first, so each redraw is a full rebuild in the sorter's order.
        items.clear();
        if (isLocalMode) {
            // Nodes and groups share one SceneAction list, each gateway's nodes ahead of its
            // groups, before sortScenes orders the whole list with the gateways passed in.
            List<SceneAction> local = new ArrayList<>();
            LocalCache cache = LocalCache.getInstance();
            for (Obox obox : cache.getOboxes()) {
                local.addAll(cache.getNodesOf(obox));
                local.addAll(cache.getGroupsOf(obox));
            }
            items.addAll(new DeviceListSorter().sortScenes(local, cache.getOboxes()));
        } else {
            // A copy, so adding the groups leaves HomeCache's device list untouched; the group
            // entries are typed as DeviceConfig here.
            List<DeviceConfig> cloud = new ArrayList<>(HomeCache.getDeviceConfigs());
            cloud.addAll(HomeCache.getGroupList());
            items.addAll(new DeviceListSorter().sortDevices(cloud, HomeCache.getOboxes()));
        }
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the item's control screen, or its detail screen when details is true.
     */
    private void open(Object item, boolean details) {
        // Each branch stores the item where the next screen reads it (HomeCache or LocalCache) and
        // adds its extras; ActivityRouter then sets the class from type and subtype, and a false
        // return cancels the open. With details the router is skipped and MoreDetialAct opens
        // instead.
        Intent intent = new Intent();
        // Group entries sit in the cloud list typed as DeviceConfig; testing Groups first sends
        // them down this branch.
        if (item instanceof Groups) {
            Groups group = (Groups) item;
            HomeCache.setGroups(group);
            intent.putExtra("isFromGroup", true);
            intent.putExtra("type", group.getGroup_child_type());
            intent.putExtra("group_id", group.getGroup_id());
            intent.putExtra("group_state", group.getGroup_state());
            intent.putExtra("style", group.getGroup_style());
            intent.putExtra("obox_serial_id", group.getObox_serial_id());
            intent.putExtra("trans_lamp_group", new ArrayList<>(group.getGroup_member()));
            // Cloud types are hex text: a type of "0b" is parsed as 11.
            if (!details && !new ActivityRouter().setTargetClass(intent, getActivity(),
                    Integer.parseInt(group.getGroup_type(), 16), Integer.parseInt(group.getGroup_child_type(), 16), true)) {
                return;
            }
        } else if (item instanceof DeviceConfig) {
            DeviceConfig device = (DeviceConfig) item;
            HomeCache.setDeviceConfig(device);
            intent.putExtra("is_single", true);
            if (!details && !new ActivityRouter().setTargetClass(intent, getActivity(),
                    Integer.parseInt(device.getDevice_type(), 16), Integer.parseInt(device.getDevice_child_type(), 16), false)) {
                return;
            }
        } else if (item instanceof ObGroup) {
            ObGroup group = (ObGroup) item;
            LocalCache.getInstance().setGroup(group);
            intent.putExtra("is_group", true);
            // Local groups are routed with parent type 1 and their group type.
            if (!details && !new ActivityRouter().setTargetClass(intent, getActivity(), 1, group.getGroupType(), true)) {
                return;
            }
        } else {
            ObNode node = (ObNode) item;
            LocalCache.getInstance().setNode(node);
            intent.putExtra("is_single", true);
            if (!details && !new ActivityRouter().setTargetClass(intent, getActivity(), node.getParentType(), node.getType(), false)) {
                return;
            }
        }
        if (details) {
            intent.setClass(getActivity(), MoreDetialAct.class);
        }
        startActivity(intent);
    }

    private void showItemMenu(final Object item) {
        Obox found = null; // a cloud item's gateway: mode 0 adds the share-code and firmware rows
        // Only a cloud device can match; if several gateways share its serial id, the last one
        // wins.
        for (Obox obox : HomeCache.getOboxes()) {
            if (item instanceof DeviceConfig && obox.getObox_serial_id().equals(((DeviceConfig) item).getObox_serial_id())) {
                found = obox;
            }
        }
        final Obox gateway = found;
        // Mode 0 when the device's gateway is known, else mode 1, where gateway stays null.
        new DeviceOrgDialog(getActivity(), gateway != null ? 0 : 1) {
            @Override
            public void onEdit() {
                open(item, true);
            }

            @Override
            public void onDelete() {
                delete(item);
            }

            @Override
            public void onMove() {
                startActivity(new Intent(getActivity(), AddDeviceForShareCodeAct.class));
            }

            @Override
            public void onCopy() {
                startActivity(new Intent(getActivity(), OboxAct.class).putExtra("obox", gateway));
            }
        }.show();
    }

    private void delete(Object item) {
        // A cloud device is deleted by request; a local node through its gateway link, whose reply
        // reaches onMessage. Other items fall through both branches.
        if (item instanceof DeviceConfig) {
            deleting = (DeviceConfig) item;
            RequestSender.send(this, "modify_device");
        } else if (item instanceof ObNode) {
            ObNode node = (ObNode) item;
            currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
            // op 0 with no group, no name and isGroup false sends the delete with the node's rf
            // and own address.
            currentDevice.operateNode(0, node, null, null, false);
        }
    }

    /**
     * The add menu: gateways of each kind open their setup screens; a device kind goes to the
     * pairing confirmation for a chosen gateway. Only the cloud account can add.
     */
    private void showAddMenu() {
        if (isLocalMode) {
            showToast(getString(R.string.add_need_cloud));
            return;
        }
        new DeviceTypeDialog(getActivity(), true) {
            @Override
            protected void onScanClicked() {
                // The scan and help entries open the gateway setup with no type; the other two
                // name the kind of gateway.
                addGateway(null);
            }

            @Override
            protected void onManualClicked() {
                addGateway("LINE_GATEWAY");
            }

            @Override
            protected void onGroupClicked() {
                addGateway("CHINA_MOBILE_GATEWAY");
            }

            @Override
            protected void onHelpClicked() {
                addGateway(null);
            }

            @Override
            protected void onRoomClicked() {
                startActivity(new Intent(getActivity(), ConfigWifiActivity.class));
            }

            @Override
            protected void onItemSelected(final int type, final int subType) {
                // With several gateways the user picks one, with one it is used directly, and with
                // none the confirmation gets a null serial.
                final List<Obox> oboxes = HomeCache.getOboxes();
                if (oboxes.size() > 1) {
                    String[] names = new String[oboxes.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = oboxes.get(i).getObox_name();
                    }
                    showListDialog(getString(R.string.chos_obox), names, new ItemChoiceListener() {
                        @Override
                        public void onItemSelected(int which) {
                            // which indexes oboxes, since names was filled in the same order.
                            confirmAdd(oboxes.get(which).getObox_serial_id(), type, subType);
                        }
                    });
                } else {
                    confirmAdd(oboxes.isEmpty() ? null : oboxes.get(0).getObox_serial_id(), type, subType);
                }
            }
        }.show();
    }

    private void addGateway(String type) {
        Intent intent = new Intent(getActivity(), EspAddCommonAct.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        startActivity(intent);
    }

    private void confirmAdd(String oboxSerial, int type, int subType) {
        new EnsureAddDeviceDialog(getActivity(), oboxSerial, type, subType) {
            @Override
            public void onConfirm(boolean battery, String deviceId, int deviceType, int subType) {
                // The dialog hands back its own values, stored here for buildParams; searchObox
                // takes its deviceId, not oboxSerial.
                searchObox = deviceId;
                searchType = deviceType;
                searchSubType = subType;
                searchBattery = battery;
                RequestSender.send(DeviceFragment.this, "search_new_device");
            }

            @Override
            public void onClear() {
            }
        }.show();
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "search_new_device":
                // Battery as 01 or 00, then 60 and an empty value as given, and type and subtype
                // as two-digit hex: 11 becomes 0b.
                return ApiParams.buildSearchNewDeviceParams(searchObox, searchBattery ? "01" : "00", "60", "",
                        String.format("%02x", searchType), String.format("%02x", searchSubType));
            case "modify_device":
                return ApiParams.buildModifyDeviceParams(deleting.getSerialId(), deleting.getName(), true);
            case "query_group":
                return ApiParams.buildQueryGroupParams();
            case "query_obox":
                return ApiParams.buildQueryObboxParams();
            case "query_device":
                return ApiParams.buildQueryDeviceParams(0, 0);
            default:
                return null;
        }
    }

    @Override
    public void onResult(String action, String result) {
        // A reply arriving after the page has left its activity is dropped.
        if (!isAdded()) return;
        switch (action) {
            case "search_new_device":
                showToast(getString(R.string.searching_device));
                break;
            case "modify_device":
                // The cached device is removed by equals, then the grid rebuilt.
                HomeCache.getDeviceConfigs().remove(deleting);
                showToast(getString(R.string.delete_success));
                redraw();
                break;
            case "query_device":
                // Parsed into HomeCache's own list, which every reader of that cache shares.
                JsonUtils.parseDeviceConfigs(result, HomeCache.getDeviceConfigs());
                redraw();
                break;
            case "query_obox":
                // Cleared before parsing, so a malformed reply leaves only the gateways read
                // before the error.
                HomeCache.getOboxes().clear();
                try {
                    JSONArray oboxes = new JSONObject(result).getJSONArray("oboxs");
                    Gson gson = new Gson();
                    for (int i = 0; i < oboxes.length(); i++) {
                        // Each element is turned back into JSON text and read by Gson as one Obox.
                        HomeCache.addObox(gson.fromJson(oboxes.getString(i), Obox.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                redraw();
                break;
            case "query_group":
                // The same pattern as the gateways, under the groups key.
                HomeCache.getGroupList().clear();
                try {
                    JSONArray groups = new JSONObject(result).getJSONArray("groups");
                    Gson gson = new Gson();
                    for (int i = 0; i < groups.length(); i++) {
                        HomeCache.addGroups(gson.fromJson(groups.getString(i), Groups.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                redraw();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(String action) {
    }

    /**
     * Local replies: a deleted node (24) leaves the list.
     */
    @Override
    public void onMessage(Message message) {
        // 24 is the done reply of a gateway setting command such as the node delete; 25, a
        // refusal, leaves the grid as it is.
        if (message.what == 24 && isAdded()) {
            redraw();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped if initView never ran.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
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
    protected void initDataView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initOnlineView(View view, Bundle savedInstanceState) {
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the four actions causes the same full redraw.
            redraw();
        }
    }

    /**
     * One tile per device or group: icon and name.
     */
    private class TileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled tile keeps its views; only icon and name are reset.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.device_frag_gridview_item, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
            TextView name = (TextView) convertView.findViewById(R.id.title_tv);
            Object item = items.get(position);
            // The same type order as open, so a cloud group gets a group icon and name.
            if (item instanceof Groups) {
                icon.setImageResource(mapper.groupIconRes((Groups) item));
                name.setText(((Groups) item).getGroup_name());
            } else if (item instanceof DeviceConfig) {
                icon.setImageResource(mapper.deviceHomeIconRes((DeviceConfig) item));
                name.setText(((DeviceConfig) item).getName());
            } else if (item instanceof ObGroup) {
                icon.setImageResource(mapper.obGroupIconRes((ObGroup) item));
                name.setText(((ObGroup) item).getNodeId());
            } else {
                icon.setImageResource(mapper.nodeHomeIconRes((ObNode) item));
                name.setText(((ObNode) item).getNodeId());
            }
            return convertView;
        }
    }
}
