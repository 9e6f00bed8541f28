/*
 * Maps a device item layout onto DeviceItemBaseBinding. mapBindings collects the root and six
 * id-tagged views into a seven-slot array, which the private constructor casts and reorders for
 * the base class. The root is tagged with the binding, and a first pass is scheduled. No variables
 * are accepted, so a pass only clears the dirty mask.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class DeviceItemBinding extends DeviceItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each id its array slot; icon_img is slot 1 and share_img is slot 6, with slot 0 for
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.icon_img, 1);
        sViewsWithIds.put(R.id.share_code_tv, 2);
        sViewsWithIds.put(R.id.device_name_tv, 3);
        sViewsWithIds.put(R.id.device_serial_tv, 4);
        sViewsWithIds.put(R.id.show_user_img, 5);
        sViewsWithIds.put(R.id.share_img, 6);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Every bit is set at first, so hasPendingBindings returns true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public DeviceItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 7 is the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DeviceItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order is alphabetical by base field, not by slot: bindings[3] (device_name_tv) goes
        // first as deviceNameText, and bindings[1] (icon_img) third as iconImage.
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (ImageView) bindings[1]
            , (TextView) bindings[2]
            , (ImageView) bindings[6]
            , (ImageView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag now that mapping has located it.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Schedules the first pass with the dirty bit set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone stands for a full invalidation.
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
            // Reads and zeroes the mask in one locked step, so invalidations racing with this pass
            // are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist for this layout, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
