/*
 * Keeps the TopTitle header and the hub ListView of the security scene screen in public final
 * fields set by the protected constructor.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.ListView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class SecuritySceneHubBinding extends android.databinding.ViewDataBinding {

    public final TopTitle topTitle;
    public final ListView hubListView;

    protected SecuritySceneHubBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ListView hubListView
        , TopTitle topTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hubListView = hubListView;
        this.topTitle = topTitle;
    }
}
