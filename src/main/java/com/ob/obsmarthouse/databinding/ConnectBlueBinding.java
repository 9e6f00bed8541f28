/*
 * Exposes four views of the connect-blue screen (a TopTitle header, a tip image, a tip text and a
 * last-time text) as public final fields. The subclass locates them and passes them to the
 * protected constructor in alphabetical order of field name.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class ConnectBlueBinding extends android.databinding.ViewDataBinding {

    public final TopTitle topTitle;
    public final TextView lastTime;
    public final ImageView connectBlueTipImg;
    public final TextView tipTv;

    protected ConnectBlueBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView connectBlueTipImg
        , TextView lastTime
        , TextView tipTv
        , TopTitle topTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.connectBlueTipImg = connectBlueTipImg;
        this.lastTime = lastTime;
        this.tipTv = tipTv;
        this.topTitle = topTitle;
    }
}
