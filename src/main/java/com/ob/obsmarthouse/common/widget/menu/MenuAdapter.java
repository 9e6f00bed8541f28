/*
 * Supplies the rows of a bottom menu list. Each MenuItem becomes a TextView row whose title,
 * background shape and text colour come from the item and its position, and whose click handler is
 * the item's listener. Rows passed back as convertView are reused, so every row property is set
 * again, or cleared, on each bind.
 */
package com.ob.obsmarthouse.common.widget.menu;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<MenuItem> items;
	
	public MenuAdapter(Context context, List<MenuItem> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null here, while getView indexes the list directly.
		if(position < items.size() && position >= 0) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.menu_item, null);
		}
		
		MenuItem item = items.get(position);
		TextView viewItem = (TextView)convertView.findViewById(R.id.menu_item);
		viewItem.setText(item.getTitle());
		// The background depends on the row's place in the list. A single item gets the standalone
		// shape. With three items, position 0 gets the top shape, 1 the middle shape and 2 the
		// bottom shape.
		if(items.size() == 1) {
			viewItem.setBackgroundResource(R.drawable.bottom_menu_btn_selector);
		} else if(position == 0 ) {
			viewItem.setBackgroundResource(R.drawable.bottom_menu_top_btn_selector);
		} else if(position < items.size() - 1) {
			viewItem.setBackgroundResource(R.drawable.bottom_menu_mid_btn_selector);
		} else {
			viewItem.setBackgroundResource(R.drawable.bottom_menu_bottom_btn_selector);
		}
		
		// Only COMMON uses the common colour; STRESS and a null style both get the stress colour.
		if(item.getStyle() == MenuItem.Style.COMMON) {
			viewItem.setTextColor(ContextCompat.getColor(context, R.color.bottom_menu_btn_text_commom_color));
		} else {
			viewItem.setTextColor(ContextCompat.getColor(context, R.color.bottom_menu_btn_text_stress_color));
		}
		
		MenuItemClickListener listener = item.getListener();
		if(listener != null) {
			viewItem.setOnClickListener(listener);
		} else if(viewItem.hasOnClickListeners()) {
			viewItem.setOnClickListener(null);
		}
		
		return convertView;
	};
	

}
