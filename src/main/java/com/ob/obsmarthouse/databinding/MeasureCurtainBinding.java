/*
 * Gives typed access to a RelativeLayout-rooted layout through MeasureCurtainBindingBase. It holds
 * a title bar, a LinearLayout containing a GifView and an ImageView, and a PressStateButton. There
 * are no variables to bind. mapBindings gathers the views into a six-slot array for the private
 * constructor to unpack. mDirtyFlags carries the pending-rebind state, which invalidateAll sets,
 * executeBindings clears and hasPendingBindings reads.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.PressStateButton;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class MeasureCurtainBinding extends MeasureCurtainBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five ids map to slots 1 to 5, and slot 0 is the root, so the array size is 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.measure_curtain_tt, 1);
        sViewsWithIds.put(R.id.measure_curtain_ll, 2);
        sViewsWithIds.put(R.id.measure_curtain_gif, 3);
        sViewsWithIds.put(R.id.measure_curtain_img, 4);
        sViewsWithIds.put(R.id.measure_sure_btn, 5);
    }
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    public MeasureCurtainBinding(DataBindingComponent bindingComponent, View view) {
        // The size of 6 covers slot indices 0 to 5.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private MeasureCurtainBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slots are passed as 3, 4, 2, 1, 5 to match the base parameter order of gif, image,
        // layout, title and button.
        super(bindingComponent, view, 0, (GifView) bindings[3], (ImageView) bindings[4], (LinearLayout) bindings[2], (TopTitle) bindings[1], (PressStateButton) bindings[5]);
        // Nonzero from the outset; invalidateAll sets it to 1.
        this.mDirtyFlags = -1;
        // The root here is a RelativeLayout; any other root type throws ClassCastException.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links this binding to the root view.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flags under the same lock the writers use.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        // No variables to bind; only the dirty flags are reset.
        synchronized (this) {
            long j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused because the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
