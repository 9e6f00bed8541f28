/*
 * Holds a confirm Button, a content TextView and a TopTitle as public final fields, each set once
 * by the protected constructor from a subclass's arguments.
 */
package com.ob.obsmarthouse.databinding;

public abstract class TitleButtonBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.Button confirmBtn;
    public final android.widget.TextView contentText;
    public final com.ob.obsmarthouse.common.widget.TopTitle titleBar;

    /**
     * localFieldCount goes unchanged to ViewDataBinding, and the three views follow in field
     * order.
     */
    protected TitleButtonBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.Button confirmBtn
        , android.widget.TextView contentText
        , com.ob.obsmarthouse.common.widget.TopTitle titleBar
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.confirmBtn = confirmBtn;
        this.contentText = contentText;
        this.titleBar = titleBar;
    }
}
