/*
 * Gives callers typed access to five views of a device grid layout: a GridView, a TopTitle, a
 * FlexboxLayout, a ScrollView and a TextView. A subclass supplies them through the protected
 * constructor, which initialises ViewDataBinding before storing each view in a final field.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class DeviceGridBinding extends ViewDataBinding {
    public final GridView gridView;
    public final TopTitle titleBar;
    public final FlexboxLayout flexboxLayout;
    public final ScrollView scrollView;
    public final TextView infoText;

    /**
     * All five view parameters have different types, so passing them in the wrong order fails to
     * compile instead of silently mixing up views.
     */
    protected DeviceGridBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , GridView gridView
            , TopTitle titleBar
            , FlexboxLayout flexboxLayout
            , ScrollView scrollView
            , TextView infoText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gridView = gridView;
        this.titleBar = titleBar;
        this.flexboxLayout = flexboxLayout;
        this.scrollView = scrollView;
        this.infoText = infoText;
    }

}
