/*
 * Shows each TimeWatcher as two lines: a start-end time range and the days it applies to, both
 * read from the watcher's hex regulation string. formatRange takes the start from the regulation
 * and adds count times interval minutes to get the end. describeDays reads a day mask from the
 * regulation's first byte and turns it into day names or a shorter everyday, weekend or workday
 * label.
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
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.TimeWatcher;
import com.ob.obsmarthouse.common.util.BitUtils;

import java.util.List;

/**
 * 时间限制的适配器
 */
public class TimeWatcherAdapter extends BaseAdapter {

    private List<TimeWatcher> watchers;
    private Context context;

    public TimeWatcherAdapter(Context context, List<TimeWatcher> watchers) {
        this.context = context;
        this.watchers = watchers;
    }

    @Override
    public int getCount() {
        return watchers.size();
    }

    @Override
    public Object getItem(int position) {
        return watchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.align_left_up_tv_bl_tv, null);
            holder = new ViewHolder();
            holder.upText = (TextView) convertView.findViewById(R.id.up_tv);
            holder.bottomText = (TextView) convertView.findViewById(R.id.bl_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeWatcher timeWatcher = watchers.get(position);
        holder.upText.setText(formatRange(timeWatcher));
        holder.bottomText.setText(describeDays(timeWatcher));
        return convertView;
    }

    private class ViewHolder {
        TextView upText;
        TextView bottomText;
    }

    private String formatRange(TimeWatcher watcher) {
        StringBuilder stringBuilder = new StringBuilder();
        String regulation = watcher.getRegulation();
        // Characters 10-12 and 12-14 of the regulation are the hex start hour and minute, so "08"
        // and "1E" give 08:30.
        int startHour = Integer.parseInt(regulation.substring(10, 12), 16);
        int startMinute = Integer.parseInt(regulation.substring(12, 14), 16);
        stringBuilder.append(padTwoDigits(String.valueOf(startHour))).append(":").append
                (padTwoDigits(String.valueOf(startMinute)));

        // The span is count times interval minutes, split into whole hours and leftover minutes.
        // Count 3 and interval 20 give 60 minutes, which is one hour and zero minutes, so 08:30
        // ends at 09:30.
        int minutes = watcher.getCount() * watcher.getInterval();
        int hourLoop = minutes / 60;
        minutes = minutes - hourLoop * 60;

        startHour += hourLoop;
        startMinute += minutes;
        // A minute carry and a single 24-hour wrap let the end pass midnight: 23:50 plus 20
        // minutes gives 23:70, then 24:10, printed as 00:10.
        if (startMinute >= 60) {
            startHour++;
            startMinute -= 60;
        }
        if (startHour >= 24) {
            startHour -= 24;
        }
        stringBuilder.append("-").append(padTwoDigits(String.valueOf(startHour))).append(":")
                .append(padTwoDigits(String.valueOf(startMinute)));
        return stringBuilder.toString();
    }

    private String padTwoDigits(String value) {
        // Left-pads one-character values with a zero, so "5" becomes "05"; longer values are
        // returned unchanged.
        return value.length() < 2 ? "0" + value : value;
    }

    private String describeDays(TimeWatcher watcher) {
        StringBuilder description = new StringBuilder();
        // The first two hex characters form the day mask. The int from 0 to 255 is narrowed to a
        // byte that keeps its eight bits, so "80" becomes -128.
        byte dayBits = (byte) Integer.parseInt(watcher.getRegulation().substring(0, 2), 16);
        // A set index 7, as read by BitUtils.getBit, means every day and overrides the single-day
        // indexes.
        if (BitUtils.getBit(dayBits, 7) != 0) {
            description.append(context.getString(R.string.everday));
        } else {
            appendWeekdays(context, dayBits, description);
        }
        return description.toString();
    }

    private void appendWeekdays(Context context, byte dayBits, StringBuilder description) {
        boolean sunday = false;
        boolean saturday = false;
        boolean monday = false;
        boolean tuesday = false;
        boolean wednesday = false;
        boolean thursday = false;
        boolean friday = false;

        // Indexes 0 to 6 map to Sunday through Saturday in that order, and each set day's name is
        // appended with no separator.
        for (int index = 0; index < 7; index++) {
            if (BitUtils.getBit(dayBits, index) != 0) {
                switch (index) {
                    case 0:
                        description.append(context.getString(R.string.sun));
                        sunday = true;
                        break;
                    case 1:
                        description.append(context.getString(R.string.mon));
                        monday = true;
                        break;
                    case 2:
                        description.append(context.getString(R.string.tue));
                        tuesday = true;
                        break;
                    case 3:
                        description.append(context.getString(R.string.wed));
                        wednesday = true;
                        break;
                    case 4:
                        description.append(context.getString(R.string.thu));
                        thursday = true;
                        break;
                    case 5:
                        description.append(context.getString(R.string.fri));
                        friday = true;
                        break;
                    case 6:
                        description.append(context.getString(R.string.sat));
                        saturday = true;
                        break;
                }
            }
        }

        // Exactly Saturday and Sunday is replaced by the weekend label, and exactly Monday to
        // Friday by the workday label. delete clears the whole builder, which holds only day names
        // because describeDays passes a fresh one. Any other mix keeps the listed names, and a
        // mask with none of indexes 0 to 6 set gives an empty string.
        if (sunday && saturday && !monday && !tuesday && !wednesday && !thursday && !friday) {
            description.delete(0, description.length());
            description.append(context.getString(R.string.weekend));
        } else if (monday && tuesday && wednesday && thursday && friday && !sunday && !saturday) {
            description.delete(0, description.length());
            description.append(context.getString(R.string.workday));
        }
    }
}
