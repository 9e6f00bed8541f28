/*
 * Binds the six-scene layout. The constructor maps a root and nine id'd views: a TopTitle, a
 * RelativeLayout holding an image, and six scene ImageViews in an upper and a lower row. It then
 * casts them into the base class's fields. A monitor-guarded dirty flag is raised at construction
 * and cleared by executeBindings, which writes no views. All variables and field changes are
 * refused.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class SixSceneBinding extends SixSceneBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers for the nine ids; the upper row takes slots 4 to 6 and the lower row takes 7 to
     * 9.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.six_scene_red_tt, 1);
        viewsWithIds.put(R.id.red_rl, 2);
        viewsWithIds.put(R.id.red_img, 3);
        viewsWithIds.put(R.id.up_left_scene, 4);
        viewsWithIds.put(R.id.up_mid_scene, 5);
        viewsWithIds.put(R.id.up_right_scene, 6);
        viewsWithIds.put(R.id.bl_left_scene, 7);
        viewsWithIds.put(R.id.bl_mid_scene, 8);
        viewsWithIds.put(R.id.bl_right_scene, 9);
    }

    /**
     * Starts at -1, which counts as pending until invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public SixSceneBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root plus nine ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewsWithIds));
    }

    private SixSceneBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // The lower row (slots 7, 8, 9) is passed before the upper row (4, 5, 6) to match the base
        // parameter order. Since all six are ImageViews, a slip in this order compiles and
        // silently swaps scenes.
        super(bindingComponent, root, 0
                , (ImageView) bindings[7]
                , (ImageView) bindings[8]
                , (ImageView) bindings[9]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (TopTitle) bindings[1]
                , (ImageView) bindings[4]
                , (ImageView) bindings[5]
                , (ImageView) bindings[6]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's mapping tag and then stores this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Schedules the rebind once the flag is set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending whenever the flag is non-zero.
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
        // Takes and zeroes the flag under the lock, ending the pending state.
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
        // No observed fields, so there is nothing to rebind for.
        return false;
    }
}
