/*
 * Tints the thumb and the track with one list: blue from R.color.blue while checked, light gray
 * otherwise.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Switch;

import com.ob.obsmarthouse.R;

/**
 * An on/off switch whose thumb and track turn blue when it is on.
 */
public class SwitchButtonOfBule extends Switch {

    public SwitchButtonOfBule(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The empty state set matches any state, so it must stay last or the checked colour would
        // never apply.
        int[][] states = {{android.R.attr.state_checked}, {}};
        ColorStateList tint = new ColorStateList(states, new int[]{getResources().getColor(R.color.blue), Color.LTGRAY});
        setThumbTintList(tint);
        setTrackTintList(tint);
    }
}
