/*
 * Gives typed access to a layout whose root is a LinearLayout, holding a TopTitle, a TextView and
 * a Button that are handed to TitleButtonBindingBase. There are no variables to bind. mapBindings
 * gathers the views into a four-slot array, which the private constructor then unpacks. The rebind
 * state lives in mDirtyFlags: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings tests it.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class FindLockPwdBinding2 extends TitleButtonBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps three ids to slots 1 to 3; slot 0 holds the root, which is why the array size is 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.find_lock_pwd_tt, 1);
        sViewsWithIds.put(R.id.find_lock_pwd_timing, 2);
        sViewsWithIds.put(R.id.find_lock_back_btn, 3);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public FindLockPwdBinding2(DataBindingComponent bindingComponent, View view) {
        // The array slots follow sViewsWithIds, with the root at slot 0.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    private FindLockPwdBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The base constructor expects the button, text and title in that order, so the slots go
        // in as 3, 2, 1.
        super(bindingComponent, view, 0, (Button) bindings[3], (TextView) bindings[2], (TopTitle) bindings[1]);
        // Nonzero from the start; invalidateAll below changes it to 1.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
        this.mboundView0.setTag(null);
        // Records this binding on the root view for later lookup.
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
            // Reads the flags under the same lock that invalidateAll and executeBindings use.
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
        // The layout declares no variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
