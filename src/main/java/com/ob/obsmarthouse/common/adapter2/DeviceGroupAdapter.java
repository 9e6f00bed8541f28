package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableAdapterBase;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;

import java.util.ArrayList;
import java.util.List;

/**
 * Each entry of devices is a list shown as one row; the row's title, icons and subtitle come from
 * its first device, so no inner list may be empty.
 */
public class DeviceGroupAdapter extends ExpandableAdapterBase {
	private ArrayList<ArrayList<DeviceConfig>> devices;
	/**
	 * Matched to devices by index; a null inner list counts as zero members.
	 */
	private ArrayList<ArrayList<Groups>> groups;
	public DeviceGroupAdapter(Context context, ArrayList<ArrayList<DeviceConfig>> devices, ArrayList<ArrayList<Groups>> groups) {
		super(context);
		this.devices=devices;
		this.groups=groups;
	}

	@Override
	protected int getDataCount() {
		return devices.size();
	}

	@Override
	protected Object getDataItem(int groupPosition) {
		return devices.get(groupPosition);
	}

	@Override
	protected boolean isSingle(int groupPosition) {
		// An entry holding one device is a single row rather than a set.
		return devices.get(groupPosition).size()==1;
	}

	@Override
	protected CharSequence getGroupTitle(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return DeviceInfoHelper.deviceName(context, deviceConfig);
	}

	@Override
	protected int getGroupStatus(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return DeviceInfoHelper.deviceIconRes(deviceConfig);
	}

	@Override
	protected int getGroupType(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return DeviceInfoHelper.deviceHomeIconRes(deviceConfig);
	}

	@Override
	protected int getGroupMemberCount(int groupPosition) {
		List<Groups> group=groups.get(groupPosition);
		return group==null?0:group.size();
	}

	@Override
	protected CharSequence getGroupSubtitle(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return DeviceStatusText.describe(context,deviceConfig);
	}

	/**
	 * The index names the outer entry in devices, not a child inside it.
	 */
	@Override
	protected CharSequence getGroupName(int childPosition) {
		return devices.get(childPosition).get(0).getName();
	}

	@Override
	protected boolean isCheckable(int groupPosition) {
		// Rows in this list are never checkable.
		return false;
	}

	@Override
	protected int getChildCount(int childPosition) {
		return devices.get(childPosition).size();
	}
}
