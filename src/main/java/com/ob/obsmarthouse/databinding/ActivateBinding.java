/*
 * Exposes the views of an activation screen as public final fields, so callers reach them without
 * looking up ids. A subclass resolves the views from the inflated layout and passes them to the
 * protected constructor. That constructor first hands the binding component, root view and local
 * field count to ViewDataBinding, then stores each view. The class declares no layout variables
 * and holds no binding logic of its own.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public abstract class ActivateBinding extends ViewDataBinding {
    /**
     * Each field is assigned once in the constructor and never checked for null.
     */
    public final Button activateButton;
    public final TextView activateTitleText;
    public final Spinner regionSpinner;
    public final View line1;
    public final View line2;
    public final RelativeLayout titleBar;
    public final EditText phoneEdit;
    public final ImageView phoneImage;
    public final RelativeLayout phoneLayout;
    public final RelativeLayout registInputLayout;
    public final TextView sendCodeText;
    public final ImageView settingImage;
    public final EditText verifyEdit;
    public final ImageView verifyImage;
    public final LinearLayout verifyLayout;

    /**
     * The view arguments are positional, and several share a type: two EditText, three ImageView,
     * three RelativeLayout, two TextView and two plain View. A swapped pair compiles but binds the
     * wrong view, so callers must keep this exact order.
     */
    protected ActivateBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , Button activateButton
            , TextView activateTitleText
            , Spinner regionSpinner
            , View line1
            , View line2
            , RelativeLayout titleBar
            , EditText phoneEdit
            , ImageView phoneImage
            , RelativeLayout phoneLayout
            , RelativeLayout registInputLayout
            , TextView sendCodeText
            , ImageView settingImage
            , EditText verifyEdit
            , ImageView verifyImage
            , LinearLayout verifyLayout
    ) {
        // Java requires the ViewDataBinding constructor to run first, so the view fields are still
        // unassigned while it runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.activateButton = activateButton;
        this.activateTitleText = activateTitleText;
        this.regionSpinner = regionSpinner;
        this.line1 = line1;
        this.line2 = line2;
        this.titleBar = titleBar;
        this.phoneEdit = phoneEdit;
        this.phoneImage = phoneImage;
        this.phoneLayout = phoneLayout;
        this.registInputLayout = registInputLayout;
        this.sendCodeText = sendCodeText;
        this.settingImage = settingImage;
        this.verifyEdit = verifyEdit;
        this.verifyImage = verifyImage;
        this.verifyLayout = verifyLayout;
    }

}
