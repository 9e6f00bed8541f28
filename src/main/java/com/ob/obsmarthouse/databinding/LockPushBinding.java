/*
 * Holds the views of the lock push settings screen: a TopTitle header, five SwitchButtonOfBule
 * toggles, a phone EditText and an edit-phone text. The subclass finds them and passes them in,
 * and the protected constructor stores each in a public final field without reading or changing
 * any of them.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.SwitchButtonOfBule;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class LockPushBinding extends android.databinding.ViewDataBinding {

    public final SwitchButtonOfBule antilockSwitch;
    public final TextView editPhoneTv;
    public final EditText lockPushPhoneEt;
    public final TopTitle topTitle;
    public final SwitchButtonOfBule lowBatterySwitch;
    public final SwitchButtonOfBule muchTrySwitch;
    public final SwitchButtonOfBule prySwitch;
    public final SwitchButtonOfBule uperTenSecondsSwitch;

    /**
     * Parameters are in alphabetical order of field name, and five of them share the
     * SwitchButtonOfBule type. The compiler cannot catch two switches passed in each other's
     * slots, so order matters here.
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
        this.antilockSwitch = antilockSwitch;
        this.editPhoneTv = editPhoneTv;
        this.lockPushPhoneEt = lockPushPhoneEt;
        this.topTitle = topTitle;
        this.lowBatterySwitch = lowBatterySwitch;
        this.muchTrySwitch = muchTrySwitch;
        this.prySwitch = prySwitch;
        this.uperTenSecondsSwitch = uperTenSecondsSwitch;
    }
}
