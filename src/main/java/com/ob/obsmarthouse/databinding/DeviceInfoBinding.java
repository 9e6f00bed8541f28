/*
 * Binds the device information screen. The constructor maps the inflated tree into a nine-slot
 * array, hands seven of those views to the base class and keeps the root and an inner content
 * layout privately. The dirty flag, which only this class's methods touch under its monitor,
 * drives the first rebind. Because executeBindings writes no views and every variable is refused,
 * the binding's real use is the view references it exposes.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class DeviceInfoBinding extends DeviceInfoBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots start at 2 because slot 0 is the root and slot 1 is the content layout. That layout is
     * not in this map, so mapBindings fills slot 1 from the view's own binding tag.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.device_name, 2);
        viewsWithIds.put(R.id.serialid, 3);
        viewsWithIds.put(R.id.online, 4);
        viewsWithIds.put(R.id.device_version, 5);
        viewsWithIds.put(R.id.wifidevice_top_title, 6);
        viewsWithIds.put(R.id.update_btn, 7);
        viewsWithIds.put(R.id.delete_btn, 8);
    }

    /**
     * Set to -1 at field initialisation so it reads as pending before invalidateAll replaces it
     * with 1.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout contentLayout;
    private final LinearLayout rootLayout;

    public DeviceInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The size is 9: the root, the content layout and the seven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private DeviceInfoBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // deviceName, deviceVersion, online and serialId are cast only to View, so any widget type
        // in the layout is accepted for them. Only the two Buttons and the TopTitle are checked by
        // their casts.
        super(bindingComponent, root, 0
                , (Button) bindings[8]
                , (View) bindings[2]
                , (View) bindings[5]
                , (View) bindings[4]
                , (View) bindings[3]
                , (Button) bindings[7]
                , (TopTitle) bindings[6]
        );
        // Both tagged containers have their mapping tags cleared, and the root then receives this
        // binding through setRootTag.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the flag under the lock and then schedules a rebind, which ends in executeBindings.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending exactly when the flag is non-zero.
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
        // Clears the flag atomically, so a later hasPendingBindings returns false.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables are accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist (count 0), so there is never a change to react to.
        return false;
    }
}
