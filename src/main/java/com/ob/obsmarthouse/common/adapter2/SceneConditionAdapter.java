/*
 * Backs ConditionListAdapter with the condition list of one group taken from a CloudScene,
 * starting with group 0 and switching when changeGroup is called. At most three rows are shown,
 * plus one extra slot after the conditions while fewer than three exist. Removing a condition
 * through the clear listener edits the list in place and refreshes the rows.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.ConditionListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;
import com.ob.obsmarthouse.common.bean.cloudbean.Condition;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the conditions of one condition group of a scene.
 */
public class SceneConditionAdapter extends ConditionListAdapter {
	/**
	 * When the scene has the chosen group, this is the scene's own list object, so removals here
	 * change the scene; otherwise it is a fresh empty list not linked to the scene.
	 */
	private List<Condition> conditions;
	private CloudScene scene;

	public SceneConditionAdapter(Context context, CloudScene scene) {
		super(context);
		this.scene=scene;
		if (scene.getConditions().size()>0) {

			conditions = scene.getConditions().get(0);
		}else {
			conditions = new ArrayList<>();
		}

	}

	@Override
	protected CharSequence getConditionText(int position) {
		Condition condition = conditions.get(position);
		return formatter.getConditionText(context, condition);
	}

	/**
	 * The two-character condition type picks the icon; any other value falls back to the
	 * unkown_room drawable.
	 */
	@Override
	protected Drawable getIcon(int position) {
		switch (conditions.get(position).getCondition_type()) {
			case "00":
				return context.getResources().getDrawable(R.drawable.clocki);
			case "01":
				return context.getResources().getDrawable(R.drawable.scene_linkage);
			case "02":
				return context.getResources().getDrawable(R.drawable.scene_remoter);
			case "03":
				return context.getResources().getDrawable(R.drawable.smart_lock);
			default:
				return context.getResources().getDrawable(R.drawable.unkown_room);
		}
	}



	@Override
	protected View.OnClickListener getClearClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the listener is made, so it must still match the
				// row when clicked; the remove shifts later conditions down before the refresh
				// redraws them.
				conditions.remove(position);
				notifyDataSetChanged();
			}
		};
	}

	@Override
	protected boolean hasCondition(int position) {
		// True only for the slot past the last condition, which is also the only row when the list
		// is empty.
		return position>=conditions.size()||conditions.size()==0;
	}

	@Override
	protected int itemCount() {
        // Example: 0 conditions give 1 row, 2 give 3 rows (two plus the slot), and 3 or more give
        // 3, so conditions after the third are not shown.
        int count= conditions.size() < 3 ? conditions.size() + 1 : 3;
		return count;
	}

	@Override
	protected void changeGroup(int condition) {
		// The base class is told first, then the list is swapped; a group index the scene lacks
		// yields an empty list.
		super.changeGroup(condition);
		if (scene.getConditions().size()>condition) {
			conditions = scene.getConditions().get(condition);
		}else {
			conditions=new ArrayList<>();
		}
		notifyDataSetChanged();
	}
}
