/*
 * Renders alert messages as rows with a title, content, a formatted time and, when the message
 * carries a URL, an image section loaded through ImageLoader. The title is chosen from string
 * resources by the message's type and child type. Clicks on the image go to the
 * OnItemClickListener given at construction, with the row's position. Row views are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.MessageBean;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.video.ui.util.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<MessageBean> messages;
	/**
	 * Scratch values overwritten for each row inside getView; they carry nothing between calls.
	 */
	private int type;
	private int childType;
	private ImageLoader imageLoader;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	public MessageAdapter(Context context, List<MessageBean> messages,OnItemClickListener listener) {
		this.messages = messages;
		this.context = context;
		imageLoader = new ImageLoader();
		this.listener=listener;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives no rows.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, null);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.message_title);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.message_content);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.alert_date);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
			viewHolder.thirdLayout = (RelativeLayout) convertView.findViewById(R.id.message_third);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the visibility because rows are recycled: without the GONE branch a
		// reused row would keep the image section of the message it showed before.
		if (messages.get(positon).getUrl() != null) {
			viewHolder.thirdLayout.setVisibility(View.VISIBLE);
			viewHolder.imageView.setTag(messages.get(positon).getUrl());
			imageLoader.display(viewHolder.imageView, messages.get(positon).getUrl());
			// A new listener is set on each bind so the click reports the position this row now
			// shows, not the one it was created for.
			viewHolder.imageView.setOnClickListener(new PositionClickListener(positon));
		} else {
			viewHolder.thirdLayout.setVisibility(View.GONE);
		}

		// The stored time string is parsed as a long and handed to DateUtils unchanged, with no
		// scaling from seconds to milliseconds here.
		String dateStr= DateUtils.formatTimestamp(Long.valueOf(messages.get(positon).getTime()),"yyyy-MM-dd HH:mm:ss");
		viewHolder.timeText.setText(dateStr);
		viewHolder.contentText.setText(messages.get(positon).getContent());
		type = messages.get(positon).getType();
		childType=messages.get(positon).getChildType();
		// Stays empty when the type and child type match no case, for example type 1 with child
		// type 1 or any type above 5, so such rows show no title.
		String titleText="";
		// Example: type 0 with child type 2 selects socket_abnormal_2, while types 2 and 5 ignore
		// the child type.
		switch (type) {
			case 0:
				if (childType==0){
					titleText=context.getResources().getString(R.string.socket_abnormal_0);
				}else if (childType==1){
					titleText=context.getResources().getString(R.string.socket_abnormal_1);
				}else if (childType==2){
					titleText=context.getResources().getString(R.string.socket_abnormal_2);
				}
				break;
			case 1:
				if (childType==0){
					titleText=context.getResources().getString(R.string.water_abnormal);
				}
				break;
			case 2:
				titleText=context.getResources().getString(R.string.smart_lock);
				break;
			case 3:
				if (childType==0){
					titleText=context.getResources().getString(R.string.alldevice_abnormal);
				}else if (childType==1){
					titleText=context.getResources().getString(R.string.camera);
				}
				break;
			case 4:
				if (childType==0){
					titleText=context.getResources().getString(R.string.detection_abnormal_0);
				}else if (childType==1){
					titleText=context.getResources().getString(R.string.detection_abnormal_1);
				}
				break;
			case 5:
				titleText=context.getResources().getString(R.string.system_message);
				break;
		}
		viewHolder.titleText.setText(titleText);
		return convertView;
	}

	private class PositionClickListener implements View.OnClickListener{
		int position;
		public PositionClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// The listener field is called without a check, so it must be non-null by the time the
			// image is clicked.
			listener.onItemClick(position);
		}
	}


	class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView contentText;
		ImageView imageView;
		RelativeLayout thirdLayout;
	}
}
