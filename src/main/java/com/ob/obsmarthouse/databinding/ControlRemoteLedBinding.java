/*
 * Binding for a layout with no variables, exposing its twelve views that have ids. The static
 * table assigns each id a slot, and mapBindings fills 13 slots from the inflated view. The private
 * constructor then casts each slot into a final field and leaves the binding dirty until the first
 * executeBindings. That call only clears the flag, because nothing is bound.
 */
package com.ob.obsmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.widget.ColorLampSettingPanel;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.sevenheaven.segmentcontrol.SegmentControl;

/**
 * Binding for the LED remote screen: channel, mode, colour panel, brightness and the key buttons.
 */
public class ControlRemoteLedBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to slot index; the root takes slot 0 and is left out.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_title, 1);
        sViewsWithIds.put(R.id.channel_text, 2);
        sViewsWithIds.put(R.id.mode_segment, 3);
        sViewsWithIds.put(R.id.color_panel, 4);
        sViewsWithIds.put(R.id.brightness_bar, 5);
        sViewsWithIds.put(R.id.color_temp_btn, 6);
        sViewsWithIds.put(R.id.on_btn, 7);
        sViewsWithIds.put(R.id.off_btn, 8);
        sViewsWithIds.put(R.id.timer_off_btn, 9);
        sViewsWithIds.put(R.id.night_light_btn, 10);
        sViewsWithIds.put(R.id.pair_btn, 11);
        sViewsWithIds.put(R.id.unpair_btn, 12);
    }
    public final SeekBar brightnessBar;
    public final TextView channelText;
    public final ColorLampSettingPanel colorPanel;
    public final Button colorTempBtn;
    public final SegmentControl modeSegment;
    public final Button nightLightBtn;
    public final Button offBtn;
    public final Button onBtn;
    public final Button pairBtn;
    public final Button timerOffBtn;
    public final TopTitle topTitle;
    public final Button unpairBtn;
    /**
     * Starts at -1 but is reset to 1 by invalidateAll before the constructor returns.
     */
    private long mDirtyFlags = -1;
    private final LinearLayout mboundView0;

    public ControlRemoteLedBinding(DataBindingComponent bindingComponent, View view) {
        // 13 = root slot 0 plus the twelve mapped ids.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 13, sIncludes, sViewsWithIds));
    }

    private ControlRemoteLedBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // No observable fields to watch.
        super(bindingComponent, view, 0);
        // The casts rely on the layout's view types, including the custom TopTitle,
        // ColorLampSettingPanel and SegmentControl; a mismatch throws ClassCastException here.
        this.topTitle = (TopTitle) bindings[1];
        this.channelText = (TextView) bindings[2];
        this.modeSegment = (SegmentControl) bindings[3];
        this.colorPanel = (ColorLampSettingPanel) bindings[4];
        this.brightnessBar = (SeekBar) bindings[5];
        this.colorTempBtn = (Button) bindings[6];
        this.onBtn = (Button) bindings[7];
        this.offBtn = (Button) bindings[8];
        this.timerOffBtn = (Button) bindings[9];
        this.nightLightBtn = (Button) bindings[10];
        this.pairBtn = (Button) bindings[11];
        this.unpairBtn = (Button) bindings[12];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag attaches this binding to the view.
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded by this object's lock, like every other access to the flag.
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true until executeBindings has run once.
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is all the work there is.
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // There are no variables, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so there is nothing to react to.
        return false;
    }
}
