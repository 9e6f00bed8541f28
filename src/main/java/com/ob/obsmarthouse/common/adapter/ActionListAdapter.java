/*
 * Base RecyclerView adapter for a list of action rows, where each row shows a type label and
 * either an add button or an action summary with edit and clear targets. RecyclerView calls pass
 * through onCreateViewHolder and onBindViewHolder into createHolder and bindHolder. Those two
 * methods take every value and click listener for a row from the abstract per-position methods
 * that a subclass supplies. The subclass also owns the item count, and it uses the listener and
 * formatter fields kept here when it reports changes.
 */
package com.ob.obsmarthouse.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.CommandTextFormatter;

public abstract class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ViewHolder> {
    
    /**
     * Stays null until setOnActionChangeListener is called. Nothing in this class invokes it, so
     * subclasses decide when a change is reported.
     */
    protected OnActionChangeListener listener;
    
    protected Context context;
    
    /**
     * Built once in the constructor from the same context, so it is ready before any row is bound.
     */
    protected CommandTextFormatter formatter;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void setOnActionChangeListener(OnActionChangeListener listener) {
        this.listener = listener;
    }

    public ActionListAdapter(Context context) {
        this.context = context;
        formatter = new CommandTextFormatter(context);
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its adapter. The views are
     * looked up once here and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView typeText;
        private RelativeLayout hasActionView;
        private TextView statusText;
        private ImageView actionImage;
        private ImageView clearImage;
        private Button addButton;

        public ViewHolder(View view) {
            super(view);
            typeText = (TextView) view.findViewById(R.id.action_type_tv);
            hasActionView = (RelativeLayout) view.findViewById(R.id.has_action_view);
            statusText = (TextView) view.findViewById(R.id.action_status_tv_detial);
            actionImage = (ImageView) view.findViewById(R.id.actoin_img);
            clearImage = (ImageView) view.findViewById(R.id.clear_action_img);
            addButton = (Button) view.findViewById(R.id.has_not_action_view);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.link_scene_node_action_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Both branches set the visibility of both the action view and the add button, so a recycled
     * row never keeps the layout of the item it showed before. When hasAction returns true, only
     * the add button gets a listener. Otherwise the status text and the image get edit listeners,
     * and the clear image gets its own listener.
     */
    public void bindHolder(ViewHolder holder, int position) {
        holder.typeText.setText(getTypeText(position));
        if (hasAction(position)) {
            holder.hasActionView.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(getAddClickListener(position));
        } else {
            holder.hasActionView.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            holder.statusText.setText(getStatusText(position));
            // The color is applied as the image's background, not as its drawable.
            holder.actionImage.setBackgroundColor(getBackgroundColor(position));
            // getActionClickListener is called once for each view here. A subclass that builds a
            // new listener on each call therefore hands two separate instances to the text and the
            // image.
            holder.statusText.setOnClickListener(getActionClickListener(position));
            holder.actionImage.setOnClickListener(getActionClickListener(position));
            holder.clearImage.setOnClickListener(getClearClickListener(position));
        }
    }

    @Override
    public int getItemCount() {
        return itemCount();
    }

    public interface OnActionChangeListener {
        /**
         * Action发生改变
         *
         * @param action action字节
         * @param type   action类型
         * @param on     状态
         * @param state2 action属性2
         * @param state3 action属性3
         */
        void onActionChange(byte[] action, int type, boolean on, int state2, int state3);
    }


    /**
     * 返回项目条数
     * 
     * @return  项目条数
     */
    protected abstract int itemCount();

    /**
     * 获取该项目类型文字
     * 
     * @param position 索引
     * @return 类型文字
     */
    protected abstract CharSequence getTypeText(int position);

    /**
     * 是否显示添加Action按钮
     * 
     * @param position 当前索引
     * @return true, 显示添加按钮并隐藏Action视图
     */
    protected abstract boolean hasAction(int position);

    /**
     * 获取正在编辑项目Action说明文字
     * 
     * @param position 当前索引
     * @return Action说明文字
     */
    protected abstract CharSequence getStatusText(int position);

    /**
     * 获取说明视图背景颜色
     * 
     * @param position 当前索引
     * @return 背景颜色
     */
    protected abstract int getBackgroundColor(int position);

    /**
     * 创建Action编辑单击监听器
     * 
     * @param position 当前索引
     * @return Action编辑单击监听器
     */
    protected abstract View.OnClickListener getActionClickListener(final int position);

    /**
     * 创建清除Action单击监听器
     * 
     * @param position 当前索引
     * @return 清除Action单击监听器
     */
    protected abstract View.OnClickListener getClearClickListener(final int position);

    /**
     * 添加动作单击事件
     *
     * @param position 当前索引
     * @return 添加动作单击事件
     */
    protected abstract View.OnClickListener getAddClickListener(final int position);
}
