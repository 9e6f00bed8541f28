/*
 * Abstract holder for the twelve views of the add-lock-user form: title bar, name and phone
 * fields, effective-number row, start and end time rows, push switch, the lastLine view and the
 * confirm button. Each is a public final field assigned once in the constructor. A subclass must
 * pass the arguments in the declared order, because several share a type and a swap would compile
 * but bind the wrong view.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.SwitchButtonOfBule;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class AddLockUserBaseBinding extends ViewDataBinding {

    // views
    public final Button confirmButton;
    public final TopTitle titleBar;
    public final RelativeLayout effectiveNumLayout;
    public final TextView effectiveNumText;
    public final RelativeLayout endTimeLayout;
    public final TextView endTimeText;
    /**
     * This is typed as plain View, so any widget in that slot is accepted.
     */
    public final View lastLine;
    public final EditText phoneEdit;
    public final SwitchButtonOfBule pushSwitch;
    public final RelativeLayout startTimeLayout;
    public final TextView startTimeText;
    public final EditText userNameEdit;

    protected AddLockUserBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button confirmButton
        , TopTitle titleBar
        , RelativeLayout effectiveNumLayout
        , TextView effectiveNumText
        , RelativeLayout endTimeLayout
        , TextView endTimeText
        , View lastLine
        , EditText phoneEdit
        , SwitchButtonOfBule pushSwitch
        , RelativeLayout startTimeLayout
        , TextView startTimeText
        , EditText userNameEdit
    ) {
        // Passing localFieldCount lets ViewDataBinding size its field-listener storage; the
        // subclass passes zero.
        super(bindingComponent, root, localFieldCount);
        this.confirmButton = confirmButton;
        this.titleBar = titleBar;
        this.effectiveNumLayout = effectiveNumLayout;
        this.effectiveNumText = effectiveNumText;
        this.endTimeLayout = endTimeLayout;
        this.endTimeText = endTimeText;
        this.lastLine = lastLine;
        this.phoneEdit = phoneEdit;
        this.pushSwitch = pushSwitch;
        this.startTimeLayout = startTimeLayout;
        this.startTimeText = startTimeText;
        this.userNameEdit = userNameEdit;
    }

}
