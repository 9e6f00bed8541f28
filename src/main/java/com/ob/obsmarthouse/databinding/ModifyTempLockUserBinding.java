/*
 * Exposes the views of a form for editing a temporary lock user as public final fields: name and
 * phone inputs, start, end and count rows with their texts, a password text, two buttons and a
 * TopTitle. A subclass passes them into the protected constructor, which initialises
 * ViewDataBinding before storing each one.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class ModifyTempLockUserBinding extends ViewDataBinding {
    public final RelativeLayout effectiveNumLayout;
    public final TextView effectiveNumText;
    public final RelativeLayout endTimeLayout;
    public final TextView endTimeText;
    public final TopTitle titleBar;
    public final Button backButton;
    public final Button ensureButton;
    public final EditText phoneEdit;
    public final RelativeLayout startTimeLayout;
    public final TextView startTimeText;
    public final TextView temporaryPwdText;
    public final EditText userNameEdit;

    /**
     * Argument order is positional. There are three RelativeLayout, four TextView, two Button and
     * two EditText parameters, so a swap within a type compiles but binds the wrong view.
     */
    protected ModifyTempLockUserBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , RelativeLayout effectiveNumLayout
            , TextView effectiveNumText
            , RelativeLayout endTimeLayout
            , TextView endTimeText
            , TopTitle titleBar
            , Button backButton
            , Button ensureButton
            , EditText phoneEdit
            , RelativeLayout startTimeLayout
            , TextView startTimeText
            , TextView temporaryPwdText
            , EditText userNameEdit
    ) {
        // Java requires the ViewDataBinding constructor to run first, so the view fields are still
        // unassigned while it runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.effectiveNumLayout = effectiveNumLayout;
        this.effectiveNumText = effectiveNumText;
        this.endTimeLayout = endTimeLayout;
        this.endTimeText = endTimeText;
        this.titleBar = titleBar;
        this.backButton = backButton;
        this.ensureButton = ensureButton;
        this.phoneEdit = phoneEdit;
        this.startTimeLayout = startTimeLayout;
        this.startTimeText = startTimeText;
        this.temporaryPwdText = temporaryPwdText;
        this.userNameEdit = userNameEdit;
    }

}
