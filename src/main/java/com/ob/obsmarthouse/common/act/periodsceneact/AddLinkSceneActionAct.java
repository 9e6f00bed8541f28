/*
 * Lets the user pick devices or groups to add as scene actions, then appends the picks to the
 * shared scene-action caches. initData builds a checklist of local nodes and groups from
 * LocalCache, and the role callbacks build a list of cloud device configs and groups from
 * HomeCache, optionally limited to the OBox serial passed in the intent. Both lists drop types
 * rejected by isSelectableType and entries that already exist as actions. A search dialog scrolls
 * to the chosen row and pulses it. Leaving by the title's back arrow or the back key runs
 * saveSelection, which reads isLocalMode to choose the list whose checked entries become actions,
 * resets the checked flags on the cached objects, and finishes with a result that says whether
 * anything was added.
 */
package com.ob.obsmarthouse.common.act.periodsceneact;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.GroupDeviceAdapter;
import com.ob.obsmarthouse.common.adapter.scene.SceneCheckAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.util.AliConfigConverter;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.widget.SearchDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.FlexboxListBindingBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class AddLinkSceneActionAct extends ApiActivity {

    /**
     * Bound to the add_device layout; listView shows the candidates, flexboxLayout holds the OBox
     * filter chips and contentText opens the search dialog.
     */
    private FlexboxListBindingBase binding;
    private GroupDeviceAdapter deviceAdapter;
    /**
     * Cloud candidates built by loadDevices: device configs first, then groups. saveSelection
     * prunes this list in place down to the checked entries.
     */
    private List<DeviceConfig> devices;
    /**
     * Local-mode checklist built by loadCandidates; saveSelection reads the local picks from it.
     */
    private SceneCheckAdapter selectableAdapter;
    /**
     * Taken from the "obox_sernum" extra; null or empty means devices from every OBox are offered.
     */
    private String serialNum;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = (FlexboxListBindingBase) DataBindingUtil.setContentView(this, R.layout.add_device);
        serialNum = getIntent().getStringExtra("obox_sernum");
        // contentText acts as the search trigger; its click listener is set later by
        // loadCandidates or showLocateDialog.
        binding.contentText.setVisibility(View.VISIBLE);
        binding.topTitle.setTitle(getString(R.string.add_action), getResources().getDrawable(R.drawable.back), (String) null);
        // The back arrow saves the selection instead of simply closing, so picks are not lost.
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                saveSelection();
            }
        });
    }

    private void saveSelection() {
        int selectionCount;
        if (isLocalMode) {
            // The adapter returns its checked items, which are cast to SceneAction because the
            // list was built from nodes and groups.
            List<SceneAction> checkedActions = (List<SceneAction>) selectableAdapter.getSelected();
            selectionCount = checkedActions.size();
            // Actions are written and checked flags reset only when something was picked; an empty
            // selection leaves the caches untouched.
            if (selectionCount > 0) {
                addSceneActions(checkedActions);
                clearCheckedNodes();
                clearCheckedObGroups();
            }
        } else {
            // Removes unchecked entries in place. The index is stepped back after each removal so
            // the element that shifts into the slot is still checked: for [A unchecked, B
            // checked], A is removed at 0, index goes to -1 and then 0, and B is examined.
            int index = 0;
            while (index < devices.size()) {
                if (!devices.get(index).getChecked()) {
                    devices.remove(index);
                    index--;
                }
                index++;
            }
            // Checked state lives on the config objects rather than in the adapter, so picks made
            // under any OBox filter chip are all included.
            List<DeviceConfig> selectedDevices = devices;
            selectionCount = selectedDevices.size();
            if (selectionCount > 0) {
                appendDeviceActions(selectedDevices);
                clearCheckedDevices();
                clearCheckedGroups();
            }
        }
        finishWithResult(selectionCount);
    }

    @Override
    public void onBackPressed() {
        // saveSelection already calls finish before the default back handling runs.
        saveSelection();
        super.onBackPressed();
    }

    /**
     * The checked flags live on objects held in HomeCache and shared with other screens, so they
     * are reset after saving and the next picker starts with nothing selected.
     */
    public void clearCheckedGroups() {
        for (Groups group : HomeCache.getGroupList()) {
            group.setChecked(false);
        }
    }

    public void clearCheckedObGroups() {
        List<ObGroup> groups = LocalCache.getInstance().getGroupsOf(LocalCache.getInstance().getObox());
        for (ObGroup group : groups) {
            group.setChecked(false);
        }
    }

    public void clearCheckedDevices() {
        for (DeviceConfig config : HomeCache.getDeviceConfigs()) {
            config.setChecked(false);
        }
    }

    public void clearCheckedNodes() {
        List<ObNode> nodes = LocalCache.getInstance().getNodesOf(LocalCache.getInstance().getObox());
        for (ObNode node : nodes) {
            node.setChecked(false);
        }
    }

    private void finishWithResult(int selectionCount) {
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, so the caller sees OK only when at
        // least one action was added.
        setResult(selectionCount > 0 ? -1 : 0);
        finish();
    }

    private void addSceneActions(List<SceneAction> actions) {
        // The picks are appended to the shared list without a duplicate check; loadCandidates
        // already hid entries whose addresses match existing actions.
        LocalCache.getSceneActions().addAll(actions);
    }

    private void appendDeviceActions(List<DeviceConfig> selectedDevices) {
        // New actions go straight into the HomeCache list, which is the same list loadDevices uses
        // to hide existing actions.
        List<Action> actions = HomeCache.getActions();
        for (DeviceConfig config : selectedDevices) {
            if (config instanceof Groups) {
                Groups group = (Groups) config;
                Action action = new Action();
                // Group actions are keyed by group_id and carry no serial or address, which is why
                // loadDevices matches them by group_id.
                action.setNode_type("01");
                action.setDevice_type(group.getGroup_type());
                action.setDevice_child_type(group.getGroup_child_type());
                action.setActionName(group.getGroup_name());
                action.setAction(group.getGroup_state());
                action.setGroup_id(group.getGroup_id());
                actions.add(action);
            } else {
                // device_type is read as hex, so "51" parses to 81 and gets node type "07"; every
                // other type gets "00". A string that is not valid hex throws
                // NumberFormatException.
                boolean legacyBridge = Integer.parseInt(config.getDevice_type(), 16) == 81;
                Action action = new Action();
                action.setNode_type(legacyBridge ? "07" : "00");
                action.setSerialId(config.getSerialId());
                action.setAddr(config.getAddr());
                action.setObox_serial_id(config.getObox_serial_id());
                action.setDevice_type(config.getDevice_type());
                action.setDevice_child_type(config.getDevice_child_type());
                action.setActionName(config.getName());
                action.setAction(config.getState());
                actions.add(action);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadCandidates();
    }

    private void loadCandidates() {
        List<SceneAction> candidates = new ArrayList<>();

        // Only nodes and groups belonging to the OBox currently held in LocalCache are offered.
        List<ObNode> nodes = LocalCache.getInstance().getNodesOf(LocalCache.getInstance().getObox());
        for (int i = 0; i < nodes.size(); i++) {
            ObNode node = nodes.get(i);
            if (isSelectableType(node.getParentType(), node.getType())) {
                candidates.add(node);
            }
        }

        List<ObGroup> groups = LocalCache.getInstance().getGroupsOf(LocalCache.getInstance().getObox());
        for (int i = 0; i < groups.size(); i++) {
            ObGroup group = groups.get(i);
            // Groups with no member nodes are skipped.
            if (isSelectableType(group.getGroupPType(), group.getGroupType()) && group.getObNodes().size() > 0) {
                candidates.add(group);
            }
        }

        List<SceneAction> existingActions = LocalCache.getSceneActions();
        for (int i = 0; i < candidates.size(); i++) {
            SceneAction action = candidates.get(i);
            for (int j = 0; j < existingActions.size(); j++) {
                // Arrays.equals compares the address arrays by content. After a removal, i is
                // stepped back so the next candidate is not skipped, and break stops checking
                // actions that are no longer needed.
                if (Arrays.equals(existingActions.get(j).getAddrs(), action.getAddrs())) {
                    candidates.remove(i);
                    i--;
                    break;
                }
            }
        }

        selectableAdapter = new SceneCheckAdapter(this, candidates);
        binding.listView.setAdapter(selectableAdapter);

        binding.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> searchItems = new ArrayList<Object>();
                // The dialog gets a copy, so its own list handling cannot change the indices that
                // the row lookup depends on.
                searchItems.addAll(candidates);
                new SearchDialog(AddLinkSceneActionAct.this, searchItems) {
                    @Override
                    public void onItemSelected(Object obj) {
                        // indexOf matches with equals, so the index found is that item's position
                        // in the adapter list.
                        final int targetIndex = candidates.indexOf(obj);
                        // The listener is attached before the scroll starts so it sees the scroll
                        // come to rest.
                        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // 0 is SCROLL_STATE_IDLE. ListView children are only the visible
                                // rows, so the row is found relative to the first visible
                                // position: target 25 with first 20 gives child 5. If the row is
                                // off screen the child is null and nothing is animated. Clearing
                                // the listener makes this one-shot.
                                if (scrollState == 0) {
                                    int first = binding.listView.getFirstVisiblePosition();
                                    View target = binding.listView.getChildAt(targetIndex - first);
                                    if (target != null) {
                                        new DialogLayoutHelper().scaleView(target, 2000, false, 1.0f, 1.2f, 1.0f);
                                    }
                                    binding.listView.setOnScrollListener(null);
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            }
                        });
                        binding.listView.smoothScrollToPosition(targetIndex);
                        dismiss();
                    }
                }.show();
            }
        });
    }

    private void loadDevices() {
        boolean filteredByOBox = serialNum != null && !serialNum.equals("");

        List<DeviceConfig> allDevices = new ArrayList<>();
        allDevices.addAll(HomeCache.getDeviceConfigs());
        // Converted Ali configs are merged in, so they pass through the same type, OBox and
        // duplicate filters as ordinary configs.
        allDevices.addAll(AliConfigConverter.convertAliConfigs(HomeCache.getAliConfigs(), 81));

        devices = new ArrayList<>();
        List<Action> existingActions = HomeCache.getActions();
        for (int i = 0; i < allDevices.size(); i++) {
            DeviceConfig config = allDevices.get(i);
            // Configs with no type are skipped before the hex parse below.
            if (config.getDevice_type() == null) {
                continue;
            }
            if (!isSelectableType(Integer.parseInt(config.getDevice_type(), 16), Integer.parseInt(config.getDevice_child_type(), 16))) {
                continue;
            }
            if (filteredByOBox) {
                if (config.getObox_serial_id().equals(serialNum)) {
                    devices.add(config);
                }
            } else {
                devices.add(config);
            }
        }

        // For each existing action, only the first device with the same serial id is removed.
        // Actions with a null serial id, such as group actions, remove nothing here.
        for (int i = 0; i < existingActions.size(); i++) {
            for (int j = 0; j < devices.size(); j++) {
                if (existingActions.get(i).getSerialId() != null && existingActions.get(i).getSerialId().equals(devices.get(j).getSerialId())) {
                    devices.remove(j);
                    break;
                }
            }
        }

        List<Groups> groupCandidates = new ArrayList<>();
        for (int i = 0; i < HomeCache.getGroupList().size(); i++) {
            Groups group = HomeCache.getGroupList().get(i);
            String typeStr = group.getGroup_type();
            String childTypeStr = group.getGroup_child_type();
            if (typeStr != null && childTypeStr != null) {
                // Group types are parsed in base 10 here, while device types above are parsed as
                // hex.
                int type = Integer.parseInt(typeStr);
                int childType = Integer.parseInt(childTypeStr);
                if (isSelectableType(type, childType)) {
                    if (filteredByOBox) {
                        // A group is tied to an OBox through its first member's obox serial id;
                        // groups without members are never offered.
                        if (group.getGroup_member() != null && group.getGroup_member().size() > 0 && serialNum.equals(((DeviceConfig) group.getGroup_member().get(0)).getObox_serial_id())) {
                            groupCandidates.add(group);
                        }
                    } else if (group.getGroup_member() != null && group.getGroup_member().size() > 0) {
                        groupCandidates.add(group);
                    }
                }
            }
        }

        // Only actions with a group_id can hide a group, and each one removes only the first group
        // that matches.
        for (int i = 0; i < existingActions.size(); i++) {
            Action action = existingActions.get(i);
            if (action.getGroup_id() != null) {
                for (int j = 0; j < groupCandidates.size(); j++) {
                    if (groupCandidates.get(j).getGroup_id().equals(action.getGroup_id())) {
                        groupCandidates.remove(j);
                        break;
                    }
                }
            }
        }

        // Groups are appended after the devices, so the list order (devices, then groups) is also
        // the adapter order that the search indices rely on.
        for (int i = 0; i < groupCandidates.size(); i++) {
            Groups group = groupCandidates.get(i);
            devices.add(group);
        }

        deviceAdapter = new GroupDeviceAdapter(this, devices);
        binding.listView.setAdapter(deviceAdapter);

        // Filter chips are shown only when the list is not already limited to one OBox.
        if (!filteredByOBox) {
            binding.scrollView.setVisibility(View.VISIBLE);
            // The map keeps one entry per distinct OBox serial id. HashMap order is arbitrary, but
            // oboxList is fixed once and the chips are added in its order, so chip j always stands
            // for oboxList entry j.
            Map<String, String> namesMap = new HashMap<>();
            for (int i = 0; i < devices.size(); i++) {
                DeviceConfig config = devices.get(i);
                String oboxSerialId = config.getObox_serial_id();
                if (!namesMap.containsKey(oboxSerialId)) {
                    namesMap.put(oboxSerialId, oboxSerialId);
                }
            }

            List<String> oboxList = new ArrayList<>(namesMap.values());
            for (int i = 0; i < oboxList.size(); i++) {
                String oboxName = oboxList.get(i);
                // Falls back to a device name when no OBox name is cached for the serial id.
                String displayName = HomeCache.getOboxName(oboxName);
                if (displayName == null) {
                    displayName = HomeCache.getDeviceName(oboxName);
                }

                LinearLayout container = (LinearLayout) View.inflate(this, R.layout.check_box, null);
                CheckBox checkBox = (CheckBox) container.getChildAt(0);
                checkBox.setText(displayName);
                // 17 is Gravity.CENTER. A null button drawable hides the check box so the chip
                // shows only its text.
                checkBox.setGravity(17);
                checkBox.setButtonDrawable(null);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only one OBox filter can be checked at a time
                        if (isChecked) {
                            // Unchecking another chip makes setChecked run that chip's listener
                            // nested inside this one. By then this chip is already checked, so the
                            // nested run also filters by this chip, and the final list is the
                            // same.
                            int count = binding.flexboxLayout.getChildCount();
                            for (int j = 0; j < count; j++) {
                                LinearLayout childContainer = (LinearLayout) binding.flexboxLayout.getChildAt(j);
                                CheckBox otherCheckBox = (CheckBox) childContainer.getChildAt(0);
                                if (!checkBox.equals(otherCheckBox)) {
                                    otherCheckBox.setChecked(false);
                                }
                            }
                        }

                        int count = binding.flexboxLayout.getChildCount();
                        String selectedSerialId = null;
                        // The first checked chip gives its serial id by position; this relies on
                        // flexboxLayout holding only these chips, in oboxList order.
                        for (int j = 0; j < count; j++) {
                            LinearLayout childContainer = (LinearLayout) binding.flexboxLayout.getChildAt(j);
                            CheckBox checkBox = (CheckBox) childContainer.getChildAt(0);
                            if (checkBox.isChecked()) {
                                selectedSerialId = oboxList.get(j);
                                break;
                            }
                        }

                        List<DeviceConfig> filteredDevices;
                        // With no chip checked, the full list is shown again, as the same object
                        // that saveSelection prunes.
                        if (selectedSerialId == null) {
                            filteredDevices = devices;
                        } else {
                            filteredDevices = new ArrayList<>();
                            for (int j = 0; j < devices.size(); j++) {
                                DeviceConfig config = devices.get(j);
                                if (config.getObox_serial_id().equals(selectedSerialId)) {
                                    filteredDevices.add(config);
                                }
                            }
                        }

                        // A fresh adapter is set for the filtered list; checked flags survive
                        // because they are stored on the config objects.
                        deviceAdapter = new GroupDeviceAdapter(AddLinkSceneActionAct.this, filteredDevices);
                        binding.listView.setAdapter(deviceAdapter);
                        // The search is retargeted so dialog indices match the rows now shown.
                        showLocateDialog(filteredDevices);
                    }
                });
                binding.flexboxLayout.addView(container);
            }
        }

        showLocateDialog(devices);
    }

    private void showLocateDialog(final List<DeviceConfig> items) {
        // Replaces any earlier search listener, including the one set by loadCandidates, so the
        // search covers only the list now shown.
        binding.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Object> searchItems = new ArrayList<Object>();
                searchItems.addAll(items);
                new SearchDialog(AddLinkSceneActionAct.this, searchItems) {
                    @Override
                    public void onItemSelected(Object obj) {
                        // items is the adapter's list, so its index is the row position to scroll
                        // to.
                        final int targetIndex = items.indexOf(obj);
                        binding.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                if (scrollState == 0) {
                                    int first = binding.listView.getFirstVisiblePosition();
                                    View target = binding.listView.getChildAt(targetIndex - first);
                                    if (target != null) {
                                        new DialogLayoutHelper().scaleView(target, 2000, false, 1.0f, 1.2f, 1.0f);
                                    }
                                    binding.listView.setOnScrollListener(null);
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            }
                        });
                        binding.listView.smoothScrollToPosition(targetIndex);
                        dismiss();
                    }
                }.show();
            }
        });
    }

    /**
     * Role callbacks zero through two all build the cloud device list.
     */
    @Override
    protected void onRoleZero() {
        loadDevices();
    }

    @Override
    protected void onRoleOne() {
        loadDevices();
    }

    @Override
    protected void onRoleTwo() {
        loadDevices();
    }

    @Override
    protected void onRoleThree() {
    }

    @Override
    public List<NameValuePair> buildParams(String url) {
        return null;
    }

    // Excludes types that cannot be used as scene actions; type 11 with child type 31 is allowed
    private boolean isSelectableType(int parent, int child) {
        // Worked cases: parent 4 with child 0x1f fails the first group of checks and is rejected;
        // parent 11 with child 0x1f fails the first group but passes the final clause; parent 11
        // with child 0x20 is rejected.
        return (parent != 11 &&
                parent != 20 &&
                parent != 21 &&
                parent != 32 &&
                (!(parent == 0x04) || !(child == 0x1f)) && (!(parent == 0x04) || !(child == 0x20)) &&
                (!(parent == 0x04) || !(child == 0x21)) &&
                (!(parent == 0x04) || !(child == 0x24)) &&
                (!(parent == 0x04) || !(child == 0x56)) &&
                (!(parent == 0x04) || !(child == 0x22)) &&
                (!(parent == 0x04) || !(child == 0x5b)) &&
                (!(parent == 0x04) || !(child == 0x5c))) ||
                parent == 11 && child == 0x1f;
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onResult(String url, String errorMsg) {
    }
}
