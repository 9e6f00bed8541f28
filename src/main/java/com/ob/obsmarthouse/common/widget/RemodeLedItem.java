/*
 * A LinearLayout row that inflates a checkbox and a name label through data binding and exposes
 * small setters for the label, the check state and the checkbox visibility.
 */
package com.ob.obsmarthouse.common.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.ListItemCheckBinding;

public class RemodeLedItem extends LinearLayout {

    public ListItemCheckBinding binding;

    public RemodeLedItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // During construction the view has no parent, so getRootView returns this view itself and
        // the bound layout is attached inside it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.remode_led_itme, (ViewGroup) getRootView(), true);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

    }

    public void setTvChecked(boolean b) {
        binding.checkBox.setChecked(b);
    }

    public void setTv(String string) {
        binding.nameTv.setText(string);
    }

    public void setCheckVisible(boolean visible) {
        // INVISIBLE keeps the checkbox's space in the row.
        binding.checkBox.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void toggleChecked() {
        binding.checkBox.toggle();
    }

    public boolean isChecked() {
        return binding.checkBox.isChecked();
    }
}
