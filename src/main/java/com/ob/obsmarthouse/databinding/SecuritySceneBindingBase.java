/*
 * Exposes the fifteen views of the security scene screen as public final fields, each set once in
 * the protected constructor, so callers reach buttons, rows, the sensor list and the name field
 * straight from the binding.
 */
package com.ob.obsmarthouse.databinding;

public abstract class SecuritySceneBindingBase extends android.databinding.ViewDataBinding {
    public final com.ob.obsmarthouse.common.widget.PressStateButton changeStatusBtn;
    public final com.ob.obsmarthouse.common.widget.PressStateImage clearNameImg;
    public final com.ob.obsmarthouse.common.widget.PressStateButton deleteSceneBtn;
    public final android.widget.RelativeLayout pushAlertLayout;
    public final android.widget.TextView pushAlertText;
    public final android.widget.RelativeLayout sceneSetLayout;
    public final android.widget.ImageView sensorAddImg;
    public final com.ob.obsmarthouse.common.widget.MyListView sensorList;
    public final android.widget.TextView sensorTipsText;
    public final android.widget.TextView sensorText;
    public final android.widget.EditText sceneNameEdit;
    public final com.ob.obsmarthouse.common.widget.TopTitle titleBar;
    public final android.widget.ImageView statusImg;
    public final android.widget.LinearLayout statusLayout;
    public final android.widget.RelativeLayout timerTaskLayout;

    /**
     * The subclass must pass arguments in exactly this order. Both PressStateButton parameters,
     * the three RelativeLayouts, the three TextViews and the two ImageViews share types, so a
     * mix-up among them compiles but wires the wrong view. localFieldCount is forwarded to
     * ViewDataBinding unchanged.
     */
    protected SecuritySceneBindingBase(android.databinding.DataBindingComponent bindingComponent, android.view.View root_, int localFieldCount
        , com.ob.obsmarthouse.common.widget.PressStateButton changeStatusBtn
        , com.ob.obsmarthouse.common.widget.PressStateImage clearNameImg
        , com.ob.obsmarthouse.common.widget.PressStateButton deleteSceneBtn
        , android.widget.RelativeLayout pushAlertLayout
        , android.widget.TextView pushAlertText
        , android.widget.RelativeLayout sceneSetLayout
        , android.widget.ImageView sensorAddImg
        , com.ob.obsmarthouse.common.widget.MyListView sensorList
        , android.widget.TextView sensorTipsText
        , android.widget.TextView sensorText
        , android.widget.EditText sceneNameEdit
        , com.ob.obsmarthouse.common.widget.TopTitle titleBar
        , android.widget.ImageView statusImg
        , android.widget.LinearLayout statusLayout
        , android.widget.RelativeLayout timerTaskLayout
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.changeStatusBtn = changeStatusBtn;
        this.clearNameImg = clearNameImg;
        this.deleteSceneBtn = deleteSceneBtn;
        this.pushAlertLayout = pushAlertLayout;
        this.pushAlertText = pushAlertText;
        this.sceneSetLayout = sceneSetLayout;
        this.sensorAddImg = sensorAddImg;
        this.sensorList = sensorList;
        this.sensorTipsText = sensorTipsText;
        this.sensorText = sensorText;
        this.sceneNameEdit = sceneNameEdit;
        this.titleBar = titleBar;
        this.statusImg = statusImg;
        this.statusLayout = statusLayout;
        this.timerTaskLayout = timerTaskLayout;
    }
}
