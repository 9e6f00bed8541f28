/*
 * Works like the plain device list, but entries may be Groups, a DeviceConfig subtype. A group row
 * shows the group name as title, a fixed localized group subtitle and the icon of its first
 * member. The check state is kept on each entry, and getSelected trims the shared list down to the
 * checked entries.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

/**
 * 组设备的时候需要
 */
public class GroupDeviceAdapter extends CheckableListAdapter {

    private List<DeviceConfig> devices;
    private DeviceResourceMapper iconProvider;

    public GroupDeviceAdapter(Context context, List<DeviceConfig> devices) {
        super(context);
        this.devices = devices;
        iconProvider = new DeviceResourceMapper();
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
    protected CharSequence getSubtitle(int position) {
        DeviceConfig device = devices.get(position);
        // Groups rows get the localized group label instead of a serial id; plain devices keep
        // their serial id.
        if (device instanceof Groups) {
            return context.getString(R.string.group);
        } else {
            return device.getSerialId();
        }
    }

    @Override
    protected void setChecked(int position, boolean isChecked) {
        devices.get(position).setChecked(isChecked);
    }

    @Override
    protected boolean isChecked(int position) {
        return devices.get(position).getChecked();
    }

    @Override
    protected CharSequence getTitle(int position) {
        DeviceConfig device = devices.get(position);
        if (device instanceof Groups) {
            return ((Groups) device).getGroup_name();
        } else {
            return device.getName();
        }
    }

    @Override
    protected Drawable getIcon(int position) {
        DeviceConfig device = devices.get(position);
        if (device instanceof Groups) {
            Groups group = (Groups) device;
            // A group borrows the icon of its first member; a null or empty member list falls back
            // to the unkown_room drawable.
            if (group.getGroup_member() != null && group.getGroup_member().size() > 0) {
                DeviceConfig firstDevice = group.getGroup_member().get(0);
                return iconProvider.deviceDrawable(context, firstDevice);
            } else {
                return context.getResources().getDrawable(R.drawable.unkown_room);
            }
        } else {
            return iconProvider.deviceDrawable(context, device);
        }
    }

    @Override
    public Object getSelected() {
        // Removes unchecked entries from the constructor's list in place and returns it, so the
        // caller and this adapter both end up holding only checked entries. index is stepped back
        // after each removal so no element is skipped after the shift.
        for (int index = 0; index < devices.size(); index++) {
            if (!devices.get(index).getChecked()) {
                devices.remove(index);
                index--;
            }
        }
        return devices;
    }

}
