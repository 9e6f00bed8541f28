/*
 * Shows Obox units and devices in a ListView as rows of an icon plus a serial id. getView reuses
 * recycled rows through a holder stored as the view tag and clears both widgets. It then fills
 * them by the node's type: an Obox gets a fixed drawable, and a device gets a drawable chosen by
 * DeviceResourceMapper.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class PositionNodeRoomAdapter extends BaseAdapter {

    private Context context;
    private List<PositionNode> nodes;
    /**
     * Built once in the constructor and shared by all rows, so getView does not create a mapper on
     * each call.
     */
    private DeviceResourceMapper deviceIcons;

    public PositionNodeRoomAdapter(Context context, List<PositionNode> nodes) {
        this.nodes = nodes;
        this.context = context;
        deviceIcons = new DeviceResourceMapper();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int arg0) {
        return nodes.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int arg0, View pos, ViewGroup parent) {
        View v = pos;
        RoomViewHolder holder;
        // Inflated with no parent, so the row layout's root layout params are dropped; the holder
        // caches both widgets for later reuse of this view.
        if (pos == null) {
            holder = new RoomViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.position_node_room_item, null);
            holder.icon = v.findViewById(R.id.position_node_room_img);
            holder.serial = v.findViewById(R.id.position_node_room_tv);
            v.setTag(holder);
        } else {
            holder = (RoomViewHolder) pos.getTag();
        }
        // The two type checks are separate ifs. A node of neither type leaves the holder's views
        // blank.
        holder.icon.setImageDrawable(null);
        // Clearing first matters for recycled rows, which would otherwise keep the icon and serial
        // of the node they showed before.
        holder.serial.setText("");
        if (nodes.get(arg0) instanceof Obox) {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.obox));
            holder.serial.setText(((Obox) nodes.get(arg0)).getSerialId());
        }
        // A DeviceConfig node takes its serial id, plus a drawable that the shared mapper chooses
        // from the node's own fields.
        if (nodes.get(arg0) instanceof DeviceConfig) {
            DeviceConfig device = (DeviceConfig) nodes.get(arg0);

            holder.serial.setText(device.getSerialId());

            holder.icon.setImageDrawable(deviceIcons.deviceDrawable(context,
                    device));

            if (nodes.get(arg0) instanceof DeviceConfig) {
                DeviceConfig node = (DeviceConfig) nodes.get(arg0);
                holder.serial.setText(node.getSerialId());
                holder.icon.setImageDrawable(deviceIcons.deviceDrawable(context, node));
            }
        }
        return v;
    }

    class RoomViewHolder {
        ImageView icon;
        TextView serial;
    }

}
