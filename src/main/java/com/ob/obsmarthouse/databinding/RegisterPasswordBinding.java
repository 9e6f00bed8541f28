package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Final handles to the password input, its border and icon, the activate button and the
 * doNotSetPwd text view.
 */
public abstract class RegisterPasswordBinding extends android.databinding.ViewDataBinding {

    public final Button mActivateBtn;
    public final EditText mPasswordEdt;
    public final RelativeLayout mPasswordL;
    public final ImageView mPasswordImg;
    public final TextView mDoNotSetPwdTv;
    public final RelativeLayout mRegistInputBorder;

    /**
     * Parameters are in alphabetical order; passwordL and registInputBorder are both
     * RelativeLayout, so swapping them would still compile.
     */
    protected RegisterPasswordBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button activateBtn
        , TextView doNotSetPwdTv
        , EditText passwordEdt
        , ImageView passwordImg
        , RelativeLayout passwordL
        , RelativeLayout registInputBorder
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mActivateBtn = activateBtn;
        this.mDoNotSetPwdTv = doNotSetPwdTv;
        this.mPasswordEdt = passwordEdt;
        this.mPasswordImg = passwordImg;
        this.mPasswordL = passwordL;
        this.mRegistInputBorder = registInputBorder;
    }
}
