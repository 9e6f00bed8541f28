/*
 * Creates the security-scene hub binding. mapBindings collects two views into a three-slot array,
 * and the private constructor casts them into SecuritySceneHubBinding's fields. One dirty-flag
 * word, synchronized on this, tracks whether a rebind is pending: invalidateAll sets it and
 * executeBindings clears it. With no variables or observed fields, a rebind changes nothing on
 * screen.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class SecuritySceneHubBindingImpl extends SecuritySceneHubBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // security_scene_hub_tt (slot 1) becomes topTitle and security_scene_hub_lv (slot 2)
        // becomes hubListView. Slot 0 is the root, so the array size is 3.
        sViewsWithIds.put(R.id.security_scene_hub_tt, 1);
        sViewsWithIds.put(R.id.security_scene_hub_lv, 2);
    }
    private final LinearLayout rootLayout;

    public SecuritySceneHubBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SecuritySceneHubBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ListView) bindings[2]
            , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
            );
        // Throws ClassCastException if the root view is not a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is removed before setRootTag ties this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any flags with 0x1. In the constructor, this overrides the all-ones
                // initial value.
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
            // Copies and zeroes the flags in one locked step. With no bound expressions, a rebind
            // only clears the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so any id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so this never triggers a rebind.
        return false;
    }
}
