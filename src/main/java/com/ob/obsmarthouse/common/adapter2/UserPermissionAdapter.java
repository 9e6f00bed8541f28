/*
 * Lists users with their name and a localized permission label derived from a weight code. Rows
 * are recycled through a holder kept in the view tag. Every bind rewrites the name, and for known
 * codes the label too.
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
import com.ob.obsmarthouse.common.bean.UserManager;

import java.util.List;

public class UserPermissionAdapter extends BaseAdapter {

    private Context context;
    private List<UserManager> users;

    public UserPermissionAdapter(Context context, List<UserManager> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int arg0) {
        return users.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        UserViewHolder holder;
        // A new row is inflated only when none is passed in; both text views are found once and
        // cached for later binds.
        if (view == null) {
            holder = new UserViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.permission_list_item, null);
            holder.name = v.findViewById(R.id.user_name);
            holder.weight = v.findViewById(R.id.weight_tv);
            v.setTag(holder);
        } else {
            holder = (UserViewHolder) view.getTag();
        }

        UserManager user = users.get(position);

        holder.name.setText(user.getUser_name());

        // Weight codes map 01 to the root label, 02 to admin and 03 to guest. With any other code
        // the label keeps the text the view last had, which on a recycled row is the previous
        // user's label.
        if (user.getWeight().equals("01")) {
            holder.weight.setText(context.getResources().getString(R.string.root_user));
        } else if (user.getWeight().equals("02")) {
            holder.weight.setText(context.getResources().getString(R.string.admin_user));
        } else if (user.getWeight().equals("03")) {
            holder.weight.setText(context.getResources().getString(R.string.guest_user));
        }

        return v;
    }

    class UserViewHolder {
        TextView name;
        TextView weight;
    }

}
