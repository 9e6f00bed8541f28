/*
 * Binds the add-timer layout, which holds two LinearLayouts outside the id map alongside six views
 * with ids. The public constructor maps the tree into eight slots, and the private one casts slots
 * 2 to 7 into AddTimerBaseBinding's fields while keeping slots 0 and 1 as private layouts. Both
 * layouts have their tags cleared before the root is tagged with this binding and a first rebind
 * is requested. The dirty-flag word is guarded by this object's lock, and no variables or
 * observable fields are declared.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class AddTimerBinding extends AddTimerBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    // views
    private final LinearLayout rootLayout;
    private final LinearLayout secondaryLayout;

    static {
        // Numbering starts at 2 because slot 0 is the root and slot 1 is the inner LinearLayout,
        // which mapBindings fills from its tag rather than from this map.
        sViewsWithIds.put(R.id.week_select, 2);
        sViewsWithIds.put(R.id.add_timer_tt, 3);
        sViewsWithIds.put(R.id.add_timer_starttime_period_tp, 4);
        sViewsWithIds.put(R.id.add_timer_endtime_period_tp, 5);
        sViewsWithIds.put(R.id.security_enable_cb, 6);
        sViewsWithIds.put(R.id.security_disable_cb, 7);
    }

    public AddTimerBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots are the root, the tagged inner layout and the six id entries.
        this(bindingComponent, root, 0, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AddTimerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                  Object[] bindings) {
        super(bindingComponent, root, localFieldCount
            , (TimePicker) bindings[5]
            , (TimePicker) bindings[4]
            , (TopTitle) bindings[3]
            , (CheckBox) bindings[7]
            , (CheckBox) bindings[6]
            , (View) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Slot 1 is reached only through its tag, so the inner layout must keep that tag for this
        // cast to receive a view.
        this.secondaryLayout = (LinearLayout) bindings[1];
        this.secondaryLayout.setTag(null);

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
