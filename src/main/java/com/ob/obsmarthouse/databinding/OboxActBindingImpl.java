/*
 * Connects the layout to OboxActBinding. mapBindings fills an 8-slot array from the view tree
 * using sViewsWithIds, and the private constructor casts the slots into the base fields. It keeps
 * slot 0 as the root LinearLayout. The layout has no variables, so a rebind only clears the dirty
 * flag.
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

public class OboxActBindingImpl extends OboxActBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 7 hold the mapped views. For example, R.id.obox_act_tt goes to slot 6, which
     * becomes titleBar.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.obox_name, 1);
        sViewsWithIds.put(R.id.obox_serialid_tv, 2);
        sViewsWithIds.put(R.id.obox_version_tv, 3);
        sViewsWithIds.put(R.id.obox_online_tv, 4);
        sViewsWithIds.put(R.id.obox_devicenum_tv, 5);
        sViewsWithIds.put(R.id.obox_act_tt, 6);
        sViewsWithIds.put(R.id.update_obox_btn, 7);
    }
    // views
    private final LinearLayout rootLayout;

    public OboxActBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 is the seven ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private OboxActBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The five (View) casts cannot fail for any view, but slots 6 and 7 must really be
        // TopTitle and Button. Order follows the base constructor, so slot 5 becomes deviceNumText
        // and slot 1 becomes nameText.
        super(bindingComponent, root, 0
            , (TopTitle) bindings[6]
            , (View) bindings[5]
            , (View) bindings[1]
            , (View) bindings[4]
            , (View) bindings[2]
            , (View) bindings[3]
            , (Button) bindings[7]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag and stores this binding on the root for later lookup from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is used. Setting it under the lock keeps it consistent with
            // hasPendingBindings and executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from construction or invalidateAll until executeBindings clears it.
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
            // Taking and clearing the flags together means an invalidateAll made afterwards is
            // kept.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever triggers a rebind.
        return false;
    }
}
