/*
 * Holds nine menu views as public final fields, each set once by the protected constructor from
 * what a subclass passes, so callers read the views straight off the binding.
 */
package com.ob.obsmarthouse.databinding;

public abstract class DeviceMenuBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.TextView cancelText;
    public final android.widget.TextView deleteText;
    public final android.view.View getDeviceLine;
    public final android.widget.TextView getDeviceText;
    public final android.view.View renameLine;
    public final android.widget.TextView renameText;
    public final android.widget.TextView addDeviceText;
    public final android.widget.TextView updateText;
    public final android.view.View upgradeLine;

    /**
     * localFieldCount goes unchanged to ViewDataBinding. Six parameters are TextView and three are
     * View, so a subclass that swaps two of the same type still compiles but wires the wrong view
     * to a field.
     */
    protected DeviceMenuBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.TextView cancelText
        , android.widget.TextView deleteText
        , android.view.View getDeviceLine
        , android.widget.TextView getDeviceText
        , android.view.View renameLine
        , android.widget.TextView renameText
        , android.widget.TextView addDeviceText
        , android.widget.TextView updateText
        , android.view.View upgradeLine
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.cancelText = cancelText;
        this.deleteText = deleteText;
        this.getDeviceLine = getDeviceLine;
        this.getDeviceText = getDeviceText;
        this.renameLine = renameLine;
        this.renameText = renameText;
        this.addDeviceText = addDeviceText;
        this.updateText = updateText;
        this.upgradeLine = upgradeLine;
    }
}
