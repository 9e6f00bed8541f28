/*
 * Creates the scene-grid binding. mapBindings gathers the header and four scene images into a
 * six-slot array, and the private constructor casts each slot into a SceneGridBinding field. A
 * dirty-flag word guarded by synchronizing on this shows whether a rebind is pending;
 * invalidateAll sets it and executeBindings clears it. No variables or observed fields exist, so
 * rebinding leaves every view as it is.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class SceneGridBindingImpl extends SceneGridBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The root takes slot 0, so these five ids occupy 1 to 5 and the array size is 6.
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.up_left_scene, 2);
        sViewsWithIds.put(R.id.up_right_scene, 3);
        sViewsWithIds.put(R.id.below_left_scene, 4);
        sViewsWithIds.put(R.id.below_right_scene, 5);
    }
    private final LinearLayout rootLayout;

    public SceneGridBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SceneGridBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4 and 5 come first because belowLeftScene and belowRightScene sort ahead of
        // topTitle and the two upper images.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        // A root that is not a LinearLayout makes this cast throw ClassCastException.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Empties the root's tag before setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the flags to 0x1 and requests a rebind. From the constructor, this replaces
                // the all-ones start value.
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
            // Reads and zeroes the flags under the lock. Since nothing is bound, a rebind only
            // ends the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields, no change ever causes a rebind.
        return false;
    }
}
