/*
 * Gives typed access to a LinearLayout-rooted settings layout through LockSettingBindingBase. The
 * layout has a title bar, four RelativeLayout rows, an id TextView and a delete Button. No
 * variables are bound. mapBindings places the views into an eight-slot array, and the private
 * constructor reorders those slots into the base parameters. Rebinds are tracked through
 * mDirtyFlags, which invalidateAll sets, executeBindings clears and hasPendingBindings tests.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class LockSettingBinding extends LockSettingBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Seven ids take slots 1 to 7, and slot 0 is the root, giving the array size of 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lock_seting_tt, 1);
        sViewsWithIds.put(R.id.rename_rl, 2);
        sViewsWithIds.put(R.id.id_tv, 3);
        sViewsWithIds.put(R.id.seting_user_rl, 4);
        sViewsWithIds.put(R.id.remote_open_lock_rl, 5);
        sViewsWithIds.put(R.id.push_seting_rl, 6);
        sViewsWithIds.put(R.id.delete_lock_btn, 7);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public LockSettingBinding(DataBindingComponent bindingComponent, View view) {
        // Slot indices must stay below the size passed here.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    private LockSettingBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slots go in as 7, 3, 1, 6, 5, 2, 4 to match the base parameters. The four
        // RelativeLayouts share a type, so a mistaken slot would only show up at run time.
        super(bindingComponent, view, 0, (Button) bindings[7], (TextView) bindings[3], (TopTitle) bindings[1], (RelativeLayout) bindings[6], (RelativeLayout) bindings[5], (RelativeLayout) bindings[2], (RelativeLayout) bindings[4]);
        // Changed to 1 by invalidateAll, so the binding is pending after construction.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag now that mapBindings has read the tree.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings resets the flags.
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
        // There are no variables, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
