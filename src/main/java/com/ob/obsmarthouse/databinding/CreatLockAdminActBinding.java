/*
 * Binding that finds the four views with ids and keeps them in final fields; there are no
 * variables. The id table gives mapBindings a slot per view, and the private constructor casts the
 * slots. The dirty flag is set to 1 at construction and cleared by executeBindings.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * Binding for the create-lock-admin screen: title, password, its confirmation and the submit button.
 */
public class CreatLockAdminActBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 for the ids; the root sits in slot 0.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.password_edit, 2);
        sViewsWithIds.put(R.id.confirm_pwd_edit, 3);
        sViewsWithIds.put(R.id.submit_btn, 4);
    }
    public final EditText confirmPwdEdit;
    public final EditText passwordEdit;
    public final Button submitBtn;
    public final TopTitle titleBar;
    /**
     * -1 until invalidateAll in the constructor sets it to 1.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public CreatLockAdminActBinding(DataBindingComponent bindingComponent, View view) {
        // 5 slots: root plus four ids.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private CreatLockAdminActBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0);
        // The cast must match the layout's view type, or a ClassCastException is thrown.
        this.titleBar = (TopTitle) bindings[1];
        this.passwordEdit = (EditText) bindings[2];
        this.confirmPwdEdit = (EditText) bindings[3];
        this.submitBtn = (Button) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag; setRootTag then ties this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Flag access is held under this object's lock.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True until the first executeBindings.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind; the bindings are only marked done.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables; always false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields; always false.
        return false;
    }
}
