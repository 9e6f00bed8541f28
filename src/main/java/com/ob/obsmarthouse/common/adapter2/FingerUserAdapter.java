/*
 * Lists FingerUser entries with their name and a PIN line, reusing row views through a ViewHolder
 * kept as the view's tag.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.FingerUser;

import java.util.ArrayList;
import java.util.List;

public class FingerUserAdapter extends BaseAdapter {
    Context context;
    private List<FingerUser> users = new ArrayList<>();

    public FingerUserAdapter(Context context, List<FingerUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and getItem returns null for it.
        if (users != null) {
            return users.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (users != null) {
            return users.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row brings its holder from the tag, but the two TextViews are still looked up
        // again on every call before being filled.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.finger_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
        holder.pinText = (TextView) convertView.findViewById(R.id.pin_tv);
        holder.nameText.setText(users.get(i).getName());
        // The PIN string is parsed as a decimal int before printing, so leading zeros are dropped:
        // "0042" shows as "PIN:42"; a non-numeric PIN makes parseInt throw.
        holder.pinText.setText("PIN:" + Integer.parseInt(users.get(i).getPin()));
        return convertView;
    }

    static class ViewHolder {
        public TextView nameText, pinText;
    }
}
