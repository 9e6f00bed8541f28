/*
 * Gives a device-user row's two text views and three images fixed public references, filled once
 * by a subclass from its view mapping.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class DeviceUserItemBindingBase extends ViewDataBinding {
  public final ImageView controlTransferImage;
  public final ImageView iconImage;
  public final TextView nickNameText;
  public final ImageView unbindImage;
  public final TextView userPhoneText;
  /**
   * Forwards localFieldCount to ViewDataBinding and stores each view. The three ImageView
   * parameters must be passed in exactly this order.
   */
  protected DeviceUserItemBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView controlTransferImage, ImageView iconImage, TextView nickNameText,
      ImageView unbindImage, TextView userPhoneText) {
    super(bindingComponent, root, localFieldCount);
    this.controlTransferImage = controlTransferImage;
    this.iconImage = iconImage;
    this.nickNameText = nickNameText;
    this.unbindImage = unbindImage;
    this.userPhoneText = userPhoneText;
  }
}
