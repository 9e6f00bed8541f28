/*
 * Gives typed access to eleven views of a LinearLayout-rooted layout through LockMainBindingBase.
 * They include a title bar, state text, a power image, two label-and-image groups inside a shared
 * row, and a ViewPager. There are no variables to bind. mapBindings walks the tree into a
 * twelve-slot array, and the private constructor hands the slots to the base in that class's
 * parameter order. mDirtyFlags holds the pending-rebind mark: invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reads it.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class LockMainBinding extends LockMainBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 11 follow the ids in this order, with slot 0 kept for the root, so the array
        // size is 11 + 1 = 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lock_main_tt, 1);
        sViewsWithIds.put(R.id.lock_state_tv, 2);
        sViewsWithIds.put(R.id.lock_power_img, 3);
        sViewsWithIds.put(R.id.history_and_alarm_ll, 4);
        sViewsWithIds.put(R.id.history_ll, 5);
        sViewsWithIds.put(R.id.history_tv, 6);
        sViewsWithIds.put(R.id.history_img, 7);
        sViewsWithIds.put(R.id.alarm_ll, 8);
        sViewsWithIds.put(R.id.alarm_tv, 9);
        sViewsWithIds.put(R.id.alarm_img, 10);
        sViewsWithIds.put(R.id.lock_main_vp, 11);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public LockMainBinding(DataBindingComponent bindingComponent, View view) {
        // The size 12 must match the largest slot index plus one.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, sIncludes, sViewsWithIds));
    }

    private LockMainBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The base takes the views alphabetically by field name, so the slots arrive as 10, 8, 9,
        // 4, 7, 5, 6, 1, 11, 3, 2. Swapping two slots of the same type would compile but attach
        // the wrong view.
        super(bindingComponent, view, 0, (ImageView) bindings[10], (LinearLayout) bindings[8], (TextView) bindings[9], (LinearLayout) bindings[4], (ImageView) bindings[7], (LinearLayout) bindings[5], (TextView) bindings[6], (TopTitle) bindings[1], (ViewPager) bindings[11], (ImageView) bindings[3], (TextView) bindings[2]);
        // Nonzero from the start; invalidateAll below replaces it with 1.
        this.mDirtyFlags = -1;
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Under the lock so it cannot interleave with the reset in executeBindings.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true until executeBindings() has run once after the latest mark.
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
        // No variables exist here, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
