/*
 * Holds the confirm dialog's title, message icon and text, both buttons and their wrapping layouts
 * as public final fields. A subclass fills them once from its view mapping, so callers use them
 * directly instead of looking views up by id.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ConfirmDialogBindingBase extends ViewDataBinding {
  public final LinearLayout buttonLayout;
  public final Button cancelButton;
  public final LinearLayout cancelButtonLayout;
  public final Button ensureButton;
  public final LinearLayout ensureButtonLayout;
  public final ImageView msgIcon;
  public final TextView msgText;
  public final TextView titleText;
  /**
   * Passes localFieldCount to ViewDataBinding and stores each view. A subclass must supply the
   * views in this parameter order, which differs from the slot order used in
   * ConfirmDialogBinding2.
   */
  protected ConfirmDialogBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, LinearLayout buttonLayout, Button cancelButton,
      LinearLayout cancelButtonLayout, Button ensureButton, LinearLayout ensureButtonLayout,
      ImageView msgIcon, TextView msgText, TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.buttonLayout = buttonLayout;
    this.cancelButton = cancelButton;
    this.cancelButtonLayout = cancelButtonLayout;
    this.ensureButton = ensureButton;
    this.ensureButtonLayout = ensureButtonLayout;
    this.msgIcon = msgIcon;
    this.msgText = msgText;
    this.titleText = titleText;
  }
}
