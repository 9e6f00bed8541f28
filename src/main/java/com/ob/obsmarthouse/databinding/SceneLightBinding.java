/*
 * Binds a scene and lamp control layout with a title bar, six image-and-label pairs and a lower
 * LinearLayout. The public constructor has mapBindings walk the root into a 15-slot array. The
 * private constructor casts fourteen slots for SceneLightBindingBase and keeps slot 0 as the root
 * LinearLayout. mDirtyFlags, guarded by this object's monitor, is the only rebind state: -1 at
 * creation, 1 after invalidateAll, 0 after executeBindings. No variable or observable field is
 * accepted.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.R;

public class SceneLightBinding extends SceneLightBindingBase  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each image id is followed by its text id, so the pairs take neighbouring slots. For example,
     * the R.id.scene_first_img and R.id.scene_first_tv pair takes slots 2 and 3, and R.id.below_ll
     * sits at 8 between the upper and lower pairs.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.scene_first_img, 2);
        sViewsWithIds.put(R.id.scene_first_tv, 3);
        sViewsWithIds.put(R.id.scene_second_img, 4);
        sViewsWithIds.put(R.id.scene_second_tv, 5);
        sViewsWithIds.put(R.id.light_plus_img, 6);
        sViewsWithIds.put(R.id.light_plus_tv, 7);
        sViewsWithIds.put(R.id.below_ll, 8);
        sViewsWithIds.put(R.id.lamp_firt_img, 9);
        sViewsWithIds.put(R.id.lamp_firt_tv, 10);
        sViewsWithIds.put(R.id.lamp_second_img, 11);
        sViewsWithIds.put(R.id.lamp_second_tv, 12);
        sViewsWithIds.put(R.id.light_reduce_img, 13);
        sViewsWithIds.put(R.id.light_reduce_tv, 14);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    // pending-rebind flags
    private long mDirtyFlags = -1L;

    public SceneLightBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 = slot 0 plus fourteen ids. Adding a pair needs two new slots and a higher count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SceneLightBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base parameters, so belowLayout comes first from slot 8 and
        // then the lamp pairs from slots 9 to 12. Every ImageView and TextView slot is cast to its
        // own type, so a layout view of a different class fails here with ClassCastException.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.TextView) bindings[10]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.TextView) bindings[14]
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (com.ob.obsmarthouse.common.widget.TopTitle) bindings[1]
                );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The plain root tag is removed after mapping, and setRootTag records this binding on the
        // root so it can be found from the view.
        setRootTag(root);
        // Moves the flags from -1 to 1 and requests a first pass once construction is complete.
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock and calls requestRebind() once the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Pending while any flag bit is set, and false only after executeBindings() resets the flags.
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
        // The value copied here is not used further in this method. The pass only clears the
        // shared flags, because nothing in the layout is bound to data.
        long dirtyFlags = 0;
        // The flags are read and reset atomically with respect to invalidateAll(), so no concurrent request is
        // dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false whatever id is given, since no variable is declared for this layout.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Paired with the 0 local fields passed to the base, so no field change ever triggers a
        // rebind here.
        return false;
    }
}
