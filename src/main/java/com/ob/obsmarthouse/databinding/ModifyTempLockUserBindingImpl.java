/*
 * Connects the temporary lock user form layout to ModifyTempLockUserBinding. mapBindings fills a
 * 13-slot array from the view tree using sViewsWithIds, and the private constructor casts the
 * slots into the base fields. It keeps slot 0 as the root LinearLayout. The binding has no
 * variables, so its rebind only clears mDirtyFlags.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class ModifyTempLockUserBindingImpl extends ModifyTempLockUserBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 12 hold the mapped views. For example, R.id.user_name goes to slot 2, which is
     * cast to EditText and becomes userNameEdit.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.modify_temp_lock_user_tt, 1);
        sViewsWithIds.put(R.id.user_name, 2);
        sViewsWithIds.put(R.id.effective_num_rl, 3);
        sViewsWithIds.put(R.id.effective_num_tv, 4);
        sViewsWithIds.put(R.id.start_time_rl, 5);
        sViewsWithIds.put(R.id.start_time_tv, 6);
        sViewsWithIds.put(R.id.end_time_rl, 7);
        sViewsWithIds.put(R.id.end_time_tv, 8);
        sViewsWithIds.put(R.id.phone_et, 9);
        sViewsWithIds.put(R.id.temporary_pwd_tv, 10);
        sViewsWithIds.put(R.id.modify_temp_user_back_btn, 11);
        sViewsWithIds.put(R.id.modify_temp_user_ensure_btn, 12);
    }
    // views
    private final LinearLayout rootLayout;

    public ModifyTempLockUserBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 13 is the twelve ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ModifyTempLockUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's order, not in slot order. For example, slot
        // 11 (R.id.modify_temp_user_back_btn) becomes backButton. Each cast throws if the layout's
        // view type differs.
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[4]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[8]
            , (TopTitle) bindings[1]
            , (Button) bindings[11]
            , (Button) bindings[12]
            , (EditText) bindings[9]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (EditText) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag and stores this binding on the root for later lookup from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Only bit 0 is used. Setting it under the lock keeps it in step with
            // hasPendingBindings and executeBindings.
            mDirtyFlags = 0x1L;
        }
        // Requests a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending from construction or invalidateAll until the next executeBindings clears it.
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
            // The flags are read and cleared in one locked step, so a later invalidateAll sets the
            // bit again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change never triggers a rebind.
        return false;
    }
}
