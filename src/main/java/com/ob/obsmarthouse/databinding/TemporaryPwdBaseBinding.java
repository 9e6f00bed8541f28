/*
 * Holds public final references to a TopTitle, a Button and a TextView, which the constructor
 * stores as given.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class TemporaryPwdBaseBinding extends ViewDataBinding {

    // views
    public final Button temporaryPwdButton;
    public final TextView temporaryPwdText;
    public final TopTitle topTitle;

    /**
     * The arguments are taken in the order TopTitle, Button, TextView, which differs from the
     * alphabetical field order above.
     */
    protected TemporaryPwdBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root,
        int index, TopTitle topTitle, Button temporaryPwdButton, TextView temporaryPwdText) {
        super(bindingComponent, root, index);
        this.topTitle = topTitle;
        this.temporaryPwdButton = temporaryPwdButton;
        this.temporaryPwdText = temporaryPwdText;
    }
}
