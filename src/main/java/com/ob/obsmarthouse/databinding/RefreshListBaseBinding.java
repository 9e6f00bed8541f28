/*
 * Abstract holder for a refreshable list screen's eight views: a title bar, a SwipeRefreshLayout,
 * a LoadMoreListView, a loading GifView, and image and text views for the empty and refresh
 * states. Each is a public final field set once from the constructor, and subclasses must pass
 * them in the declared order.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.LoadMoreListView;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class RefreshListBaseBinding extends ViewDataBinding {

    // views
    public final ImageView emptyImage;
    public final GifView loadingGif;
    public final TextView emptyText;
    public final ImageView refreshImage;
    public final TextView refreshText;
    public final LoadMoreListView listView;
    public final SwipeRefreshLayout refreshLayout;
    public final TopTitle titleBar;

    /**
     * emptyImage and refreshImage are both ImageViews, and emptyText and refreshText are both
     * TextViews, so swapped arguments would compile and bind the wrong views.
     */
    protected RefreshListBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView emptyImage
        , GifView loadingGif
        , TextView emptyText
        , ImageView refreshImage
        , TextView refreshText
        , LoadMoreListView listView
        , SwipeRefreshLayout refreshLayout
        , TopTitle titleBar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyImage = emptyImage;
        this.loadingGif = loadingGif;
        this.emptyText = emptyText;
        this.refreshImage = refreshImage;
        this.refreshText = refreshText;
        this.listView = listView;
        this.refreshLayout = refreshLayout;
        this.titleBar = titleBar;
    }

}
