/*
 * Connects the four-entry layout to FourEntryBinding. mapBindings fills a 14-slot array from the
 * view tree using sViewsWithIds, and the private constructor casts the slots into the base fields.
 * It keeps slot 0 as the root RelativeLayout. No variables or observed fields exist, so binding
 * passes only clear the dirty flag.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class FourEntryBindingImpl extends FourEntryBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 13 cover the title and three views per entry, for example R.id.fourth_ll to slot
     * 11, which becomes fourthLayout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.first_ll, 2);
        sViewsWithIds.put(R.id.first_image, 3);
        sViewsWithIds.put(R.id.first_tv, 4);
        sViewsWithIds.put(R.id.second_ll, 5);
        sViewsWithIds.put(R.id.second_image, 6);
        sViewsWithIds.put(R.id.second_tv, 7);
        sViewsWithIds.put(R.id.third_ll, 8);
        sViewsWithIds.put(R.id.third_image, 9);
        sViewsWithIds.put(R.id.third_tv, 10);
        sViewsWithIds.put(R.id.fourth_ll, 11);
        sViewsWithIds.put(R.id.fourth_image, 12);
        sViewsWithIds.put(R.id.fourth_tv, 13);
    }
    // views
    private final RelativeLayout rootLayout;

    public FourEntryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 is the thirteen ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FourEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's first, fourth, second, third grouping. For the
        // first group that means slots 3, 2 and 4, giving image, layout, text. A wrong type at any
        // id throws ClassCastException here.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (LinearLayout) bindings[2]
            , (TextView) bindings[4]
            , (ImageView) bindings[12]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[13]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[7]
            , (ImageView) bindings[9]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[10]
            , (TopTitle) bindings[1]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root tag and stores this binding on the root so it can be looked up from the
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Setting a single bit under the lock marks one pending pass for hasPendingBindings
            // and executeBindings to see.
            mDirtyFlags = 0x1L;
        }
        // Schedules a pass that eventually calls executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings resets the flags to 0.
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
            // Reading and resetting under one lock keeps an invalidateAll made afterwards from
            // being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables are declared, so every variable id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there is never a field change to react to.
        return false;
    }
}
