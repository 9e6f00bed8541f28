/*
 * Fills each grid cell with a file's thumbnail bitmap and its name, from a FileInfo list owned by
 * the caller. Both are set on every getView call, so a recycled cell never keeps another file's
 * picture or name.
 */
package com.video.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.FileInfo;

import java.util.List;

/**
 * Grid of recorded files: the thumbnail, with the file name below.
 */
public class VideoGridAdapter extends BaseAdapter {
    private Context context;
    private List<FileInfo> files;

    /**
     * @param kind what the files are (1: videos); every kind is shown the same way
     */
    public VideoGridAdapter(Context context, List<FileInfo> files, int kind) {
        this.context = context;
        // Kept by reference; the kind argument is not stored.
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; only a missing cell is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_image_item, parent, false);
        }
        // The position must lie within 0 to getCount() - 1; outside that range List.get throws.
        FileInfo file = files.get(position);
        ((ImageView) convertView.findViewById(R.id.grid_image)).setImageBitmap(file.getThumbnail());
        ((TextView) convertView.findViewById(R.id.grid_text)).setText(file.getFileName());
        return convertView;
    }
}
