/*
 * Base ListView adapter for grid cells that each use one of two sets of subclass getters, chosen
 * for each position by isNumbered. getView reuses recycled rows through a holder stored as the
 * view tag. It then fills the icon, the title and both text lines, either from the numbered
 * getters or from the plain getters. In the numbered case the upper line is a number followed by
 * the num_tv string. The resource mapper and device helper are created here for subclasses.
 */
package com.ob.obsmarthouse.common.adapter;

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

public abstract class ExpandableSceneBaseAdapter extends BaseAdapter {

    /** 上下文 */
    protected Context context;
    /** 图片资源映射帮助器 */
    protected DeviceResourceMapper resourceMapper;
    /** 设备帮助器 */
    protected DeviceHelper deviceHelper;
    
    /**
     * The helpers are built once per adapter and are not replaced anywhere in this class.
     */
    public ExpandableSceneBaseAdapter(Context context) {
        this.context = context;
        resourceMapper = new DeviceResourceMapper();
        deviceHelper = new DeviceHelper();
    }

    /**
     * 视图缓存
     *
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView upText;
        TextView belowText;
    }

    @Override
    public int getCount() {
        // The count and items come straight from the subclass, with no range check or caching
        // here.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        // Inflating with a null parent gives a row without the grid's layout params. The
        // ViewHolder is stored as the tag so that later reuse skips the lookups.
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

        // 加载资源
        if (isNumbered(position)) {
            holder.icon.setImageResource(getNumberIconRes(position));
            holder.title.setText(getNumberTitle(position));
            // The number comes first, so a getNumber result of 3 gives "3" followed by the num_tv
            // string.
            holder.upText.setText(getNumber(position) + context.getString(R.string.num_tv));
            holder.belowText.setText(getNumberBelowText(position));
        } else {
            holder.icon.setImageResource(getIconRes(position));
            holder.title.setText(getTitle(position));
            holder.upText.setText(getUpText(position));
            holder.belowText.setText(getBelowText(position));
        }

        return rowView;
    }

    /**
     * 返回数量
     * 
     * @return 数量
     */
    protected abstract int itemCount();

    /**
     * 返回当前索引项
     * 
     * @param position 索引
     * @return 项目
     */
    protected abstract Object itemAt(int position);

    /**
     * 是否需要加上序号
     * 
     * @param position 序号
     * @return 是否启用编号
     */
    protected abstract boolean isNumbered(int position);
    
    /**
     * 获取图标资源
     * 
     * @param position 索引
     * @return 图标资源
     */
    protected abstract int getIconRes(int position);

    /**
     * 获取标题
     * 
     * @param position 索引
     * @return 标题
     */
    protected abstract CharSequence getTitle(int position);

    /**
     * 获取上部文字
     * 
     * @param position 索引
     * @return 上部文字
     */
    protected abstract CharSequence getUpText(int position);

    /**
     * 获取下部文字
     * 
     * @param position 索引
     * @return 下部文字
     */
    protected abstract CharSequence getBelowText(int position);

    /**
     * 编号图标资源
     * 
     * @param position 索引
     * @return 编号图标资源
     */
    protected abstract int getNumberIconRes(int position);

    /**
     * 编号标题
     * 
     * @param position 索引
     * @return 编号标题
     */
    protected abstract CharSequence getNumberTitle(int position);

    /**
     * 获取编号
     * 
     * @param position 索引
     * @return 编号
     */
    protected abstract int getNumber(int position);

    /**
     * 获取编号下部文字
     * 
     * @param position 索引
     * @return 下部文字
     */
    protected abstract CharSequence getNumberBelowText(int position);
}
