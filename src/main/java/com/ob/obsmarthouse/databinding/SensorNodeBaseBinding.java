/*
 * Same shape as SceneNodeBaseBinding but a separate type: a list and a title bar held as public
 * final fields, which subclasses such as AddSensorNodeBinding pass list first.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class SensorNodeBaseBinding extends ViewDataBinding {

    // views
    public final ListView listView;
    public final TopTitle titleBar;

    protected SensorNodeBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ListView listView
        , TopTitle titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.listView = listView;
        this.titleBar = titleBar;
    }

}
