/*
 * Holds the views of a password entry step: an input border and a password row with an icon and an
 * EditText, an activate button and a do-not-set-password text. Each view is passed to the
 * protected constructor and kept in a public final field.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class RegisterPasswordBinding extends android.databinding.ViewDataBinding {

    public final Button activateBtn;
    public final EditText passwordEdt;
    public final RelativeLayout passwordL;
    public final ImageView passwordImg;
    public final TextView doNotSetPwdTv;
    public final RelativeLayout registInputBorder;

    /**
     * Parameters follow alphabetical field order, so the two RelativeLayouts (passwordL and
     * registInputBorder) must not be swapped; their shared type lets a swap compile.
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
        this.activateBtn = activateBtn;
        this.doNotSetPwdTv = doNotSetPwdTv;
        this.passwordEdt = passwordEdt;
        this.passwordImg = passwordImg;
        this.passwordL = passwordL;
        this.registInputBorder = registInputBorder;
    }
}
