/*
 * Gives typed access to a LinearLayout-rooted layout holding a SwipeRefreshLayout and an
 * ExpandableListView, exposed through LockHistoryBindingBase. No variables are bound. mapBindings
 * collects the views into a three-slot array that the private constructor unpacks. mDirtyFlags
 * tracks whether a rebind is pending.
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

public class LockHistoryBinding extends LockHistoryBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The refresh layout takes slot 1 and the list slot 2. Slot 0 is the root, so the size is
        // 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lock_history_swiprL, 1);
        sViewsWithIds.put(R.id.lock_history_explv, 2);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public LockHistoryBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private LockHistoryBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The list comes first for the base constructor, so slot 2 precedes slot 1.
        super(bindingComponent, view, 0, (ExpandableListView) bindings[2], (SwipeRefreshLayout) bindings[1]);
        // Overwritten by invalidateAll's 1; both are nonzero.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the root's tag once mapBindings has read it.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flags under the same lock as the writers.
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
        // Returns false for every id, since the layout has no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
