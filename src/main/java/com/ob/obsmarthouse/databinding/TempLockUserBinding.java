/*
 * Maps a twelve-view layout onto TempLockUserBaseBinding. mapBindings fills slot 0 with the root
 * LinearLayout and slots 1 to 11 with the id-tagged views. The private constructor casts and
 * reorders these slots to fit the base constructor. The root is then tagged with the binding and a
 * pass is scheduled. No variables are bound, so a pass only clears the dirty mask.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class TempLockUserBinding extends TempLockUserBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots run 1 to 11 in the views' layout order, from close_img to delete_temp_user_btn.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.close_img, 1);
        sViewsWithIds.put(R.id.temp_lock_user_name, 2);
        sViewsWithIds.put(R.id.temp_lock_time_tv, 3);
        sViewsWithIds.put(R.id.temp_lock_lose_time_tv, 4);
        sViewsWithIds.put(R.id.temp_lock_frequency_tv, 5);
        sViewsWithIds.put(R.id.temp_lock_lose_frequency_tv, 6);
        sViewsWithIds.put(R.id.temp_lock_user_phone_tv, 7);
        sViewsWithIds.put(R.id.send_msg_tv, 8);
        sViewsWithIds.put(R.id.temporary_lock_user_pwd_tv, 9);
        sViewsWithIds.put(R.id.modify_temp_user_btn, 10);
        sViewsWithIds.put(R.id.delete_temp_user_btn, 11);
    }
    // views
    private final LinearLayout mboundView0;
    /**
     * All bits set, so pending is reported until the first invalidateAll replaces the mask.
     */
    private long mDirtyFlags = -1L;

    public TempLockUserBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 12 is the root plus eleven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private TempLockUserBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order. For example, bindings[11] (delete_temp_user_btn)
        // is second as deleteButton, bindings[10] third as modifyButton, and bindings[9]
        // (temporary_lock_user_pwd_tv) last as passwordText. Swapping two TextView slots would
        // compile and run but would put text in the wrong field.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (Button) bindings[11]
            , (Button) bindings[10]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's plain tag after mapping.
        this.mboundView0.setTag(null);


        setRootTag(root);
        // Marks dirty and schedules the first pass only after all fields are set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        // Requested after the lock is released.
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
            dirtyFlags = mDirtyFlags;
            // Reads and clears the mask in one locked step.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids; each call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
