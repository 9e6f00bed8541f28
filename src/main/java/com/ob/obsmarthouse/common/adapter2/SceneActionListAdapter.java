package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableSceneBaseAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.util.HexUtils;

import java.util.List;

/**
 * Shows a list where each entry is either an ObGroup or a single ObNode. The list is held by
 * reference, so changes to it appear once the view is refreshed.
 */
public class SceneActionListAdapter extends ExpandableSceneBaseAdapter {

    private List<SceneAction> sceneActions;

    public SceneActionListAdapter(Context context, List<SceneAction> sceneActions) {
        super(context);
        this.sceneActions = sceneActions;
    }

    @Override
    protected int getActionCount() {
        return sceneActions.size();
    }

    @Override
    protected Object getAction(int position) {
        return sceneActions.get(position);
    }

    @Override
    protected CharSequence getNodeTitle(int position) {
        // Node getters cast to ObNode and group getters cast to ObGroup. Pick between them with
        // isGroup(position), because a mismatched entry throws ClassCastException.
        ObNode node = (ObNode) sceneActions.get(position);
        return NodeNameHelper.nodeName(context, node);
    }

    @Override
    protected CharSequence getNodeSubtitle(int position) {
        return HexUtils.hexToBytes(((ObNode) sceneActions.get(position)).getSerNum());
    }

    @Override
    protected CharSequence getNodeIdLabel(int position) {
        return ((ObNode) sceneActions.get(position)).getNodeId();
    }

    @Override
    protected int getNodeIcon(int position) {
        ObNode node = (ObNode) sceneActions.get(position);
        return NodeIconHelper.nodeIconRes(node);
    }

    @Override
    protected CharSequence getGroupTitle(int position) {
        ObGroup group = (ObGroup) sceneActions.get(position);
        return NodeNameHelper.nodeName(context, group);
    }

    @Override
    protected int getGroupChildCount(int position) {
        // Counts the nodes in the group, so getObNodes() must not return null.
        return ((ObGroup) sceneActions.get(position)).getObNodes().size();
    }

    @Override
    protected CharSequence getGroupId(int position) {
        return ((ObGroup) sceneActions.get(position)).getNodeId();
    }

    @Override
    protected int getGroupIcon(int position) {
        ObGroup group = (ObGroup) sceneActions.get(position);
        return NodeIconHelper.obGroupIconRes(group);
    }

    @Override
    protected boolean isGroup(int position) {
        return sceneActions.get(position) instanceof ObGroup;
    }
}
