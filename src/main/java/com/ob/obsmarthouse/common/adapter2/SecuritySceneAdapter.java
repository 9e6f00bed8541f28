/*
 * Shows one row per SecurityScene: its name, plus an icon and label chosen by whether it is
 * enabled. The list passed in as users is kept by reference and read directly for the count, the
 * items and each row.
 */
package com.ob.obsmarthouse.common.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.securityscene.SecurityScene;

import java.util.List;

/**
 * 安防场景列表的Adapter
 */
public class SecuritySceneAdapter extends BaseAdapter {
    private Context context;
    private List<SecurityScene> scenes;

    public SecuritySceneAdapter(List<SecurityScene> users, Context context) {
        this.scenes = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return scenes.size();
    }

    @Override
    public Object getItem(int position) {
        return scenes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, whatever its position.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag, so findViewById runs once per
        // inflated view.
        if (convertView == null) {
            // 没有缓存的View,重新生成


            convertView = LayoutInflater.from(context).inflate(R.layout.img_uptv_bltv_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = convertView.findViewById(R.id.img);
            viewHolder.name = convertView.findViewById(R.id.up_tv);
            viewHolder.status = convertView.findViewById(R.id.bl_tv);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SecurityScene scene = scenes.get(position);
        // Only a status of exactly "00" counts as disabled. Any other value, such as "01", shows
        // the enable icon and label. A null status throws NullPointerException here.
        if (scene.getStatus().equals("00")) {
            viewHolder.icon.setImageResource(R.drawable.security_scene_disable_icon);
            viewHolder.status.setText(R.string.security_disable);
        } else {
            viewHolder.icon.setImageResource(R.drawable.security_scene_enable_icon);
            viewHolder.status.setText(R.string.security_enable);
        }

        String sceneName = scene.getSceneName();

        viewHolder.name.setText(sceneName);
        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;

        private TextView name;

        private TextView status;
    }
}
