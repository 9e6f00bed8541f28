/*
 * Holds the single SeekBar of its layout in a public final field set by the protected constructor.
 */
package com.ob.obsmarthouse.databinding;

import android.view.View;
import android.widget.SeekBar;

public abstract class SeekBarBinding extends android.databinding.ViewDataBinding {

    public final SeekBar seekBar;

    protected SeekBarBinding(android.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , SeekBar seekBar
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.seekBar = seekBar;
    }
}
