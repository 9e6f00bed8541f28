/*
 * Lists history records of one device, each row showing the record time, an on/off label and, for
 * mode 1, a read-only SeekBar plus an image whose look depends on the status flag. The mode and
 * status flag arrive as hex strings and are parsed once in the constructor. Each record's
 * device_status hex string is then decoded byte by byte in getView.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.NodeHistoryDetial;
import com.ob.obsmarthouse.common.util.DateUtils;

import java.util.List;

public class NodeHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<NodeHistoryDetial> nodeHistoryDetials;
	private int mode;
	private int statusFlag;

	public NodeHistoryAdapter(Context context,List<NodeHistoryDetial> nodeHistoryDetials,String mode,String statusFlag) {
		this.context = context;
		this.nodeHistoryDetials = nodeHistoryDetials;
		// Both strings are read as hex, so "0a" becomes 10, and a non-hex string makes the
		// constructor throw.
		this.mode=Integer.parseInt(mode,16);
		this.statusFlag=Integer.parseInt(statusFlag,16);

	}

	@Override
	public int getCount() {
		return nodeHistoryDetials.size();
	}

	@Override
	public Object getItem(int position) {
		return nodeHistoryDetials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.node_hst_dt_item, null);
			viewHolder = new ViewHolder();
			viewHolder.upTvTime = (TextView) view.findViewById(R.id.node_history_detial_time);
			viewHolder.statusText = (TextView) view.findViewById(R.id.node_history_detial_status);
			viewHolder.statusSeekBar = (SeekBar) view.findViewById(R.id.node_history_detial_status_progress);
			// Set only once at inflation; recycled rows keep it, so the bar stays display-only.
			viewHolder.statusSeekBar.setEnabled(false);
			viewHolder.statusImg = (ImageView) view.findViewById(R.id.node_history_detial_status_img);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		NodeHistoryDetial history=nodeHistoryDetials.get(position);

		// The time is in seconds and is scaled to milliseconds for DateUtils: "1500" becomes
		// 1500000.
		long date=Long.valueOf(history.getTime())*1000;
		viewHolder.upTvTime.setText(DateUtils.formatDate(date));
		String hexStatus=history.getDevice_status();
		// The first byte of the status is the level; 0 means off and any other value means on, so
		// "00..." shows status_off and "80..." shows status_on.
		int status=Integer.parseInt(hexStatus.substring(0,2),16);
		viewHolder.statusText.setText(context.getString(status==0?R.string.status_off:R.string.status_on));

		if (mode==Integer.parseInt("1",10)){
			switch (statusFlag){
				case 1:
					// Level 0 gives 0, levels 1 to 125 give a fixed 10, and levels from 126 up are
					// scaled over a span of 124 (0xff-126-5): 200 gives 74*100/124 truncated to
					// 59, and 250 gives 100.
					viewHolder.statusSeekBar.setProgress(status<126&&status!=0?10:(status==0?0:(int) ((status-126)*100.0f/(0xff-126-5))));
					viewHolder.statusImg.setImageResource(R.color.gray);
					break;
				case 2:
					viewHolder.statusSeekBar.setProgress(status<126&&status!=0?10:(status==0?0:(int) ((status-126)*100.0f/(0xff-126-5))));
					viewHolder.statusImg.setImageResource(R.color.orange);
					// The second byte, hex characters 2 to 4, sets the image alpha, from 0 for
					// transparent to 255 for opaque.
					viewHolder.statusImg.setAlpha(Integer.parseInt(hexStatus.substring(2,4),16));
					break;
				case 3:
					// Here the raw first byte is the progress, and hex characters 6 to 12 give
					// red, green and blue, so the status string needs at least 12 characters.
					viewHolder.statusSeekBar.setProgress(status);
					int r=Integer.parseInt(hexStatus.substring(6,8),16);
					int g=Integer.parseInt(hexStatus.substring(8,10),16);
					int b=Integer.parseInt(hexStatus.substring(10,12),16);
					// The alpha is fixed at 100 out of 255, so the colour is always drawn partly
					// transparent.
					int color= Color.argb(100, r, g, b);
					viewHolder.statusImg.setBackgroundColor(color);
					break;
			}
		}

		return view;
	}

	class ViewHolder {
		TextView upTvTime;
		TextView statusText;
		SeekBar statusSeekBar;
		ImageView statusImg;
	}
}
