/*
 * Binds one device-user row. The constructor maps the row's root and five id'd views (icon, phone
 * and nick name texts, and two action images) into a six-slot array, then passes them to the base
 * class. A monitor-guarded dirty flag is set at construction and cleared by executeBindings, which
 * writes nothing to the views. Variables and field changes are always refused.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class DeviceUserItemBinding extends DeviceUserItemBindingBase {


    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers for the row's ids; for example unbind_img maps to slot 5, which the constructor
     * casts to ImageView and stores as unbindImage.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.icon_img, 1);
        viewsWithIds.put(R.id.user_phone_tv, 2);
        viewsWithIds.put(R.id.nick_name_tv, 3);
        viewsWithIds.put(R.id.control_transfer_img, 4);
        viewsWithIds.put(R.id.unbind_img, 5);
    }

    /**
     * Non-zero from the start, so a fresh row reports pending bindings until its first
     * executeBindings.
     */
    private long dirtyFlags = -1L;

    private final LinearLayout rootLayout;

    public DeviceUserItemBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private DeviceUserItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three ImageView arguments sit side by side here, at slots 4, 1 and 5, so swapping two of
        // them compiles but wires the wrong image into a field.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (ImageView) bindings[5]
                , (TextView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's mapping tag and then attaches this binding to the root for later
        // lookup from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Scheduled after the lock is released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the same lock that invalidateAll and executeBindings use.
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
        // Clears the flag in one locked step, so the pending state ends with this pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never triggers a rebind.
        return false;
    }
}
