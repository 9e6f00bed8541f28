/*
 * Abstract binding base that keeps the breaker screen's three views as public final fields: a
 * press-state image, a text view and the top title bar. A subclass finds these views in the
 * inflated layout and passes them to the constructor, which hands the rest to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.PressStateImage;
import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * 断路器界面的布局
 */
public abstract class BreakerBase  extends ViewDataBinding {

    // 断路器图片
    public final PressStateImage image;

    // 断路器文字
    public final TextView text;

    // 顶部导航栏
    public final TopTitle topTitle;

    protected BreakerBase(DataBindingComponent bindingId, View root, int localFieldCount,
                           PressStateImage breaker_img,
                           TextView breaker_tv,
                           TopTitle top_title ) {
        // 父类的
        super( bindingId, root, localFieldCount );

        // 子类的
        this.image = breaker_img;
        this.text = breaker_tv;
        this.topTitle = top_title;
    }

}
