/*
 * Exposes the views of a scene and lamp control layout as public final fields: six image and text
 * pairs for the first, second and third lamps, plus, reduce and the first scene, along with a
 * lower LinearLayout and a TopTitle. A subclass passes them to the protected constructor, which
 * initialises ViewDataBinding before storing each view.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class SceneLampBinding extends ViewDataBinding {
    public final LinearLayout belowLayout;
    public final ImageView firstLampImage;
    public final TextView firstLampText;
    public final ImageView secondLampImage;
    public final TextView secondLampText;
    public final ImageView thirdLampImage;
    public final TextView thirdLampText;
    public final ImageView plusImage;
    public final TextView plusText;
    public final ImageView reduceImage;
    public final TextView reduceText;
    public final ImageView sceneFirstImage;
    public final TextView sceneFirstText;
    public final TopTitle titleBar;

    /**
     * Fourteen positional arguments. Six ImageView and six TextView alternate in image-then-text
     * pairs, so a swap between pairs compiles but binds the wrong view.
     */
    protected SceneLampBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , LinearLayout belowLayout
            , ImageView firstLampImage
            , TextView firstLampText
            , ImageView secondLampImage
            , TextView secondLampText
            , ImageView thirdLampImage
            , TextView thirdLampText
            , ImageView plusImage
            , TextView plusText
            , ImageView reduceImage
            , TextView reduceText
            , ImageView sceneFirstImage
            , TextView sceneFirstText
            , TopTitle titleBar
    ) {
        // Java requires the ViewDataBinding constructor to run first, so the view fields are still
        // unassigned while it runs.
        super(_bindingComponent, _root, _localFieldCount);
        this.belowLayout = belowLayout;
        this.firstLampImage = firstLampImage;
        this.firstLampText = firstLampText;
        this.secondLampImage = secondLampImage;
        this.secondLampText = secondLampText;
        this.thirdLampImage = thirdLampImage;
        this.thirdLampText = thirdLampText;
        this.plusImage = plusImage;
        this.plusText = plusText;
        this.reduceImage = reduceImage;
        this.reduceText = reduceText;
        this.sceneFirstImage = sceneFirstImage;
        this.sceneFirstText = sceneFirstText;
        this.titleBar = titleBar;
    }

}
