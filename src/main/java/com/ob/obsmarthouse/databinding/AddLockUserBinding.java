/*
 * Binds the add-lock-user layout. The public constructor maps the inflated tree into a
 * thirteen-slot array, and the private one casts slots 1 to 12 to the base class's twelve views
 * and keeps slot 0 as the root LinearLayout. The root is then tagged with this binding and a first
 * rebind is requested. Pending work is a single dirty-flag word guarded by this object's lock, and
 * because the layout declares no variables or observable fields, a rebind only clears it.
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
import com.ob.obsmarthouse.common.widget.SwitchButtonOfBule;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class AddLockUserBinding extends AddLockUserBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    // views
    private final LinearLayout rootLayout;

    static {
        // Each slot here fixes which cast below receives the view. For example, phone_et is slot
        // 10 and reaches phoneEdit, while user_name is slot 2 and reaches userNameEdit, so
        // swapping those two numbers would silently cross the two EditTexts.
        sViewsWithIds.put(R.id.add_lock_user_tt, 1);
        sViewsWithIds.put(R.id.user_name, 2);
        sViewsWithIds.put(R.id.effective_num_rl, 3);
        sViewsWithIds.put(R.id.effective_num_tv, 4);
        sViewsWithIds.put(R.id.start_time_rl, 5);
        sViewsWithIds.put(R.id.start_time_tv, 6);
        sViewsWithIds.put(R.id.end_time_rl, 7);
        sViewsWithIds.put(R.id.end_time_tv, 8);
        sViewsWithIds.put(R.id.push_phone_switch, 9);
        sViewsWithIds.put(R.id.phone_et, 10);
        sViewsWithIds.put(R.id.last_line, 11);
        sViewsWithIds.put(R.id.add_lock_user_sure_btn, 12);
    }

    public AddLockUserBinding(DataBindingComponent bindingComponent, View root) {
        // Thirteen slots are the root at 0 and the twelve id entries at 1 to 12.
        this(bindingComponent, root, 0, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AddLockUserBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                  Object[] bindings) {
        // Arguments follow the base constructor's parameter order rather than slot order, which is
        // why slot 12, the Button, comes first.
        super(bindingComponent, root, localFieldCount
            , (Button) bindings[12]
            , (TopTitle) bindings[1]
            , (RelativeLayout) bindings[3]
            , (TextView) bindings[4]
            , (RelativeLayout) bindings[7]
            , (TextView) bindings[8]
            , (View) bindings[11]
            , (EditText) bindings[10]
            , (SwitchButtonOfBule) bindings[9]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[6]
            , (EditText) bindings[2]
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
