package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Final handles to the dialog's title, its message, the two buttons and the layouts wrapping them.
 */
public abstract class ConfirmDialogBinding extends android.databinding.ViewDataBinding {

    public final TextView mTitle;
    public final Button mCancelBtn;
    public final LinearLayout mBtnLl;
    public final LinearLayout mCancelBtnLl;
    public final Button mEnsureBtn;
    public final LinearLayout mEnsureBtnLl;
    public final TextView mMsgTv;

    /**
     * The order is alphabetical, so the button row layout comes first and the title last; callers
     * must keep this order.
     */
    protected ConfirmDialogBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , LinearLayout btnLl
        , Button cancelBtn
        , LinearLayout cancelBtnLl
        , Button ensureBtn
        , LinearLayout ensureBtnLl
        , TextView msgTv
        , TextView title
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mBtnLl = btnLl;
        this.mCancelBtn = cancelBtn;
        this.mCancelBtnLl = cancelBtnLl;
        this.mEnsureBtn = ensureBtn;
        this.mEnsureBtnLl = ensureBtnLl;
        this.mMsgTv = msgTv;
        this.mTitle = title;
    }
}
