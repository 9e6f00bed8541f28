/*
 * Keeps the TopTitle header and the scene-node ListView of a screen in public final fields, as
 * passed to the protected constructor.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.ListView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class SceneNodeBinding extends android.databinding.ViewDataBinding {

    public final TopTitle topTitle;
    public final ListView sceneNodeLv;

    protected SceneNodeBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ListView sceneNodeLv
        , TopTitle topTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.sceneNodeLv = sceneNodeLv;
        this.topTitle = topTitle;
    }
}
