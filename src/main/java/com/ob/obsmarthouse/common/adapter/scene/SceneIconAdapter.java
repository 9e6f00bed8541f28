/*
 * Supplies the icon and caption for a list of scene actions, telling ObNode and ObGroup entries
 * apart at runtime and resolving icons through the base class's resourceMapper.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.BaseListAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;

import java.util.List;

public class SceneIconAdapter extends BaseListAdapter {

    private List<SceneAction> list;

    public SceneIconAdapter(Context context, List<SceneAction> lists) {
        super(context);
        this.list = lists;
    }

    @Override
    protected String getText(int position) {
        SceneAction obNode = list.get(position);
        if (obNode instanceof ObNode) {
            return ((ObNode) obNode).getNodeId();
        } else if (obNode instanceof ObGroup) {
            return ((ObGroup) obNode).getNodeId();
        }
        // Entries that are neither a node nor a group show an empty caption.
        return "";
    }

    @Override
    protected Drawable getIcon(int position) {
        SceneAction obNode = list.get(position);
        if (obNode instanceof ObNode) {
            return context.getResources()
                    .getDrawable(resourceMapper.nodeIconRes((ObNode) obNode));
        } else if (obNode instanceof ObGroup) {
            // Groups use their own group icon mapping rather than a member node's icon.
            return context.getResources().getDrawable(
                    resourceMapper.obGroupIconRes((ObGroup) obNode));
        }
        // Any other action type gets the unknown-room drawable.
        return context.getResources().getDrawable(
                R.drawable.unkown_room);
    }

    @Override
    protected int itemCount() {
        return list.size();
    }
}
