/*
 * Base ListView adapter for a grid that mixes two kinds of rows: child rows for single entries,
 * and container rows that show how many children and groups they hold. getView reuses recycled
 * rows through a holder stored as the view tag and sets the title for every row. It then asks
 * isChild which branch to use. Child rows show a normal or a selected icon with two subclass
 * texts, while container rows show a child count and, when there is one, a group count. The
 * resource mapper and device helper are created here for subclasses to use.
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
import com.ob.obsmarthouse.common.util.DeviceHelper;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

/**
 * 可伸缩列表适配器
 * 
 */
public abstract class ExpandableAdapterBase extends BaseAdapter {

    /** 上下文 */
    protected Context context;
    /** 图片资源映射帮助器 */
    protected DeviceResourceMapper resourceMapper;
    /** 设备帮助器 */
    protected DeviceHelper deviceHelper;

    
    public ExpandableAdapterBase(Context context) {
        this.context = context;
        resourceMapper = new DeviceResourceMapper();
        deviceHelper = new DeviceHelper();
    }

    /**
     * 视图缓存
     * 
     */
    class ViewHolder {
        /**
         * Cached views of one grid cell, shared by both kinds of row.
         */
        ImageView icon;
        TextView title;
        TextView upText;
        TextView belowText;
    }

    @Override
    public int getCount() {
        return itemCount();
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint({ "ViewHolder", "InflateParams" })
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        // No recycled row is available, so one is inflated and its four views are cached in the
        // tag for later calls.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.device_frag_gridview_item, null);
            holder.icon = (ImageView) rowView.findViewById(R.id.icon);
            holder.title = (TextView) rowView.findViewById(R.id.title_tv);
            holder.upText = (TextView) rowView.findViewById(R.id.up_tv);
            holder.belowText = (TextView) rowView.findViewById(R.id.below_tv);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // The title is the only field that is set the same way for both kinds of row.
        holder.title.setText(getTitle(position));

        // 判断条件
        if (isChild(position)) {
            // Selection only affects the icon of child rows; the container branch always uses
            // getIconRes.
            if (!isSelected(position)) {  //项目没被选中
                holder.icon.setImageResource(getIconRes(position));
            } else { //项目被选中
                holder.icon.setImageResource(getSelectedIconRes(position));
            }
            holder.upText.setText(getUpText(position));
            holder.belowText.setText(getBelowText(position));

        } else {
            holder.icon.setImageResource(getIconRes(position));
            // The count is printed before the num_tv string, so 5 children give "5" followed by
            // that string.
            holder.upText.setText(getChildCount(position) + context.getString(R.string.num_tv));
            // A group count of 0 leaves the lower line empty.
            if (getGroupCount(position) != 0) { //有分组时显示分组数量
                holder.belowText.setText(getGroupCount(position) + context.getString(R.string.group_tv));
            } else {
                // Clearing the text is needed because the row may be recycled from one that showed
                // a group count or a child's lower text.
                holder.belowText.setText(null);
            }
        }

        return rowView;
    }

    /**
     * 返回数量
     * 
     * @return 设备数量
     */
    protected abstract int itemCount();

    /**
     * 返回当前索引项
     * 
     * @return 项目
     */
    protected abstract Object itemAt(int position);

    /**
     * 判断是否为设备
     * 
     * @param position 索引
     * @return true, 设备条目
     */
    protected abstract boolean isChild(int position);
    
    /**
     * 是否被选中
     * 
     * @param position 索引
     */
    protected abstract boolean isSelected(int position);
    
    /**
     * 获取按钮标题
     * 
     * @param position 索引
     * @return 按钮标题
     */
    protected abstract CharSequence getTitle(int position);

    /**
     * 获取图标资源
     * 
     * @param position 索引
     * @return 图标资源
     */
    protected abstract int getIconRes(int position);

    /**
     * 获取按钮被选中后图标资源
     * 
     * @param position 索引
     * @return 图标资源
     */
    protected abstract int getSelectedIconRes(int position);

    /**
     * 获取包含分组数量
     * 
     * @param position 索引
     * @return 分组数量
     */
    protected abstract int getGroupCount(int position);

    /**
     * 获取下部文字
     * 
     * @param position 索引
     * @return 下部文字
     */
    protected abstract CharSequence getBelowText(int position);

    /**
     * 获取设备名称
     * 
     * @param position 设备位置
     * @return 设备名称
     */
    protected abstract CharSequence getUpText(int position);

    /**
     * 获取设备数量
     * 
     * @param position 设备位置
     * @return 设备数量
     */
    protected abstract int getChildCount(int position);
}
