/*
 * Adapts one list that mixes plain DeviceConfig entries and Groups entries for
 * ExpandableSceneBaseAdapter. isNumbered tests the runtime type of each entry. Plain rows read the
 * serial id, name and device icon, while numbered rows read the group name, member count and group
 * icon. Names and icons come from the inherited resourceMapper.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableSceneBaseAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;

import java.util.List;

/**
 * Lists devices and groups; groups are told apart by {@link #isNumbered(int)}.
 */
public class MixedDeviceAdapter extends ExpandableSceneBaseAdapter {
	/**
	 * Entries may be Groups; the group methods cast without checking, so they must only be called
	 * where isNumbered is true.
	 */
	private List<DeviceConfig> devices;
	public MixedDeviceAdapter(Context context, List<DeviceConfig> devices) {
		super(context);
		this.devices=devices;
	}

	@Override
	protected int itemCount() {
		return devices.size();
	}

	@Override
	protected Object itemAt(int position) {
		return devices.get(position);
	}

	@Override
	protected CharSequence getTitle(int position) {
		DeviceConfig deviceConfig=devices.get(position);
		return resourceMapper.deviceName(context, deviceConfig);
	}

	@Override
	protected CharSequence getUpText(int position) {
		return devices.get(position).getSerialId();
	}

	@Override
	protected CharSequence getBelowText(int position) {
		return devices.get(position).getName();
	}

	@Override
	protected int getIconRes(int position) {
		DeviceConfig deviceConfig=devices.get(position);
		return resourceMapper.deviceIconRes(deviceConfig);
	}

	@Override
	protected CharSequence getNumberTitle(int position) {
		Groups groups=(Groups)devices.get(position);
		return resourceMapper.deviceName(context,groups);
	}

	@Override
	protected int getNumber(int position) {
		// The number is the size of the group's member list, so a group with three members shows
		// 3.
		return ((Groups)devices.get(position)).getGroup_member().size();
	}

	@Override
	protected CharSequence getNumberBelowText(int position) {
		return ((Groups)devices.get(position)).getGroup_name();
	}

	@Override
	protected int getNumberIconRes(int position) {
		Groups groups=(Groups)devices.get(position);
		return resourceMapper.groupIconRes(groups);
	}

	@Override
	protected boolean isNumbered(int position) {
		// Any Groups entry, subclasses included, counts as numbered; every other entry uses the
		// plain-row methods.
		return (DeviceConfig)devices.get(position) instanceof Groups;
	}
}
