/*
 * Shows parallel lists of time and light strings as rows of the hor_list_item layout, with row i
 * pairing times[i] and lights[i]. The row count comes from times, so lights needs at least as many
 * entries.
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

public class TimeLightAdapter extends BaseAdapter {

    private List<String> times;
    private List<String> lights;
    private Context context;
    /**
     * Reassigned in every getView call, so between calls it only holds the holder of the row bound
     * last.
     */
    private ViewHolder holder = new ViewHolder();

    public TimeLightAdapter(Context context, List<String> times, List<String> lights) {
        super();
        this.times = times;
        this.lights = lights;
        this.context = context;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a time or light string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private TextView timeView;
        private TextView lightView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row view is inflated only when no recycled view is offered. Its holder is
            // stored as the view's tag, so reused views skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.hor_list_item, null);
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.lightView = (TextView) convertView.findViewById(R.id.light_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeView.setText(times.get(position));
        holder.lightView.setText(lights.get(position));
        return convertView;
    }

}
