/*
 * Holds four PressStateImage controls and a TopTitle from a flight-control layout as public final
 * fields. A subclass passes the views into the protected constructor, which initialises
 * ViewDataBinding before assigning the fields.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class FlyControlBinding extends ViewDataBinding {
    public final PressStateImage leftFlyImage;
    public final PressStateImage lockUnlockImage;
    public final PressStateImage rightFlyImage;
    public final PressStateImage takeoffLandingImage;
    public final TopTitle titleBar;

    /**
     * Four of the five arguments are PressStateImage, so their order must match exactly. Swapping
     * two of them compiles but binds the wrong image.
     */
    protected FlyControlBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , PressStateImage leftFlyImage
            , PressStateImage lockUnlockImage
            , PressStateImage rightFlyImage
            , PressStateImage takeoffLandingImage
            , TopTitle titleBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFlyImage = leftFlyImage;
        this.lockUnlockImage = lockUnlockImage;
        this.rightFlyImage = rightFlyImage;
        this.takeoffLandingImage = takeoffLandingImage;
        this.titleBar = titleBar;
    }

}
