/*
 * Binds the add-sensor-node layout. The inflated tree is mapped into three slots: slot 0 is kept
 * as the root LinearLayout, and slots 2 and 1 go to SensorNodeBaseBinding as the ListView and the
 * TopTitle. After construction the root carries this binding as its tag and a rebind is scheduled.
 * Pending state is one dirty-flag word guarded by this object's lock; nothing is bound, because no
 * variables or observable fields exist.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class AddSensorNodeBinding extends SensorNodeBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    // views
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.add_sensornode_tt, 1);
        sViewsWithIds.put(R.id.add_sensornode_lv, 2);
    }

    public AddSensorNodeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, 0, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AddSensorNodeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                  Object[] bindings) {
        super(bindingComponent, root, localFieldCount
            , (ListView) bindings[2]
            , (TopTitle) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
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
            // Any nonzero bit counts as pending, and the lock keeps this read consistent with a
            // concurrent invalidateAll or executeBindings.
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
            // Clearing inside the lock means an invalidateAll that runs after this point sets the
            // flag again, so its request is not lost.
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
