/*
 * Base ListView adapter for a checkable device list, each row showing an icon, a name, a serial
 * line and a check box. getView reuses recycled rows through a holder stored as the view tag and
 * fills them from the subclass getters. It ties the check box to setChecked and isChecked, so the
 * selection state lives in the subclass rather than in the views. getCount and getItem delegate to
 * getDataCount and getDataItem, and getSelected lets callers read the chosen data back.
 */
package com.ob.obsmarthouse.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

/**
 * 选择项列表适配器
 */
public abstract class CheckableListAdapter extends BaseAdapter {
    /** 上下文 */
    protected Context context;

    public CheckableListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return getDataCount();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 列表项视图缓存
     */
    private class ViewHolder {
        /** 设备图标 */
        ImageView icon;
        /** 选择框 */
        CheckBox checkBox;
        /** 设备名称 */
        TextView name;
        /** 设备序列号 */
        TextView serial;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_device_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.device_image_add);
            holder.name = (TextView) convertView.findViewById(R.id.device_name_tv);
            holder.serial = (TextView) convertView.findViewById(R.id.device_sernum_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.device_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(getIcon(position));
        holder.name.setText(getTitle(position));
        holder.serial.setText(getSubtitle(position));
        // The new listener is installed before setChecked below. A recycled check box still
        // carries the listener for its old position, and setting the state first would fire that
        // old listener and write this row's state into the other item. In this order a change, if
        // any, calls setChecked for this position with the value that isChecked just returned.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChecked(position, isChecked);
            }
        });
        // The state comes from the subclass on every bind, so a reused row never shows the check
        // mark of its previous item.
        holder.checkBox.setChecked(isChecked(position));
        return convertView;
    }

    /**
     * 设置项目选择状态
     * 
     * @param position 项目位置
     * @param selected 是否选中
     */
    protected abstract void setChecked(int position, boolean selected);

    /**
     * 项目是否被选中
     * 
     * @param position 项目位置
     * @return 是否选中
     */
    protected abstract boolean isChecked(int position);

    /**
     * 获取项目图标
     * 
     * @param position 项目位置
     * @return 项目图标
     */
    protected abstract Drawable getIcon(int position);

    /**
     * 获取项目名
     * 
     * @param position 项目位置
     * @return 项目名
     */
    protected abstract CharSequence getTitle(int position);

    /**
     * 获取项目标识
     * 
     * @param position 项目位置
     * @return 项目标识
     */
    protected abstract CharSequence getSubtitle(int position);

    /**
     * 获取列表数据
     * 
     * @return 列表数据
     */
    public abstract Object getSelected();
    
    /**
     * 返回项目数量
     * 
     * @return 数量
     */
    protected abstract int getDataCount();

    /**
     * 获取项目位置处数据
     * 
     * @param position 项目位置
     * @return 项目数据
     */
    protected abstract Object getDataItem(int position);

}
