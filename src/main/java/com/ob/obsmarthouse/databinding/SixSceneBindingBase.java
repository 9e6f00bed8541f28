/*
 * Holds the six-scene layout's views as public final fields: six scene ImageViews, a
 * RelativeLayout with its ImageView, and a TopTitle. A subclass sets them once from its mapped
 * views.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class SixSceneBindingBase extends ViewDataBinding {
  public final ImageView blLeftScene;
  public final ImageView blMidScene;
  public final ImageView blRightScene;
  public final ImageView redImage;
  public final RelativeLayout redLayout;
  public final TopTitle sixSceneRedTitle;
  public final ImageView upLeftScene;
  public final ImageView upMidScene;
  public final ImageView upRightScene;
  /**
   * Seven of the nine parameters are ImageViews, so only their position tells them apart.
   * Lower-row scenes come first, then the red image and layout and the title, then the upper-row
   * scenes.
   */
  protected SixSceneBindingBase(DataBindingComponent bindingComponent, View root,
      int localFieldCount, ImageView blLeftScene, ImageView blMidScene, ImageView blRightScene,
      ImageView redImage, RelativeLayout redLayout, TopTitle sixSceneRedTitle, ImageView upLeftScene,
      ImageView upMidScene, ImageView upRightScene) {
    super(bindingComponent, root, localFieldCount);
    this.blLeftScene = blLeftScene;
    this.blMidScene = blMidScene;
    this.blRightScene = blRightScene;
    this.redImage = redImage;
    this.redLayout = redLayout;
    this.sixSceneRedTitle = sixSceneRedTitle;
    this.upLeftScene = upLeftScene;
    this.upMidScene = upMidScene;
    this.upRightScene = upRightScene;
  }
}
