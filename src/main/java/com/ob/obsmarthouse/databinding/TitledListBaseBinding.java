/*
 * Holds public final references to a TopTitle and a ListView, set once by the constructor.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class TitledListBaseBinding extends ViewDataBinding {

    // views
    public final ListView listView;
    public final TopTitle topTitle;

    /**
     * Unlike the similar list bases, this constructor takes the TopTitle first and the ListView
     * second.
     */
    protected TitledListBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root,
        int index, TopTitle topTitle, ListView listView) {
        super(bindingComponent, root, index);
        this.topTitle = topTitle;
        this.listView = listView;
    }
}
