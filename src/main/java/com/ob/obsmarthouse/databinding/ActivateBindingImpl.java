/*
 * Connects the activation layout to ActivateBinding. The public constructor has mapBindings walk
 * the inflated view tree and fill a 16-slot array, using sViewsWithIds to put each view id in its
 * slot. The private constructor then casts those slots into the base-class fields. The layout has
 * no variables and no observed fields, so a rebind only clears the dirty flag. mDirtyFlags is the
 * state shared by invalidateAll, hasPendingBindings and executeBindings, and each of them touches
 * it only while holding this object's lock.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class ActivateBindingImpl extends ActivateBinding  {

    /**
     * The layout includes no other layouts, so mapBindings receives null here.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so the
     * ids use slots 1 to 15. For example, R.id.activate_btn lands in slot 15, which the private
     * constructor casts to Button and stores as activateButton.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.main_title, 1);
        sViewsWithIds.put(R.id.setting_title_btn, 2);
        sViewsWithIds.put(R.id.activate_title_btn, 3);
        sViewsWithIds.put(R.id.activity_regist_spinner, 4);
        sViewsWithIds.put(R.id.regist_input_border, 5);
        sViewsWithIds.put(R.id.phone_number_l, 6);
        sViewsWithIds.put(R.id.phone_img, 7);
        sViewsWithIds.put(R.id.phone_edt, 8);
        sViewsWithIds.put(R.id.line_1, 9);
        sViewsWithIds.put(R.id.line_2, 10);
        sViewsWithIds.put(R.id.verify_l, 11);
        sViewsWithIds.put(R.id.verify_img, 12);
        sViewsWithIds.put(R.id.verify_edt, 13);
        sViewsWithIds.put(R.id.send_code, 14);
        sViewsWithIds.put(R.id.activate_btn, 15);
    }
    // views
    private final RelativeLayout rootLayout;

    public ActivateBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is the 15 mapped ids plus the root in slot 0, and it must grow if an id is added to
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing observable is tracked. Each cast assumes the
        // view with that id has the stated type, and a mismatch throws ClassCastException during
        // construction. For example, slot 1 (R.id.main_title) becomes titleBar, a RelativeLayout.
        super(bindingComponent, root, 0
            , (Button) bindings[15]
            , (TextView) bindings[3]
            , (Spinner) bindings[4]
            , (View) bindings[9]
            , (View) bindings[10]
            , (RelativeLayout) bindings[1]
            , (EditText) bindings[8]
            , (ImageView) bindings[7]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[5]
            , (TextView) bindings[14]
            , (ImageView) bindings[2]
            , (EditText) bindings[13]
            , (ImageView) bindings[12]
            , (LinearLayout) bindings[11]
            );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's existing tag, then setRootTag stores this binding on the root so the
        // binding can later be found from the view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests the first bind pass before the constructor returns.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough because there is only one thing to track. Writing it under the
            // lock keeps it consistent with hasPendingBindings and executeBindings.
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released. It schedules a pass that ends in executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction or any invalidateAll until executeBindings resets the
            // flags to 0.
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
            // Reading and clearing the flags under one lock means an invalidateAll arriving
            // afterwards sets the bit again instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no layout variables, so every id is reported as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed (the count is 0), so this never asks for a rebind.
        return false;
    }
}
