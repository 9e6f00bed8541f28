/*
 * Binds a layout with a LinearLayout root, a TopTitle and a ListView to RemoteLockUserBaseBinding.
 * A three-slot array from mapBindings is cast into the base's parameter order. The root is then
 * tagged with this binding and a pass is scheduled. With no variables, each pass only clears the
 * dirty mask.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class RemoteLockUserBinding extends RemoteLockUserBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * remote_lock_user_tt maps to slot 1 and remote_lock_user_lv to slot 2; slot 0 belongs to the
     * root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.remote_lock_user_tt, 1);
        sViewsWithIds.put(R.id.remote_lock_user_lv, 2);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * All bits set means pending until invalidateAll sets the mask to bit 0.
     */
    private long mDirtyFlags = -1L;

    public RemoteLockUserBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots are needed: the root and two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RemoteLockUserBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 goes first because the base takes the ListView before the TopTitle.
        super(bindingComponent, root, 0
            , (ListView) bindings[2]
            , (TopTitle) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag after mapping.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Marks the binding dirty and requests the first pass.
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
            // The mask is copied and zeroed atomically with respect to invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted; false for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
