/*
 * Creates the lock push binding. mapBindings gathers the screen's views into a nine-slot array
 * from the id table, and the private constructor casts each slot into a LockPushBinding field. One
 * dirty-flag word, guarded by synchronizing on this, shows whether a rebind is pending:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it. There are no
 * variables or observed fields, so rebinding changes none of the switches or texts.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class LockPushBindingImpl extends LockPushBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The header's id is lock_push_tt, but its field is topTitle; it sits in slot 1. With the
        // root at slot 0 and eight ids, the array size is 9.
        sViewsWithIds.put(R.id.lock_push_tt, 1);
        sViewsWithIds.put(R.id.uper_ten_seconds_switch, 2);
        sViewsWithIds.put(R.id.pry_switch, 3);
        sViewsWithIds.put(R.id.antilock_switch, 4);
        sViewsWithIds.put(R.id.low_battery_switch, 5);
        sViewsWithIds.put(R.id.much_try_switch, 6);
        sViewsWithIds.put(R.id.lock_push_phone_et, 7);
        sViewsWithIds.put(R.id.edit_phone_tv, 8);
    }
    private final LinearLayout rootLayout;

    public LockPushBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LockPushBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the parent's alphabetical order: antilock_switch in slot 4 comes
        // first and uper_ten_seconds_switch in slot 2 comes last. Swapping two switch slots would
        // still compile.
        super(bindingComponent, root, 0
            , (com.ob.obsmarthouse.common.widget.SwitchButtonOfBule) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.EditText) bindings[7]
            , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
            , (com.ob.obsmarthouse.common.widget.SwitchButtonOfBule) bindings[5]
            , (com.ob.obsmarthouse.common.widget.SwitchButtonOfBule) bindings[6]
            , (com.ob.obsmarthouse.common.widget.SwitchButtonOfBule) bindings[3]
            , (com.ob.obsmarthouse.common.widget.SwitchButtonOfBule) bindings[2]
            );
        // Throws ClassCastException if the screen's root is not a LinearLayout.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The root's tag is emptied, and then setRootTag records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Called from the constructor, this narrows the all-ones flags from the field
                // initializer to the single bit 0x1, then requests the rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, and after every later
            // invalidateAll.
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
            // Reads and resets the flags under the lock. No bound expression follows, so a rebind
            // only clears the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused because the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are observed, so no change triggers a rebind.
        return false;
    }
}
