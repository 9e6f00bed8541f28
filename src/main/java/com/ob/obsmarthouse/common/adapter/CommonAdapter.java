/*
 * Generic RecyclerView adapter over a list of data items, where the subclass supplies the row
 * layout id and fills each row in bindItem. bindHolder looks up the item for the position and
 * hands it to bindItem. It then wires the row's click to the item click listener, passing the
 * view, the item and the position. The holder caches no views; setText finds the TextView by id on
 * each call.
 */
package com.ob.obsmarthouse.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 通用列表样式适配器
 *
 * @param <Data> 数据
 */
public abstract class CommonAdapter<Data> extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {
    /** 当前选中项 */
    protected int selectedPosition = -1;
    /** 数据 */
    protected List<Data> data;
    /** 上下文 */
    protected Context context;
    /** 列表项点击监听器 */
    protected OnItemClickListener<Data> onItemClickListener;

    /** 视图持有者 */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        /**
         * 设置文字
         *
         * @param id   视图id
         * @param text 文字
         */
        public void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }

    public CommonAdapter(Context context, List<Data> data) {
        this.context = context;
        // The list is kept by reference, so changes the caller makes to it show up once the
        // adapter is notified.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it; RecyclerView attaches the row itself.
        return new ViewHolder(
                LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ViewHolder holder, int position) {
        Data item = data.get(position);
        bindItem(holder, item, position);
        setClickListener(holder.itemView, item, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which also keeps bindHolder from being called on it.
        return data == null ? 0 : data.size();
    }

    /**
     * 列表项点击监听器
     *
     * @param onItemClickListener 列表项点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener<Data> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 列表项点击监听器
     */
    public interface OnItemClickListener<Data> {
        /**
         * 列表项被点击
         *
         * @param view     被点击视图
         * @param data     项数据
         * @param position 位置
         */
        void onItemClick(View view, Data data, int position);
    }

    /**
     * 设置项目点击监听器
     *
     * @param view     条目视图
     * @param data     绑定的数据
     * @param position 索引
     */
    protected void setClickListener(final View view, final Data data, final int position) {
        // The listener is checked at bind time, so setOnItemClickListener has to be called before
        // rows are bound. Rows bound earlier only get the click once they are bound again.
        if (onItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(view, data, position);
                }
            });
        }
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 绑定条目
     *
     * @param holder   条目控制器
     * @param data     数据
     * @param position 索引
     */
    protected abstract void bindItem(ViewHolder holder, Data data, int position);

}
