/*
 * Supplies Remote items to a list or grid view as rows with an image beside text. The icon
 * resource comes from DeviceResourceMapper.irDeviceIconRes given the remote's getT() value, and
 * the text is its getName(). getView inflates a row only when no recycled view is offered and
 * otherwise reuses the view holder stored in its tag.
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
import com.ob.obsmarthouse.common.act.ir.bean.Remote;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

import java.util.List;

public class RemoteListAdapter extends BaseAdapter {
	
	private List<Remote> remotes;
	private Context context;
	/**
	 * Created once in the constructor and shared by every getView call.
	 */
	private DeviceResourceMapper imageResolver;

	public RemoteListAdapter(Context contex,List<Remote> remotes) {
		this.context = contex;
		this.remotes = remotes;
		this.imageResolver =  new DeviceResourceMapper();
	}
	
	@Override
	public int getCount() {
		return remotes.size();
	}

	@Override
	public Object getItem(int pos) {
		return remotes.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		RemoteViewHolder remoteViewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.img_tv_item, null);
			remoteViewHolder = new RemoteViewHolder();
			remoteViewHolder.icon = (ImageView) convertView.findViewById(R.id.img);

			remoteViewHolder.label = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(remoteViewHolder);
		} else {
			remoteViewHolder = (RemoteViewHolder) convertView.getTag();
		}

		// Both widgets are rewritten for each position, so a recycled row shows only the current
		// remote.
		Remote remote = remotes.get(pos);
		int t = remote.getT();
		remoteViewHolder.icon.setImageResource(imageResolver.irDeviceIconRes(t));
		remoteViewHolder.label.setText(remote.getName());

		return convertView;
	}

	private class RemoteViewHolder {
		private ImageView icon;
		private TextView label;
	}
}
