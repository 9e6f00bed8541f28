/*
 * Feeds a list of scene actions to an expandable scene adapter, where each entry appears either as
 * a single node or as a group with a member count. isNumbered tells the two kinds apart by testing
 * for ObGroup, and the node getters and the numbered getters each cast to their own type.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;

import com.ob.obsmarthouse.common.adapter.ExpandableSceneBaseAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.util.HexUtils;

import java.util.List;

public class SceneActionListAdapter extends ExpandableSceneBaseAdapter {

    /**
     * This is the caller's list, and the count and items are read from it on each call.
     */
    private List<SceneAction> sceneActions;

    public SceneActionListAdapter(Context context, List<SceneAction> sceneActions) {
        super(context);
        this.sceneActions = sceneActions;
    }

    @Override
    protected int itemCount() {
        return sceneActions.size();
    }

    @Override
    protected Object itemAt(int position) {
        return sceneActions.get(position);
    }

    @Override
    protected CharSequence getTitle(int position) {
        // Node getters cast to ObNode and group getters cast to ObGroup. Pick between them with
        // isNumbered(position), because a mismatched entry throws ClassCastException.
        ObNode node = (ObNode) sceneActions.get(position);
        return resourceMapper.nodeName(context, node);
    }

    @Override
    protected CharSequence getUpText(int position) {
        // The serial number string is the upper text, and the node id goes in the text below.
        return ((ObNode) sceneActions.get(position)).getSerNumString();
    }

    @Override
    protected CharSequence getBelowText(int position) {
        return ((ObNode) sceneActions.get(position)).getNodeId();
    }

    @Override
    protected int getIconRes(int position) {
        ObNode node = (ObNode) sceneActions.get(position);
        return resourceMapper.nodeIconRes(node);
    }

    @Override
    protected CharSequence getNumberTitle(int position) {
        ObGroup group = (ObGroup) sceneActions.get(position);
        // A group's title is its type name, built from its PType and type through resourceMapper
        // rather than from a stored name.
        return resourceMapper.typeName(context, group.getGroupPType(), group.getGroupType());
    }

    @Override
    protected int getNumber(int position) {
        // The number shown for a group is its member node count, e.g. a group holding three
        // ObNodes shows 3.
        return ((ObGroup) sceneActions.get(position)).getObNodes().size();
    }

    @Override
    protected CharSequence getNumberBelowText(int position) {
        return ((ObGroup) sceneActions.get(position)).getNodeId();
    }

    @Override
    protected int getNumberIconRes(int position) {
        ObGroup group = (ObGroup) sceneActions.get(position);
        return resourceMapper.obGroupIconRes(group);
    }

    @Override
    protected boolean isNumbered(int position) {
        // Returns true for ObGroup entries and false for every other entry, including null.
        return sceneActions.get(position) instanceof ObGroup;
    }
}
