/*
 * Binds the advanced curtain layout. The public constructor maps the inflated tree into twenty-six
 * slots, and the private one casts slots 1 to 25 into CurtainAdvancedBaseBinding's fields and
 * keeps slot 0 as the root LinearLayout, then tags the root and requests a first rebind. Slots are
 * numbered in id-map order while arguments follow the base constructor's name-sorted order, so the
 * two orders differ. A single dirty-flag word guarded by this object's lock tracks pending work,
 * and no variables or observable fields are declared.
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
import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class CurtainAdvancedBinding extends CurtainAdvancedBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1L;

    // views
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.curtain_tt, 1);
        sViewsWithIds.put(R.id.show_ll, 2);
        sViewsWithIds.put(R.id.status_tv, 3);
        sViewsWithIds.put(R.id.status_img, 4);
        sViewsWithIds.put(R.id.close_pi, 5);
        sViewsWithIds.put(R.id.stop_pi, 6);
        sViewsWithIds.put(R.id.open_pi, 7);
        sViewsWithIds.put(R.id.curtain_window_turn_ll, 8);
        sViewsWithIds.put(R.id.turn_pi, 9);
        sViewsWithIds.put(R.id.advance_control_ll, 10);
        // level_1 to level_10 take slots 11 to 20. Slot 20, level_10, is therefore passed second
        // among the level arguments to match level10Button's position.
        sViewsWithIds.put(R.id.level_1, 11);
        sViewsWithIds.put(R.id.level_2, 12);
        sViewsWithIds.put(R.id.level_3, 13);
        sViewsWithIds.put(R.id.level_4, 14);
        sViewsWithIds.put(R.id.level_5, 15);
        sViewsWithIds.put(R.id.level_6, 16);
        sViewsWithIds.put(R.id.level_7, 17);
        sViewsWithIds.put(R.id.level_8, 18);
        sViewsWithIds.put(R.id.level_9, 19);
        sViewsWithIds.put(R.id.level_10, 20);
        // Slots 21 to 23 become saveLevelImage, loadLevelImage and clearLevelImage, and each is
        // passed at that field's position in the base constructor.
        sViewsWithIds.put(R.id.save_level_img, 21);
        sViewsWithIds.put(R.id.load_level_img, 22);
        sViewsWithIds.put(R.id.clear_level_img, 23);
        sViewsWithIds.put(R.id.measure_ll, 24);
        sViewsWithIds.put(R.id.measure_img, 25);
    }

    public CurtainAdvancedBinding(DataBindingComponent bindingComponent, View root) {
        // Twenty-six is the root plus the twenty-five id entries.
        this(bindingComponent, root, 0, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private CurtainAdvancedBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                  Object[] bindings) {
        // For example, advanceControlLayout is the first parameter, so slot 10,
        // advance_control_ll, is the first argument, even though the title bar holds slot 1.
        super(bindingComponent, root, localFieldCount
            , (LinearLayout) bindings[10]
            , (PressStateImage) bindings[23]
            , (PressStateImage) bindings[5]
            , (TopTitle) bindings[1]
            , (LinearLayout) bindings[8]
            , (PressStateImage) bindings[11]
            , (PressStateImage) bindings[20]
            , (PressStateImage) bindings[12]
            , (PressStateImage) bindings[13]
            , (PressStateImage) bindings[14]
            , (PressStateImage) bindings[15]
            , (PressStateImage) bindings[16]
            , (PressStateImage) bindings[17]
            , (PressStateImage) bindings[18]
            , (PressStateImage) bindings[19]
            , (PressStateImage) bindings[22]
            , (PressStateImage) bindings[25]
            , (LinearLayout) bindings[24]
            , (PressStateImage) bindings[7]
            , (PressStateImage) bindings[21]
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[4]
            , (TextView) bindings[3]
            , (PressStateImage) bindings[6]
            , (PressStateImage) bindings[9]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the tag left on the root after mapping; setRootTag then attaches this binding to
        // the root view.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, because the layout has no variables, so callers learn the
        // variable was not applied.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
