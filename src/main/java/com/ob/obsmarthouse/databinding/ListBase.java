/*
 * Abstract binding base that keeps a list screen's ListView and top title bar as public final
 * fields. A subclass finds both views in the inflated layout and supplies them once through the
 * protected constructor.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ListView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class ListBase extends ViewDataBinding {

    public final ListView listView;

    public final TopTitle topTitle;

    protected ListBase(DataBindingComponent bindingId, View root, int localFieldID,
                            ListView listView,
                            TopTitle topTitle ) {
        // 父类的
        super( bindingId, root, localFieldID );

        // 子类的
        this.listView = listView;
        this.topTitle = topTitle;
    }

}
