/*
 * Lists scenes by name, one row per scene, with the same linkage icon on every row. Each scene is
 * an inner list whose first element supplies the name, so each inner list must be non-empty.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.CloudScene;

import java.util.ArrayList;

public class LocationSceneAdapter extends BaseAdapter {

	public LocationSceneAdapter(Context context, ArrayList<ArrayList<CloudScene>> scenes) {
		this.context = context;
		this.scenes = scenes;
	}

	@Override
	public int getCount() {
		return scenes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole inner list for the scene, not just its first element.
		return scenes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		LocationSceneViewHolder holder;
		// Rows are inflated once and reused, with their two views kept in a holder on the view's
		// tag.
		if (convertView == null) {
			holder = new LocationSceneViewHolder();
			LayoutInflater factory = LayoutInflater.from(context);
			v = factory.inflate(R.layout.location_scene_item, null);
			holder.sceneImage = (ImageView) v.findViewById(R.id.scene_img_item);
			holder.sceneName = (TextView) v.findViewById(R.id.scene_name);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (LocationSceneViewHolder)v.getTag();
		}
		
			// Both views are set on every bind, so a recycled row never keeps the previous scene's
			// icon or name.
			holder.sceneImage.setImageResource(R.drawable.scene_linkage);
			holder.sceneName.setText(scenes.get(position).get(0).getScene_name());

		return v;
	}

	class LocationSceneViewHolder {
		public ImageView sceneImage;
		public TextView sceneName;
	}

	private Context context;
	private ArrayList<ArrayList<CloudScene>> scenes;

}
