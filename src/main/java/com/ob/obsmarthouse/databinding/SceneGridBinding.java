package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.ImageView;

import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * Final handles to the title bar and the four corner scene images.
 */
public abstract class SceneGridBinding extends android.databinding.ViewDataBinding {

    public final ImageView mUpLeftScene;
    public final ImageView mUpRightScene;
    public final ImageView mBelowRightScene;
    public final ImageView mBelowLeftScene;
    public final TopTitle mTopTitle;

    /**
     * Parameters run alphabetically, starting with below-left, not in layout order.
     */
    protected SceneGridBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView belowLeftScene
        , ImageView belowRightScene
        , TopTitle topTitle
        , ImageView upLeftScene
        , ImageView upRightScene
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mBelowLeftScene = belowLeftScene;
        this.mBelowRightScene = belowRightScene;
        this.mTopTitle = topTitle;
        this.mUpLeftScene = upLeftScene;
        this.mUpRightScene = upRightScene;
    }
}
