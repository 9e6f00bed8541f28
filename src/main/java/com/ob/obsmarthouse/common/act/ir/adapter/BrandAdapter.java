/*
 * Supplies a list of Brand items to a list or grid view as one text row per brand, showing
 * getName(). getView follows the view-holder pattern: it inflates a new row only when no recycled
 * view is offered, and it caches the row's TextView in the view's tag so recycled rows skip
 * findViewById.
 */
package com.ob.obsmarthouse.common.act.ir.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.bean.Brand;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
	
	private Context context;
	private List<Brand> brands;
	
	public BrandAdapter(Context context,List<Brand> brands){
		this.context = context;
		this.brands = brands;
	}
	
	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int arg0) {
		return brands.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		BrandViewHolder brandViewHolder;
		if (convertView == null) {
			// Inflated with a null parent, which the SuppressLint annotation allows, so the row
			// layout's own root layout parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.tv_item, null);
			brandViewHolder = new BrandViewHolder();
			brandViewHolder.label = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(brandViewHolder);
		} else {
			brandViewHolder = (BrandViewHolder) convertView.getTag();
		}
		brandViewHolder.label.setText(brands.get(pos).getName());
		return convertView;
	}
	
	
	private class BrandViewHolder {
		private TextView label;
	}
}
