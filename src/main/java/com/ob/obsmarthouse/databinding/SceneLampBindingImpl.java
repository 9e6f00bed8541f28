/*
 * Connects the scene and lamp layout to SceneLampBinding. mapBindings fills a 15-slot array from
 * the view tree using sViewsWithIds, and the private constructor casts the slots into the base
 * fields. It keeps slot 0 as the root LinearLayout. No variables or observed fields exist, so a
 * binding pass only clears mDirtyFlags, which the three flag methods share under this object's
 * lock.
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

public class SceneLampBindingImpl extends SceneLampBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 14 hold the mapped views. For example, R.id.lamp_firt_img goes to slot 9, which
     * is cast to ImageView and stored as firstLampImage.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.scene_first_img, 2);
        sViewsWithIds.put(R.id.scene_first_tv, 3);
        sViewsWithIds.put(R.id.lamp_third_img, 4);
        sViewsWithIds.put(R.id.lamp_third_tv, 5);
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
    private final LinearLayout rootLayout;

    public SceneLampBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 15 is the fourteen ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SceneLampBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's order, not slot order. For example, slot 8
        // (R.id.below_ll) comes first as belowLayout, and slot 1 comes last as titleBar. A type
        // mismatch at any id throws ClassCastException.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[8]
            , (ImageView) bindings[9]
            , (TextView) bindings[10]
            , (ImageView) bindings[11]
            , (TextView) bindings[12]
            , (ImageView) bindings[4]
            , (TextView) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[7]
            , (ImageView) bindings[13]
            , (TextView) bindings[14]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TopTitle) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root tag and stores this binding on the root so it can be found from the
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Setting one bit under the lock marks a pending pass for hasPendingBindings and
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        // Requests a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and resetting the flags in one locked step keeps an invalidateAll made
            // afterwards from being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables are declared, so every variable id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there is never a field change to react to.
        return false;
    }
}
