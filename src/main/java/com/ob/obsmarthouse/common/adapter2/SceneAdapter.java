/*
 * Feeds CloudScene beans into CheckableListAdapter with the scene name as title, the obox serial
 * id as subtitle and a fixed icon, keeping each checked flag on the scene itself.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CheckableListAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;

import java.util.List;

public class SceneAdapter extends CheckableListAdapter {
	private List<CloudScene> scenes;

	public SceneAdapter(Context context, List<CloudScene> scenes) {
		super(context);
		this.scenes = scenes;
	}

	@Override
	protected int getDataCount() {
		return scenes.size();
	}

	@Override
	protected Object getDataItem(int position) {
		return scenes.get(position);
	}

	@Override
	protected CharSequence getSubtitle(int position) {
		return scenes.get(position).getObox_serial_id();
	}

	@Override
	protected void setChecked(int position, boolean checked) {
		scenes.get(position).setChecked(checked);
	}

	@Override
	protected boolean isChecked(int position) {
		return scenes.get(position).isChecked();
	}

	@Override
	protected CharSequence getTitle(int position) {
		return scenes.get(position).getScene_name();
	}

	@Override
	protected Drawable getIcon(int position) {
		return context.getResources().getDrawable(R.drawable.scene_linkage);
	}


	@Override
	public Object getSelected() {
		// Removes every unchecked scene from the list the adapter was built with and returns that
		// list; stepping i back after a removal keeps the loop from skipping the element that
		// shifted down. With all scenes unchecked, the loop stays at index 0 until the list is
		// empty.
		for (int i=0;i<scenes.size();i++) {
			boolean checked = scenes.get(i).isChecked();
			if (!checked) {
				scenes.remove(i);
				i--;
			}
		}
		return scenes;
	}
}
