/*
 * Supplies ExpandableAdapterBase with rows built from a list of device lists, where each outer
 * entry is one row described by its first device. A parallel list of Groups lists gives each row
 * its group count. A row whose inner list holds exactly one device is reported by isChild. Names
 * and icons come from the inherited resourceMapper.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableAdapterBase;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupAdapter extends ExpandableAdapterBase {
	/**
	 * Each inner list must hold at least one device, since titles, icons and texts all read
	 * element 0.
	 */
	private ArrayList<ArrayList<DeviceConfig>> devices;
	/**
	 * Indexed by the same position as devices, so it needs an entry for every row; a null entry
	 * counts as zero groups.
	 */
	private ArrayList<ArrayList<Groups>> groups;
	public DeviceGroupAdapter(Context context, ArrayList<ArrayList<DeviceConfig>> devices, ArrayList<ArrayList<Groups>> groups) {
		super(context);
		this.devices=devices;
		this.groups=groups;
	}

	@Override
	protected int itemCount() {
		return devices.size();
	}

	@Override
	protected Object itemAt(int groupPosition) {
		return devices.get(groupPosition);
	}

	@Override
	protected boolean isChild(int groupPosition) {
		return devices.get(groupPosition).size()==1;
	}

	@Override
	protected CharSequence getTitle(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return resourceMapper.deviceName(context, deviceConfig);
	}

	@Override
	protected int getIconRes(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return resourceMapper.deviceIconRes(deviceConfig);
	}

	@Override
	protected int getSelectedIconRes(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return resourceMapper.deviceHomeIconRes(deviceConfig);
	}

	@Override
	protected int getGroupCount(int groupPosition) {
		List<Groups> group=groups.get(groupPosition);
		return group==null?0:group.size();
	}

	@Override
	protected CharSequence getBelowText(int groupPosition) {
		DeviceConfig deviceConfig=devices.get(groupPosition).get(0);
		return resourceMapper.deviceName(context,deviceConfig);
	}

	/**
	 * Despite the parameter name, the index selects an outer entry, and the text is the name of
	 * that entry's first device.
	 */
	@Override
	protected CharSequence getUpText(int childPosition) {
		return devices.get(childPosition).get(0).getName();
	}

	@Override
	protected boolean isSelected(int groupPosition) {
		return false;
	}

	@Override
	protected int getChildCount(int childPosition) {
		return devices.get(childPosition).size();
	}
}
