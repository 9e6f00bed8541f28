/*
 * Binds the lock password verification layout. The constructor maps the root, one EditText and
 * four TextViews into a six-slot array and passes the non-root views to the base class. A dirty
 * flag guarded by this object's monitor is raised at construction, reported by hasPendingBindings
 * and cleared by executeBindings. Nothing is bound from variables or observed fields.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class LockPwdBinding extends LockPwdBindingBase {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot numbers for the ids; verfication_pwd_edt takes slot 1 and becomes verificationPwdEdit.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.verfication_pwd_edt, 1);
        viewsWithIds.put(R.id.forget_lock_pwd, 2);
        viewsWithIds.put(R.id.modify_lock_pwd, 3);
        viewsWithIds.put(R.id.verfication_lock_pwd_cancel, 4);
        viewsWithIds.put(R.id.verfication_lock_pwd_sure, 5);
    }

    /**
     * Non-zero from initialisation until the first executeBindings clears it.
     */
    private long dirtyFlags = -1L;
    private final LinearLayout rootLayout;

    public LockPwdBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus five ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }

    private LockPwdBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The four TextView arguments come first, from slots 2 to 5, so a misordered pair still
        // compiles but puts the wrong view into the field. Only the EditText, last here, is
        // distinguished by type.
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (EditText) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the root's mapping tag and then attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // Schedules a rebind pass once the flag is set.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flag under the shared lock.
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
        // Resets the flag atomically. No view is written in this pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Refuses every variable id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never requests a rebind.
        return false;
    }
}
