/*
 * Connects the flight-control layout to FlyControlBinding. mapBindings fills a 6-slot array from
 * the view tree using the id-to-slot table, and the private constructor casts the slots into the
 * base fields and keeps slot 0 as the root LinearLayout. There are no variables to bind, so the
 * dirty flag only records that a pass is pending.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class FlyControlBindingImpl extends FlyControlBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 hold the mapped views. For example, R.id.lock_unlock_img goes to slot 2, which
     * becomes lockUnlockImage.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.lock_unlock_img, 2);
        sViewsWithIds.put(R.id.takeoff_landing_img, 3);
        sViewsWithIds.put(R.id.left_fly_img, 4);
        sViewsWithIds.put(R.id.right_fly_img, 5);
    }
    // views
    private final LinearLayout rootLayout;

    public FlyControlBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is the five ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FlyControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's order (4, 2, 5, 3, 1), not in slot order. A
        // cast throws if the layout's view with that id is not a PressStateImage or TopTitle.
        super(bindingComponent, root, 0
            , (PressStateImage) bindings[4]
            , (PressStateImage) bindings[2]
            , (PressStateImage) bindings[5]
            , (PressStateImage) bindings[3]
            , (TopTitle) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag and stores this binding on the root, so the view can lead back to
        // its binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is used. Setting it under the lock keeps it in step with the readers.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from construction or invalidateAll until executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared together under the lock, so a concurrent
            // invalidateAll is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never trigger a rebind.
        return false;
    }
}
