/*
 * Binds the user-of-device screen, made of a TopTitle above a ListView. The constructor maps a
 * three-slot array and passes the title and list to TitledListBaseBinding with an observed-field
 * count of 0, keeping the root privately. A dirty flag guarded by this object's monitor is raised
 * at construction and cleared by executeBindings, which writes no views. All variables and field
 * changes are refused.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class UserOfDeviceBinding extends TitledListBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * show_user_of_device_tt takes slot 1 and user_of_device_lv takes slot 2. Slot 0 is the root.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.show_user_of_device_tt, 1);
        viewsWithIds.put(R.id.user_of_device_lv, 2);
    }

    /**
     * Starts at -1, so it is non-zero and pending until invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public UserOfDeviceBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }

    private UserOfDeviceBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The title and list have different types, so a wrong cast fails at construction with
        // ClassCastException rather than binding the wrong view.
        super(bindingComponent, root, 0
                , (TopTitle) bindings[1]
                , (ListView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Schedules a rebind pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending exactly when the flag is non-zero under the lock.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flag atomically, so hasPendingBindings returns false afterwards.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for any variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, there is never a change to rebind for.
        return false;
    }
}
