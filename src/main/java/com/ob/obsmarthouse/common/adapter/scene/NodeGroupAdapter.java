package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableAdapterBase;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is a list of nodes. Title, subtitle, icon, colour and id all come from the row's first
 * node, so every inner list must be non-empty.
 */
public class NodeGroupAdapter extends ExpandableAdapterBase {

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
    protected int countItems() {
        return Nodes.size();
    }

    @Override
    protected CharSequence getTitle(int position) {
        ObNode node = Nodes.get(position).get(0);
        return SceneActionIcons.getNodeName(mContext, node);
    }

    @Override
    protected CharSequence getSubtitle(int position) {
        ObNode node = Nodes.get(position).get(0);
        return NodeTexts.getSubtitle(mContext, node);
    }

    @Override
    protected int getIconResId(int position) {
        ObNode node = Nodes.get(position).get(0);
        return SceneActionIcons.getNodeIcon(node);
    }

    @Override
    protected int getColor(int position) {
        ObNode node = Nodes.get(position).get(0);
        return SceneActionIcons.getNodeColor(node);
    }

    @Override
    protected CharSequence getNodeId(int position) {
        return Nodes.get(position).get(0).getNodeId();
    }

    @Override
    protected int getNodeCount(int position) {
        // The number of nodes in this row.
        int num = Nodes.get(position).size();
        return num;
    }

    @Override
    protected boolean isExpandable(int position) {
        // Rows never expand, even though child counts are still reported.
        return false;
    }

    @Override
    protected int getChildCount(int groupPosition) {
        // obGroups is indexed in parallel with Nodes. A null inner list counts as zero children.
        List<ObGroup> groups = obGroups.get(groupPosition);
        return groups == null ? 0 : groups.size();
    }

    @Override
    protected boolean isSingle(int position) {
        // True only when the row holds exactly one node.
        return Nodes.get(position).size() == 1;
    }

}
