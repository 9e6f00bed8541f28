/*
 * Lists linked sensors, each shown with an icon, a name, a serial id and a trigger text. Before
 * the first display and again on each notifyDataSetChanged, updateSensors copies the name, parent
 * type and child type from the DeviceConfig with the same serial id. It also removes sensors that
 * have no matching device from the caller's list. getView then reads those copied fields: the icon
 * comes from DeviceResourceMapper and the text from getStatusText, which decodes the hex status
 * string.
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
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SensorNode;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

/**
 * 传感器列表的Adapter，左侧带图片
 */
public class SensorAdapter extends BaseAdapter {
    private Context context;
    private List<SensorNode> sensors;//联动的传感器
    private List<DeviceConfig> devices;//所有设备，用于加载名称和类型
    /**
     * Created once in the constructor and reused for every row's icon.
     */
    private DeviceResourceMapper iconProvider;


    public SensorAdapter(Context context, List<SensorNode> sensors, List<DeviceConfig> devices) {
        this.context = context;
        this.sensors = sensors;
        this.devices = devices;
        iconProvider = new DeviceResourceMapper();
        updateSensors(sensors, devices);
    }

    /**
     * Matches the sensors again before notifying, so renamed or retyped devices, and sensors whose
     * device is gone, show on the next draw.
     */
    @Override
    public void notifyDataSetChanged() {
        updateSensors(sensors, devices);
        super.notifyDataSetChanged();
    }

    /**
     * Edits sensors in place. Matched nodes gain a name, pType and type; unmatched nodes are
     * removed, and the index is stepped back so the element that moves into their slot is still
     * checked.
     */
    private void updateSensors(List<SensorNode> sensors, List<DeviceConfig> devices) {
        for (int i = 0; i < sensors.size(); i++) {
            SensorNode sensorNode = sensors.get(i);
            boolean found = false;
            for (int j = 0; j < devices.size(); j++) {
                DeviceConfig deviceConfig = devices.get(j);
                // Serial ids are compared with equals, so the match is exact and case-sensitive,
                // and the first matching device wins.
                if (sensorNode.getDeviceSerialId().equals(deviceConfig.getSerialId())) {
                    sensorNode.setName(deviceConfig.getName());
                    sensorNode.setpType(deviceConfig.getDevice_type());
                    sensorNode.setType(deviceConfig.getDevice_child_type());
                    found = true;
                    break;
                }
            }
            if (!found) {
                //找不到对应设备，移除这个传感器
                sensors.remove(i);
                i--;
            }
        }
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    @Override
    public Object getItem(int position) {
        return sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // 没有缓存的View,重新生成


            convertView = LayoutInflater.from(context).inflate(R.layout.security_scene_sensor_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.sensor_icon_img);
            viewHolder.name = convertView.findViewById(R.id.sensor_name_tv);
            viewHolder.serialNumber = convertView.findViewById(R.id.sensor_sernum_tv);
            viewHolder.statusText = convertView.findViewById(R.id.sensor_status_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SensorNode sensor = sensors.get(position);
        // The mapper receives the sensor after updateSensors has filled in its type fields.
        Drawable drawable = iconProvider.sensorDrawable(context, sensor);
        viewHolder.icon.setImageDrawable(drawable);
        viewHolder.name.setText(sensor.getName());
        viewHolder.serialNumber.setText(sensor.getDeviceSerialId());
        String actionDisplayText = getStatusText(sensor);
        viewHolder.statusText.setText(actionDisplayText);
        return convertView;
    }

    /**
     * Returns null when the status is shorter than four characters, and for any pType/type pair
     * not handled below.
     */
    private String getStatusText(SensorNode sensor) {
        // Both types are hexadecimal strings, so pType "0B" is 11 and type "15" is 21. They are
        // parsed before the status length check, so a non-hex type throws NumberFormatException
        // even when the status is short.
        int pType = Integer.parseInt(sensor.getpType(), 16);
        int type = Integer.parseInt(sensor.getType(), 16);
        String status = sensor.getStatus();
        if (status.length() < 4) {
            return null;
        }
        // 状态的第二个字节不为0表示触发
        String substring = status.substring(2, 4);
        // The second byte is parsed as hex: "00" is idle, and any other byte, such as "01" or "0A",
        // is an alarm.
        int statusInt = Integer.parseInt(substring, 16);
        boolean isAlarm = statusInt != 0;
        // Only parent type 11 has texts here. Any other pType falls through and returns null.
        if (pType == 11) {
            switch (type) {
                case 2: // 水浸
                    return isAlarm ? context.getString(R.string.flood_lev_1) : context.getString(R.string.flood_lev_0);
                // Types 3, 6, 9 and 18 all use the radar strings. For example, type "12" (18) with
                // an idle second byte shows radar_lev_0.
                case 3:
                case 6:
                    return isAlarm ? context.getString(R.string.radar_lev_1) : context.getString(R.string.radar_lev_0);
                case 9:
                    return isAlarm ? context.getString(R.string.radar_lev_1) : context.getString(R.string.radar_lev_0);
                case 12: // 烟雾
                    return isAlarm ? context.getString(R.string.smoke_lev_1) : context.getString(R.string.smoke_lev_0);
                case 18:
                    return isAlarm ? context.getString(R.string.radar_lev_1) : context.getString(R.string.radar_lev_0);
                // Door contacts use open/closed wording, so a second byte of "01" shows
                // open_linked.
                case 21: // 门磁
                    return isAlarm ? context.getString(R.string.open_linked) : context.getString(R.string.closed_linked);
                default:
                    break;
            }
        }
        return null;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView serialNumber;
        private TextView statusText;
    }
}
