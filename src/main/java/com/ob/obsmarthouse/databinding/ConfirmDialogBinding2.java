/*
 * Binds the confirm dialog layout. The public constructor walks the inflated view tree once
 * through mapBindings, casts the views it finds into the base class's final fields, and then marks
 * the binding dirty so a first rebind is scheduled. The dirty state is one long guarded by the
 * object's monitor: invalidateAll sets it, hasPendingBindings reads it and executeBindings clears
 * it. No variables or observed fields exist, so after construction only an explicit invalidateAll
 * makes bindings pending again.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class ConfirmDialogBinding2 extends ConfirmDialogBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each layout id to its slot in the array that mapBindings returns. Slot 0 is reserved
     * for the root, so these slots run from 1 to 8; for example cancel_btn goes to slot 8 and ends
     * up in cancelButton.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.title, 1);
        viewsWithIds.put(R.id.msg_icon, 2);
        viewsWithIds.put(R.id.msg_tv, 3);
        viewsWithIds.put(R.id.btn_ll, 4);
        viewsWithIds.put(R.id.ensure_btn_ll, 5);
        viewsWithIds.put(R.id.ensure_btn, 6);
        viewsWithIds.put(R.id.cancel_btn_ll, 7);
        viewsWithIds.put(R.id.cancel_btn, 8);
    }

    /**
     * Any non-zero value means a rebind is pending. Starting at -1 keeps it non-zero until
     * invalidateAll sets it to 1.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public ConfirmDialogBinding2(DataBindingComponent bindingComponent, View root) {
        // The array size of 9 is the root slot plus the eight ids above, so a new id needs both a
        // new map entry and a larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }

    private ConfirmDialogBinding2(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not in slot order, and each
        // cast must match the view's type in the layout or construction throws ClassCastException.
        // The 0 is the observed-field count, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[4]
                , (Button) bindings[8]
                , (LinearLayout) bindings[7]
                , (Button) bindings[6]
                , (LinearLayout) bindings[5]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root view's mapping tag, then setRootTag stores this binding on the view so
        // it can be looked up from the view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Runs outside the lock so the scheduled rebind does not hold this object's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same monitor as invalidateAll and executeBindings, so a reset made on another
        // thread is seen here.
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
        // Takes and clears the flags in one locked step; afterwards hasPendingBindings returns
        // false until invalidateAll runs again, and no view is written in this pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is refused, so a caller that sets a layout variable always gets false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields nothing is ever registered, so this never requests a rebind.
        return false;
    }
}
