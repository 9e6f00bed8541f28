/*
 * Feeds an expandable list where each row is a bucket of ObNode objects, with a parallel list of
 * ObGroup buckets at the same outer index. Every per-row text and icon comes from the bucket's
 * first node, so each bucket must hold at least one node. The group count for a row is read from
 * the ObGroup list at the same index.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableAdapterBase;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;

import java.util.ArrayList;
import java.util.List;

public class NodeGroupAdapter extends ExpandableAdapterBase {

    /**
     * The outer index is the row, and the inner list holds that row's nodes.
     */
    private ArrayList<ArrayList<ObNode>> Nodes;
    private ArrayList<ArrayList<ObGroup>> obGroups;

    public NodeGroupAdapter(Context mContext,
                            ArrayList<ArrayList<ObNode>> Nodes,
                            ArrayList<ArrayList<ObGroup>> obGroups) {
        super(mContext);
        this.Nodes = Nodes;
        this.obGroups = obGroups;
    }

    @Override
    protected Object itemAt(int position) {
        return Nodes.get(position);
    }

    @Override
    protected int itemCount() {
        return Nodes.size();
    }

    @Override
    protected CharSequence getTitle(int position) {
        ObNode node = Nodes.get(position).get(0);
        return resourceMapper.nodeName(context, node);
    }

    @Override
    protected CharSequence getBelowText(int position) {
        ObNode node = Nodes.get(position).get(0);
        return resourceMapper.nodeName(context, node);
    }

    @Override
    protected int getIconRes(int position) {
        ObNode node = Nodes.get(position).get(0);
        return resourceMapper.nodeIconRes(node);
    }

    @Override
    protected int getSelectedIconRes(int position) {
        ObNode node = Nodes.get(position).get(0);
        return resourceMapper.nodeHomeIconRes(node);
    }

    @Override
    protected CharSequence getUpText(int position) {
        return Nodes.get(position).get(0).getNodeId();
    }

    @Override
    protected int getChildCount(int position) {
        int num = Nodes.get(position).size();
        return num;
    }

    @Override
    protected boolean isSelected(int position) {
        return false;
    }

    @Override
    protected int getGroupCount(int groupPosition) {
        List<ObGroup> groups = obGroups.get(groupPosition);
        // A null bucket in the group list counts as zero groups rather than failing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    protected boolean isChild(int position) {
        // A row is treated as a child only when its bucket holds exactly one node; two or more
        // nodes make it a multi-node row.
        return Nodes.get(position).size() == 1;
    }

}
