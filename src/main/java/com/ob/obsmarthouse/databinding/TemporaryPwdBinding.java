/*
 * Binds a layout with a LinearLayout root, a TopTitle, a TextView and a Button to
 * TemporaryPwdBaseBinding. mapBindings fills four slots by id, the private constructor casts them
 * into the base's order, and the root gets this binding as its tag. A first pass is scheduled, and
 * it only clears the dirty mask since no variables are accepted.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class TemporaryPwdBinding extends TemporaryPwdBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * show_temporary_pwd_tt is slot 1, temporary_pwd_tv slot 2 and temporary_pwd_btn slot 3.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.show_temporary_pwd_tt, 1);
        sViewsWithIds.put(R.id.temporary_pwd_tv, 2);
        sViewsWithIds.put(R.id.temporary_pwd_btn, 3);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * All ones marks the binding pending until invalidateAll narrows the mask.
     */
    private long mDirtyFlags = -1L;

    public TemporaryPwdBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: the root plus three ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private TemporaryPwdBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The Button in slot 3 is passed before the TextView in slot 2, because the base takes the
        // Button second.
        super(bindingComponent, root, 0
            , (TopTitle) bindings[1]
            , (Button) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag once mapping is done.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Requests the first pass after construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
            dirtyFlags = mDirtyFlags;
            // Zeroes the mask under the lock so a racing invalidateAll is never overwritten.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // All variable ids are rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
