/*
 * Keeps the curtain-measuring screen's views as public final fields: a GifView, an ImageView, the
 * LinearLayout around them, a title bar and a press-state button. The constructor copies each
 * parameter into its field and forwards the local field count to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.PressStateButton;
import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class MeasureCurtainBindingBase extends ViewDataBinding {

    public final GifView measureCurtainGif;
    public final ImageView measureCurtainImg;
    public final LinearLayout measureCurtainLl;
    public final TopTitle measureCurtainTt;
    public final PressStateButton measureSureBtn;

    /**
     * The parameters follow field-name order; MeasureCurtainBinding passes slots 3, 4, 2, 1 and 5
     * to match.
     */
    protected MeasureCurtainBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, GifView measureCurtainGif, ImageView measureCurtainImg, LinearLayout measureCurtainLl, TopTitle measureCurtainTt, PressStateButton measureSureBtn) {
        super(bindingComponent, root, localFieldCount);
        this.measureCurtainGif = measureCurtainGif;
        this.measureCurtainImg = measureCurtainImg;
        this.measureCurtainLl = measureCurtainLl;
        this.measureCurtainTt = measureCurtainTt;
        this.measureSureBtn = measureSureBtn;
    }
}
