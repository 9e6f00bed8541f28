/*
 * Holds the password-change views as public final fields: a confirm button, three EditTexts for
 * the new, confirm and old entries, and a title bar. The constructor sets each field and passes
 * the local field count to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class ModifyLockPwdBindingBase extends ViewDataBinding {

    public final Button ensureBtn;
    public final EditText modifyLockNewPwdEdt;
    public final EditText modifyLockPwdEnsureEdt;
    public final EditText modifyLockPwdOldEdt;
    public final TopTitle modifyLockPwdTt;

    /**
     * The three EditText parameters share a type, so swapping arguments compiles but binds the
     * fields to the wrong inputs.
     */
    protected ModifyLockPwdBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, Button ensureBtn, EditText modifyLockNewPwdEdt, EditText modifyLockPwdEnsureEdt, EditText modifyLockPwdOldEdt, TopTitle modifyLockPwdTt) {
        super(bindingComponent, root, localFieldCount);
        this.ensureBtn = ensureBtn;
        this.modifyLockNewPwdEdt = modifyLockNewPwdEdt;
        this.modifyLockPwdEnsureEdt = modifyLockPwdEnsureEdt;
        this.modifyLockPwdOldEdt = modifyLockPwdOldEdt;
        this.modifyLockPwdTt = modifyLockPwdTt;
    }
}
