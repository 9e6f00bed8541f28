/*
 * Holds a TopTitle header and two MyListView lists, one for enabled and one for disabled timers,
 * in public final fields. The protected constructor takes them in alphabetical field order.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;

import com.ob.obsmarthouse.common.widget.MyListView;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class TimerBinding extends android.databinding.ViewDataBinding {

    public final MyListView disableTimerLv;
    public final TopTitle topTitle;
    public final MyListView enableTimerLv;

    /**
     * Both lists are MyListView, so passing them in swapped order would compile but mix up enabled
     * and disabled timers.
     */
    protected TimerBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , MyListView disableTimerLv
        , MyListView enableTimerLv
        , TopTitle topTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disableTimerLv = disableTimerLv;
        this.enableTimerLv = enableTimerLv;
        this.topTitle = topTitle;
    }
}
