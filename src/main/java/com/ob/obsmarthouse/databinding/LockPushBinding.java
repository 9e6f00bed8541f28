package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.SwitchButtonOfBule;
import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * Final handles to the title bar, five switches, the phone input and its edit text view.
 */
public abstract class LockPushBinding extends android.databinding.ViewDataBinding {

    public final SwitchButtonOfBule mAntilockSwitch;
    public final TextView mEditPhoneTv;
    public final EditText mLockPushPhoneEt;
    public final TopTitle mTopTitle;
    public final SwitchButtonOfBule mLowBatterySwitch;
    public final SwitchButtonOfBule mMuchTrySwitch;
    public final SwitchButtonOfBule mPrySwitch;
    public final SwitchButtonOfBule mUperTenSecondsSwitch;

    /**
     * Parameters are alphabetical, and five of them share the SwitchButtonOfBule type, so a
     * swapped argument would compile and wire the wrong switch to the field.
     */
    protected LockPushBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , SwitchButtonOfBule antilockSwitch
        , TextView editPhoneTv
        , EditText lockPushPhoneEt
        , TopTitle topTitle
        , SwitchButtonOfBule lowBatterySwitch
        , SwitchButtonOfBule muchTrySwitch
        , SwitchButtonOfBule prySwitch
        , SwitchButtonOfBule uperTenSecondsSwitch
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mAntilockSwitch = antilockSwitch;
        this.mEditPhoneTv = editPhoneTv;
        this.mLockPushPhoneEt = lockPushPhoneEt;
        this.mTopTitle = topTitle;
        this.mLowBatterySwitch = lowBatterySwitch;
        this.mMuchTrySwitch = muchTrySwitch;
        this.mPrySwitch = prySwitch;
        this.mUperTenSecondsSwitch = uperTenSecondsSwitch;
    }
}
