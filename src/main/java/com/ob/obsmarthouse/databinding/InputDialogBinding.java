/*
 * Binds an input dialog layout. The public constructor has mapBindings place the root LinearLayout
 * and five id-tagged views in a 6-slot array. The private constructor casts the slots for
 * InputDialogBindingBase, which then exposes the title text, input field, button row and two
 * buttons. mDirtyFlags, guarded by this object's monitor, carries the pending-rebind state between
 * invalidateAll, hasPendingBindings and executeBindings. Variables and field changes are refused.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class InputDialogBinding extends InputDialogBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers 1 to 5 follow the order of the ids listed here, and slot 0 is the root. The
     * button row R.id.btn_ll gets its own slot, so the layout holding both buttons can be reached
     * as well.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.input_edt, 2);
        sViewsWithIds.put(R.id.btn_ll, 3);
        sViewsWithIds.put(R.id.ensure_btn, 4);
        sViewsWithIds.put(R.id.cancel_btn, 5);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public InputDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 6 equals slot 0 plus the five ids. The count and the largest slot in sViewsWithIds must
        // change together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private InputDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3, the button row, is cast to LinearLayout and passed first as buttonLayout.
        // cancelBtn takes slot 5 and ensureBtn takes slot 4, so the argument order differs from
        // the id order.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[4]
                , (android.widget.EditText) bindings[2]
                , (android.widget.TextView) bindings[1]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The plain tag is cleared only after mapBindings has read the tree, and setRootTag then
        // links this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flag with 1, then calls requestRebind() outside the lock.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Stays true until executeBindings() clears the flags.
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
        // Nothing but the flag hand-off happens in this pass, because no variable or field is
        // bound.
        long dirtyFlags = 0;
        // The read and the clear happen under one lock, so a concurrent invalidateAll() is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any id, so a caller cannot push data into this dialog through the
        // binding.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
