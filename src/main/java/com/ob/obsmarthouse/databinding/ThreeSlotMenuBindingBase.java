/*
 * Keeps the two rows of left, middle and right image-and-label pairs, the lower row layout and the
 * title bar as public final fields, set once by the protected constructor.
 */
package com.ob.obsmarthouse.databinding;

public abstract class ThreeSlotMenuBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.ImageView belowLeftImg;
    public final android.widget.TextView belowLeftText;
    public final android.widget.LinearLayout belowLayout;
    public final android.widget.ImageView belowMidImg;
    public final android.widget.TextView belowMidText;
    public final android.widget.ImageView belowRightImg;
    public final android.widget.TextView belowRightText;
    public final com.ob.obsmarthouse.common.widget.TopTitle titleBar;
    public final android.widget.ImageView upLeftImg;
    public final android.widget.TextView upLeftText;
    public final android.widget.ImageView upMidImg;
    public final android.widget.TextView upMidText;
    public final android.widget.ImageView upRightImg;
    public final android.widget.TextView upRightText;

    /**
     * The parameters run through the lower row first, then the title, then the upper row. Six
     * ImageViews and six TextViews share types, so a subclass that passes them out of order still
     * compiles but exposes the wrong views.
     */
    protected ThreeSlotMenuBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.ImageView belowLeftImg
        , android.widget.TextView belowLeftText
        , android.widget.LinearLayout belowLayout
        , android.widget.ImageView belowMidImg
        , android.widget.TextView belowMidText
        , android.widget.ImageView belowRightImg
        , android.widget.TextView belowRightText
        , com.ob.obsmarthouse.common.widget.TopTitle titleBar
        , android.widget.ImageView upLeftImg
        , android.widget.TextView upLeftText
        , android.widget.ImageView upMidImg
        , android.widget.TextView upMidText
        , android.widget.ImageView upRightImg
        , android.widget.TextView upRightText
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.belowLeftImg = belowLeftImg;
        this.belowLeftText = belowLeftText;
        this.belowLayout = belowLayout;
        this.belowMidImg = belowMidImg;
        this.belowMidText = belowMidText;
        this.belowRightImg = belowRightImg;
        this.belowRightText = belowRightText;
        this.titleBar = titleBar;
        this.upLeftImg = upLeftImg;
        this.upLeftText = upLeftText;
        this.upMidImg = upMidImg;
        this.upMidText = upMidText;
        this.upRightImg = upRightImg;
        this.upRightText = upRightText;
    }
}
