/*
 * Lists the extended keys of a single Remote as labelled cells, one per entry in its extended-key
 * list. Count and items are read from the remote on every call, so the grid reflects that list as
 * it stands at layout time. Each label is the key text cut at its last "|" separator.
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
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;

public class RemoteKeyAdapter extends BaseAdapter {

    private Context context;
    private Remote remote;

    public RemoteKeyAdapter(Context context, Remote remote) {
        this.context = context;
        this.remote = remote;
    }

    @Override
    public int getCount() {
        return remote.getExtendsKeys().size();
    }

    @Override
    public Object getItem(int position) {
        return remote.getExtendsKeys().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.has_bg_btn_tv_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Show only the part before the last "|" as the key label
        String keyName = remote.getExtendsKeys().get(position).getKey();
        // For the key "a|b|c", lastIndexOf finds the second bar, so "a|b" is shown. A key ending
        // in a bar, such as "x|", shows "x". A key with no bar is shown unchanged.
        if (keyName.contains("|")) {
            keyName = keyName.substring(0, keyName.lastIndexOf("|"));
            holder.label.setText(keyName);
        } else {
            holder.label.setText(keyName);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView label;
    }
}
