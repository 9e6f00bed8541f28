/*
 * A base binding that only stores the about screen's five views as final public fields. Subclasses
 * pass the views in, and everything else goes to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the about screen's logo, app name, privacy-policy link (the declaration), footer and version
 * text, passed in that order.
 */
public abstract class AboutBindingBase extends ViewDataBinding {

    /**
     * Final, so each view is set once, in the constructor.
     */
    public final ImageView appLogo;
    public final TextView appName;
    public final TextView footer;
    public final TextView privacyPolicy;
    public final TextView versionText;

    /**
     * localFieldCount is the number of observed fields the subclass tracks, handed unchanged to
     * ViewDataBinding.
     */
    protected AboutBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView appLogo, TextView appName, TextView privacyPolicy, TextView footer, TextView versionText) {
        super(bindingComponent, root, localFieldCount);
        this.appLogo = appLogo;
        this.appName = appName;
        this.footer = footer;
        this.privacyPolicy = privacyPolicy;
        this.versionText = versionText;
    }
}
