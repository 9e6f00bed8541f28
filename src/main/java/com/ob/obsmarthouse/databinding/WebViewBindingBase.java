/*
 * Holds the layout's WebView as a public final field, set once by the constructor, which also
 * forwards the local field count to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.webkit.WebView;

public abstract class WebViewBindingBase extends ViewDataBinding {

    public final WebView webView;

    protected WebViewBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.webView = webView;
    }
}
