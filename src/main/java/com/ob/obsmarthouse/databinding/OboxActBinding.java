/*
 * Exposes a TopTitle, an update Button and five other views as public final fields, with the five
 * typed only as View. A subclass passes them to the protected constructor, which initialises
 * ViewDataBinding before storing them.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class OboxActBinding extends ViewDataBinding {
    public final TopTitle titleBar;
    /**
     * These five fields are declared as plain View, so callers must cast them to use any subclass
     * methods such as setting text.
     */
    public final View deviceNumText;
    public final View nameText;
    public final View onlineText;
    public final View serialIdText;
    public final View versionText;
    public final Button updateButton;

    /**
     * Parameter order is positional, and five are plain View, so swapping two of them compiles but
     * binds the wrong view.
     */
    protected OboxActBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TopTitle titleBar
            , View deviceNumText
            , View nameText
            , View onlineText
            , View serialIdText
            , View versionText
            , Button updateButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleBar = titleBar;
        this.deviceNumText = deviceNumText;
        this.nameText = nameText;
        this.onlineText = onlineText;
        this.serialIdText = serialIdText;
        this.versionText = versionText;
        this.updateButton = updateButton;
    }

}
