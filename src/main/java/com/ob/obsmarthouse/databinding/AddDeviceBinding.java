/*
 * Holds the views of the add-device layout. The public constructor has the data binding library
 * map the inflated tree into a six-slot array. The private constructor casts slots 1 to 5 to their
 * widget types for FlexboxListBindingBase and keeps slot 0 as the root layout. One dirty-flag
 * word, read and written under this object's lock, tracks pending work: invalidateAll sets it and
 * executeBindings clears it. The layout has no variables or observable fields, so setVariable and
 * onFieldChange reject everything.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class AddDeviceBinding extends FlexboxListBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slots in the mapped array. Each slot must agree with a cast
     * in the private constructor; for example, sc_tv goes to slot 2 and becomes the TextView
     * argument.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    // views
    private final RelativeLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.add_device_top_title, 1);
        sViewsWithIds.put(R.id.sc_tv, 2);
        sViewsWithIds.put(R.id.obox_sc, 3);
        sViewsWithIds.put(R.id.obox_fv, 4);
        sViewsWithIds.put(R.id.device_list_add, 5);
    }

    public AddDeviceBinding(DataBindingComponent bindingComponent, View root) {
        // Size 6 is the root in slot 0 plus the five id entries.
        this(bindingComponent, root, 0, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AddDeviceBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                  Object[] bindings) {
        super(bindingComponent, root, localFieldCount
            , (TopTitle) bindings[1]
            , (ListView) bindings[5]
            , (FlexboxLayout) bindings[4]
            , (ScrollView) bindings[3]
            , (TextView) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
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
