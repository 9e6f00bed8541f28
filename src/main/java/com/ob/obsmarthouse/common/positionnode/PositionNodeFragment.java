/*
 * Lists the nodes of one location, taken from a host activity that must implement
 * PositionNodeHost, which onAttach checks. initView reads the current location from the activity
 * intent's extras, binds an adapter over the host's node list, and registers UpdateReceiver. When
 * a broadcast reports a device placed in this location with non-zero coordinates, the matching
 * device from HomeCache is appended unless it is already listed. Tapping a DeviceConfig routes by
 * its hex type and child type through ActivityRouter, and the device is put in HomeCache before
 * the activity starts.
 */
package com.ob.obsmarthouse.common.positionnode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.PositionNodeRoomAdapter;
import com.ob.obsmarthouse.common.base.BaseFragment;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.util.ActivityRouter;
import com.ob.obsmarthouse.common.util.LogUtil;

import java.util.List;

public class PositionNodeFragment extends BaseFragment {
	private ListView listView;
	private PositionNodeRoomAdapter adapter = null;
	// 广播接受器
	private UpdateReceiver receiver;
	/**
	 * The location, serialId, action and axes hold the values of the latest
	 * "update_set_device_location" broadcast.
	 */
	private String receivedLocation;
	// 只处理当前位置的设备更新
	private String location;
	private String serialId = "";
	private String action = "";
	private String xAxis = "";
	private String yAxis = "";
	private List<PositionNode> nodes;
	/**
	 * Set in onAttach, which runs before initView reads the node list from it.
	 */
	PositionNodeHost host;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.show_single_frag, container, false);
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
	protected void initView(View view, Bundle savedInstanceState) {
		// When the view is rebuilt, the earlier receiver is unregistered so only one stays
		// registered.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_set_device_location");
		filter.addAction("update_nodes_cloud");
		getActivity().registerReceiver(receiver, filter);
		location = getActivity().getIntent().getExtras().getString("location");
		// This is the host's own list, shared with the adapter, so the receiver's additions show
		// after notifyDataSetChanged.
		nodes = host.getNodes();
		listView = (ListView) view.findViewById(R.id.single_listview);
		if (adapter == null) {
			adapter = new PositionNodeRoomAdapter(getActivity(), nodes);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PositionNode positionNode = (PositionNode) adapter.getItem(position);
				if (positionNode instanceof DeviceConfig) {
					Intent intent = new Intent();
					DeviceConfig deviceConfig = (DeviceConfig) positionNode;
					// Type codes are hex strings, so "0a" becomes 10.
					int testDeviceType = Integer.parseInt(deviceConfig.getDevice_type(), 16);
					int testDeviceChildType = Integer.parseInt(deviceConfig.getDevice_child_type(), 16);
					ActivityRouter router = new ActivityRouter();
					// Fills in the intent's target and returns whether a screen exists for this
					// type pair; otherwise the tap does nothing.
					boolean shouldJump = router.setTargetClass(intent, getActivity(), testDeviceType, testDeviceChildType, true);
					if (shouldJump) {
						// The device is cached before the screen starts, so it is in HomeCache
						// when that screen opens.
						HomeCache.setDeviceConfig(deviceConfig);
						startActivity(intent);
					}

				}
			}
		});
	}

	@Override
	protected void initOnlineView(View view, Bundle savedInstanceState) {

	}

	@Override
	protected void initDataView(View view, Bundle savedInstanceState) {

	}

	// 内部动态广播接收器
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.log("xsf", "PositionNodeFrag receive");
			if (intent.getAction().equals("update_set_device_location")) {
				receivedLocation = intent.getExtras().getString("location");
				serialId = intent.getExtras().getString("serialId");
				action = intent.getExtras().getString("action");
				xAxis = intent.getExtras().getString("x_axis");
				yAxis = intent.getExtras().getString("y_axis");
				// Broadcasts for other locations are ignored entirely.
				if (location.equals(receivedLocation)) {
					if (action.equals("01")) {
						// A device counts as placed when either coordinate is non-zero: "00","00"
						// is skipped, while "0a","00" proceeds.
						if (Integer.parseInt(xAxis, 16) != 0 || Integer.parseInt(yAxis, 16) != 0) {
							for (int i = 0; i < HomeCache.getDeviceConfigs().size(); i++) {
								if (HomeCache.getDeviceConfigs().get(i).getSerialId().equals(serialId)) {
									DeviceConfig deviceConfig = HomeCache.getDeviceConfigs().get(i);
									// Prevents a repeated broadcast for the same serialId from
									// listing the device twice.
									if (!containsDevice(serialId)) {
										nodes.add(deviceConfig);
									}
									break;
								}
							}
						}

					}
					// Runs for every matching-location broadcast, even when nothing was added.
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns true only when a DeviceConfig node has the same serialId; other node types never
	 * match.
	 */
	private boolean containsDevice(String id) {
		for (PositionNode node : nodes) {
			if (node instanceof DeviceConfig && id.equals(((DeviceConfig) node).getSerialId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails at attach time with a
			// ClassCastException carrying the activity name.
			host = (PositionNodeHost) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}

	}

	/**
	 * Supplies the mutable list of nodes that this fragment displays and appends to.
	 */
	public interface PositionNodeHost {

		List<PositionNode> getNodes();

	}

}
