/*
 * Holds the password form's confirm button, two EditTexts and title bar as public final fields,
 * each assigned once from the subclass's constructor arguments.
 */
package com.ob.obsmarthouse.databinding;

public abstract class FindLockPwdBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.Button ensureBtn;
    public final android.widget.EditText findPwdEdit;
    public final android.widget.EditText findPwdEnsureEdit;
    public final com.ob.obsmarthouse.common.widget.TopTitle titleBar;

    /**
     * The two EditText parameters sit next to each other, so passing them in swapped order still
     * compiles.
     */
    protected FindLockPwdBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.Button ensureBtn
        , android.widget.EditText findPwdEdit
        , android.widget.EditText findPwdEnsureEdit
        , com.ob.obsmarthouse.common.widget.TopTitle titleBar
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.ensureBtn = ensureBtn;
        this.findPwdEdit = findPwdEdit;
        this.findPwdEnsureEdit = findPwdEnsureEdit;
        this.titleBar = titleBar;
    }
}
