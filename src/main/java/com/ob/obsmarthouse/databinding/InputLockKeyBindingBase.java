/*
 * Holds the five views of the lock-key input layout as public final fields, which are set once by
 * the constructor from views a subclass has already located. The local field count is passed
 * straight to ViewDataCinding's constructor.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class InputLockKeyBindingBase extends ViewDataBinding {

    public final ImageView accountImg;
    public final RelativeLayout accountL;
    public final Button ensureBtn;
    public final EditText pwdEdt;
    public final TopTitle titleBar;

    /**
     * The parameter order places titleBar before pwdEdt, unlike the field order, so callers must
     * pass the views in this order.
     */
    protected InputLockKeyBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView accountImg, RelativeLayout accountL, Button ensureBtn, TopTitle titleBar, EditText pwdEdt) {
        super(bindingComponent, root, localFieldCount);
        this.accountImg = accountImg;
        this.accountL = accountL;
        this.ensureBtn = ensureBtn;
        this.titleBar = titleBar;
        this.pwdEdt = pwdEdt;
    }
}
