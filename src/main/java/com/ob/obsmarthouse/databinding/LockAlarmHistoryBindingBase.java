/*
 * Keeps the alarm-history list and its enclosing swipe-refresh layout as public final fields. The
 * constructor sets them from views a subclass supplies and forwards the local field count to
 * ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

public abstract class LockAlarmHistoryBindingBase extends ViewDataBinding {

    public final ExpandableListView alarmHistoryList;
    public final SwipeRefreshLayout alarmSwipeRefresh;

    /**
     * The list parameter comes before the refresh layout; LockAlarmHistoryBinding passes slot 2
     * and then slot 1 to match.
     */
    protected LockAlarmHistoryBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, ExpandableListView alarmHistoryList, SwipeRefreshLayout alarmSwipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.alarmHistoryList = alarmHistoryList;
        this.alarmSwipeRefresh = alarmSwipeRefresh;
    }
}
