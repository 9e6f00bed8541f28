/*
 * Gives typed access to the views of a layout rooted in a LinearLayout, storing five of them
 * through InputLockKeyBindingBase. These are a title bar, a RelativeLayout holding an image, an
 * EditText and a Button. mapBindings collects the views into a six-slot array, and the private
 * constructor unpacks it by index. No variables are bound. mDirtyFlags marks a pending rebind:
 * invalidateAll sets it, executeBindings resets it, and hasPendingBindings tests for nonzero.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class InputLockKeyBinding extends InputLockKeyBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each id maps to a slot from 1 to 5, and slot 0 is the root, so mapBindings gets a size
        // of 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inpu_lock_key_tt, 1);
        sViewsWithIds.put(R.id.account_l, 2);
        sViewsWithIds.put(R.id.account_img, 3);
        sViewsWithIds.put(R.id.pwd_edt, 4);
        sViewsWithIds.put(R.id.ensure_btn, 5);
    }
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public InputLockKeyBinding(DataBindingComponent bindingComponent, View view) {
        // Builds the slot array before delegating, since the fields need the views at
        // construction.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds));
    }

    private InputLockKeyBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slots are reordered to match the base parameters: 3 (image), 2 (layout), 5 (button),
        // 1 (title), 4 (edit field).
        super(bindingComponent, view, 0, (ImageView) bindings[3], (RelativeLayout) bindings[2], (Button) bindings[5], (TopTitle) bindings[1], (EditText) bindings[4]);
        // Replaced by 1 in invalidateAll, so the binding is pending as soon as construction
        // finishes.
        this.mDirtyFlags = -1;
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links this binding to the root view.
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // No variables exist here, so any variable id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
