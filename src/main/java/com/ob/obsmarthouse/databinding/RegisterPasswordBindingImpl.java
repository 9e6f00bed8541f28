/*
 * Creates the password-entry binding. mapBindings reads the root view into a seven-slot array
 * according to the id table, and the private constructor casts each slot into a
 * RegisterPasswordBinding field. A dirty-flag word, locked on this, tracks pending rebinds, set by
 * invalidateAll and cleared by executeBindings. The layout has no variables or observed fields, so
 * a rebind updates nothing.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class RegisterPasswordBindingImpl extends RegisterPasswordBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, so the six ids fill 1 to 6 and the array size is 7.
        sViewsWithIds.put(R.id.regist_input_border, 1);
        sViewsWithIds.put(R.id.password_l, 2);
        sViewsWithIds.put(R.id.password_img, 3);
        sViewsWithIds.put(R.id.password_edt, 4);
        sViewsWithIds.put(R.id.activate_btn, 5);
        sViewsWithIds.put(R.id.do_not_set_pwd_tv, 6);
    }
    private final LinearLayout rootLayout;

    public RegisterPasswordBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RegisterPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, regist_input_border in slot 1 is the last argument, because
        // registInputBorder sorts last among the fields.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            );
        // The root must be a LinearLayout, or construction fails with ClassCastException.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root so setRootTag can then attach this binding to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any flags with 0x1. In the constructor, this replaces the all-ones
                // initial value and leaves one rebind pending.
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
            // Snapshot and reset happen together under the lock. With nothing bound, this only
            // makes hasPendingBindings false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist in the layout, so every id gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes zero local fields, so this never schedules a rebind.
        return false;
    }
}
