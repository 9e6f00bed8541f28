/*
 * Lists temporary lock users. Each row shows a nickname, a time text and a status word taken from
 * getIsEnd. Rows are recycled through a holder in the view tag, and ended users are drawn at half
 * opacity.
 */
package com.ob.obsmarthouse.common.act.lock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockTempUser;

import java.util.List;

public class LockTempUserAdapter extends BaseAdapter {
    private Context context;
    private List<LockTempUser> users;

    public LockTempUserAdapter(Context context, List<LockTempUser> users) {
        super();
        this.context=context;
        this.users=users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are not used; every item reports 0.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TempUserViewHolder holder;
        if (convertView==null){
            // Inflated without a parent, hence the suppressed lint warning; the views up_tv, bl_tv
            // and rt_tv hold the name, time and status.
            convertView = LayoutInflater.from(context).inflate(R.layout.up_tv_bl_tv_rt_tv, null);
            holder = new TempUserViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.up_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.bl_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.rt_tv);

            convertView.setTag(holder);
        } else {
            holder = (TempUserViewHolder) convertView.getTag();
        }

        LockTempUser user = users.get(position);
        holder.nameText.setText(user.getNickName());
        holder.timeText.setText(user.getShowTime());
        // Status codes are -1 not started, 0 in progress and 1 ended; for example, a getIsEnd() of
        // 1 shows the end string and sets alpha to 0.5.
        switch (user.getIsEnd()) {
            case -1:
                holder.statusText.setText(context.getString(R.string.no_start));
                // Alpha is set again in each case because a reused row may still carry 0.5 from an
                // ended user.
                convertView.setAlpha(1.0f);
                break;
            case 0:
                holder.statusText.setText(context.getString(R.string.starting));
                convertView.setAlpha(1.0f);
                break;
            case 1:
                holder.statusText.setText(context.getString(R.string.end));
                convertView.setAlpha(0.5f);
                break;
        }

        return convertView;
    }

    private class TempUserViewHolder {
        TextView nameText;
        TextView timeText;
        TextView statusText;
    }
}
