/*
 * Holds eleven views of the lock main screen as public final fields. They are a title bar, a
 * ViewPager, a state text, a power image, the shared history-and-alarm row, and a layout, text and
 * image for each of history and alarm. The constructor copies each parameter into the field of the
 * same name and forwards the local field count to ViewDataBinding.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.common.widget.TopTitle;

public abstract class LockMainBindingBase extends ViewDataBinding {

    public final ImageView alarmImg;
    public final LinearLayout alarmLl;
    public final TextView alarmTv;
    public final LinearLayout historyAndAlarmLl;
    public final ImageView historyImg;
    public final LinearLayout historyLl;
    public final TextView historyTv;
    public final TopTitle lockMainTt;
    public final ViewPager lockMainVp;
    public final ImageView lockPowerImg;
    public final TextView lockStateTv;

    /**
     * The parameters are in alphabetical order of field name; LockMainBinding supplies the
     * matching array slots in this order.
     */
    protected LockMainBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView alarmImg, LinearLayout alarmLl, TextView alarmTv, LinearLayout historyAndAlarmLl, ImageView historyImg, LinearLayout historyLl, TextView historyTv, TopTitle lockMainTt, ViewPager lockMainVp, ImageView lockPowerImg, TextView lockStateTv) {
        super(bindingComponent, root, localFieldCount);
        this.alarmImg = alarmImg;
        this.alarmLl = alarmLl;
        this.alarmTv = alarmTv;
        this.historyAndAlarmLl = historyAndAlarmLl;
        this.historyImg = historyImg;
        this.historyLl = historyLl;
        this.historyTv = historyTv;
        this.lockMainTt = lockMainTt;
        this.lockMainVp = lockMainVp;
        this.lockPowerImg = lockPowerImg;
        this.lockStateTv = lockStateTv;
    }
}
