/*
 * Creates the connect-blue binding. mapBindings fills a five-slot array from the root view using
 * the id table, and the private constructor casts the slots into the ConnectBlueBinding fields. A
 * dirty-flag word locked on this marks pending rebinds: invalidateAll raises it,
 * hasPendingBindings checks it and executeBindings resets it. No variables or observed fields
 * exist, so rebinding changes no view.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class ConnectBlueBindingImpl extends ConnectBlueBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 belongs to the root, so the four ids occupy 1 to 4 and the array size is 5. For
        // example, last_time in slot 4 becomes lastTime.
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.connect_blue_tip_img, 2);
        sViewsWithIds.put(R.id.tip_tv, 3);
        sViewsWithIds.put(R.id.last_time, 4);
    }
    private final LinearLayout rootLayout;

    public ConnectBlueBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ConnectBlueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the field order of the parent constructor, which is why slot 2 (the tip
        // image) comes first and slot 1 (top_title) comes last.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
            );
        // A root that is not a LinearLayout makes this cast throw ClassCastException.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the root's tag, then lets setRootTag link this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // From the constructor, this replaces the initial all-ones flags with 0x1, leaving
                // one pending rebind.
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
            // The snapshot is taken and the flags zeroed in one locked step. Since nothing is
            // bound, this only clears the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts no variable, returning false for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no field change ever asks for a rebind.
        return false;
    }
}
