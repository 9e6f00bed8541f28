/*
 * Holds a TopTitle header and four scene ImageViews laid out as upper-left, upper-right,
 * lower-left and lower-right. The subclass finds the views and passes them to the protected
 * constructor, which stores each in a public final field.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.ImageView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class SceneGridBinding extends android.databinding.ViewDataBinding {

    public final ImageView upLeftScene;
    public final ImageView upRightScene;
    public final ImageView belowRightScene;
    public final ImageView belowLeftScene;
    public final TopTitle topTitle;

    /**
     * Four of the five parameters are ImageViews taken in alphabetical field order, so passing two
     * in the wrong order would still compile.
     */
    protected SceneGridBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView belowLeftScene
        , ImageView belowRightScene
        , TopTitle topTitle
        , ImageView upLeftScene
        , ImageView upRightScene
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.belowLeftScene = belowLeftScene;
        this.belowRightScene = belowRightScene;
        this.topTitle = topTitle;
        this.upLeftScene = upLeftScene;
        this.upRightScene = upRightScene;
    }
}
