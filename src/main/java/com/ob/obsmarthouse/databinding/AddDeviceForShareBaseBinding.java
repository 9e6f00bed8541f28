/*
 * Abstract holder for the four views of the share-code screen. Each view is set once from a
 * constructor argument and exposed as a public final field, and subclasses must pass them in
 * exactly the declared order.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class AddDeviceForShareBaseBinding extends ViewDataBinding {

    // views
    public final ImageView accountImage;
    public final TopTitle titleBar;
    public final Button ensureButton;
    public final EditText shareCodeEdit;

    protected AddDeviceForShareBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView accountImage
        , TopTitle titleBar
        , Button ensureButton
        , EditText shareCodeEdit
    ) {
        // ViewDataBinding keeps the root and sizes its field-listener storage from
        // localFieldCount; the subclass below passes zero.
        super(bindingComponent, root, localFieldCount);
        this.accountImage = accountImage;
        this.titleBar = titleBar;
        this.ensureButton = ensureButton;
        this.shareCodeEdit = shareCodeEdit;
    }

}
