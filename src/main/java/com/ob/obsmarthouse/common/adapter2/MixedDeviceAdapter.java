package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableSceneBaseAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;

import java.util.List;

/**
 * Lists devices and groups; groups are told apart by {@link #isGroup(int)}.
 */
public class MixedDeviceAdapter extends ExpandableSceneBaseAdapter {
	/**
	 * Entries may be Groups; the group methods cast without checking, so they must only be called
	 * where isGroup is true.
	 */
	private List<DeviceConfig> devices;
	public MixedDeviceAdapter(Context context, List<DeviceConfig> devices) {
		super(context);
		this.devices=devices;
	}

	@Override
	protected int getDataCount() {
		return devices.size();
	}

	@Override
	protected Object getDataItem(int position) {
		return devices.get(position);
	}

	@Override
	protected CharSequence getDeviceLabel(int position) {
		DeviceConfig deviceConfig=devices.get(position);
		// Plain devices get their label, serial id and name straight from the DeviceConfig.
		return DeviceStatusText.describe(context, deviceConfig);
	}

	@Override
	protected CharSequence getSerialId(int position) {
		return devices.get(position).getSerialId();
	}

	@Override
	protected CharSequence getDeviceName(int position) {
		return devices.get(position).getName();
	}

	@Override
	protected int getDeviceStatus(int position) {
		DeviceConfig deviceConfig=devices.get(position);
		return DeviceInfoHelper.deviceIconRes(deviceConfig);
	}

	@Override
	protected CharSequence getGroupLabel(int position) {
		Groups groups=(Groups)devices.get(position);
		return DeviceStatusText.describe(context,groups);
	}

	@Override
	protected int getGroupMemberCount(int position) {
		// Member count is the size of the group's member list.
		return ((Groups)devices.get(position)).getGroup_member().size();
	}

	@Override
	protected CharSequence getGroupName(int position) {
		return ((Groups)devices.get(position)).getGroup_name();
	}

	@Override
	protected int getGroupStatus(int position) {
		Groups groups=(Groups)devices.get(position);
		return DeviceInfoHelper.deviceIconRes(groups);
	}

	@Override
	protected boolean isGroup(int position) {
		// The cast to DeviceConfig does not change the test; only an entry that is a Groups gives
		// true.
		return (DeviceConfig)devices.get(position) instanceof Groups;
	}
}
