/*
 * Holds the single sure Button of its layout in a public final field set by the protected
 * constructor.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.Button;

public abstract class SureButtonBinding extends android.databinding.ViewDataBinding {

    public final Button sureBtn;

    protected SureButtonBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button sureBtn
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sureBtn = sureBtn;
    }
}
