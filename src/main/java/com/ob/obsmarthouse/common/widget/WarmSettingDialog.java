/*
 * Shows three seek bars and reports their progress values to onSave when the user confirms. An
 * optional hold button sends 0xff for the first two values together with the current time-bar
 * progress; without it, the hold row is hidden. Cancel closes the dialog without calling onSave.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.ControlPanelBaseBinding;

public abstract class WarmSettingDialog extends Dialog {

    private boolean hasExtraButton;
    private ControlPanelBaseBinding binding;

    public WarmSettingDialog(Context context, boolean hasExtraButton) {
        super(context, R.style.AppTheme);
        this.hasExtraButton = hasExtraButton;
        // Requested before onCreate sets the content, as window features require.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.setting_warm_dialog, null, false);
        setContentView(binding.getRoot());
        binding.ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments go in the order warm, light, time, which fill onSave's r, g and b.
                onSave(binding.warmSeekBar.getProgress(), binding.lightSeekBar.getProgress(), binding.timeSeekBar.getProgress());
                dismiss();
            }
        });
        if (hasExtraButton) {
            binding.holdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends 255 in place of the warm and light bar values; only the time bar is
                    // read.
                    onSave(0xff, 0xff, binding.timeSeekBar.getProgress());
                    dismiss();
                }
            });
        } else {
            // Without the extra button, the hold row is hidden and has no listener.
            binding.holdButtonLayout.setVisibility(View.GONE);
        }
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    protected abstract void onSave(int r, int g, int b);
}
