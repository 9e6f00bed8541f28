/*
 * Exposes four entry groups and a TopTitle as public final fields; each group is an ImageView, a
 * LinearLayout and a TextView. A subclass hands all thirteen views to the protected constructor,
 * which initialises ViewDataBinding before storing them.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class FourEntryBinding extends ViewDataBinding {
    public final ImageView firstImage;
    public final LinearLayout firstLayout;
    public final TextView firstText;
    public final ImageView fourthImage;
    public final LinearLayout fourthLayout;
    public final TextView fourthText;
    public final ImageView secondImage;
    public final LinearLayout secondLayout;
    public final TextView secondText;
    public final ImageView thirdImage;
    public final LinearLayout thirdLayout;
    public final TextView thirdText;
    public final TopTitle titleBar;

    /**
     * Parameters come grouped as first, fourth, second, third, not in numeric order. Within each
     * group they go image, layout, text. Same-typed views from different groups can be swapped
     * without a compile error, so this order must be kept exactly.
     */
    protected FourEntryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView firstImage
            , LinearLayout firstLayout
            , TextView firstText
            , ImageView fourthImage
            , LinearLayout fourthLayout
            , TextView fourthText
            , ImageView secondImage
            , LinearLayout secondLayout
            , TextView secondText
            , ImageView thirdImage
            , LinearLayout thirdLayout
            , TextView thirdText
            , TopTitle titleBar
    ) {
        // Java requires the ViewDataBinding constructor to run first, so the view fields are still
        // unassigned while it runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.firstImage = firstImage;
        this.firstLayout = firstLayout;
        this.firstText = firstText;
        this.fourthImage = fourthImage;
        this.fourthLayout = fourthLayout;
        this.fourthText = fourthText;
        this.secondImage = secondImage;
        this.secondLayout = secondLayout;
        this.secondText = secondText;
        this.thirdImage = thirdImage;
        this.thirdLayout = thirdLayout;
        this.thirdText = thirdText;
        this.titleBar = titleBar;
    }

}
