/*
 * Holds the device information screen's views as public final fields, set once by the subclass
 * constructor. Four of them are typed only as View, so callers must cast before using
 * widget-specific methods.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class DeviceInfoBindingBase extends ViewDataBinding {
  public final Button deleteButton;
  public final View deviceName;
  public final View deviceVersion;
  public final View online;
  public final View serialId;
  public final Button updateButton;
  public final TopTitle topTitle;
  /**
   * Order matters because deviceName, deviceVersion, online and serialId share the View type, so
   * passing two of them swapped still compiles.
   */
  protected DeviceInfoBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, Button deleteButton, View deviceName, View deviceVersion, View online,
      View serialId, Button updateButton, TopTitle topTitle) {
    super(bindingComponent, root, localFieldCount);
    this.deleteButton = deleteButton;
    this.deviceName = deviceName;
    this.deviceVersion = deviceVersion;
    this.online = online;
    this.serialId = serialId;
    this.updateButton = updateButton;
    this.topTitle = topTitle;
  }
}
