/*
 * Holds the three-scene layout's views as public final fields: three image, layout and text
 * columns, three scene images, a RelativeLayout with its image, and a TopTitle. A subclass fills
 * them once from its mapped view array.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class ThreeSceneBindingBase extends ViewDataBinding {
  public final ImageView centerImage;
  public final LinearLayout centerLayout;
  public final TextView centerText;
  public final ImageView leftImage;
  public final LinearLayout leftLayout;
  public final TextView leftText;
  public final ImageView redImage;
  public final RelativeLayout redLayout;
  public final ImageView rightImage;
  public final LinearLayout rightLayout;
  public final TextView rightText;
  public final ImageView sceneCenterImage;
  public final ImageView sceneLeftImage;
  public final ImageView sceneRightImage;
  public final TopTitle topTitle;
  /**
   * Parameters are grouped by column (center, left, right) as image, layout, text, followed by the
   * red image and layout, a second set of right-column fields, the scene images and the title.
   * Same-typed neighbours such as the scene images can be swapped without a compile error, so a
   * subclass must keep this exact order.
   */
  protected ThreeSceneBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView centerImage, LinearLayout centerLayout, TextView centerText,
      ImageView leftImage, LinearLayout leftLayout, TextView leftText, ImageView redImage,
      RelativeLayout redLayout, ImageView rightImage, LinearLayout rightLayout, TextView rightText,
      ImageView sceneCenterImage, ImageView sceneLeftImage, ImageView sceneRightImage,
      TopTitle topTitle) {
    super(bindingComponent, root, localFieldCount);
    this.centerImage = centerImage;
    this.centerLayout = centerLayout;
    this.centerText = centerText;
    this.leftImage = leftImage;
    this.leftLayout = leftLayout;
    this.leftText = leftText;
    this.redImage = redImage;
    this.redLayout = redLayout;
    this.rightImage = rightImage;
    this.rightLayout = rightLayout;
    this.rightText = rightText;
    this.sceneCenterImage = sceneCenterImage;
    this.sceneLeftImage = sceneLeftImage;
    this.sceneRightImage = sceneRightImage;
    this.topTitle = topTitle;
  }
}
