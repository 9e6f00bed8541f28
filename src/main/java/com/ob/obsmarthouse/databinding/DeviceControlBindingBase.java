/*
 * Exposes a device control screen's views as public final fields: a TopTitle, an icon with label
 * and value text, five PressStateImage views and three LinearLayouts. A subclass maps the inflated
 * layout and hands each view to the protected constructor, which forwards localFieldCount to
 * ViewDataBinding and stores the references. The fields are final, so they stay fixed for the
 * binding's lifetime.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class DeviceControlBindingBase extends ViewDataBinding {
  public final TextView label;
  public final PressStateImage firstImage;
  public final TopTitle topTitle;
  public final LinearLayout firstLayout;
  public final PressStateImage secondImage;
  public final LinearLayout secondLayout;
  public final PressStateImage thirdImage;
  public final LinearLayout thirdLayout;
  public final ImageView icon;
  public final TextView valueText;
  public final PressStateImage fourthImage;
  public final PressStateImage fifthImage;
  /**
   * Arguments that share a type, such as the PressStateImage and LinearLayout parameters, can be
   * swapped without any compile error. A subclass must therefore follow this exact parameter
   * order, or images and layouts end up in the wrong fields.
   */
  protected DeviceControlBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, TextView label, PressStateImage firstImage, TopTitle topTitle,
      LinearLayout firstLayout, PressStateImage secondImage, LinearLayout secondLayout,
      PressStateImage thirdImage, LinearLayout thirdLayout, ImageView icon, TextView valueText,
      PressStateImage fourthImage, PressStateImage fifthImage) {
    super(bindingComponent, root, localFieldCount);
    this.label = label;
    this.firstImage = firstImage;
    this.topTitle = topTitle;
    this.firstLayout = firstLayout;
    this.secondImage = secondImage;
    this.secondLayout = secondLayout;
    this.thirdImage = thirdImage;
    this.thirdLayout = thirdLayout;
    this.icon = icon;
    this.valueText = valueText;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
  }
}
