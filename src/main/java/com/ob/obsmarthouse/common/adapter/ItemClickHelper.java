/*
 * Base ListView adapter for rows with an icon, two text lines and a left hint label, all supplied
 * for each position by the subclass. getView reuses recycled rows through a holder stored as the
 * view tag and looks up the DrawItem by id on each call to set its mode from isItemSelectable. It
 * fills the texts and gives the hint label a fresh PositionClickListener, which passes the row
 * position to the registered OnItemClickListener. Only taps on the hint label reach that listener.
 */
package com.ob.obsmarthouse.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.DrawItem;

/**
 * 项目点击帮助器
 * 
 */
public abstract class ItemClickHelper extends BaseAdapter {
    /** 上下文 */
    protected Context context;
    /**
     * Null until setOnItemClickListener is called. It is read at click time, so it can be set
     * after rows are bound.
     */
    private OnItemClickListener listener;

    
    public ItemClickHelper(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count and items come straight from the subclass, with no caching here.
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 视图缓存
     * 
     */
    private class ViewHolder {
        ImageView icon;
        TextView upText;
        TextView belowText;
        TextView hintLeft;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        
        // A new row is inflated without a parent, and its four views are cached in the tag.
        if (convertView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.finger_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) rowView.findViewById(R.id.draw_icon);
            holder.upText = (TextView) rowView.findViewById(R.id.draw_up_text);
            holder.belowText = (TextView) rowView.findViewById(R.id.draw_below_text);
            holder.hintLeft = (TextView) rowView.findViewById(R.id.hint_left_tv);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        ((DrawItem) rowView.findViewById(R.id.drawitem)).setScroolMode(isItemSelectable(position));
        holder.icon.setImageResource(getItemIcon(position));
        holder.upText.setText(getItemTitle(position));
        holder.belowText.setText(getItemSubtitle(position));
        holder.hintLeft.setText(getDeleteLabel(position));
        // A new listener is set on each bind, so a recycled label reports this row's position
        // rather than the position it was first built for.
        holder.hintLeft.setOnClickListener(new PositionClickListener(position));
        // The value is used as a background resource id for the label.
        holder.hintLeft.setBackgroundResource(getItemRingColor(position));
        return rowView;
    }

    /**
     * Keeps the position by value from bind time and looks up the adapter's listener only when
     * tapped.
     */
    private class PositionClickListener implements View.OnClickListener {

        private int position;

        PositionClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    }

    /**
     * 设置列表点击事件监听器
     * 
     * @param listener 事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 列表项点击事件接口
     * 
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         * 
         * @param position 点击项位置
         */
        void onItemClick(int position);
    }

    /**
     * 获取项目数量
     * 
     * @return 项目数量
     */
    protected abstract int getItemCount();

    /**
     * 返回当前索引项
     * 
     * @return 当前索引项
     */
    protected abstract Object getItemAt(int position);

    /**
     * 获取默认按钮背景
     * 
     * @param position 索引
     * @return 默认按钮背景
     */
    protected abstract int getItemRingColor(int position);

    /**
     * 获取提示文字
     * 
     * @param position 索引
     * @return 提示文字
     */
    protected abstract String getDeleteLabel(int position);

    /**
     * 获取上部文字
     * 
     * @param position 索引
     * @return 上部文字
     */
    protected abstract String getItemTitle(int position);

    /**
     * 获取下部文字
     * 
     * @param position 索引
     * @return 下部文字
     */
    protected abstract CharSequence getItemSubtitle(int position);

    /**
     * 获取图标资源
     * 
     * @param position 索引
     * @return 图标资源
     */
    protected abstract int getItemIcon(int position);

    /**
     * 该项目是否可滑动
     * 
     * @param position 索引
     * @return 该项目是否可滑动
     */
    protected abstract boolean isItemSelectable(int position);
}
