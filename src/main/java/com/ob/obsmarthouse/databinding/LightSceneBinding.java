/*
 * Binds the light scene screen. The constructor maps a root and fourteen id'd views: a TopTitle, a
 * lower LinearLayout and six image-and-text pairs for three scenes, a lamp, and light plus and
 * reduce. It then casts them into the base class's final fields. The dirty flag is shared only by
 * invalidateAll, hasPendingBindings and executeBindings under this object's monitor, and it is
 * raised once at construction. No variables or observed fields are bound.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class LightSceneBinding extends LightSceneBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers for the fourteen ids. Each image id is followed by its text id, so pairs take
     * consecutive slots: lamp_firt_img goes to 9 and lamp_firt_tv to 10.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.top_title, 1);
        viewsWithIds.put(R.id.scene_first_img, 2);
        viewsWithIds.put(R.id.scene_first_tv, 3);
        viewsWithIds.put(R.id.scene_second_img, 4);
        viewsWithIds.put(R.id.scene_second_tv, 5);
        viewsWithIds.put(R.id.light_plus_img, 6);
        viewsWithIds.put(R.id.light_plus_tv, 7);
        viewsWithIds.put(R.id.below_ll, 8);
        viewsWithIds.put(R.id.lamp_firt_img, 9);
        viewsWithIds.put(R.id.lamp_firt_tv, 10);
        viewsWithIds.put(R.id.scene_third_img, 11);
        viewsWithIds.put(R.id.scene_third_tv, 12);
        viewsWithIds.put(R.id.light_reduce_img, 13);
        viewsWithIds.put(R.id.light_reduce_tv, 14);
    }

    /**
     * Starts non-zero, so the binding counts as pending before invalidateAll sets 1.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public LightSceneBinding(DataBindingComponent bindingComponent, View root) {
        // The size is 15: the root slot plus fourteen ids, so slots 0 through 14 are all used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }

    private LightSceneBinding(DataBindingComponent bindingComponent, View root,
                              Object[] bindings) {
        // Arguments follow the base constructor's parameter order (below layout, lamp, light plus,
        // light reduce, then three scenes, then the title), not slot order. For example slot 13,
        // light_reduce_img, goes sixth into lightReduceImage. A type mismatch with the layout
        // throws ClassCastException here.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[8]
                , (ImageView) bindings[9]
                , (TextView) bindings[10]
                , (ImageView) bindings[6]
                , (TextView) bindings[7]
                , (ImageView) bindings[13]
                , (TextView) bindings[14]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (ImageView) bindings[4]
                , (TextView) bindings[5]
                , (ImageView) bindings[11]
                , (TextView) bindings[12]
                , (TopTitle) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's mapping tag, then stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Raises the flag and schedules the first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Non-zero flag means pending.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swaps the flag to zero under the lock. No view is written afterwards, so this only ends
        // the pending state.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Rejects all variable ids.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, this never asks for a rebind.
        return false;
    }
}
