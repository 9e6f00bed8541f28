/*
 * Binds a layout with a LinearLayout root, a TopTitle and four TextViews to UserDetailBaseBinding.
 * mapBindings puts the views into six slots by id, and the private constructor casts and reorders
 * them for the base. It then tags the root and schedules a pass. No variables are bound, so the
 * pass only clears the dirty mask.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class UserDetailBinding extends UserDetailBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * show_lock_user_detial_tt is slot 1, and stree_alarm_push_phone_tv is slot 5; slot 0 is the
     * root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.show_lock_user_detial_tt, 1);
        sViewsWithIds.put(R.id.user_name_tv, 2);
        sViewsWithIds.put(R.id.user_sernum_tv, 3);
        sViewsWithIds.put(R.id.user_level_tv, 4);
        sViewsWithIds.put(R.id.stree_alarm_push_phone_tv, 5);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * Starts fully set, so a pending state is reported from the start.
     */
    private long mDirtyFlags = -1L;

    public UserDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private UserDetailBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are reversed for most arguments. bindings[5] (stree_alarm_push_phone_tv)
        // becomes pushPhoneText, bindings[4] levelText, bindings[2] nameText and bindings[3]
        // serialText.
        super(bindingComponent, root, 0
            , (TopTitle) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag after mapping.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Schedules the first pass with bit 0 set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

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
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and zeroes the mask under the lock that guards every write to it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable is accepted; every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
