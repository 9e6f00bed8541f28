/*
 * Abstract binding base for a colour-picking screen that keeps three pick images, a start image, a
 * stop image and the top title bar as public final fields. A subclass locates each view in the
 * inflated layout and passes the views in this constructor's parameter order. The fields then stay
 * fixed for the binding's lifetime.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class PickColorBase extends ViewDataBinding {

    public final PressStateImage pickBlueImg;

    public final PressStateImage pickGreenImg;

    public final PressStateImage pickRedImg;

    public final PressStateImage startImg;

    public final PressStateImage stopImg;

    // 顶部导航栏
    public final TopTitle topTitle;

    /**
     * Parameter order, not the id numbering in the subclass, decides which view lands in which
     * field.
     */
    protected PickColorBase(DataBindingComponent bindingId, View view, int localFieldID,
                            PressStateImage pick_blue_img,
                            PressStateImage pick_green_img,
                            PressStateImage pick_red_img,
                            PressStateImage start_img,
                            PressStateImage stop_img,
                            TopTitle top_title ) {
        // 父类的
        super( bindingId, view, localFieldID );

        // 子类的
        this.pickBlueImg = pick_blue_img;
        this.pickGreenImg = pick_green_img;
        this.pickRedImg = pick_red_img;
        this.startImg = start_img;
        this.stopImg = stop_img;
        this.topTitle = top_title;
    }

}
