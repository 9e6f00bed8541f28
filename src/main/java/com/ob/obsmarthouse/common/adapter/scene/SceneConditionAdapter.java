/*
 * Lists the trigger conditions of one ObScene, where the scene holds several condition sets and
 * the adapter shows one set at a time. The shown set starts at index 0 and is swapped by
 * changeGroup. The rows are the set's conditions plus one trailing empty slot, capped at three
 * rows in total.
 */
package com.ob.obsmarthouse.common.adapter.scene;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ConditionListAdapter;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;

import java.util.ArrayList;
import java.util.List;

public class SceneConditionAdapter extends ConditionListAdapter {

    private ObScene scene;
    private List<SceneCondition> conditions;

    public SceneConditionAdapter(Context context, ObScene scene) {
        super(context);
        this.scene = scene;
        // A scene with no condition sets gets a fresh empty list, which is not added to the scene.
        if (scene.getSceneCondition().size() > 0) {
            conditions = scene.getSceneCondition().get(0);
        } else {
            conditions = new ArrayList<>();
        }
    }

    @Override
    protected CharSequence getConditionText(int position) {
        SceneCondition condition = conditions.get(position);
        return formatter.getSceneConditionText(context, condition, scene.getSerisNum() + "");
    }

    /**
     * create delete listener
     *
     * @param position position
     */
    @Override
    protected View.OnClickListener getClearClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the listener was made, then refreshes so
                // the rows rebind with their new positions.
                conditions.remove(position);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    protected Drawable getIcon(int position) {
        switch (conditions.get(position).getconditionType()) {
            case 1:
                return context.getResources().getDrawable(R.drawable.clocki);
            case 2:
                return context.getResources()
                        .getDrawable(R.drawable.scene_linkage);
            case 3:
                return context.getResources()
                        .getDrawable(R.drawable.scene_remoter);
            default:
                return context.getResources().getDrawable(
                        R.drawable.unkown_room);
        }
    }

    @Override
    protected boolean hasCondition(int position) {
        // True for the slot past the last condition, the one row that has no condition behind it.
        return position >= conditions.size();
    }

    @Override
    protected int itemCount() {
        // Example: 0 conditions give 1 row, 2 give 3, and 3 or more give 3, so a full set shows no
        // spare slot.
        return conditions.size() < 3 ? conditions.size() + 1 : 3;
    }

    @Override
    protected void changeGroup(int which) {
        super.changeGroup(which);
        // set condition list to the selected one
        if (scene.getSceneCondition().size() > which) {
            conditions = scene.getSceneCondition().get(which);
        } else {
            conditions = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
