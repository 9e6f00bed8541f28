/*
 * Exposes the history list and the swipe-refresh layout around it as public final fields. The
 * constructor sets them from a subclass and passes the local field count to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

public abstract class LockHistoryBindingBase extends ViewDataBinding {

    public final ExpandableListView historyList;
    public final SwipeRefreshLayout swipeRefresh;

    /**
     * The list parameter precedes the refresh layout.
     */
    protected LockHistoryBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, ExpandableListView historyList, SwipeRefreshLayout swipeRefresh) {
        super(bindingComponent, root, localFieldCount);
        this.historyList = historyList;
        this.swipeRefresh = swipeRefresh;
    }
}
