/*
 * Shows a list of strings in a ListView, one per row, in a row whose single text view holds the
 * string.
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

import java.util.List;

public class PhoneListAdapter extends BaseAdapter {

    private Context context;
    private List<String> phones;

    public PhoneListAdapter(Context context, List<String> phones) {
        this.phones = phones;
        this.context = context;
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public Object getItem(int arg0) {
        return phones.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        PhoneViewHolder holder;
        // With no view to recycle, a row is inflated and its text view cached in a holder set as
        // the tag; a recycled row reuses that holder. The text is always overwritten, so no
        // earlier string remains.
        if (view == null) {
            holder = new PhoneViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.phone_list_item, null);
            holder.name = v.findViewById(R.id.phone_name);
            v.setTag(holder);
        } else {
            holder = (PhoneViewHolder) view.getTag();
        }
        holder.name.setText(phones.get(position));
        return v;
    }

    class PhoneViewHolder {
        TextView name;
    }

}
