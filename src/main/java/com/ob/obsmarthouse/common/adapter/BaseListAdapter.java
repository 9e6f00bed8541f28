/*
 * Base RecyclerView adapter for a removable list of scene actions. Each row shows an icon and a
 * label supplied by the subclass, plus a remove icon. createHolder inflates the row and caches its
 * views, and bindHolder fills them from getIcon and getText. A tap on the remove icon is forwarded
 * as the row position to the delete listener, if one is set, and that listener decides what a
 * delete does to the data.
 */
package com.ob.obsmarthouse.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;

/**
 * 基础列表适配器
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {
    /**
     * Created in the constructor for subclasses to use; this class does not read it.
     */
    protected DeviceResourceMapper resourceMapper;
    /** 适配器上下文 */
    protected Context context;
    private OnItemDeleteListener onItemDeleteListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }
    
    public BaseListAdapter(Context context) {
        this.context = context;
        resourceMapper = new DeviceResourceMapper();
    }

    /**
     * 设置删除监听器
     *
     * @param onItemDeleteListener 删除监听器
     */
    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_scene_action_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The position is captured when the row is bound, so the index reported on delete is the bound
     * one. If items move without a rebind, the callback gets the old index.
     */
    public void bindHolder(ViewHolder holder, final int position) {
        holder.actionIcon.setImageDrawable(getIcon(position));
        holder.actionText.setText(getText(position));
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当删除按钮被点击的时候，将该action讲出来
                if (onItemDeleteListener != null) {
                    // The field is read at click time, so a listener set after binding still
                    // receives taps, and with none set the tap does nothing.
                    onItemDeleteListener.onItemDelete(position);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return itemCount();
    }

    /**
     * 删除回调通知接口
     *
     */
    public interface OnItemDeleteListener {
        /**
         * 删除监听
         *
         * @param position 删除项
         */
        void onItemDelete(int position);
    }

    /**
     * 返回数量
     * 
     * @return 项目数量
     */
    protected abstract int itemCount();

    /**
     * 获取图标
     * 
     * @param position 项目位置
     * @return 图标
     */
    protected abstract Drawable getIcon(int position);

    /**
     * 获取文字
     * 
     * @param position 项目位置
     * @return 项目文字
     */
    protected abstract String getText(int position);
    
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView actionIcon;
        private TextView actionText;
        private ImageView removeIcon;

        public ViewHolder(View view) {
            super(view);
            actionIcon = (ImageView) view.findViewById(R.id.action_icon_iv);
            actionText = (TextView) view.findViewById(R.id.action_id_tv);
            removeIcon = (ImageView) view.findViewById(R.id.action_remove_iv);

        }
    }
    
}
