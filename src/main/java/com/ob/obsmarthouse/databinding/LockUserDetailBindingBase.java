/*
 * Keeps the ten views of the lock user detail layout as public final fields, each written once in
 * the protected constructor and then read directly by callers.
 */
package com.ob.obsmarthouse.databinding;

public abstract class LockUserDetailBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.Button sureBtn;
    public final android.widget.EditText pushCodeEdit;
    public final android.widget.EditText pushPhoneEdit;
    public final android.widget.LinearLayout noStressLayout;
    public final android.widget.TextView sendCodeText;
    public final android.widget.LinearLayout stressLayout;
    public final com.ob.obsmarthouse.common.widget.TopTitle titleBar;
    public final android.widget.TextView userLevelText;
    public final android.widget.EditText userNameEdit;
    public final android.widget.TextView userSerNumText;

    /**
     * The parameter order is fixed by the subclass call. pushCodeEdit, pushPhoneEdit and
     * userNameEdit are all EditText, and noStressLayout and stressLayout are both LinearLayout, so
     * swapped arguments of the same type compile without error.
     */
    protected LockUserDetailBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.Button sureBtn
        , android.widget.EditText pushCodeEdit
        , android.widget.EditText pushPhoneEdit
        , android.widget.LinearLayout noStressLayout
        , android.widget.TextView sendCodeText
        , android.widget.LinearLayout stressLayout
        , com.ob.obsmarthouse.common.widget.TopTitle titleBar
        , android.widget.TextView userLevelText
        , android.widget.EditText userNameEdit
        , android.widget.TextView userSerNumText
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.sureBtn = sureBtn;
        this.pushCodeEdit = pushCodeEdit;
        this.pushPhoneEdit = pushPhoneEdit;
        this.noStressLayout = noStressLayout;
        this.sendCodeText = sendCodeText;
        this.stressLayout = stressLayout;
        this.titleBar = titleBar;
        this.userLevelText = userLevelText;
        this.userNameEdit = userNameEdit;
        this.userSerNumText = userSerNumText;
    }
}
