/*
 * Exposes the input dialog's button row, cancel and confirm buttons, input field and title as
 * public final fields filled once by the constructor.
 */
package com.ob.obsmarthouse.databinding;

public abstract class InputDialogBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.LinearLayout buttonLayout;
    public final android.widget.Button cancelBtn;
    public final android.widget.Button ensureBtn;
    public final android.widget.EditText inputEdit;
    public final android.widget.TextView titleText;

    /**
     * cancelBtn and ensureBtn are both Button, and they are told apart only by their position in
     * this list.
     */
    protected InputDialogBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.LinearLayout buttonLayout
        , android.widget.Button cancelBtn
        , android.widget.Button ensureBtn
        , android.widget.EditText inputEdit
        , android.widget.TextView titleText
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.buttonLayout = buttonLayout;
        this.cancelBtn = cancelBtn;
        this.ensureBtn = ensureBtn;
        this.inputEdit = inputEdit;
        this.titleText = titleText;
    }
}
