/*
 * Shows a list of CameraInfo owned by the caller, one grid cell per camera, labelled with its
 * serial. getCount and getView read that list directly, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.video.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.video.ui.cloudBean.CameraInfo;

import java.util.List;

/**
 * Grid of the cloud's cameras, each shown by its serial.
 */
public class CameraAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied.
     */
    private List<CameraInfo> cameras;

    public CameraAdapter(Context context, List<CameraInfo> cameras) {
        this.context = context;
        this.cameras = cameras;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int position) {
        return cameras.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled cell; a reused cell has its text overwritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.grid_text)).setText(cameras.get(position).getDeviceSerial());
        return convertView;
    }
}
