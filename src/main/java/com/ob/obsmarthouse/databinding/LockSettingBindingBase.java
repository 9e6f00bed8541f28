/*
 * Holds the lock settings views as public final fields: a delete button, an id text, a title bar
 * and four row layouts. The constructor sets each field from its matching parameter and forwards
 * the local field count to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class LockSettingBindingBase extends ViewDataBinding {

    public final Button deleteLockBtn;
    public final TextView idTv;
    public final TopTitle lockSetingTt;
    public final RelativeLayout pushSetingRl;
    public final RelativeLayout remoteOpenLockRl;
    public final RelativeLayout renameRl;
    public final RelativeLayout setingUserRl;

    /**
     * The parameters are in field-name order; the four RelativeLayout parameters share a type, so
     * callers must keep the order or rows will be swapped.
     */
    protected LockSettingBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, Button deleteLockBtn, TextView idTv, TopTitle lockSetingTt, RelativeLayout pushSetingRl, RelativeLayout remoteOpenLockRl, RelativeLayout renameRl, RelativeLayout setingUserRl) {
        super(bindingComponent, root, localFieldCount);
        this.deleteLockBtn = deleteLockBtn;
        this.idTv = idTv;
        this.lockSetingTt = lockSetingTt;
        this.pushSetingRl = pushSetingRl;
        this.remoteOpenLockRl = remoteOpenLockRl;
        this.renameRl = renameRl;
        this.setingUserRl = setingUserRl;
    }
}
