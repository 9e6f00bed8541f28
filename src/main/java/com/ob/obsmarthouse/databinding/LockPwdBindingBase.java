/*
 * Gives the lock password layout's four TextViews and one EditText fixed public references, filled
 * once by a subclass from its mapped view array.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public abstract class LockPwdBindingBase extends ViewDataBinding {
  public final TextView forgetLockPwd;
  public final TextView modifyLockPwd;
  public final TextView verificationCancel;
  public final TextView verificationSure;
  public final EditText verificationPwdEdit;
  /**
   * Four parameters share the TextView type, so their order (forget, modify, cancel, sure) must be
   * kept by every subclass.
   */
  protected LockPwdBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView forgetLockPwd, TextView modifyLockPwd,
      TextView verificationCancel, TextView verificationSure, EditText verificationPwdEdit) {
    super(bindingComponent, root, localFieldCount);
    this.forgetLockPwd = forgetLockPwd;
    this.modifyLockPwd = modifyLockPwd;
    this.verificationCancel = verificationCancel;
    this.verificationSure = verificationSure;
    this.verificationPwdEdit = verificationPwdEdit;
  }
}
