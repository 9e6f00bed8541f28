/*
 * Lists lock users, each row showing a name and an edit icon. Tapping the icon reports the row
 * position to an OnUserEditListener set by the owner. Views are reused through a holder in the
 * tag, and the users list is shared with the caller.
 */
package com.ob.obsmarthouse.common.act.lock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockUser;

import java.util.List;

public class LockUserAdapter extends BaseAdapter {
    private Context context;
    private List<LockUser> users;
    private OnUserEditListener editListener;
    public LockUserAdapter(Context context, List<LockUser> users) {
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
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.left_tv_right_img, null);
            holder = new UserViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.ltri_tv);
            holder.editIcon = (ImageView) convertView.findViewById(R.id.ltri_img);

            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        LockUser user = users.get(position);
        // An empty nickname shows the unknown-user string instead; the nickname itself must be
        // non-null for equals to run.
        holder.nameText.setText(user.getNickName().equals("")?context.getString(R.string.unknow_user):user.getNickName());

        holder.editIcon.setImageResource(R.drawable.lock_user_edit);
        // A new click listener is attached on every bind so that a recycled icon reports this
        // row's position, not the one it was first built for.
        holder.editIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setOnEditListener may be called after
                // rows are shown; with none set, the tap is ignored.
                if (null!=editListener){
                    editListener.onEditClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * The position passed is the index into the users list given to the constructor.
     */
    public interface OnUserEditListener {
        void onEditClick(int position);
    }

    public void setOnEditListener(OnUserEditListener editListener) {
        this.editListener = editListener;
    }

    private class UserViewHolder {
        TextView nameText;
        ImageView editIcon;
    }
}
