/*
 * Backs an AdapterView with one text row per Brand, each row showing the brand's name. The list is
 * held by reference, so the count and contents always match the caller's list at the moment the
 * view asks. getView inflates a row only when no recycled view is offered. Otherwise it reuses the
 * holder stored in the view's tag.
 */
package com.ob.obsmarthouse.common.act.wifiir.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.bean.Brand;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

    private Context context;
    private List<Brand> brands;

    public BrandAdapter(Context context, List<Brand> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position or by the object
        // getItem returns.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tv_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameText.setText(brands.get(position).getName());

        return convertView;
    }

    private class ViewHolder {
        private TextView nameText;
    }

}
