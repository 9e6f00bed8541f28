/*
 * Backs an AdapterView with one row per Remote, showing an icon, the remote's name and its model
 * string. The icon is chosen by passing the remote's device-type code to DeviceResourceMapper.
 * This is the same lookup DeviceTypeAdapter uses, so a remote shows the same picture as its device
 * type. Rows are recycled through a tag-stored holder of the three views.
 */
package com.ob.obsmarthouse.common.act.wifiir.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class RemoteAdapter extends BaseAdapter {

    private Context context;
    private List<Remote> remotes;
    private DeviceResourceMapper mapper;

    public RemoteAdapter(Context context, List<Remote> remotes) {
        this.context = context;
        this.remotes = remotes;
        this.mapper = new DeviceResourceMapper();
    }

    @Override
    public int getCount() {
        return remotes.size();
    }

    @Override
    public Object getItem(int position) {
        return remotes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.img_uptv_bltv_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img);
            holder.nameText = (TextView) convertView.findViewById(R.id.up_tv);
            holder.modelText = (TextView) convertView.findViewById(R.id.bl_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The Remote is fetched once and read for all three fields. All three views are rewritten
        // on every call, so a recycled row carries nothing over from its previous position.
        Remote remote = remotes.get(position);
        int type = remote.getDeviceType();

        holder.icon.setImageResource(mapper.irDeviceIconRes(type));
        holder.nameText.setText(remote.getName());
        holder.modelText.setText(remote.getRmodel());
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView modelText;
    }
}
