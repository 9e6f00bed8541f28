/*
 * Binds a menu of two rows, each with left, middle and right image-and-label pairs under a title
 * bar. The public constructor has mapBindings place the root and fourteen id-tagged views in a
 * 15-slot array. The private constructor casts them for ThreeSlotMenuBindingBase and keeps slot 0
 * as the root LinearLayout. mDirtyFlags, read and written under this object's monitor, carries the
 * pending-rebind state between invalidateAll, hasPendingBindings and executeBindings.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class ThreeSlotMenuBinding extends ThreeSlotMenuBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The upper row takes slots 2 to 7 and the lower row slots 9 to 14, with R.id.below_ll at 8
     * between them. Each image slot is directly followed by its text slot, for example
     * R.id.up_mid_img at 4 and R.id.up_mid_tv at 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.up_left_img, 2);
        sViewsWithIds.put(R.id.up_left_tv, 3);
        sViewsWithIds.put(R.id.up_mid_img, 4);
        sViewsWithIds.put(R.id.up_mid_tv, 5);
        sViewsWithIds.put(R.id.up_right_img, 6);
        sViewsWithIds.put(R.id.up_right_tv, 7);
        sViewsWithIds.put(R.id.below_ll, 8);
        sViewsWithIds.put(R.id.below_left_img, 9);
        sViewsWithIds.put(R.id.below_left_tv, 10);
        sViewsWithIds.put(R.id.below_mid_img, 11);
        sViewsWithIds.put(R.id.below_mid_tv, 12);
        sViewsWithIds.put(R.id.below_right_img, 13);
        sViewsWithIds.put(R.id.below_right_tv, 14);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public ThreeSlotMenuBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 slots: the root, the title and twelve row views, plus the lower row's layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ThreeSlotMenuBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The lower row is passed first: belowLeftImg from slot 9, belowLeftText from 10 and
        // belowLayout from 8, then the title from slot 1 and the upper row from slots 2 to 7. A
        // wrong cast type in the layout raises ClassCastException here.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[7]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // The plain tag is cleared after mapBindings has read it, and setRootTag then ties this
        // binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Changes the flags from -1 to 1 and asks for the first binding pass.
        invalidateAll();
    }

    /**
     * Overwrites the flag with 1 under the lock, then calls requestRebind() after the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any flag bit is set. It returns false only after executeBindings() has cleared
     * the flags.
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
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a concurrent invalidateAll() is never lost between
        // the read and the reset.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, consistent with the 0 local fields the constructor registers.
        return false;
    }
}
