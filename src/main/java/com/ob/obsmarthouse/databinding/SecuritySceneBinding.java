/*
 * Binds a security scene screen with a title bar, status row, name field, timer and push alert
 * rows, a sensor section and a delete button. The public constructor has mapBindings gather the
 * root and fifteen id-tagged views into a 16-slot array. The private constructor casts them, some
 * to PressStateButton, PressStateImage, MyListView and TopTitle, for SecuritySceneBindingBase.
 * mDirtyFlags, guarded by this object's monitor, carries the pending-rebind state. The
 * constructor's invalidateAll and executeBindings are the only writers.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class SecuritySceneBinding extends SecuritySceneBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 15 follow the listed ids, and slot 0 is the root. Ids are used exactly as the
     * layout spells them, including the R.id.scurity_sensor_ ones for slots 11 to 14.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.security_scene_tt, 1);
        sViewsWithIds.put(R.id.status_ll, 2);
        sViewsWithIds.put(R.id.status_img, 3);
        sViewsWithIds.put(R.id.change_status_btn, 4);
        sViewsWithIds.put(R.id.security_scene_name_et, 5);
        sViewsWithIds.put(R.id.clear_security_scene_name_img, 6);
        sViewsWithIds.put(R.id.timer_task_rl, 7);
        sViewsWithIds.put(R.id.push_alert_rl, 8);
        sViewsWithIds.put(R.id.push_alert_tv, 9);
        sViewsWithIds.put(R.id.scence_set_rl, 10);
        sViewsWithIds.put(R.id.scurity_sensor_tv, 11);
        sViewsWithIds.put(R.id.scurity_sensor_tips_tv, 12);
        sViewsWithIds.put(R.id.scurity_sensor_add_img, 13);
        sViewsWithIds.put(R.id.scurity_sensor_lv, 14);
        sViewsWithIds.put(R.id.delete_scurity_scene_btn, 15);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public SecuritySceneBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 = slot 0 plus fifteen ids, and the largest slot is 15 for the delete button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private SecuritySceneBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // changeStatusBtn comes first from slot 4 and deleteSceneBtn third from slot 15, both cast
        // to PressStateButton. The list in slot 14 is cast to MyListView, and three slots, 7, 8
        // and 10, are RelativeLayouts. A view class that differs from its cast throws
        // ClassCastException while the binding is built.
        super(bindingComponent, root, 0
                , (com.ob.obsmarthouse.common.widget.PressStateButton) bindings[4]
                , (com.ob.obsmarthouse.common.widget.PressStateImage) bindings[6]
                , (com.ob.obsmarthouse.common.widget.PressStateButton) bindings[15]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.RelativeLayout) bindings[10]
                , (android.widget.ImageView) bindings[13]
                , (com.ob.obsmarthouse.common.widget.MyListView) bindings[14]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[11]
                , (android.widget.EditText) bindings[5]
                , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.RelativeLayout) bindings[7]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the root's own tag once the tree has been read, then stores this binding on the
        // root.
        setRootTag(root);
        // Runs after all fields are set, so the pass it requests sees the finished binding.
        invalidateAll();
    }

    /**
     * Sets the flag to 1, replacing the initial -1, and calls requestRebind() after leaving the lock so that
     * requestRebind() never runs while this object's monitor is held.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while any flag bit is set. After executeBindings() clears the flags, this stays false until invalidateAll() runs
     * again.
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
        // The copied flags are not acted on, so this pass ends with the flags at 0 and no view
        // changed.
        long dirtyFlags = 0;
        // The read and the clear share one lock, so a flag set by invalidateAll() on another thread is either
        // seen here or kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects every variable id by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is tracked, matching the 0 local field count given to the base.
        return false;
    }
}
