/*
 * Binds the lock user detail layout. The public constructor has mapBindings fill an 11-slot array
 * with the root and ten id-tagged views. The private constructor casts them into
 * LockUserDetailBindingBase's fields: a title bar, the name, phone and code inputs, two
 * LinearLayouts, three TextViews and a confirm Button. One mDirtyFlags word, guarded by this
 * object's monitor, records whether a binding pass is due. It is set by invalidateAll, cleared by
 * executeBindings and read by hasPendingBindings. Variables and field changes are refused.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class LockUserDetailBinding extends LockUserDetailBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 10 follow the id order here, and slot 0 is the root. Both R.id.set_strees_ll and
     * R.id.no_set_strees_ll are kept as separate slots, 5 and 9, so each of those two layouts is
     * reachable on its own.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.show_lock_user_detial_tt, 1);
        sViewsWithIds.put(R.id.user_name_edt, 2);
        sViewsWithIds.put(R.id.user_sernum_tv, 3);
        sViewsWithIds.put(R.id.user_level_tv, 4);
        sViewsWithIds.put(R.id.set_strees_ll, 5);
        sViewsWithIds.put(R.id.input_push_phone_edt, 6);
        sViewsWithIds.put(R.id.send_code_tv, 7);
        sViewsWithIds.put(R.id.input_push_code_edt, 8);
        sViewsWithIds.put(R.id.no_set_strees_ll, 9);
        sViewsWithIds.put(R.id.edit_lock_user_sure_btn, 10);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public LockUserDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 = slot 0 plus ten ids. The largest slot used, 10 for the confirm button, must stay
        // below this count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LockUserDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // sureBtn takes slot 10, pushCodeEdit slot 8 and pushPhoneEdit slot 6. Three EditTexts,
        // three TextViews and two LinearLayouts share types, so getting the position right is the
        // only guard against swapping them. The 0 local fields matches onFieldChange returning
        // false.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[10]
                , (android.widget.EditText) bindings[8]
                , (android.widget.EditText) bindings[6]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.TextView) bindings[7]
                , (android.widget.LinearLayout) bindings[5]
                , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.EditText) bindings[2]
                , (android.widget.TextView) bindings[3]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's plain tag once mapping is done, and setRootTag then attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets the flags from -1 to 1 and requests the first pass.
        invalidateAll();
    }

    /**
     * Replaces the flag with 1, then calls requestRebind() outside the lock.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Stays true until executeBindings() zeroes the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The local copy is only taken so the shared flag can be zeroed under the lock; no view is
        // updated in this pass.
        long dirtyFlags = 0;
        // The read and the reset share one lock, so a concurrent invalidateAll() is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
