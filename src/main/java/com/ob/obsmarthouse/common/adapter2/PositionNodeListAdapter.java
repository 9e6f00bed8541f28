/*
 * Fills the ItemClickHelper hooks for a mixed list of Obox units, devices and groups, choosing
 * each row's title and icon by the node's runtime type. Subtitles are empty and rows are not
 * selectable. The delete label and ring color are the same for every row.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ItemClickHelper;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.ArrayList;
import java.util.List;

public class PositionNodeListAdapter extends ItemClickHelper {
    private List<PositionNode> nodes = new ArrayList<>();

    public PositionNodeListAdapter(Context context, List<PositionNode> nodes) {
        super(context);
        this.nodes = nodes;
    }

    @Override
    protected int getItemCount() {
        return nodes.size();
    }

    @Override
    protected Object getItemAt(int index) {
        return nodes.get(index);
    }

    @Override
    protected String getItemTitle(int index) {
        // Types are tested in the order Obox, DeviceConfig, Groups, and the first match supplies
        // the name; a node of none of these types gets an empty title.
        if (nodes.get(index) instanceof Obox) {
            return ((Obox) nodes.get(index)).getObox_name();
        } else if (nodes.get(index) instanceof DeviceConfig) {
            return ((DeviceConfig) nodes.get(index)).getName();
        } else if (nodes.get(index) instanceof Groups) {
            return ((Groups) nodes.get(index)).getName();
        }
        return "";
    }


    @Override
    protected CharSequence getItemSubtitle(int index) {
        return "";
    }

    @Override
    protected int getItemIcon(int index) {
        // An Obox gets its fixed icon. A DeviceConfig with a device type takes its icon from
        // DeviceResourceMapper, and one with no device type is read as a Groups and given a group
        // icon. Any other node falls back to unkown_room.
        DeviceResourceMapper mapper = new DeviceResourceMapper();
        int node = 0;
        if (nodes.get(index) instanceof Obox) {
            node = R.drawable.obox_p;
        } else if (nodes.get(index) instanceof DeviceConfig) {
            if (((DeviceConfig) nodes.get(index)).getDevice_type() != null) {
                node = mapper.deviceIconRes(((DeviceConfig) nodes.get(index)));
            } else {
                node = mapper.groupIconRes((Groups) nodes.get(index));
            }
        } else {
            node = R.drawable.unkown_room;
        }
        return node;
    }

    @Override
    protected boolean isItemSelectable(int index) {
        return false;
    }

    @Override
    protected String getDeleteLabel(int index) {
        return context.getString(R.string.delete);
    }

    @Override
    protected int getItemRingColor(int index) {
        return R.color.ring_color;
    }
}
