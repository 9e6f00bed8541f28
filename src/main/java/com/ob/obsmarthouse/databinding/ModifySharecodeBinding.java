/*
 * Gives typed access to a LinearLayout-rooted layout holding a title bar and a Button, exposed
 * through ModifySharecodeBindingBase. There are no variables to bind. mapBindings gathers the
 * views into a three-slot array for the private constructor. mDirtyFlags tracks a pending rebind
 * between invalidateAll and executeBindings.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class ModifySharecodeBinding extends ModifySharecodeBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The title takes slot 1 and the button slot 2; slot 0 is the root, so the size is 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.modify_sharecode_tt, 1);
        sViewsWithIds.put(R.id.ensure_btn, 2);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public ModifySharecodeBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private ModifySharecodeBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The button, in slot 2, comes first in the base parameters.
        super(bindingComponent, view, 0, (Button) bindings[2], (TopTitle) bindings[1]);
        // Nonzero; invalidateAll below stores 1.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once the tree has been read.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a pending update.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock as the writers.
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
        // Returns false for every id, since no variables exist.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
