/*
 * Lists node history entries, showing each entry's time and device status in a reused row. Views
 * are found once per inflated row and kept in a holder on the view's tag.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.NodeHistoryDetial;

import java.util.List;

public class NodeHistoryAdapter2 extends BaseAdapter {
	class HistoryViewHolder {
		public TextView timeText;
		public TextView statusText;
		public TextView keepNumberText;
	}

	private List<NodeHistoryDetial> histories;
	private Context context;

	public NodeHistoryAdapter2(Context context, List<NodeHistoryDetial> histories) {
		this.histories = histories;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so the count follows changes made to it by its owner once
		// the adapter is notified.
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({"ViewHolder", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		HistoryViewHolder holder;
		if (convertView == null) {
			holder = new HistoryViewHolder();
			LayoutInflater factory = LayoutInflater.from(context);
			v = factory.inflate(R.layout.history_item, null);
			holder.timeText = v.findViewById(R.id.time_content);
			holder.statusText = v.findViewById(R.id.status_content);
			holder.keepNumberText = v.findViewById(R.id.keep_number);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (HistoryViewHolder) v.getTag();
		}

		// Time and status are shown as the entry holds them, with no formatting.
		holder.timeText.setText(histories.get(position).getTime());
		holder.statusText.setText(histories.get(position).getDevice_status());

		return v;
	}

}
