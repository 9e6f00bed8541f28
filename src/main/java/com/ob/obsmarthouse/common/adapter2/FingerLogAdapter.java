/*
 * Lists FingerLog entries, showing each entry's name, a formatted time and a label for its type
 * code. getItemViewType marks the first row, which gets a blue circle, and every other row gets a
 * gray one. Row views are reused through a holder kept in the view's tag.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.FingerLog;
import com.ob.obsmarthouse.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FingerLogAdapter extends BaseAdapter {
	private List<FingerLog> logs = new ArrayList<>();
	private Context context;

	/**
	 * A position outside the list throws IndexOutOfBoundsException.
	 */
	public FingerLog getLog(int position) {
		return logs.get(position);
	}

	@Override
	public Object getItem(int i) {
		return getLog(i);
	}

	public FingerLogAdapter(Context context, List<FingerLog> logs) {
		this.context = context;
		this.logs = logs;
	}

	@Override
	public int getCount() {
		return logs.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an entry when the list changes.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 reports type 0, and getView uses this to give the first row the blue
		// circle.
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FingerLog fingerLog = getLog(position);
		FingerLogViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new FingerLogViewHolder();
			LayoutInflater factory = LayoutInflater.from(context);
			// Inflating with the parent and false applies the row's layout params without
			// attaching the view to the parent.
			view = factory.inflate(R.layout.log_item_trace, parent, false);
			holder.nameText = view.findViewById(R.id.name_tv);
			holder.typeText = view.findViewById(R.id.type_tv);
			holder.timeText = view.findViewById(R.id.time_tv);
			holder.iconImage = view.findViewById(R.id.left_imageview);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (FingerLogViewHolder) view.getTag();
		}
		if (getItemViewType(position) == 0) {
			holder.iconImage.setImageResource(R.drawable.circle_blue);
		}else if (getItemViewType(position) == 1) {
			holder.iconImage.setImageResource(R.drawable.circle_gray);

		}

		// useTime is a decimal string of seconds, and multiplying by 1000 gives the milliseconds
		// the formatter takes, e.g. "60" becomes 60000. Non-numeric text throws
		// NumberFormatException.
		String time = DateUtils.formatTimestamp(Long.valueOf(fingerLog.getUseTime()) * 1000, "yyyy-MM-dd HH:mm:ss");
		holder.timeText.setText(time);
		holder.nameText.setText(fingerLog.getName());
		String type = fingerLog.getType();
		// Type codes "00" to "04" map to the strings open_type_0 to open_type_4. A null type
		// throws NullPointerException in the string switch.
		switch (type) {
			case "00":
				holder.typeText.setText(context.getResources().getString(R.string.open_type_0));
				break;
			case "01":
				holder.typeText.setText(context.getResources().getString(R.string.open_type_1));
				break;
			case "02":
				holder.typeText.setText(context.getResources().getString(R.string.open_type_2));
				break;
			case "03":
				holder.typeText.setText(context.getResources().getString(R.string.open_type_3));
				break;
			case "04":
				holder.typeText.setText(context.getResources().getString(R.string.open_type_4));
				break;
		}
		return view;
	}

	static class FingerLogViewHolder {
		TextView nameText;
		TextView typeText;
		TextView timeText;
		ImageView iconImage;
	}
}
