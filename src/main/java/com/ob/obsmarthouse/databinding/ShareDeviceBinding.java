/*
 * Binds a layout with a LinearLayout root, a TopTitle and a ListView to ShareDeviceBaseBinding.
 * mapBindings places the views in three slots by id. The private constructor casts them into the
 * base's order, tags the root and schedules a pass. Because setVariable accepts nothing, a pass
 * only consumes the dirty mask.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class ShareDeviceBinding extends ShareDeviceBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * show_can_share_device_tt is slot 1 and share_device_lv is slot 2; the root is slot 0.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.show_can_share_device_tt, 1);
        sViewsWithIds.put(R.id.share_device_lv, 2);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts as all ones, so it counts as pending before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public ShareDeviceBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The array holds the root plus two mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ShareDeviceBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[2], the ListView, goes first to match the base constructor.
        super(bindingComponent, root, 0
            , (ListView) bindings[2]
            , (TopTitle) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag after it has served the mapping.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Requests the first pass once construction is complete.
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
            // Locked read-and-clear, so one pass consumes each invalidation.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
