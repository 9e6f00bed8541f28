/*
 * Exposes the views of a profile-style screen as public final fields, including the root
 * RelativeLayout. A subclass passes seventeen views into the protected constructor, which
 * initialises ViewDataBinding before storing them. Keeping the root here lets subclasses use the
 * inherited field instead of holding a separate copy.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.AdaptionSizeTextView;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class MyFragBinding extends ViewDataBinding {
    public final TextView aboutUsText;
    public final RelativeLayout containerLayout;
    public final TextView helpText;
    public final Button logoutButton;
    public final TextView messageText;
    public final TopTitle titleBar;
    public final ImageView nickImage;
    public final RelativeLayout nickLayout;
    public final AdaptionSizeTextView nickNameText;
    public final AdaptionSizeTextView nickText;
    public final TextView permissionText;
    public final TextView phoneText;
    public final TextView pswText;
    public final ScrollView scrollView;
    public final TextView securitySceneText;
    public final TextView shareDeviceText;
    /**
     * Unlike the other fields, this holds the layout's root view, which the subclass passes as the
     * last argument.
     */
    public final RelativeLayout rootLayout;

    /**
     * Seventeen positional view arguments. Eight are TextView, three RelativeLayout and two
     * AdaptionSizeTextView, so swaps within a type compile but bind the wrong views. The root must
     * come last.
     */
    protected MyFragBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TextView aboutUsText
            , RelativeLayout containerLayout
            , TextView helpText
            , Button logoutButton
            , TextView messageText
            , TopTitle titleBar
            , ImageView nickImage
            , RelativeLayout nickLayout
            , AdaptionSizeTextView nickNameText
            , AdaptionSizeTextView nickText
            , TextView permissionText
            , TextView phoneText
            , TextView pswText
            , ScrollView scrollView
            , TextView securitySceneText
            , TextView shareDeviceText
            , RelativeLayout rootLayout
    ) {
        // Java requires the ViewDataBinding constructor to run first, so the view fields are still
        // unassigned while it runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.aboutUsText = aboutUsText;
        this.containerLayout = containerLayout;
        this.helpText = helpText;
        this.logoutButton = logoutButton;
        this.messageText = messageText;
        this.titleBar = titleBar;
        this.nickImage = nickImage;
        this.nickLayout = nickLayout;
        this.nickNameText = nickNameText;
        this.nickText = nickText;
        this.permissionText = permissionText;
        this.phoneText = phoneText;
        this.pswText = pswText;
        this.scrollView = scrollView;
        this.securitySceneText = securitySceneText;
        this.shareDeviceText = shareDeviceText;
        this.rootLayout = rootLayout;
    }

}
