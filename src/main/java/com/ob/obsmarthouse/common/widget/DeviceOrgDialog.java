/*
 * Builds a bottom-style action menu whose rows each call one abstract hook and then close the
 * dialog; subclasses supply the four hooks. The whole view is inflated and wired in the
 * constructor, so nothing waits for onCreate. Mode 0 adds two more rows (onMove and onCopy).
 * SmartApp.packInfo equal to 2 hides the onMove row again.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.databinding.DeviceMenuBindingBase;

public abstract class DeviceOrgDialog extends Dialog {
    protected DeviceOrgDialog(Context context, int mode) {
        super(context, R.style.Dialog);
        DeviceMenuBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.device_org_dialog, null, false);
        setContentView(binding.getRoot());
        binding.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        binding.renameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hook runs first and the dismiss follows, so every row closes the menu
                // whether or not the hook did anything.
                onEdit();
                dismiss();
            }
        });
        binding.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
                dismiss();
            }
        });
        // For any mode other than 0, the two extra rows keep whatever visibility the layout gives
        // them, and they get no click listeners.
        if (mode == 0) {
            binding.getDeviceLine.setVisibility(View.VISIBLE);
            binding.getDeviceText.setVisibility(View.VISIBLE);
            // This only hides the row and its divider; the listener below is still attached, and
            // the onCopy row is unaffected.
            if (SmartApp.packInfo == 2) {
                binding.getDeviceLine.setVisibility(View.GONE);
                binding.getDeviceText.setVisibility(View.GONE);
            }
            binding.getDeviceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMove();
                    dismiss();
                }
            });
            binding.upgradeLine.setVisibility(View.VISIBLE);
            binding.updateText.setVisibility(View.VISIBLE);
            binding.updateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCopy();
                    dismiss();
                }
            });
        }
        // Back press and outside taps close the menu without calling any hook.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparency);
        }
    }

    public abstract void onEdit();

    public abstract void onDelete();

    public abstract void onMove();

    public abstract void onCopy();
}
