/*
 * Gives typed access to a LinearLayout-rooted password-change layout through
 * ModifyLockPwdBindingBase. The layout has a title bar, three EditTexts and a Button. No variables
 * are bound. mapBindings collects the views into a six-slot array, which the private constructor
 * hands to the base in that class's parameter order. mDirtyFlags records a pending rebind:
 * invalidateAll sets it, executeBindings clears it, and hasPendingBindings tests it.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class ModifyLockPwdBinding extends ModifyLockPwdBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The old, new and confirm fields take slots 2, 3 and 4. Slot 0 is the root, so the size
        // is 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.modify_lock_pwd_tt, 1);
        sViewsWithIds.put(R.id.modify_lock_pwd_old_edt, 2);
        sViewsWithIds.put(R.id.modify_lock_new_pwd_edt, 3);
        sViewsWithIds.put(R.id.modify_lock_pwd_ensure_edt, 4);
        sViewsWithIds.put(R.id.ensure_btn, 5);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public ModifyLockPwdBinding(DataBindingComponent bindingComponent, View view) {
        // The size must be one more than the highest slot index, 5.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private ModifyLockPwdBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The three EditTexts share a type, so only this slot order, 3, 4, 2, keeps new, confirm
        // and old on the right fields.
        super(bindingComponent, view, 0, (Button) bindings[5], (EditText) bindings[3], (EditText) bindings[4], (EditText) bindings[2], (TopTitle) bindings[1]);
        // Replaced by 1 in invalidateAll.
        this.mDirtyFlags = -1;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag after mapBindings has read the tree.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view.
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
        // There are no variables, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
