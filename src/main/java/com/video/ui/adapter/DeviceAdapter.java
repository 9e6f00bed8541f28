/*
 * Owns a list of EZDeviceInfo that is filled through add, remove and clear, and shows each
 * device's name in a grid cell. None of these methods refresh the grid; the caller calls
 * notifyDataSetChanged after changing the list.
 */
package com.video.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the camera devices shared with the account, each shown by its name.
 */
public class DeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so the grid has no cells until add runs.
     */
    private List<EZDeviceInfo> devices = new ArrayList<>();

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void add(EZDeviceInfo device) {
        devices.add(device);
    }

    public void remove(EZDeviceInfo device) {
        // Removes the first entry equal to the argument; if none matches, nothing happens.
        devices.remove(device);
    }

    public void clear() {
        devices.clear();
    }

    /**
     * Same entry as getItem, but typed.
     */
    public EZDeviceInfo getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and shift after remove.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when there is one; the name is set each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.grid_text)).setText(devices.get(position).getDeviceName());
        return convertView;
    }
}
