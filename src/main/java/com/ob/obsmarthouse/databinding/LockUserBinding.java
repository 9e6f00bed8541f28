/*
 * Binds a layout with a LinearLayout root, a TopTitle and a ListView to LockUserBaseBinding.
 * mapBindings fills three slots by id, and the private constructor casts and forwards them. Then
 * it tags the root and schedules a pass, which only clears the dirty mask because no variables are
 * bound.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class LockUserBinding extends LockUserBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * setting_lock_user_tt takes slot 1 and lock_user_lv slot 2, with the root in slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.setting_lock_user_tt, 1);
        sViewsWithIds.put(R.id.lock_user_lv, 2);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts fully set, so the binding reports pending bindings from the start.
     */
    private long mDirtyFlags = -1L;

    public LockUserBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 3 is the root plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LockUserBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2] is passed first because the base constructor takes the ListView before the
        // TopTitle.
        super(bindingComponent, root, 0
            , (ListView) bindings[2]
            , (TopTitle) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag once mapping has used it.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Schedules the first pass after every field is assigned.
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
            // Clears the mask under the lock that invalidateAll also holds.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
