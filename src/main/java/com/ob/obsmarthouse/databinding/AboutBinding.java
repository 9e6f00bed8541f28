/*
 * Gives typed access to the views of a layout whose root is a RelativeLayout: one ImageView and
 * four TextViews, stored through AboutBindingBase. The layout has no bound variables. The public
 * constructor has mapBindings walk the view tree into a six-slot array, and the private
 * constructor passes those slots to the base class. mDirtyFlags carries the rebind state:
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is nonzero.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class AboutBinding extends AboutBindingBase {

    /**
     * There are no included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so
        // the highest index here, 5, gives the array size of 6 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.about_img, 1);
        sViewsWithIds.put(R.id.application_name, 2);
        sViewsWithIds.put(R.id.version, 3);
        sViewsWithIds.put(R.id.declare_tv, 4);
        sViewsWithIds.put(R.id.feed_back_tv, 5);
    }
    private long mDirtyFlags;
    private final RelativeLayout mboundView0;

    public AboutBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills slot 0 with the root and slots 1 to 5 with the views whose ids appear
        // in sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private AboutBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in index order: slot 3,
        // the version view, comes last. The 0 means no observable local fields.
        super(bindingComponent, view, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[3]);
        // The -1 is replaced at once by invalidateAll's 1; both values are nonzero.
        this.mDirtyFlags = -1;
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view so it can later be found from that view.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while an update is pending, from construction until executeBindings() sets the flags back to 0.
        synchronized (this) {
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
