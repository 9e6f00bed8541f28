/*
 * Backs an AdapterView with one icon-and-name cell per DeviceType. Each cell's icon comes from
 * DeviceResourceMapper, looked up by the type's numeric code from getT, and its label is the
 * type's name. Recycled cells are reused through a holder kept in the view's tag, so the
 * findViewById lookups run only when a cell is first inflated.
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
import com.ob.obsmarthouse.common.act.wifiir.bean.DeviceType;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {
    private List<DeviceType> deviceTypes;
    private Context context;
    /**
     * One mapper is created per adapter and reused for every cell to turn a device-type code into
     * a drawable resource id.
     */
    private DeviceResourceMapper mapper;

    public DeviceTypeAdapter(Context context, List<DeviceType> deviceTypes) {
        this.deviceTypes = deviceTypes;
        this.context = context;
        this.mapper = new DeviceResourceMapper();
    }

    @Override
    public int getCount() {
        return deviceTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceTypes.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.up_img_bl_tv, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.up_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.bl_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon and name are set on every call, not only on inflation, because a recycled cell
        // may still show the item it held before.
        int type = deviceTypes.get(position).getT();

        holder.icon.setImageResource(mapper.irDeviceIconRes(type));
        holder.nameText.setText(deviceTypes.get(position).getName());

        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView nameText;
    }

}
