/*
 * Shows details of one device, group or node and lets the user rename or delete it, through the
 * gateway or the cloud. initData fills the gateway view, and the role callbacks fill the cloud
 * view, editable for roles 0 to 2 and read-only for role 3. A rename or delete first stores
 * newName and isDelete, then sends the request. The reply path reads them back: onResult for the
 * cloud's "modify_device", onMessage code 24 for the gateway. After that, notifyChanged tells the
 * device lists to reload.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Details of the device a control screen was showing (HomeCache's device in the cloud,
 * LocalCache's node on a gateway): its name, kind, serial and gateway, with rename and delete,
 * and in the cloud the way to its history and to its gateway's details (OboxAct).
 */
public class MoreDetialAct extends ApiActivity {
    /**
     * Set only in the cloud path, from HomeCache; buildParams and onResult read it.
     */
    private DeviceConfig device;
    /**
     * The gateway node, taken from LocalCache in initData.
     */
    private ObNode node;
    private TextView nameText;
    /**
     * The name to send. On a cloud delete it is the current name, because the same request carries
     * both cases.
     */
    private String newName;
    /**
     * Tells the reply handlers whether to remove the device and close, or show the new name.
     */
    private boolean isDelete;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.more_detial_act);
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        title.setTitle(getString(R.string.more_detail), getResources().getDrawable(R.drawable.back), (String) null);
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        nameText = (TextView) findViewById(R.id.name_tv);
        findViewById(R.id.rename_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });
        findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm();
            }
        });
    }

    /**
     * On a gateway: the node (or group) LocalCache holds.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        DeviceResourceMapper mapper = new DeviceResourceMapper();
        TextView typeText = (TextView) findViewById(R.id.type_tv);
        // A gateway group only shows its name and kind, then returns before the node is read. The
        // node and currentDevice stay unset on this path.
        if (getIntent().hasExtra("is_group")) {
            // A gateway's group: its name and kind; groups are edited elsewhere.
            nameText.setText(LocalCache.getInstance().getGroup().getNodeId());
            typeText.setText(mapper.typeName(this, 1, LocalCache.getInstance().getGroup().getGroupType()));
            findViewById(R.id.rename_rl).setEnabled(false);
            findViewById(R.id.delete_btn).setVisibility(View.GONE);
            return;
        }
        node = LocalCache.getInstance().getNode();
        // The node's gateway state is looked up by the node's RF address in hex. The screen then
        // registers as a LocalCache listener.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
        LocalCache.getInstance().addListener(this);
        nameText.setText(node.getNodeId());
        typeText.setText(mapper.typeName(this, node.getParentType(), node.getType()));
        ((TextView) findViewById(R.id.serial_tv)).setText(HexUtils.bytesToHex(node.getSerNum()));
        ((TextView) findViewById(R.id.obox_tv)).setText(HexUtils.bytesToHex(node.getRfAddr()));
    }

    /**
     * In the cloud: HomeCache's device, with its history; a guest (role 3) may only look. A group
     * (CtrlLampAct's "is_group") shows its name and kind only.
     */
    private void showCloudDevice(boolean editable) {
        TextView typeText = (TextView) findViewById(R.id.type_tv);
        DeviceResourceMapper mapper = new DeviceResourceMapper();
        if (getIntent().hasExtra("is_group")) {
            nameText.setText(HomeCache.getGroups().getGroup_name());
            // Group kinds are hex strings parsed in base 16, so "04" gives 4.
            typeText.setText(mapper.typeName(this, Integer.parseInt(HomeCache.getGroups().getGroup_type(), 16),
                    Integer.parseInt(HomeCache.getGroups().getGroup_child_type(), 16)));
            editable = false;
        } else {
            device = HomeCache.getDeviceConfig();
            nameText.setText(device.getName());
            // Kinds are parsed in base 16. Type 4 with child type 1 picks the socket history
            // screen below.
            final int type = Integer.parseInt(device.getDevice_type(), 16);
            final int childType = Integer.parseInt(device.getDevice_child_type(), 16);
            typeText.setText(mapper.typeName(this, type, childType));
            ((TextView) findViewById(R.id.serial_tv)).setText(device.getSerialId());
            ((TextView) findViewById(R.id.obox_tv)).setText(HomeCache.getOboxName(device.getObox_serial_id()));
            findViewById(R.id.obox_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The gateway the device hangs on: its details and firmware.
                    for (Obox obox : HomeCache.getOboxes()) {
                        if (obox.getObox_serial_id().equals(device.getObox_serial_id())) {
                            startActivity(new Intent(MoreDetialAct.this, OboxAct.class).putExtra("obox", obox));
                        }
                    }
                }
            });
            View history = findViewById(R.id.history_tv);
            history.setVisibility(View.VISIBLE);
            history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A socket has its own power history; other devices their state history.
                    Class<?> screen = type == 4 && childType == 1 ? ChazuoHistroyActivity.class : ControlHistoryActivity.class;
                    startActivity(new Intent(MoreDetialAct.this, screen));
                }
            });
        }
        // Roles 0 to 2 pass true and role 3 passes false; a group forces read-only above.
        // Read-only means rename is disabled and delete is hidden.
        if (!editable) {
            findViewById(R.id.rename_rl).setEnabled(false);
            findViewById(R.id.delete_btn).setVisibility(View.GONE);
        }
    }

    private void showRenameDialog() {
        new InputDialog(this, getString(R.string.rename), null, 16, 0) {
            @Override
            public void onConfirm(String text) {
                // A name that fails InputValidator.isValid(text, 0, 16) is rejected with a toast,
                // and nothing is sent.
                if (!InputValidator.isValid(text, 0, 16)) {
                    showToast(getString(R.string.string_not_legit));
                    return;
                }
                // Both fields are set before sending, because buildParams and the reply handlers
                // read them.
                isDelete = false;
                newName = text;
                showDialog(getString(R.string.wait), getString(R.string.operateing), false);
                if (isLocalMode) {
                    // On a gateway the name goes out as String.getBytes() in the platform default
                    // charset, with operation code 2. The gateway reply comes back in onMessage as
                    // 24.
                    currentDevice.operateNode(2, node, null, text.getBytes(), false);
                } else {
                    RequestSender.send(MoreDetialAct.this, "modify_device");
                }
            }
        }.show();
    }

    private void showDeleteConfirm() {
        showActionDialog(1, getString(R.string.login_title), getString(R.string.delete_device_tips), null,
                getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        isDelete = true;
                        showDialog(getString(R.string.wait), getString(R.string.operateing), false);
                        if (isLocalMode) {
                            // Operation code 0 on the delete path, against 2 for rename.
                            currentDevice.operateNode(0, node, null, null, false);
                        } else {
                            newName = device.getName();
                            RequestSender.send(MoreDetialAct.this, "modify_device");
                        }
                    }
                });
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        if ("modify_device".equals(action)) {
            // One request serves both rename and delete; isDelete chooses which.
            return ApiParams.buildModifyDeviceParams(device.getSerialId(), newName, isDelete);
        }
        return null;
    }

    @Override
    public void onResult(String action, String result) {
        if (!"modify_device".equals(action)) {
            return;
        }
        dismissDialog();
        if (isDelete) {
            // Walks backwards, so removing entry i does not skip the next one, and every entry
            // with the serial is removed.
            for (int i = HomeCache.getDeviceConfigs().size() - 1; i >= 0; i--) {
                if (device.getSerialId().equals(HomeCache.getDeviceConfigs().get(i).getSerialId())) {
                    HomeCache.getDeviceConfigs().remove(i);
                }
            }
            showToast(getString(R.string.delete_success));
            notifyChanged();
            finish();
        } else {
            device.setName(newName);
            nameText.setText(newName);
            showToast(getString(R.string.rename_success));
            notifyChanged();
        }
    }

    /**
     * The gateway's reply to a rename or delete of the node (24).
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 24:
                // The reply goes to MessageParser.handleSettingReply with the node. The name shown
                // afterwards is read back from node, not from newName.
                MessageParser.handleSettingReply(msg, true, node, null, null, this);
                dismissDialog();
                notifyChanged();
                if (isDelete) {
                    showToast(getString(R.string.delete_success));
                    finish();
                } else {
                    nameText.setText(node.getNodeId());
                }
                break;
            // Code 1002 closes the wait dialog and shows the error toast; nothing changes.
            case 1002:
                dismissDialog();
                showToast(getString(R.string.error_cdoe_2004));
                break;
            default:
                break;
        }
    }

    /**
     * Lets the device lists reload.
     */
    private void notifyChanged() {
        // The gateway and cloud lists listen for different actions, and only the cloud one gets
        // isModifyStruct.
        Intent intent = new Intent(isLocalMode ? "update_nodes_local" : "update_nodes_cloud");
        if (!isLocalMode) {
            intent.putExtra("isModifyStruct", true);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onStart(String action) {
    }

    @Override
    protected void onRoleZero() {
        // Roles 0 to 2 see the cloud details and may edit them.
        showCloudDevice(true);
    }

    @Override
    protected void onRoleOne() {
        showCloudDevice(true);
    }

    @Override
    protected void onRoleTwo() {
        showCloudDevice(true);
    }

    @Override
    protected void onRoleThree() {
        // Role 3 sees the cloud details read-only.
        showCloudDevice(false);
    }
}
