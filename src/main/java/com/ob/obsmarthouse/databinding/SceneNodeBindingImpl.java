/*
 * Creates the scene-node binding. mapBindings scans the root for two ids into a three-slot array,
 * and the private constructor casts the slots into SceneNodeBinding's fields. A dirty-flag word
 * locked on this records pending rebinds, set by invalidateAll and cleared by executeBindings. No
 * variables or observed fields exist, so rebinding updates no view.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class SceneNodeBindingImpl extends SceneNodeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids and field names differ: set_scenenode_tt (slot 1) becomes topTitle and
        // set_scenenode_lv (slot 2) becomes sceneNodeLv. With the root at 0, the array size is 3.
        sViewsWithIds.put(R.id.set_scenenode_tt, 1);
        sViewsWithIds.put(R.id.set_scenenode_lv, 2);
    }
    private final LinearLayout rootLayout;

    public SceneNodeBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SceneNodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[2]
            , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
            );
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag attaches this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // In the constructor, this narrows the all-ones flags to 0x1 before requesting the
                // rebind.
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
            // Takes and clears the flags under the lock. Nothing is bound, so only the pending
            // state changes.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every variable id, since none are declared.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields means this never asks for a rebind.
        return false;
    }
}
