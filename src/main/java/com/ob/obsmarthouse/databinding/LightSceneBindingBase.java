/*
 * Holds the light scene screen's views as public final fields: six image and text pairs, a lower
 * LinearLayout and a TopTitle. A subclass sets them once from its mapped view array. The pairs
 * share types, so the constructor's order is what ties each image to the text beside it.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class LightSceneBindingBase extends ViewDataBinding {
  public final LinearLayout belowLayout;
  public final ImageView lampFirstImage;
  public final TextView lampFirstText;
  public final ImageView lightPlusImage;
  public final TextView lightPlusText;
  public final ImageView lightReduceImage;
  public final TextView lightReduceText;
  public final ImageView sceneFirstImage;
  public final TextView sceneFirstText;
  public final ImageView sceneSecondImage;
  public final TextView sceneSecondText;
  public final ImageView sceneThirdImage;
  public final TextView sceneThirdText;
  public final TopTitle topTitle;
  /**
   * Parameters alternate ImageView then TextView for each pair: lamp, light plus, light reduce,
   * and scenes one to three. Passing two pairs in the wrong order still compiles because the types
   * line up, so a subclass must follow this sequence exactly.
   */
  protected LightSceneBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, LinearLayout belowLayout, ImageView lampFirstImage, TextView lampFirstText,
      ImageView lightPlusImage, TextView lightPlusText, ImageView lightReduceImage,
      TextView lightReduceText, ImageView sceneFirstImage, TextView sceneFirstText,
      ImageView sceneSecondImage, TextView sceneSecondText, ImageView sceneThirdImage,
      TextView sceneThirdText, TopTitle topTitle) {
    super(bindingComponent, root, localFieldCount);
    this.belowLayout = belowLayout;
    this.lampFirstImage = lampFirstImage;
    this.lampFirstText = lampFirstText;
    this.lightPlusImage = lightPlusImage;
    this.lightPlusText = lightPlusText;
    this.lightReduceImage = lightReduceImage;
    this.lightReduceText = lightReduceText;
    this.sceneFirstImage = sceneFirstImage;
    this.sceneFirstText = sceneFirstText;
    this.sceneSecondImage = sceneSecondImage;
    this.sceneSecondText = sceneSecondText;
    this.sceneThirdImage = sceneThirdImage;
    this.sceneThirdText = sceneThirdText;
    this.topTitle = topTitle;
  }
}
