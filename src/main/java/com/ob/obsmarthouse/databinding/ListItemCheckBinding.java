package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.ob.obsmarthouse.common.widget.AdaptionSizeTextView;

/**
 * Final handles to the checkbox, image and name views of a list item row.
 */
public abstract class ListItemCheckBinding extends android.databinding.ViewDataBinding {

    public final AdaptionSizeTextView nameTv;
    public final CheckBox checkBox;
    public final ImageView img;
    public final View itemLayout;

    /**
     * Argument order is alphabetical, not layout order.
     */
    protected ListItemCheckBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , CheckBox checkBox
        , ImageView img
        , AdaptionSizeTextView nameTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkBox = checkBox;
        this.img = img;
        this.nameTv = nameTv;
        this.itemLayout = _root;
    }
}
