package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * Typed, final handles to the views of one layout that carry ids, each set once at construction.
 */
public abstract class ConnectBlueBinding extends android.databinding.ViewDataBinding {

    public final TopTitle mTopTitle;
    public final TextView mLastTime;
    public final ImageView mConnectBlueTipImg;
    public final TextView mTipTv;

    /**
     * Views arrive in alphabetical parameter order, which is unrelated to layout order.
     */
    protected ConnectBlueBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView connectBlueTipImg
        , TextView lastTime
        , TextView tipTv
        , TopTitle topTitle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mConnectBlueTipImg = connectBlueTipImg;
        this.mLastTime = lastTime;
        this.mTipTv = tipTv;
        this.mTopTitle = topTitle;
    }
}
