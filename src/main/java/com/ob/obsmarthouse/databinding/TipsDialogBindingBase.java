/*
 * Exposes the tips dialog's two buttons, image, text and title bar as public final fields filled
 * once by the protected constructor.
 */
package com.ob.obsmarthouse.databinding;

public abstract class TipsDialogBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.Button dcEnsureBtn;
    public final android.widget.Button ensureBtn;
    public final android.widget.ImageView tipsImg;
    public final android.widget.TextView tipsText;
    public final com.ob.obsmarthouse.common.widget.TopTitle titleBar;

    /**
     * dcEnsureBtn and ensureBtn are both Button, so a subclass that passes them in swapped order
     * compiles but exchanges the two fields.
     */
    protected TipsDialogBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.Button dcEnsureBtn
        , android.widget.Button ensureBtn
        , android.widget.ImageView tipsImg
        , android.widget.TextView tipsText
        , com.ob.obsmarthouse.common.widget.TopTitle titleBar
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.dcEnsureBtn = dcEnsureBtn;
        this.ensureBtn = ensureBtn;
        this.tipsImg = tipsImg;
        this.tipsText = tipsText;
        this.titleBar = titleBar;
    }
}
