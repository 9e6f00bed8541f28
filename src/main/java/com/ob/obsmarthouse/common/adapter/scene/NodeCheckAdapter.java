/*
 * Backs a checkable list with a list of ObNode objects, showing each node's id as the title, its
 * serial-number string as the subtitle and an icon resolved through DeviceResourceMapper. Check
 * state is stored on the nodes themselves, so toggling a row writes straight into the shared list,
 * and getSelected later collects the checked nodes from it.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.ArrayList;
import java.util.List;

public class NodeCheckAdapter extends CheckableListAdapter {

    private List<ObNode> Nodes;
    /**
     * Created on the first getIcon call and reused for every later row.
     */
    private DeviceResourceMapper iconConfig;

    public NodeCheckAdapter(Context context, List<ObNode> lists) {
        super(context);
        this.Nodes = lists;
    }

    @Override
    protected Object getDataItem(int position) {
        return Nodes.get(position);
    }

    @Override
    protected int getDataCount() {
        return Nodes.size();
    }

    @Override
    protected CharSequence getTitle(int position) {
        return Nodes.get(position).getNodeId();
    }

    @Override
    protected CharSequence getSubtitle(int position) {
        return Nodes.get(position).getSerNumString();
    }

    @Override
    protected Drawable getIcon(int position) {
        if (iconConfig == null) {
            iconConfig = new DeviceResourceMapper();
        }
        ObNode Node = Nodes.get(position);
        return context.getResources().getDrawable(iconConfig.nodeIconRes(Node));
    }

    @Override
    protected boolean isChecked(int position) {
        return Nodes.get(position).isChecked();
    }

    @Override
    protected void setChecked(int position, boolean isChecked) {
        Nodes.get(position).setChecked(isChecked);
    }

    @Override
    public Object getSelected() {
        // Builds a new list of the checked nodes in list order and leaves the backing list
        // untouched; with nothing checked it returns an empty list.
        List<ObNode> nodes = new ArrayList<ObNode>();
        for (int i = 0; i < Nodes.size(); i++) {
            ObNode node = Nodes.get(i);
            if (node.isChecked()) {
                nodes.add(node);
            }
        }
        return nodes;
    }
}
