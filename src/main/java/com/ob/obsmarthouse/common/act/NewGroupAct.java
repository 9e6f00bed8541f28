/*
 * Screen that creates a device group in one of two ways, chosen by the role hooks and by
 * isLocalMode. With a local gateway, the user picks nodes, a create command is sent to the gateway
 * device, and onMessage then assigns the nodes to the group one by one as gateway replies arrive.
 * In cloud mode, the picked devices go to the server in a set_group request with operation "01",
 * then in a second request with "02". The second reply either stores the group in HomeCache or
 * leads to a "00" request. The operation field is the state shared by onStart, buildParams and
 * onResult, which all switch on it.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.DeviceListAdapter;
import com.ob.obsmarthouse.common.adapter.scene.NodeImageAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.MyListView;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGroupAct extends ApiActivity {

	private TopTitle topTitle;

	private EditText nameEdit;

	private ImageView addNodeImage;

	private Button sureButton;

	/**
	 * Nodes picked in local mode, in the order they will be sent to the gateway by onMessage.
	 */
	private List<ObNode> nodes;

	private MyListView listView;

	private NodeImageAdapter nodeAdapter;

	private DeviceListAdapter deviceAdapter;

	private ObGroup group;

	/**
	 * Together with nodeIndex, marks which entry of nodes the next gateway reply belongs to.
	 */
	private ObNode currentNode;

	private int nodeIndex;

	private int parentType;

	private int nodeType;

	/**
	 * Set on confirm in local mode and cleared only in the reply-27 branch when the group ended up
	 * empty; reply 24 checks it to decide whether to start sending nodes or to finish.
	 */
	private boolean sendingNodes;

	/**
	 * Cloud-mode members: filled from picker results, shown through deviceAdapter, and replaced by
	 * the server's member list in the "02" reply.
	 */
	private List<DeviceConfig> groupMembers = new ArrayList<DeviceConfig>();

	/**
	 * Scratch list of type-1 devices, rebuilt on each return from the picker.
	 */
	private List<DeviceConfig> nodeDevices = new ArrayList<DeviceConfig>();

	private String groupId = "";

	private String groupName = "";

	private String groupType = "";

	private String groupState = "";

	private String groupChildType = "";

	private String groupAddr = "";

	/**
	 * JSON array text of the members' serial ids; the same value is sent with both the "01" and
	 * the "02" request.
	 */
	private String memberSerials = "";

	/**
	 * Empty until the confirm button sets "01"; onResult then moves it to "02" and possibly "00".
	 */
	private String operation = "";

	private String groupStyle;

	/**
	 * Devices offered to the picker, as computed by collectSelectableDevices.
	 */
	private List<DeviceConfig> selectedDevices;

	private List<DeviceConfig> allDevices;
	private List<DeviceConfig> candidateDevices;

	private String oboxSerialId;
	private Bundle extras;



	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_group);
		// Extras may be absent; nodeType is read again from the intent in setupListeners with a
		// default of 0, which overrides this value.
		extras = this.getIntent().getExtras(); 
		if (extras != null) {
			nodeType = extras.getInt("type");
			groupStyle = extras.getString("group_style");
			oboxSerialId = extras.getString("obox_serial_id");
		}
		findViews();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setupListeners();
	}

	// Builds the group from nodes of the local gateway
	private void setupListeners() {
		topTitle.setTitle(
				getResources().getString(R.string.add_group),
				getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				finish();
			}
		});
		currentDevice = LocalCache.getInstance().getDeviceState(
				LocalCache.getInstance().getObox().getObox_serial_id());
		LocalCache.getInstance().addListener(this);
		nodes = new ArrayList<ObNode>();
		nodeAdapter = new NodeImageAdapter(this, nodes);
		listView.setAdapter(nodeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				showActionDialog(
						2,
						getString(R.string.del_node),
						getString(R.string.del_node_tv),
						null,
						getString(R.string.sure),
						getString(R.string.cancel),
						new TextImageDialog.OnDialogClickListener() {

							@Override
							public void onConfirm() {
								// The node is looked up by position only at confirm time, so it
								// matches the list as it stands when the dialog is accepted.
								ObNode node = (ObNode) nodeAdapter.getItem(position);
								nodes.remove(node);
								nodeAdapter.notifyDataSetChanged();
							}

							@Override
							public void onCancel() {
							}
						});
			}
		});
		parentType = getIntent().getIntExtra("parenttype", 0);
		nodeType = getIntent().getIntExtra("type", 0);
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString();
				// The name must pass InputValidator with bounds 0 and 16 before any check on the
				// node list.
				if (InputValidator.isValid(name, 0, 16)) {
					if (nodes.size() == 0) {
						showToast(getString(R.string.group_member_empty));
						return;
					}
					sendingNodes = true;
					group = new ObGroup();
					// The group id is the name's bytes, and the same bytes go to setGroup below.
					group.setId(name.getBytes());
					showDialog(getString(R.string.wait), getString(R.string.operateing),
							false);
					// Sent with sendingNodes already true, so the gateway's reply code 24 starts
					// assigning the first node.
					currentDevice.setGroup(1, null, group, name.getBytes(),
							true);
				} else {
					showToast(getString(R.string.string_not_legit));

				}
			}
		});
		addNodeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("parenttype", parentType);
				intent.putExtra("type", nodeType);
				intent.setClass(NewGroupAct.this, GroupAddDeviceAct.class);
				// Request code 4 is what onActivityResult checks for.
				startActivityForResult(intent, 4);
			}
		});
	}

	/**
	 * Roles zero to two install the cloud-mode listeners on the same views; role three installs
	 * none.
	 */
	@Override
	protected void onRoleZero() {
		rebindListeners();
	}

	@Override
	protected void onRoleOne() {
		rebindListeners();
	}

	@Override
	protected void onRoleTwo() {
		rebindListeners();
	}

	@Override
	protected void onRoleThree() {
	}

	@Override
	public void onStart(String apiName) {
		if ("set_group".equals(apiName)) {
			// With operation still empty, no dialog is shown.
			switch (operation) {
			case "00":
				this.showDialog(getString(R.string.wait),
						getString(R.string.delete), false);
				break;
			case "01":
				this.showDialog(getString(R.string.wait), getString(R.string.creat),
						false);
				break;
			case "02":
				this.showDialog(getString(R.string.wait),
						getString(R.string.add_new_devices), false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public List<NameValuePair> buildParams(String apiName) {
		if ("set_group".equals(apiName)) {
			// Uses the fields as last parsed from a reply; before the first reply groupId,
			// groupState and groupAddr are still empty strings.
			return ApiParams.buildSetGroupParams(groupId, groupName, groupState,
					operation, memberSerials, groupStyle, oboxSerialId, groupAddr,
					2);
		}
		return null;
	}

	@Override
	public void onResult(String apiName, String jo) {
		if ("set_group".equals(apiName)) {

			switch (operation) {
			// Reached only after an earlier "02" reply listed no members, so this reply ends the
			// screen with a failure toast.
			case "00":
				showToast(getString(R.string.new_group_fail));
				finish();
				break;

			case "01":
				// If parsing fails, the fields keep their earlier values and the "02" request
				// below is still sent.
				try {
					JSONObject result = new JSONObject(jo);
					JSONObject deviceInfoObject = result.getJSONObject("groups");
					groupId = deviceInfoObject.optString("group_id");
					groupName = deviceInfoObject.optString("group_name");
					groupType = deviceInfoObject.optString("group_type");
					groupState = deviceInfoObject.optString("group_state");
					groupChildType = deviceInfoObject.optString("group_child_type");
					groupStyle = deviceInfoObject.optString("group_style");
					oboxSerialId = deviceInfoObject.optString("obox_serial_id");
					groupAddr = deviceInfoObject.optString("groupAddr");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				operation = "02"; // the new group takes its members next
				RequestSender.send(NewGroupAct.this, "set_group");
				break;

			case "02":
				Gson gson = new Gson();
				try {
					JSONObject result = new JSONObject(jo);
					JSONObject deviceInfoObject = result.getJSONObject("groups");
					groupId = deviceInfoObject.optString("group_id");
					groupName = deviceInfoObject.optString("group_name");
					groupType = deviceInfoObject.optString("group_type");
					groupState = deviceInfoObject.optString("group_state");
					groupChildType = deviceInfoObject.optString("group_child_type");
					groupStyle = deviceInfoObject.optString("group_style");
					oboxSerialId = deviceInfoObject.optString("obox_serial_id");
					groupAddr = deviceInfoObject.optString("groupAddr");
					// The member list is rebuilt from the server's reply instead of being kept
					// from the picker.
					JSONArray deviceArray = deviceInfoObject.optJSONArray("group_member");
					if (groupMembers.size() > 0) {
						groupMembers.clear();
					}
					if (deviceArray.length() > 0) {
						DeviceConfig deviceConfig;
						for (int i = 0; i < deviceArray.length(); i++) {
							deviceConfig = gson.fromJson(deviceArray.getString(i),
									DeviceConfig.class);
							groupMembers.add(deviceConfig);
						}

						Groups group = new Groups(groupMembers, groupId, groupName,
								groupType, groupState, groupChildType, groupStyle,
								oboxSerialId, groupAddr);
						// The address and serial id passed to the constructor are set again on the
						// new Groups object.
						group.setGroupAddr(groupAddr);
						group.setObox_serial_id(oboxSerialId);
						HomeCache.addGroups(group);
						showToast(getResources().getString(R.string.new_group_success));
						Intent intent = new Intent();
						intent.setAction("update_nodes_cloud");
						// Other screens listening for update_nodes_cloud can refresh before this
						// one closes.
						sendBroadcast(intent);
						finish();
					} else {
						operation = "00"; // no member was taken: the empty group is deleted
						RequestSender.send(NewGroupAct.this, "set_group");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}

		}

	}

	private void findViews() {
		topTitle = (TopTitle) findViewById(R.id.top_title);
		nameEdit = (EditText) findViewById(R.id.edt_name);
		addNodeImage = (ImageView) findViewById(R.id.add_node_img);
		sureButton = (Button) findViewById(R.id.sure_btn);
		listView = (MyListView) findViewById(R.id.device_lst);
	}

	private void rebindListeners() {
		topTitle.setTitle(
				getResources().getString(R.string.add_group),
				getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				finish();
			}
		});
		addNodeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDeviceSelector();
			}

		});
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				groupName = nameEdit.getText().toString();
				// The member check runs before the name checks, so an empty list is reported even
				// when the name is blank.
				if (groupMembers.size() == 0) {
					showToast(getResources().getString(R.string.group_member_empty));
					return;
				}
				if (groupName.equals("")) {
					showToast(getResources().getString(R.string.group_name_null));
					return;
				}
				if (InputValidator.isValid(groupName, 0, 16)) {
					JSONArray arrayMem = new JSONArray();
					// One JSONObject is reused for every member; only its serialId value is
					// appended. For members with serial ids A and B the result is ["A","B"].
					// memberSerials is reassigned each pass and holds the full array after the
					// last one.
					JSONObject obj = new JSONObject();
					for (int i = 0; i < groupMembers.size(); i++) {
						try {
							obj.put("serialId", groupMembers.get(i).getSerialId());
							arrayMem.put(obj.get("serialId"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						memberSerials = arrayMem.toString();
					}
					operation = "01"; // create the group first
					RequestSender.send(NewGroupAct.this, "set_group");
				} else {
					showToast(getString(R.string.string_not_legit));

				}
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				showActionDialog(
						2,
						getString(R.string.del_node),
						getString(R.string.del_node_tv),
						null,
						getString(R.string.sure),
						getString(R.string.cancel),
						new TextImageDialog.OnDialogClickListener() {
							@Override
							public void onConfirm() {
								groupMembers.remove(position);
								deviceAdapter.notifyDataSetChanged();
							}

							@Override
							public void onCancel() {
							}
						});
			}
		});

	}

	private void openDeviceSelector() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromNewGroup", true);
		// Must run before the intent is filled, because it rebuilds selectedDevices.
		collectSelectableDevices();
		intent.putExtras(bundle);
		intent.putExtra("trans_lamp_group_add", (Serializable) selectedDevices);
		intent.setClass(this, GroupAddDeviceAct.class);
		startActivityForResult(intent, 4);
	}

	/**
	 * Fills selectedDevices in two passes. The first pass keeps type-1 devices whose child type,
	 * read as hex, equals nodeType. The second pass keeps those that BitUtils.canJoinGroup
	 * accepts, given the current members, group style, gateway serial and existing groups.
	 */
	public void collectSelectableDevices() {
		if (selectedDevices == null) {
			selectedDevices = new ArrayList<DeviceConfig>();
		}
		// selectedDevices is cleared in place, while candidateDevices is replaced with a new list.
		selectedDevices.clear();
		if (candidateDevices != null) {
			candidateDevices.clear();
			candidateDevices = new ArrayList<DeviceConfig>();
		} else {
			candidateDevices = new ArrayList<DeviceConfig>();
		}
		allDevices = HomeCache.getDeviceConfigsByType(1);
		int nodeTypeInt = 0;
		for (int i = 0; i < allDevices.size(); i++) {
			// The child type is parsed as base 16, so "0a" becomes 10 and matches only when
			// nodeType is 10.
			nodeTypeInt = Integer.parseInt(allDevices.get(i).getDevice_child_type(),
					16);
			if (nodeType == nodeTypeInt) {
				candidateDevices.add(allDevices.get(i));
			}
		}
		for (int i = 0; i < candidateDevices.size(); i++) {
			DeviceConfig device = candidateDevices.get(i);
			if (BitUtils.canJoinGroup(device, groupMembers, groupStyle, oboxSerialId,
					HomeCache.getGroupList())) {
				selectedDevices.add(device);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4) {
			// Local mode appends every node held by LocalCache, whatever the result code or data.
			// Each node gets address -1 while pending, and resetUnselectedNodes later sets 0 on
			// any node that did not join.
			if (isLocalMode) {
				if (LocalCache.getInstance().getNodes() != null) {
					for (ObNode node : LocalCache.getInstance().getNodes()) {
						node.setGroupAddr((byte) -1);
						nodes.add(node);
					}
				}
				nodeAdapter.notifyDataSetChanged();
			} else {
				ArrayList<String> serialIdList = new ArrayList<String>();
				// Without data the list stays empty and no members are added.
				if (data != null) {
					serialIdList = data.getStringArrayListExtra("serial_id");
				}
				nodeDevices.clear(); // the lamps are listed afresh on each return from the picker
				for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
					// The device type is read as hex; only devices whose type equals 1 are kept as
					// possible members.
					int type = Integer.parseInt(HomeCache.getDeviceConfigs().get(i)
							.getDevice_type(), 16);
					if (type == 0x0001) {
						nodeDevices.add(HomeCache.getDeviceConfigs().get(i));
					}
				}
				// Each returned serial id is matched against the lamp list, and each match is
				// appended after the existing members.
				for (int j = 0; j < serialIdList.size(); j++) {
					for (int i = 0; i < nodeDevices.size(); i++) {
						if (nodeDevices.get(i).getSerialId().equals(serialIdList.get(j))) {
							groupMembers.add(nodeDevices.get(i));
						}
					}
				}

				// The adapter is created and bound on the first return only; later returns just
				// refresh it.
				if (deviceAdapter == null) {
					deviceAdapter = new DeviceListAdapter(NewGroupAct.this,
							groupMembers);
					listView.setAdapter(deviceAdapter);
				} else {
					deviceAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		// Reply to a setGroup call. While nodes are being sent it starts with node 0, which exists
		// because confirm rejects an empty list; otherwise the screen resets and closes.
		case 24:
			MessageParser.handleSettingReply(msg, false, null, group, null, this);
			if (sendingNodes) {
				nodeIndex = 0;
				currentNode = nodes.get(nodeIndex);
				currentDevice.setNodeGroup(currentNode, group, true);
			} else {
				resetUnselectedNodes();
				dismissDialog();
			}
			Intent intent = new Intent();
			intent.setAction("update_nodes_local");
			sendBroadcast(intent);
			break;
		case 25:
			// Replies 25, 1000 and 1002 only show a message and dismiss the dialog, leaving the
			// screen open.
			showToast(getString(R.string.operate_fail));
			dismissDialog();
			break;
		case 1000:
			showToast(getString(R.string.not_reply));
			dismissDialog();
			break;
		case 1002:
			showToast(getString(R.string.wrong_time_out));
			dismissDialog();
			break;
		case 26:
			// Reply 26 binds the current node to the group before moving on. For nodes n0 and n1:
			// reply 24 sends n0, reply 26 binds n0 and sends n1, and the next reply, with
			// nodeIndex 2, closes the screen.
			MessageParser.bindNodeToGroup(currentNode, group, msg);
			nodeIndex++;
			if (nodeIndex < nodes.size()) {
				currentNode = nodes.get(nodeIndex);
				currentDevice.setNodeGroup(currentNode, group, true);
			} else {
				resetUnselectedNodes();
				dismissDialog();
			}
			break;
		case 27:
			// Reply 27 moves to the next node without binding the current one.
			nodeIndex++;
			if (nodeIndex < nodes.size()) {
				currentNode = nodes.get(nodeIndex);
				currentDevice.setNodeGroup(currentNode, group, true);
			} else {
				// When the last node is passed and the group holds none, setGroup is sent with
				// code 0 and sendingNodes cleared, so the next reply 24 finishes instead of
				// resending nodes.
				if (group.getObNodes().size() == 0) {
					sendingNodes = false;
					currentDevice.setGroup(0, null, group, null, true);
				} else {
					resetUnselectedNodes();
					dismissDialog();
				}
			}
			break;
		}
	}

	/**
	 * Returns nodes that did not join the group to address 0, then finishes; each local-mode path
	 * that ends successfully comes through here.
	 */
	private void resetUnselectedNodes() {
		for (ObNode node : nodes) {
			if (!group.getObNodes().contains(node)) {
				node.setGroupAddr((byte) 0);
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
