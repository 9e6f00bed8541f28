/*
 * Supplies DeviceType items to a list or grid view as rows with an icon above a label. Each row's
 * icon is found by passing the item's getT() value to DeviceResourceMapper.irDeviceIconRes, and
 * the label shows getName(). Rows are recycled through a view holder kept in the view's tag, so a
 * new row is inflated only when no convertView is offered.
 */
package com.ob.obsmarthouse.common.act.ir.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.bean.DeviceType;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {
	
	/**
	 * Created once per adapter and reused for every row's icon lookup.
	 */
	private DeviceResourceMapper imageResolver;
	
	private List<DeviceType> deviceTypes;
	private Context context;
	
	public DeviceTypeAdapter(Context context,List<DeviceType> deviceTypes){
		this.deviceTypes = deviceTypes;
		this.context = context;
		this.imageResolver = new DeviceResourceMapper();
	}
	@Override
	public int getCount() {
		return deviceTypes.size();
	}

	@Override
	public Object getItem(int arg0) {
		return deviceTypes.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		DeviceTypeViewHolder deviceTypeViewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.up_img_bl_tv, null);
			deviceTypeViewHolder = new DeviceTypeViewHolder();
			deviceTypeViewHolder.icon = (ImageView) convertView.findViewById(R.id.up_img);
			deviceTypeViewHolder.label = (TextView) convertView.findViewById(R.id.bl_tv);
			convertView.setTag(deviceTypeViewHolder);
		} else {
			deviceTypeViewHolder = (DeviceTypeViewHolder) convertView.getTag();
		}

		int t = deviceTypes.get(pos).getT();
		// Icon and label are set on every call, recycled rows included, so a reused view never
		// keeps the previous item's content.
		deviceTypeViewHolder.icon.setImageResource(imageResolver.irDeviceIconRes(t));
		deviceTypeViewHolder.label.setText(deviceTypes.get(pos).getName());

		return convertView;
	}
	
	private class DeviceTypeViewHolder {
		ImageView icon;
		TextView label;
	}
}
