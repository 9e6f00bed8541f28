/*
 * Feeds an ExpandableListView with lock alarm records. Each LockAlarm is a group headed by its
 * date line, and its LockAlarmBean entries are the children. Each child shows a description on the
 * left and the warning time on the right. Group and child views are recycled through holder
 * objects stored in each view's tag. The alarms list is held by reference, so the owner must call
 * notifyDataSetChanged after changing it.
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
import com.ob.obsmarthouse.common.act.lock.bean.LockAlarm;
import com.ob.obsmarthouse.common.act.lock.bean.LockAlarmBean;

import java.util.List;

public class LockAlarmAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LockAlarm> alarms;
    public LockAlarmAdapter(Context context, List<LockAlarm> alarms) {
        super();
        this.context=context;
        this.alarms=alarms;
    }

    @Override
    public int getGroupCount() {
        return alarms.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's inner list must be non-null; an empty list gives a date header with nothing
        // under it.
        return alarms.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return alarms.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return alarms.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, which works only because hasStableIds returns false, so the list does not
        // rely on ids to track rows.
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
        AlarmGroupHolder groupHolder;
        if(convertView == null){
            // Inflating with no parent uses the layout without parent layout params, which is why
            // the lint warning is suppressed.
            convertView= LayoutInflater.from(context).inflate(R.layout.tv_item, null);
            groupHolder = new AlarmGroupHolder();
            groupHolder.dateText = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (AlarmGroupHolder) convertView.getTag();
        }
        groupHolder.dateText.setText(alarms.get(groupPosition).getDateLine());

        return convertView;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        AlarmChildHolder childHolder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.left_tv_right_tv, null);
            childHolder = new AlarmChildHolder();
            childHolder.leftText = (TextView) convertView.findViewById(R.id.ltri_tv_left);
            childHolder.rightText = (TextView) convertView.findViewById(R.id.ltri_tv_right);
            // The text colour is set only when a row is first built, since a recycled row keeps it
            // while its text is rebound on each call.
            childHolder.leftText.setTextColor(context.getResources().getColor(R.color.black));

            convertView.setTag(childHolder);
        } else {
            childHolder = (AlarmChildHolder) convertView.getTag();
        }

        // Both indexes must be in range of the current alarms list and that group's inner list.
        LockAlarmBean alarmBean = alarms.get(groupPosition).getList().get(childPosition);
        childHolder.leftText.setText(alarmBean.getShowStr(context));
        childHolder.rightText.setText(alarmBean.getWarnTime());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children cannot be selected, so tapping an alarm entry does nothing.
        return false;
    }

    private class AlarmGroupHolder {
        TextView dateText;
    }

    private class AlarmChildHolder {
        TextView leftText;
        TextView rightText;
    }
}
