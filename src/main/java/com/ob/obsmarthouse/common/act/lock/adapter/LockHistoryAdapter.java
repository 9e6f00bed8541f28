/*
 * Backs an expandable list of lock opening history. Each LockHistory group shows its date line,
 * and each LockHistoryBean child shows its description beside its open time. Rows are reused
 * through holders kept in the view tag, so a new row is inflated only when no recycled view is
 * offered. The histories list is shared with the caller, who must call notifyDataSetChanged after
 * changing it.
 */
package com.ob.obsmarthouse.common.act.lock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockHistory;
import com.ob.obsmarthouse.common.act.lock.bean.LockHistoryBean;

import java.util.List;

public class LockHistoryAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LockHistory> histories;
    public LockHistoryAdapter(Context context, List<LockHistory> histories) {
        super();
        this.context=context;
        this.histories=histories;
    }

    @Override
    public int getGroupCount() {
        return histories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the group's list, so that list must not be null.
        return histories.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return histories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return histories.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are all 0; this works only while hasStableIds stays false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HistoryGroupHolder groupHolder;
        if(convertView == null){
            convertView= LayoutInflater.from(context).inflate(R.layout.tv_item, null);
            groupHolder = new HistoryGroupHolder();
            groupHolder.dateText = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(groupHolder);
        }else {
            // Group views offered for reuse were built by this method, so the tag holds a
            // HistoryGroupHolder.
            groupHolder = (HistoryGroupHolder) convertView.getTag();
        }
        groupHolder.dateText.setText(histories.get(groupPosition).getDateLine());

        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HistoryChildHolder childHolder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.left_tv_right_tv, null);
            childHolder = new HistoryChildHolder();
            childHolder.leftText = (TextView) convertView.findViewById(R.id.ltri_tv_left);
            childHolder.rightText = (TextView) convertView.findViewById(R.id.ltri_tv_right);
            // Colour is applied once at creation; recycled rows already have it, and only the
            // texts are rebound on every call.
            childHolder.leftText.setTextColor(context.getResources().getColor(R.color.black));

            convertView.setTag(childHolder);
        } else {
            childHolder = (HistoryChildHolder) convertView.getTag();
        }

        // The position pair selects the bean directly, so both indexes must be in range of the
        // current lists.
        LockHistoryBean historyBean = histories.get(groupPosition).getList().get(childPosition);
        childHolder.leftText.setText(historyBean.getShowStr(context));
        childHolder.rightText.setText(historyBean.getOpenTime());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes history entries display-only.
        return false;
    }

    private class HistoryGroupHolder {
        TextView dateText;
    }

    private class HistoryChildHolder {
        TextView leftText;
        TextView rightText;
    }
}
