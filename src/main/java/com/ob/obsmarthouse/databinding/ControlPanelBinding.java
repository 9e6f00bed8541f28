/*
 * Finds the views of a panel layout and exposes them through ControlPanelBaseBinding's fields.
 * mapBindings fills a twelve-slot array from the id table, and the private constructor casts the
 * slots into the base's alphabetical parameter order. The binding then tags the root and schedules
 * a first pass. It takes no variables, so each pass only consumes the dirty mask.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class ControlPanelBinding extends ControlPanelBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the views' order in the layout, 1 through 11, with 0 reserved for the
     * root LinearLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.light_sb, 2);
        sViewsWithIds.put(R.id.warm_sb, 3);
        sViewsWithIds.put(R.id.time_sb, 4);
        sViewsWithIds.put(R.id.btn_ll, 5);
        sViewsWithIds.put(R.id.ensure_btn_ll, 6);
        sViewsWithIds.put(R.id.ensure_btn, 7);
        sViewsWithIds.put(R.id.hold_btn_ll, 8);
        sViewsWithIds.put(R.id.hold_btn, 9);
        sViewsWithIds.put(R.id.cancel_btn_ll, 10);
        sViewsWithIds.put(R.id.cancel_btn, 11);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * All bits set means pending until invalidateAll replaces the mask with bit 0.
     */
    private long mDirtyFlags = -1L;

    public ControlPanelBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 12 covers the root plus the eleven mapped ids; a mismatch would leave slots out of
        // range or empty.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ControlPanelBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the argument order. For example, bindings[5] (btn_ll)
        // becomes buttonLayout, the first view argument, while bindings[1] (title) becomes
        // titleText, the tenth.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (Button) bindings[11]
            , (LinearLayout) bindings[10]
            , (Button) bindings[7]
            , (LinearLayout) bindings[6]
            , (Button) bindings[9]
            , (LinearLayout) bindings[8]
            , (SeekBar) bindings[2]
            , (SeekBar) bindings[4]
            , (TextView) bindings[1]
            , (SeekBar) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the root's plain tag after mapping; setRootTag then stores the binding on the
        // root.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Must come after the fields are set, because the scheduled pass may run on the next
        // frame.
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
            // Swapping the mask to 0 under the lock means each invalidation is consumed by exactly
            // one pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is rejected, since this layout binding holds no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reports no change for any field; with zero observed fields registered, no field callback
        // applies.
        return false;
    }
}
