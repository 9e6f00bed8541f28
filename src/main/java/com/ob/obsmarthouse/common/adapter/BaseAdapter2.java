/*
 * Base ListView adapter for position preview rows, each showing a room line, a building line and a
 * background image. The first time a row is needed, getView inflates it and caches its three views
 * in a holder stored as the view tag. On later calls it reuses the recycled view. It then asks the
 * subclass for the two texts and lets the subclass load the image into the cached ImageView.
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

public abstract class BaseAdapter2 extends BaseAdapter {
    /** 上下文 */
    protected Context context;

    public BaseAdapter2(Context context) {
        this.context = context;
    }

    /**
     * 视图缓存
     * 
     */
    private class ViewHolder {
        private ImageView background;
        private TextView roomText;
        private TextView buildText;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
    	return 0;
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView;
        // A null convertView means no recycled row is available. The new row keeps its ViewHolder
        // as the view tag, so the findViewById lookups run only once per row.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.position_preview_item, null);
            holder.roomText = (TextView) rowView.findViewById(R.id.room_tv);
            holder.buildText = (TextView) rowView.findViewById(R.id.build_tv);
            holder.background = (ImageView) rowView.findViewById(R.id.position_bg);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }
        // Every bound field is overwritten on each call, so a reused row shows nothing from its
        // previous position.
        holder.roomText.setText(getRoomText(position));
        holder.buildText.setText(getBuildText(position));
        bindImage(holder.background, position);
        return rowView;
    }

    /**
     * 获取房间文字
     * 
     * @param position 索引
     * @return 房间文字
     */
    public abstract CharSequence getRoomText(int position);

    /**
     * 获取建筑文字
     * 
     * @param position 索引
     * @return 建筑文字
     */
    protected abstract CharSequence getBuildText(int position);

    /**
     * 图片加载设置
     * 
     * @param image 图片
     * @param position 索引
     */
    protected abstract void bindImage(ImageView image, int position);
}
