/*
 * Feeds a RecyclerView in which each row shows one linkage entry with its own nested condition
 * list and action list, plus a remove icon and three group-switch icons. onCreateViewHolder
 * inflates the row and finds its widgets once in ItemHolder. onBindViewHolder wires the icons and
 * installs the nested adapters that the subclass returns for that position. Row count and nested
 * adapters come from the abstract hooks, and removal clicks go to an optional ItemClickListener.
 * The selection and data listeners are only stored here, for subclasses to read.
 */
package com.ob.obsmarthouse.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;

public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter {
    protected Context context;
    protected SelectionListener selectionListener;
    protected DataListener dataListener;
    private ItemClickListener clickListener;

    protected RecyclerBaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract int countItems();

    protected abstract RecyclerView.Adapter getConditionAdapter(int index);

    protected abstract RecyclerView.Adapter getActionAdapter(int index);

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setStateListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder builds rows through createItemHolder, whose
        // return type is ItemHolder.
        bindHolder((ItemHolder) holder, position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.link_scene_item,
                parent, false);
        return new ItemHolder(view);
    }

    /**
     * Listeners are attached again on every bind and replace those from the row's previous
     * position, so each one captures the position it was bound with.
     */
    public void bindHolder(final ItemHolder holder, final int position) {

        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // gets the click; with none set, the tap does nothing.
                if (clickListener != null)
                    clickListener.onItemClick(position);
            }
        });

        holder.changeGroup1Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The condition adapter is fetched when the icon is clicked, so it is the one
                // installed by the latest bind. The three icons pass group indexes 0, 1 and 2, and
                // an adapter of another type ignores the tap.
                if (holder.conditionList.getAdapter() instanceof ConditionListAdapter) {
                    ((ConditionListAdapter) holder.conditionList.getAdapter()).changeGroup(0);
                }
            }
        });

        holder.changeGroup2Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.conditionList.getAdapter() instanceof ConditionListAdapter) {
                    ((ConditionListAdapter) holder.conditionList.getAdapter()).changeGroup(1);
                }
            }
        });

        holder.changeGroup3Icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.conditionList.getAdapter() instanceof ConditionListAdapter) {
                    ((ConditionListAdapter) holder.conditionList.getAdapter()).changeGroup(2);
                }
            }
        });
        holder.conditionList.setAdapter(getConditionAdapter(position));
        holder.actionList.setAdapter(getActionAdapter(position));

    }

    @Override
    public int getItemCount() {
        return countItems();
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public interface DataListener {
        void onDataReceived(byte[] bytes, int cgIndex, int index, boolean fromCondition, int exLeft,
                            int exRight);
    }

    public interface SelectionListener {
        void onSelectionChanged(int exLeft, int exRight, int index, boolean fromCondition);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView removeIcon;

        private ImageView changeGroup1Icon;
        private ImageView changeGroup2Icon;
        private ImageView changeGroup3Icon;

        private RecyclerView conditionList;
        private RecyclerView actionList;

        public ItemHolder(View view) {
            super(view);

            removeIcon = view.findViewById(R.id.remove_link_node_iv);
            changeGroup1Icon = view.findViewById(R.id.change_cg1_iv);
            changeGroup2Icon = view.findViewById(R.id.change_cg2_iv);
            changeGroup3Icon = view.findViewById(R.id.change_cg3_iv);

            conditionList = view.findViewById(R.id.link_condition_rv);
            actionList = view.findViewById(R.id.link_action_rv);

            // Span count 1 with orientation 1, which is StaggeredGridLayoutManager.VERTICAL, lays
            // each nested list out as a single vertical column.
            conditionList.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
            actionList.setLayoutManager(new StaggeredGridLayoutManager(1, 1));
        }
    }
}
