/*
 * Exposes the share-code screen's confirm button and title bar as public final fields. The
 * constructor sets both fields and forwards the local field count to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class ModifySharecodeBindingBase extends ViewDataBinding {

    public final Button ensureBtn;
    public final TopTitle modifySharecodeTt;

    protected ModifySharecodeBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, Button ensureBtn, TopTitle modifySharecodeTt) {
        super(bindingComponent, root, localFieldCount);
        this.ensureBtn = ensureBtn;
        this.modifySharecodeTt = modifySharecodeTt;
    }
}
