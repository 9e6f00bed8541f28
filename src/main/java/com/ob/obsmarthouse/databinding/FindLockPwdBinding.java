/*
 * Binds the lock password form layout. The public constructor has mapBindings collect the root and
 * four id-tagged views into a 5-slot array. The private constructor casts the slots to a Button,
 * two EditTexts and a TopTitle for FindLockPwdBindingBase and keeps slot 0 as the root
 * LinearLayout. Rebind state is the single mDirtyFlags word guarded by this object's monitor: it
 * is set by invalidateAll, tested by hasPendingBindings and cleared by executeBindings.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class FindLockPwdBinding extends FindLockPwdBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 to 4, and slot 0 stays with the root. Both EditTexts are keyed here, so
     * each is reachable without findViewById.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.find_lock_pwd_tt, 1);
        sViewsWithIds.put(R.id.find_lock_pwd_edt, 2);
        sViewsWithIds.put(R.id.find_lock_pwd_ensure_edt, 3);
        sViewsWithIds.put(R.id.ensure_btn, 4);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public FindLockPwdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 slots cover the root plus the four ids above. A slot number of 5 or more would fall
        // outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FindLockPwdBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // ensureBtn comes first and takes bindings[4], the R.id.ensure_btn slot, while slot 1 is
        // cast to TopTitle. A type mismatch in the layout throws ClassCastException at this point.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[4]
                , (android.widget.EditText) bindings[2]
                , (android.widget.EditText) bindings[3]
                , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last, after the views and root tag are in place, so the first requested pass finds
        // a fully built binding.
        invalidateAll();
    }

    /**
     * Sets the flag to 1 and calls requestRebind() after leaving the lock.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Stays true until executeBindings() resets the flags.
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
        // The read and the reset share one lock, so a flag set by invalidateAll() is not dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable id and reports each one as not handled by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
