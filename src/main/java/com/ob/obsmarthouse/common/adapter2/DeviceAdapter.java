/*
 * Shows a list of DeviceConfig entries as checkable rows. The device name is the title, its serial
 * id is the subtitle, and the icon comes from DeviceResourceMapper. The checked flag lives on each
 * DeviceConfig, so ticks written by setChecked are read back by isChecked and by getSelected.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class DeviceAdapter extends CheckableListAdapter {

    private List<DeviceConfig> devices;
    private DeviceResourceMapper iconProvider;

    public DeviceAdapter(Context context, List<DeviceConfig> devices) {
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
        return devices.get(position).getSerialId();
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
        return devices.get(position).getName();
    }

    @Override
    protected Drawable getIcon(int position) {
        return iconProvider.deviceDrawable(context, devices.get(position));
    }

    /**
     * Prunes the list given to the constructor in place, dropping every unchecked device, and
     * returns that same list. After the call the adapter itself shows only the checked rows.
     * Stepping index back after a removal makes sure the element that slid into the freed slot is
     * also tested.
     */
    @Override
    public Object getSelected() {
        for (int index = 0; index < devices.size(); index++) {
            if (!devices.get(index).getChecked()) {
                devices.remove(index);
                index--;
            }
        }
        return devices;
    }

}
