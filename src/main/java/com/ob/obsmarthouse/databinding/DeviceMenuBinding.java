/*
 * Binds a device menu layout whose root is a LinearLayout. The public constructor has mapBindings
 * walk the root's view tree into a 10-slot array, and the private constructor casts the slots and
 * passes nine views to DeviceMenuBindingBase, keeping slot 0 as rootLayout. A single mDirtyFlags
 * word, read and written under this object's monitor, links invalidateAll, hasPendingBindings and
 * executeBindings. It starts at -1, the constructor sets it to 1, and a binding pass sets it to 0.
 * Variables and observable fields are both refused, so the flag changes only through those
 * methods.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class DeviceMenuBinding extends DeviceMenuBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to the array slot that mapBindings fills for it. Slot 0 is kept for the
     * root layout, so the ids take 1 to 9. An added id needs an unused slot below the count given
     * to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.to_add_device_tv, 1);
        sViewsWithIds.put(R.id.get_device_with_code_tv, 2);
        sViewsWithIds.put(R.id.get_device_with_code_line, 3);
        sViewsWithIds.put(R.id.delete_obox_tv, 4);
        sViewsWithIds.put(R.id.upgrade_line, 5);
        sViewsWithIds.put(R.id.update_obox_tv, 6);
        sViewsWithIds.put(R.id.rename_line, 7);
        sViewsWithIds.put(R.id.rename_obox_tv, 8);
        sViewsWithIds.put(R.id.cancel_tv, 9);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public DeviceMenuBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 10 is the array length: slot 0 plus the nine mapped ids. For example, the view with
        // R.id.delete_obox_tv ends up in bindings[4].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DeviceMenuBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the base constructor's parameters, not the slot numbers:
        // cancelText comes first and takes bindings[9]. A layout view of another type than the
        // cast fails with ClassCastException here. The 0 local fields matches onFieldChange always
        // returning false.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[6]
                , (android.view.View) bindings[5]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the root's plain tag after mapBindings has already read the tree, then stores
        // this binding on the root view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag to 1 and calls requestRebind() outside the lock.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True until executeBindings() resets the flags to 0.
     */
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
        // The read and the reset share one lock, so a flag set concurrently by invalidateAll() is kept.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every variable id, so no value set from outside ever reaches the
        // views.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
