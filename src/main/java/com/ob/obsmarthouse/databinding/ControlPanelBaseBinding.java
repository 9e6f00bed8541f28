/*
 * Holds public final references to the eleven views of a panel layout: three seek bars, a title
 * text, three buttons each wrapped in its own LinearLayout, and the container of those wrappers. A
 * concrete subclass finds the views and hands them to the constructor, which stores them
 * unchanged. No other logic lives here, so any behaviour belongs to the subclass or its callers.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public abstract class ControlPanelBaseBinding extends ViewDataBinding {

    // views
    public final LinearLayout buttonLayout;
    public final Button cancelButton;
    public final LinearLayout cancelButtonLayout;
    public final Button ensureButton;
    public final LinearLayout ensureButtonLayout;
    public final Button holdButton;
    public final LinearLayout holdButtonLayout;
    public final SeekBar lightSeekBar;
    public final SeekBar timeSeekBar;
    public final TextView titleText;
    public final SeekBar warmSeekBar;

    /**
     * Forwards the root and the observed-field count to ViewDataBinding, then keeps each view as
     * given. The parameters are in alphabetical order by name, so a caller must follow that order
     * rather than the layout's id order. Nothing is checked for null.
     */
    protected ControlPanelBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int index,
        LinearLayout buttonLayout, Button cancelButton, LinearLayout cancelButtonLayout,
        Button ensureButton, LinearLayout ensureButtonLayout, Button holdButton,
        LinearLayout holdButtonLayout, SeekBar lightSeekBar, SeekBar timeSeekBar, TextView titleText,
        SeekBar warmSeekBar) {
        super(bindingComponent, root, index);
        this.buttonLayout = buttonLayout;
        this.cancelButton = cancelButton;
        this.cancelButtonLayout = cancelButtonLayout;
        this.ensureButton = ensureButton;
        this.ensureButtonLayout = ensureButtonLayout;
        this.holdButton = holdButton;
        this.holdButtonLayout = holdButtonLayout;
        this.lightSeekBar = lightSeekBar;
        this.timeSeekBar = timeSeekBar;
        this.titleText = titleText;
        this.warmSeekBar = warmSeekBar;
    }
}
