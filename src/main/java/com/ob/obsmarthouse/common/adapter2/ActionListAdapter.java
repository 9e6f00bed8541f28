/*
 * Shows a list of actions as icon-and-name rows through BaseListAdapter, keeping only actions
 * whose node type is 00, 01 or 07.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.common.adapter.BaseListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;

import java.util.List;

public class ActionListAdapter extends BaseListAdapter {
    private List<Action> actions;

    public ActionListAdapter(Context context, List<Action> links) {
        super(context);
        this.actions = links;

        // Filters the caller's list in place, so the caller sees the removals too. After a
        // removal, i is stepped back so that the next element, now shifted into slot i, is still
        // checked. With types 00, 05, 05, index 1 is removed and the loop checks index 1 again.
        for (int i = 0; i < links.size(); i++) {
            Action action = links.get(i);
            if (action.getNode_type().equals("00") || action.getNode_type().equals("01")
                    || action.getNode_type().equals("07"))
                continue;
            links.remove(action);
            i--;
        }

    }

    @Override
    protected Drawable getIcon(int index) {
        Action action = actions.get(index);
        return context.getResources().getDrawable(resourceMapper.actionIconRes(action));
    }

    @Override
    protected String getText(int index) {
        return actions.get(index).getActionName();
    }

    @Override
    protected int itemCount() {
        return actions.size();
    }
}
