/*
 * Backs a checkable list of scene actions that may be single ObNode objects or ObGroup objects,
 * choosing title, subtitle and icon by runtime type. Check state is stored on each action.
 * getSelected turns the same list into the result by dropping the unchecked entries.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class SceneCheckAdapter extends CheckableListAdapter {

    private List<SceneAction> list;
    private DeviceResourceMapper iconConfig;

    public SceneCheckAdapter(Context context, List<SceneAction> lists) {
        super(context);
        this.list = lists;
        iconConfig = new DeviceResourceMapper();
    }

    @Override
    protected Object getDataItem(int position) {
        return list.get(position);
    }

    @Override
    protected int getDataCount() {
        return list.size();
    }

    @Override
    protected CharSequence getTitle(int position) {
        SceneAction obNode = list.get(position);
        if (obNode instanceof ObNode) {
            return ((ObNode) obNode).getNodeId();
        } else if (obNode instanceof ObGroup) {
            return ((ObGroup) obNode).getNodeId();
        }
        // Any other SceneAction type gets no title.
        return null;
    }

    @Override
    protected CharSequence getSubtitle(int position) {
        SceneAction obNode = list.get(position);
        if (obNode instanceof ObNode) {
            return ((ObNode) obNode).getSerNumString();
        } else if (obNode instanceof ObGroup) {
            // Groups have no serial number, so a fixed group label fills the subtitle.
            return context.getString(R.string.group);
        }
        return null;
    }

    @Override
    protected Drawable getIcon(int position) {
        SceneAction obNode = list.get(position);
        if (obNode instanceof ObNode) {
            return context.getResources().getDrawable(iconConfig.nodeIconRes((ObNode) obNode));
        } else if (obNode instanceof ObGroup) {
            ObGroup group = (ObGroup) obNode;
            // A group borrows the icon of its first node; an empty group, or any other type, falls
            // through to the unknown-room drawable below.
            if (group.getObNodes().size() > 0) {
                ObNode node = group.getObNodes().get(0);
                return context.getResources().getDrawable(iconConfig.nodeIconRes(node));
            }
        }
        return context.getResources().getDrawable(
                R.drawable.unkown_room);
    }

    @Override
    protected boolean isChecked(int position) {
        return list.get(position).isChecked();
    }

    @Override
    protected void setChecked(int position, boolean isChecked) {
        list.get(position).setChecked(isChecked);
    }

    @Override
    public Object getSelected() {
        // Removes unchecked entries in place from the list passed to the constructor and returns
        // that same list, so the adapter's rows shrink too. The i-- keeps the index on the element
        // that slid into the removed slot. Example: checked states [false, true, false] leave one
        // entry.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChecked()) {
                list.remove(i);
                i--;
            }
        }
        return list;
    }
}
