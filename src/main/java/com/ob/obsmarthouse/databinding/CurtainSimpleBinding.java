/*
 * Binds the simple curtain layout to DeviceControlBindingBase. The public constructor maps the
 * inflated tree into thirteen slots, and the private one casts slots 1 to 12 and passes them in
 * that base constructor's order, with slot 0 kept as the root LinearLayout. After the root is
 * tagged with this binding, a first rebind is requested. The dirty-flag word is guarded by this
 * object's lock, and with no variables or observable fields a rebind only clears it.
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
import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class CurtainSimpleBinding extends DeviceControlBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    // views
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.curtain_tt, 1);
        sViewsWithIds.put(R.id.show_ll, 2);
        sViewsWithIds.put(R.id.status_tv, 3);
        sViewsWithIds.put(R.id.status_img, 4);
        // This layout has baterry_tv at slot 5 and no level controls, so its slot numbers from
        // here on differ from CurtainAdvancedBinding's: close_pi is slot 6 here but slot 5 there.
        sViewsWithIds.put(R.id.baterry_tv, 5);
        sViewsWithIds.put(R.id.close_pi, 6);
        sViewsWithIds.put(R.id.stop_pi, 7);
        sViewsWithIds.put(R.id.open_pi, 8);
        sViewsWithIds.put(R.id.curtain_window_turn_ll, 9);
        sViewsWithIds.put(R.id.turn_pi, 10);
        sViewsWithIds.put(R.id.measure_ll, 11);
        sViewsWithIds.put(R.id.measure_img, 12);
    }

    public CurtainSimpleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, 0, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CurtainSimpleBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                  Object[] bindings) {
        // Slot 5, the TextView baterry_tv, is the first argument and slot 6, close_pi, the second,
        // following DeviceControlBindingBase's parameter order rather than slot order.
        super(bindingComponent, root, localFieldCount
            , (TextView) bindings[5]
            , (PressStateImage) bindings[6]
            , (TopTitle) bindings[1]
            , (LinearLayout) bindings[9]
            , (PressStateImage) bindings[12]
            , (LinearLayout) bindings[11]
            , (PressStateImage) bindings[8]
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (PressStateImage) bindings[7]
            , (PressStateImage) bindings[10]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        // This runs last so that every view field is assigned before any rebind is scheduled.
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
        // False means no observable field change needs a rebind; none are registered, since
        // localFieldCount is 0.
        return false;
    }
}
