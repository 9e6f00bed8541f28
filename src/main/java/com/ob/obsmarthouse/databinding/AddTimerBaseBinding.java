/*
 * Abstract holder for the timer screen's six views: two TimePickers, the title bar, two CheckBoxes
 * and a weekSelect view. Each is stored once from the constructor as a public final field.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class AddTimerBaseBinding extends ViewDataBinding {

    // views
    public final TimePicker endTimePicker;
    public final TimePicker startTimePicker;
    public final TopTitle titleBar;
    public final CheckBox securityDisableBox;
    public final CheckBox securityEnableBox;
    public final View weekSelect;

    /**
     * Both pickers and both check boxes share a type, so a subclass that swapped endTimePicker
     * with startTimePicker, or the two boxes, would still compile but bind the wrong widgets.
     */
    protected AddTimerBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , TimePicker endTimePicker
        , TimePicker startTimePicker
        , TopTitle titleBar
        , CheckBox securityDisableBox
        , CheckBox securityEnableBox
        , View weekSelect
    ) {
        super(bindingComponent, root, localFieldCount);
        this.endTimePicker = endTimePicker;
        this.startTimePicker = startTimePicker;
        this.titleBar = titleBar;
        this.securityDisableBox = securityDisableBox;
        this.securityEnableBox = securityEnableBox;
        this.weekSelect = weekSelect;
    }

}
