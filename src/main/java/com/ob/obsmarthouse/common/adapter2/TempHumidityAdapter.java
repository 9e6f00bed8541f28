/*
 * Fills a horizontal list of readings, where row n shows times[n], temperatures[n] with a Celsius
 * sign and humidities[n] with a percent sign. The three lists are parallel and the count comes
 * from times alone. temperatures and humidities therefore need at least as many entries, or
 * getView throws IndexOutOfBoundsException.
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

/**
 * 温湿度图表横向列表
 */
public class TempHumidityAdapter extends BaseAdapter {
    private List<String> times;
    private List<String> temperatures;
    private List<String> humidities;
    private Context context;
    /**
     * Shared field that getView overwrites on every call with the holder of the row being bound.
     */
    private ViewHolder viewHolder = new ViewHolder();

    public TempHumidityAdapter(Context context, List<String> times, List<String> temperatures, List<String> humidities) {
        this.times = times;
        this.temperatures = temperatures;
        this.humidities = humidities;
        this.context = context;
    }

    @Override
    public int getCount() {
        return times.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the reading at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.temp_hor_list_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.temperature = (TextView) convertView.findViewById(R.id.temp_tv);
            viewHolder.humidity = (TextView) convertView.findViewById(R.id.humid_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(times.get(position));
        // For example, "23.5" becomes "23.5℃" and humidity "60" becomes "60%". Values are shown
        // exactly as given, with no rounding or parsing.
        String temp = temperatures.get(position) + "\u2103";
        viewHolder.temperature.setText(temp);
        String humid = humidities.get(position) + "%";
        viewHolder.humidity.setText(humid);
        return convertView;
    }

    private static class ViewHolder {
        private TextView time;
        private TextView temperature;
        private TextView humidity;
    }
}
