/*
 * Supplies, for each scene in a list, a nested action adapter and a nested condition adapter.
 * Change events from those adapters are relayed to the listeners held by the base adapter, with
 * the scene's position added. The item count is the number of scenes, and every action adapter is
 * given the same action list.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.ob.obsmarthouse.common.adapter.ActionListAdapter;
import com.ob.obsmarthouse.common.adapter.ConditionListAdapter;
import com.ob.obsmarthouse.common.adapter.RecyclerBaseAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;

import java.util.List;

public class CloudSceneSectionAdapter extends RecyclerBaseAdapter {
	private List<CloudScene> scenes;
	private List<Action> actions;

	public CloudSceneSectionAdapter(Context context, List<CloudScene> scenes, List<Action> actions) {
		super(context);
		this.scenes = scenes;
		this.actions = actions;
	}

	@Override
	protected RecyclerView.Adapter getActionAdapter(final int position) {
		// position is final so the anonymous listener can capture it, and each event is then
		// reported against the scene at this position.
		SceneActionAdapter adapter = new SceneActionAdapter(context, scenes.get(position), actions);
		adapter.setOnActionChangeListener(new ActionListAdapter.OnActionChangeListener(){

			@Override
			public void onActionChange(byte[] data, int deviceIndex, boolean isSpecial,
					int actionIndex, int flag) {
				// dataListener is read when the event fires, not when this adapter is built, so a
				// listener set later still receives events. While it is null the event is dropped.
				if(dataListener != null){
					dataListener.onDataReceived(data, position, deviceIndex, isSpecial, actionIndex, flag);
				}
				
			}});
		return adapter;
	}

	@Override
	protected RecyclerView.Adapter getConditionAdapter(final int position) {
		SceneConditionAdapter adapter = new SceneConditionAdapter(context, scenes.get(position));
		adapter.setOnConditionChangeListener(new ConditionListAdapter.OnConditionChangeListener(){

			@Override
			public void onConditionChange(int deviceIndex, int conditionIndex, boolean flag) {
				// As with actions, selectionListener is looked up at event time, and a null
				// listener drops the condition change.
				if(selectionListener != null){
					selectionListener.onSelectionChanged(position, deviceIndex, conditionIndex, flag);
				}
				
			}});
		return adapter;
	}

	@Override
	protected int countItems() {
		return scenes.size();
	}
}
