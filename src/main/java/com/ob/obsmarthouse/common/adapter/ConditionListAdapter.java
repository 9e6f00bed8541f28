/*
 * Base RecyclerView adapter for the condition rows of one group. Each row shows either an add
 * button or a condition with an icon, text and a clear image. bindHolder picks the layout for each
 * position from hasCondition and wires the clicks. Add and condition clicks go to the shared
 * change listener together with the group index set through changeGroup, while the clear click
 * comes from the subclass. The subclass supplies the count, icons and text, and the formatter
 * field is created here for the subclass to use.
 */
package com.ob.obsmarthouse.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.ConditionFormatter;

public abstract class ConditionListAdapter extends RecyclerView.Adapter<ConditionListAdapter.ViewHolder> {

    /**
     * Null until setOnConditionChangeListener is called. Every callback site checks it first, so
     * taps are ignored until it is set.
     */
    protected OnConditionChangeListener listener;
    protected Context context;
    protected ConditionFormatter formatter;
    /**
     * Index of the enclosing item, passed with every callback. It stays 0 until changeGroup
     * is called.
     */
    private int parentPosition;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnConditionChangeListener(OnConditionChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The formatter is built once per adapter and, unlike the action formatter, takes no context.
     */
    public ConditionListAdapter(Context context) {
        this.context = context;
        formatter = new ConditionFormatter();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ImageView actionImage;
        private TextView conditionText;
        private ImageView clearImage;
        private Button addButton;

        public ViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.link_scene_item_compment);
            actionImage = (ImageView) view.findViewById(R.id.link_scene_item__action_img);
            conditionText = (TextView) view.findViewById(R.id.link_scene_item_condition_tv);
            clearImage = (ImageView) view.findViewById(R.id.link_scene_item_clear_condition);
            addButton = (Button) view.findViewById(R.id.link_scene_item_add_condition_btn);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_scene_node_condition_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both branches set the visibility of the container and the button, so a recycled row always
     * matches its current item.
     */
    public void bindHolder(ViewHolder holder, final int position) {
        if (hasCondition(position)) {
            holder.container.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The add button reports true as the third argument, while condition taps
                        // report false, so the listener can tell the two apart for the same
                        // position.
                        listener.onConditionChange(parentPosition, position, true);
                    }
                }
            });
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.actionImage.setImageDrawable(getIcon(position));
            holder.conditionText.setText(getConditionText(position));
            // The icon and the text get two separate listener objects built for the same position.
            holder.actionImage.setOnClickListener(createConditionClickListener(position));
            holder.conditionText.setOnClickListener(createConditionClickListener(position));
            holder.clearImage.setOnClickListener(getClearClickListener(position));
        }
    }

    @Override
    public int getItemCount() {
        return itemCount();
    }

    /**
     * Listeners read the new index when they fire, not when they are built. Calling this after
     * binding therefore changes what rows that are already bound report.
     */
    protected void changeGroup(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    /**
     * The position is fixed at bind time, but parentPosition and listener are read from the fields
     * on each click.
     */
    private View.OnClickListener createConditionClickListener(final int position) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConditionChange(parentPosition, position, false);
                }
            }
        };
    }
    
    public interface OnConditionChangeListener {
        /**
         * 条件数据发生改变
         */
        void onConditionChange(int parentPosition, int position, boolean onClear);
    }
    
    /**
     * 获取项目条数
     * 
     * @return 项目条数
     */
    protected abstract int itemCount();

    /**
     * 获取图标
     * 
     * @param position 索引
     * @return 图标
     */
    protected abstract Drawable getIcon(int position);

    /**
     * 是否显示添加条件按钮
     * 
     * @param position 索引
     * @return true, 显示添加按钮并隐藏条件视图
     */
    protected abstract boolean hasCondition(int position);

    /**
     * 获取条件文字
     * 
     * @param position 索引
     * @return 条件文字
     */
    protected abstract CharSequence getConditionText(int position);

    /**
     * 创建清除单击监听器
     * 
     * @param position 索引
     * @return 单击监听器
     */
    protected abstract View.OnClickListener getClearClickListener(final int position);
}
