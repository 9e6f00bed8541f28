/*
 * Builds the binding for the dialog layout in one pass. The public constructor has mapBindings
 * scan the root view against the static id table, and the private constructor casts each array
 * slot into the matching ConfirmDialogBinding field. Pending work is tracked in one dirty-flag
 * word, guarded by synchronizing on this: invalidateAll sets it, hasPendingBindings tests it and
 * executeBindings clears it. The layout has no variables or observed fields, so a rebind updates
 * no view.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class ConfirmDialogBindingImpl extends ConfirmDialogBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array from mapBindings. Slot 0 is the root, so the
        // seven ids take 1 to 7 and the array size passed below is 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.msg_tv, 2);
        sViewsWithIds.put(R.id.btn_ll, 3);
        sViewsWithIds.put(R.id.ensure_btn_ll, 4);
        sViewsWithIds.put(R.id.ensure_btn, 5);
        sViewsWithIds.put(R.id.cancel_btn_ll, 6);
        sViewsWithIds.put(R.id.cancel_btn, 7);
    }
    private final LinearLayout rootLayout;

    public ConfirmDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ConfirmDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, btn_ll was given slot 3, so bindings[3] becomes btnLl. A view missing from
        // the layout would leave its slot, and so its field, null.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The root must be a LinearLayout, or this cast throws ClassCastException during
        // construction.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The root's tag is cleared first, and then setRootTag attaches this binding, so the root
        // view can be mapped back to this binding later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This overwrites whatever bits were set with the single bit 0x1. Called from the
                // constructor, it narrows the all-ones value left by the field initializer before
                // the rebind is requested.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings has run once, and again after
            // each invalidateAll.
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
            // Takes and clears the flags under the lock, and nothing follows. A rebind therefore
            // only makes hasPendingBindings return false again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were passed to the superclass, so there is nothing to observe and no
        // change ever triggers a rebind.
        return false;
    }
}
