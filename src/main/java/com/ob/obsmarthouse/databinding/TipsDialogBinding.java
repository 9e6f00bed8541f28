/*
 * Binds a tips dialog with a title bar, image, text and two buttons. The public constructor has
 * mapBindings gather them and the root LinearLayout into a 6-slot array, and the private
 * constructor casts the slots for TipsDialogBindingBase. Rebind state is the single mDirtyFlags
 * word guarded by this object's monitor. It starts at -1, becomes 1 after invalidateAll and 0
 * after executeBindings, and no variable or observable field is accepted.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class TipsDialogBinding extends TipsDialogBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 5 follow the ids in this order, and slot 0 is the root. R.id.ensure_btn and
     * R.id.dc_ensure_btn get separate slots, 4 and 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.tips_img, 2);
        sViewsWithIds.put(R.id.tips_tv, 3);
        sViewsWithIds.put(R.id.ensure_btn, 4);
        sViewsWithIds.put(R.id.dc_ensure_btn, 5);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public TipsDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 6 = slot 0 plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TipsDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // dcEnsureBtn comes first from slot 5 and ensureBtn second from slot 4. Both are Button,
        // so only their position tells them apart.
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[5]
                , (android.widget.Button) bindings[4]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the root's plain tag once mapping is done, then stores this binding on the root
        // view.
        setRootTag(root);
        // Sets the flags to 1 and requests a pass after the fields are filled.
        invalidateAll();
    }

    /**
     * Sets the flag to 1, then calls requestRebind() outside the lock.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True until executeBindings() clears the flags.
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
        // The copied value goes unused. The pass only resets the shared flags, because nothing is
        // bound to data.
        long dirtyFlags = 0;
        // The read and the clear happen under one lock, so a concurrent invalidateAll() is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so no value can be bound into the dialog from outside.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
