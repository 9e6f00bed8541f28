/*
 * Lists Obox units, devices and groups with a checkbox each, and remembers which positions the
 * user has ticked. The selection state lives in a boolean array indexed by position; the
 * constructor sizes it from the list, and each checkbox change flips one entry. Callers read the
 * state back through isSelected. getView builds a fresh row on every call, fills icon, name and
 * serial according to the node's type, and sets the checkbox from the array before attaching its
 * listener.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

/*
 * Devices listing adapter with a selection checkbox per item
 */

public class DeviceSelectAdapter extends BaseAdapter {
    Context context;
    DeviceResourceMapper deviceIcons = new DeviceResourceMapper();
    Drawable iconDrawable;

    private List<PositionNode> nodes;
    /**
     * Sized once in the constructor, so if the list grows afterwards its new positions have no
     * slot here. A null list gives an empty array.
     */
    private boolean[] selected;

    public DeviceSelectAdapter(Context context, List<PositionNode> nodes) {
        this.nodes = nodes;
        this.context = context;
        this.selected = new boolean[getCount()];
    }

    @Override
    public int getCount() {
        return nodes != null ? nodes.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    private void toggleSelection(int position) {
        // Flips the stored value instead of copying the checkbox value, so it stays in step only
        // because every checked change calls it exactly once.
        selected[position] = !selected[position];
    }

    public boolean isSelected(int position) {
        return selected[position];
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        DeviceViewHolder holder = new DeviceViewHolder();
        // The passed view is not reused; each call inflates a new row, so the checkbox never
        // carries a listener left from another position.
        v = LayoutInflater.from(context).inflate(R.layout.add_device_item, null);
        holder.icon = v.findViewById(R.id.device_image_add);
        holder.name = v.findViewById(R.id.device_name_tv);
        holder.serial = v.findViewById(R.id.device_sernum_tv);
        holder.selectBox = v.findViewById(R.id.device_select);
        // Set before the listener is attached, so restoring the saved state does not count as a
        // user change and flip the array.
        holder.selectBox.setChecked(isSelected(position));
        // Obox is tested first. A DeviceConfig with a device type shows a device icon, serial and
        // name, and one without a device type is read as a Groups and shows the group id and name.
        if (nodes.get(position) instanceof Obox) {
            holder.icon.setImageResource(R.drawable.obox_p);
            holder.name.setText(((Obox) nodes.get(position)).getObox_name());
            holder.serial.setText(((Obox) nodes.get(position)).getObox_serial_id());
        } else if (nodes.get(position) instanceof DeviceConfig) {
            DeviceConfig node = (DeviceConfig) nodes.get(position);
            if (node.getDevice_type() != null) {
                iconDrawable = deviceIcons.deviceDrawable(context, node);
                holder.icon.setBackgroundDrawable(iconDrawable);
                holder.serial.setText(node.getSerialId());
                holder.name.setText(node.getName());
            } else if (node.getDevice_type() == null) {
                Groups group = (Groups) nodes.get(position);
                iconDrawable = deviceIcons.groupDrawable(context, group);
                holder.icon.setBackgroundDrawable(iconDrawable);
                holder.serial.setText(group.getGroup_id());
                holder.name.setText(group.getGroup_name());
            }
        }

        /*
         * Handle clicking of devices in the list
         */
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggleSelection(position);
                if (nodes.get(position) instanceof DeviceConfig) {
                }
            }
        });

        return v;
    }

    class DeviceViewHolder {
        ImageView icon;
        TextView name;
        TextView serial;
        CheckBox selectBox;
    }
}
