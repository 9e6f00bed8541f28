/*
 * Fills a list of device rows from DeviceConfig entries, reusing row views through a holder stored
 * in each view's tag. Rows for device type 1 show an icon chosen by the device's state, plus its
 * name and serial id.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

/**
 * 设备列表的适配器
 */

public class DeviceListAdapter extends BaseAdapter {
    Context context;
    private List<DeviceConfig> devices;
    /**
     * A scratch field reused across getView calls; it holds only the icon of the row bound last.
     */
    Drawable deviceIcon;
    DeviceResourceMapper iconHelper = new DeviceResourceMapper();

    class DeviceViewHolder {
        ImageView icon;
        TextView nameText;
        TextView serialText;
    }

    public DeviceListAdapter(Context context, List<DeviceConfig> devices) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DeviceViewHolder holder;
        View v;
        // A new row is inflated and its views are looked up once, and a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new DeviceViewHolder();
            LayoutInflater factory = LayoutInflater.from(context);
            v = factory.inflate(R.layout.group_member_item, null);
            holder.icon = v.findViewById(R.id.device_image_add);
            holder.nameText = v.findViewById(R.id.device_name_tv);
            holder.serialText = v.findViewById(R.id.device_sernum_tv);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (DeviceViewHolder) v.getTag();
        }
        DeviceConfig deviceConfig = devices.get(position);
        // Device_type is hex text, e.g. "0001" parses to 1. Non-hex text throws
        // NumberFormatException.
        int deviceType = Integer.parseInt(deviceConfig.getDevice_type(), 16);
        // Only type 1 rows are filled in. Rows of other types get their icon and texts cleared.
        if (deviceType == 0x0001) {
            // The first two characters of state choose the icon: "00" uses the home drawable and
            // anything else the regular device drawable. State needs at least two characters.
            if (deviceConfig.getState().substring(0, 2).equals("00")) {
                deviceIcon = iconHelper.deviceHomeDrawable(context, deviceConfig);
            } else {
                deviceIcon = iconHelper.deviceDrawable(context, deviceConfig);
            }
            holder.icon.setBackgroundDrawable(deviceIcon);
            holder.nameText.setText(deviceConfig.getName());
            holder.serialText.setText(deviceConfig.getSerialId());
        } else {
            // Clearing matters because views are recycled, and a row left alone would still show
            // the last device bound to it.
            holder.icon.setBackgroundDrawable(null);
            holder.nameText.setText("");
            holder.serialText.setText("");
        }
        return v;
    }
}
