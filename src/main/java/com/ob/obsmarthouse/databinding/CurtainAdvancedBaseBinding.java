/*
 * Abstract holder for the advanced curtain screen's twenty-five views. They are the title bar,
 * status text and image, open, stop, close and turn controls, ten level buttons, save, load and
 * clear level images, measure controls, and the four LinearLayouts that group them. Each is a
 * public final field set once in the constructor, and subclasses supply them positionally.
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

public abstract class CurtainAdvancedBaseBinding extends ViewDataBinding {

    // views
    public final LinearLayout advanceControlLayout;
    public final PressStateImage clearLevelImage;
    public final PressStateImage closeButton;
    public final TopTitle curtainTitle;
    public final LinearLayout curtainWindowTurnLayout;
    public final PressStateImage level1Button;
    /**
     * Fields and parameters are sorted by name as strings, so level10Button follows level1Button,
     * and the second level argument is the tenth button, not the second.
     */
    public final PressStateImage level10Button;
    public final PressStateImage level2Button;
    public final PressStateImage level3Button;
    public final PressStateImage level4Button;
    public final PressStateImage level5Button;
    public final PressStateImage level6Button;
    public final PressStateImage level7Button;
    public final PressStateImage level8Button;
    public final PressStateImage level9Button;
    public final PressStateImage loadLevelImage;
    public final PressStateImage measureImage;
    public final LinearLayout measureLayout;
    public final PressStateImage openButton;
    public final PressStateImage saveLevelImage;
    /**
     * showLayout, advanceControlLayout, curtainWindowTurnLayout and measureLayout are the four
     * LinearLayout fields.
     */
    public final LinearLayout showLayout;
    public final ImageView statusImage;
    public final TextView statusText;
    public final PressStateImage stopButton;
    public final PressStateImage turnButton;

    /**
     * Twenty of the parameters are PressStateImage, so the compiler cannot catch an argument in
     * the wrong position; a subclass must match this order one by one.
     */
    protected CurtainAdvancedBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , LinearLayout advanceControlLayout
        , PressStateImage clearLevelImage
        , PressStateImage closeButton
        , TopTitle curtainTitle
        , LinearLayout curtainWindowTurnLayout
        , PressStateImage level1Button
        , PressStateImage level10Button
        , PressStateImage level2Button
        , PressStateImage level3Button
        , PressStateImage level4Button
        , PressStateImage level5Button
        , PressStateImage level6Button
        , PressStateImage level7Button
        , PressStateImage level8Button
        , PressStateImage level9Button
        , PressStateImage loadLevelImage
        , PressStateImage measureImage
        , LinearLayout measureLayout
        , PressStateImage openButton
        , PressStateImage saveLevelImage
        , LinearLayout showLayout
        , ImageView statusImage
        , TextView statusText
        , PressStateImage stopButton
        , PressStateImage turnButton
    ) {
        // ViewDataBinding keeps the root view and sizes its field-listener storage from
        // localFieldCount before any view is stored.
        super(bindingComponent, root, localFieldCount);
        this.advanceControlLayout = advanceControlLayout;
        this.clearLevelImage = clearLevelImage;
        this.closeButton = closeButton;
        this.curtainTitle = curtainTitle;
        this.curtainWindowTurnLayout = curtainWindowTurnLayout;
        this.level1Button = level1Button;
        this.level10Button = level10Button;
        this.level2Button = level2Button;
        this.level3Button = level3Button;
        this.level4Button = level4Button;
        this.level5Button = level5Button;
        this.level6Button = level6Button;
        this.level7Button = level7Button;
        this.level8Button = level8Button;
        this.level9Button = level9Button;
        this.loadLevelImage = loadLevelImage;
        this.measureImage = measureImage;
        this.measureLayout = measureLayout;
        this.openButton = openButton;
        this.saveLevelImage = saveLevelImage;
        this.showLayout = showLayout;
        this.statusImage = statusImage;
        this.statusText = statusText;
        this.stopButton = stopButton;
        this.turnButton = turnButton;
    }

}
