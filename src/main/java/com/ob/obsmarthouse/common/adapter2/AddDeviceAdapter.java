/*
 * Shows a list of oboxes and devices to add, each row with an icon, a serial id and a checkbox,
 * and keeps the checked flags in a boolean array indexed by list position. getView inflates a
 * fresh row on every call and restores its checkbox from that array. It then attaches a listener
 * that flips the flag and reports to the owning ShowAddDeviceAct when a device of type 1 is
 * ticked. Callers read selections back through isChecked.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ShowAddDeviceAct;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class AddDeviceAdapter extends BaseAdapter {
    private List<PositionNode> nodes;
    /**
     * One flag per row, sized once in the constructor from getCount, so its length matches the
     * list as it was at construction; a null list gives an empty array.
     */
    private boolean[] checkedStates;
    ShowAddDeviceAct activity;

    public AddDeviceAdapter(ShowAddDeviceAct activity, List<PositionNode> nodes) {
        this.nodes = nodes;
        this.activity = activity;
        checkedStates = new boolean[getCount()];
    }

    @Override
    public int getCount() {
        return nodes != null ? nodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    /**
     * Flips rather than sets the flag, so the array stays in step only while each checkbox change
     * passes through the listener below exactly once.
     */
    private void toggleChecked(int position) {
        checkedStates[position] = !checkedStates[position];
    }

    public boolean isChecked(int position) {
        return checkedStates[position];
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();

        View currentView = LayoutInflater.from(activity).inflate(R.layout.add_device_item, null);
        holder.icon = (ImageView) currentView.findViewById(R.id.device_image_add);
        holder.nameText = (TextView) currentView.findViewById(R.id.device_name_tv);
        holder.checkBox = (CheckBox) currentView.findViewById(R.id.device_select);
        // This runs before the listener is attached, so restoring the saved state on the new
        // checkbox does not toggle the flag a second time.
        holder.checkBox.setChecked(isChecked(position));
        if (nodes.get(position) instanceof Obox) {
            holder.icon.setImageResource(R.drawable.obox);
            holder.nameText.setText(((Obox) nodes.get(position)).getObox_serial_id());
        } else {
            DeviceConfig device= (DeviceConfig) nodes.get(position);
            // A DeviceConfig with no device type but with an obox serial id is drawn with the obox
            // icon and serial, like a real Obox entry.
            if (device.getDevice_type() == null && device.getObox_serial_id() != null){
                holder.icon.setImageResource(R.drawable.obox);
                holder.nameText.setText(device.getObox_serial_id());
            }else {
                DeviceResourceMapper mapper=new DeviceResourceMapper();
                holder.icon.setImageResource(mapper.deviceIconRes(device));
                holder.nameText.setText(device.getSerialId());
            }
        }
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleChecked(position);
                // The type string is read as hex, so "01" gives 1 and triggers the callback, while
                // "10" gives 16 and does not; only a tick, never an untick, reaches the activity.
                if (nodes.get(position) instanceof DeviceConfig && nodes.get(position).getDevice_type() != null
                        && Integer.parseInt(nodes.get(position).getDevice_type(),16) == 1 && isChecked) {
                    activity.onDeviceChecked(position);
                }
            }
        });
        return currentView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    class ViewHolder {
        ImageView icon;
        TextView nameText;
        CheckBox checkBox;
    }
}
