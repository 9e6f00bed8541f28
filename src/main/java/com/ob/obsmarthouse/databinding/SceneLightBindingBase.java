/*
 * Exposes a title bar, a lower LinearLayout and six ImageView-plus-TextView pairs as public final
 * fields. The protected constructor sets each field once, and callers read them directly.
 */
package com.ob.obsmarthouse.databinding;

public abstract class SceneLightBindingBase extends android.databinding.ViewDataBinding {
    public final android.widget.LinearLayout belowLayout;
    public final android.widget.ImageView lampFirstImg;
    public final android.widget.TextView lampFirstText;
    public final android.widget.ImageView lampSecondImg;
    public final android.widget.TextView lampSecondText;
    public final android.widget.ImageView lightPlusImg;
    public final android.widget.TextView lightPlusText;
    public final android.widget.ImageView lightReduceImg;
    public final android.widget.TextView lightReduceText;
    public final android.widget.ImageView sceneFirstImg;
    public final android.widget.TextView sceneFirstText;
    public final android.widget.ImageView sceneSecondImg;
    public final android.widget.TextView sceneSecondText;
    public final com.ob.obsmarthouse.common.widget.TopTitle titleBar;

    /**
     * Images and texts alternate in the parameter list. Each ImageView is followed by its
     * TextView, and a subclass must keep that order, because two images, or two texts, passed in
     * swapped positions would still compile.
     */
    protected SceneLightBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , android.widget.LinearLayout belowLayout
        , android.widget.ImageView lampFirstImg
        , android.widget.TextView lampFirstText
        , android.widget.ImageView lampSecondImg
        , android.widget.TextView lampSecondText
        , android.widget.ImageView lightPlusImg
        , android.widget.TextView lightPlusText
        , android.widget.ImageView lightReduceImg
        , android.widget.TextView lightReduceText
        , android.widget.ImageView sceneFirstImg
        , android.widget.TextView sceneFirstText
        , android.widget.ImageView sceneSecondImg
        , android.widget.TextView sceneSecondText
        , com.ob.obsmarthouse.common.widget.TopTitle titleBar
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.belowLayout = belowLayout;
        this.lampFirstImg = lampFirstImg;
        this.lampFirstText = lampFirstText;
        this.lampSecondImg = lampSecondImg;
        this.lampSecondText = lampSecondText;
        this.lightPlusImg = lightPlusImg;
        this.lightPlusText = lightPlusText;
        this.lightReduceImg = lightReduceImg;
        this.lightReduceText = lightReduceText;
        this.sceneFirstImg = sceneFirstImg;
        this.sceneFirstText = sceneFirstText;
        this.sceneSecondImg = sceneSecondImg;
        this.sceneSecondText = sceneSecondText;
        this.titleBar = titleBar;
    }
}
