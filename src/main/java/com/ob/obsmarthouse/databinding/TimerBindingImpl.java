/*
 * Creates the timer binding. mapBindings gathers the header and the two timer lists into a
 * four-slot array, and the private constructor casts the slots into TimerBinding's fields. A
 * dirty-flag word guarded by synchronizing on this tracks pending rebinds: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it. With no variables or observed fields,
 * a rebind updates neither list.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class TimerBindingImpl extends TimerBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // set_timer_tt (slot 1) becomes topTitle, enable_timer_lv is slot 2 and disable_timer_lv
        // is slot 3. With the root at 0, the array size is 4.
        sViewsWithIds.put(R.id.set_timer_tt, 1);
        sViewsWithIds.put(R.id.enable_timer_lv, 2);
        sViewsWithIds.put(R.id.disable_timer_lv, 3);
    }
    private final LinearLayout rootLayout;

    public TimerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TimerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 comes first because disableTimerLv sorts ahead of enableTimerLv in the parent's
        // parameters.
        super(bindingComponent, root, 0
            , (com.ob.obsmarthouse.common.widget.MyListView) bindings[3]
            , (com.ob.obsmarthouse.common.widget.MyListView) bindings[2]
            , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
            );
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag links this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x1. From the constructor, this overrides the all-ones
                // starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the flags under the lock. No bound expression follows, so a rebind
            // only ends the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are observed, so this never triggers a rebind.
        return false;
    }
}
