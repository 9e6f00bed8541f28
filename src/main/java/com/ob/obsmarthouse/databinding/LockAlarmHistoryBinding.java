/*
 * Gives typed access to a LinearLayout-rooted layout that holds a SwipeRefreshLayout and an
 * ExpandableListView, exposed through LockAlarmHistoryBindingBase. There are no variables to bind.
 * mapBindings places the views into a three-slot array, and the private constructor unpacks it.
 * mDirtyFlags carries the pending-rebind state shared by invalidateAll, executeBindings and
 * hasPendingBindings.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class LockAlarmHistoryBinding extends LockAlarmHistoryBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Two ids take slots 1 and 2; slot 0 is the root, so the size passed below is 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lock_alarm_history_swiprL, 1);
        sViewsWithIds.put(R.id.lock_alarm_history_explv, 2);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public LockAlarmHistoryBinding(DataBindingComponent bindingComponent, View view) {
        // The size 3 must cover the largest slot index plus one, or mapBindings has no room for
        // slot 2.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private LockAlarmHistoryBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The base wants the list first, so slot 2 comes before slot 1, the refresh layout.
        super(bindingComponent, view, 0, (ExpandableListView) bindings[2], (SwipeRefreshLayout) bindings[1]);
        // Nonzero at once; invalidateAll then stores 1.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag after mapBindings has read the tree.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found from it.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a pending update; hasPendingBindings() tests only for nonzero.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // No variables to bind; only the dirty flags are reset.
        synchronized (this) {
            long j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No declared variables, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
