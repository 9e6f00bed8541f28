/*
 * Gives callers direct handles on the seven views of a dialog layout: a title, a message, a button
 * row, and the ensure and cancel buttons with their containers. The subclass finds the views and
 * hands them to the protected constructor, which stores each one in a public final field.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ConfirmDialogBinding extends android.databinding.ViewDataBinding {

    public final TextView title;
    public final Button cancelBtn;
    public final LinearLayout btnLl;
    public final LinearLayout cancelBtnLl;
    public final Button ensureBtn;
    public final LinearLayout ensureBtnLl;
    public final TextView msgTv;

    /**
     * Parameters come in alphabetical order of field name, not layout order, so each view must be
     * passed in the slot whose name matches it.
     */
    protected ConfirmDialogBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout btnLl
        , Button cancelBtn
        , LinearLayout cancelBtnLl
        , Button ensureBtn
        , LinearLayout ensureBtnLl
        , TextView msgTv
        , TextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLl = btnLl;
        this.cancelBtn = cancelBtn;
        this.cancelBtnLl = cancelBtnLl;
        this.ensureBtn = ensureBtn;
        this.ensureBtnLl = ensureBtnLl;
        this.msgTv = msgTv;
        this.title = title;
    }
}
