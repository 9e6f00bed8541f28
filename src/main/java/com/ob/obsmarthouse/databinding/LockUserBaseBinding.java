/*
 * Holds public final references to a ListView and a TopTitle; the constructor stores them as
 * given.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class LockUserBaseBinding extends ViewDataBinding {

    // views
    public final ListView listView;
    public final TopTitle topTitle;

    /**
     * The ListView comes before the TopTitle in the parameter list.
     */
    protected LockUserBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int index,
        ListView listView, TopTitle topTitle) {
        super(bindingComponent, root, index);
        this.listView = listView;
        this.topTitle = topTitle;
    }
}
