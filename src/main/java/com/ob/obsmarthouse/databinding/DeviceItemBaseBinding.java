/*
 * Holds public final references to six views of a list item: three text views and three image
 * views. A subclass supplies them through the constructor, which stores them as given.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class DeviceItemBaseBinding extends ViewDataBinding {

    // views
    public final TextView deviceNameText;
    public final TextView deviceSerialText;
    public final ImageView iconImage;
    public final TextView shareCodeText;
    public final ImageView shareImage;
    public final ImageView showUserImage;

    /**
     * Passes the root and the observed-field count to ViewDataBinding. The views are then stored
     * in parameter order, which is alphabetical, with no null checks.
     */
    protected DeviceItemBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int index,
        TextView deviceNameText, TextView deviceSerialText, ImageView iconImage, TextView shareCodeText,
        ImageView shareImage, ImageView showUserImage) {
        super(bindingComponent, root, index);
        this.deviceNameText = deviceNameText;
        this.deviceSerialText = deviceSerialText;
        this.iconImage = iconImage;
        this.shareCodeText = shareCodeText;
        this.shareImage = shareImage;
        this.showUserImage = showUserImage;
    }
}
