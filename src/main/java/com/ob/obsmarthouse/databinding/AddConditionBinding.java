/*
 * Binds a layout whose root is a LinearLayout and five id-tagged children to typed fields held by
 * DeviceGridBinding. The public constructor has mapBindings walk the view tree into a six-slot
 * array, and the private one casts each slot and passes it up. The dirty-flag methods keep
 * ViewDataBinding's scheduling contract. No variable or observed field is accepted, so a rebind
 * only clears the flags.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class AddConditionBinding extends DeviceGridBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
     * five ids take slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.add_condition_tt, 1);
        sViewsWithIds.put(R.id.sc_tv, 2);
        sViewsWithIds.put(R.id.obox_sc, 3);
        sViewsWithIds.put(R.id.obox_fv, 4);
        sViewsWithIds.put(R.id.add_condition_gv, 5);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set, so the binding counts as pending even before invalidateAll
     * narrows the mask to bit 0.
     */
    private long mDirtyFlags = -1L;

    public AddConditionBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 6 is one slot for the root plus the five mapped ids. For example, the view with
        // id add_condition_tt lands in bindings[1] and is passed on as the TopTitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AddConditionBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, so no field listeners are registered. The
        // casts follow the super constructor's parameter order, not slot order: slot 5 comes
        // first.
        super(bindingComponent, root, 0
            , (GridView) bindings[5]
            , (TopTitle) bindings[1]
            , (FlexboxLayout) bindings[4]
            , (ScrollView) bindings[3]
            , (TextView) bindings[2]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag once mapping has used it. The binding itself is attached
        // separately by setRootTag.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Sets the dirty bit and schedules the first executeBindings, so the binding is pending
        // from construction.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Runs outside the lock, after the flag is set, so the scheduled rebind sees the dirty
        // bit.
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
            // Takes and clears the mask under the same lock that invalidateAll uses. A concurrent
            // invalidation is therefore either handled in this pass or left set for the next.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is recognised; false tells the caller the value was not stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
