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

/**
 * Menu dialog whose buttons each run their hook and then dismiss. Edit, delete and cancel are
 * always wired; move and copy only in mode 0.
 */
public abstract class DeviceOrgDialog extends Dialog {
    protected DeviceOrgDialog(Context context, int mode) {
        super(context, R.style.Dialog);
        DeviceMenuBindingBase binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.device_org_dialog, null, false);
        setContentView(binding.getRoot());
        binding.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        binding.editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEdit();
                dismiss();
            }
        });
        binding.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDelete();
                dismiss();
            }
        });
        // Other modes leave the move and copy rows untouched, so they keep whatever visibility the
        // layout gives them.
        if (mode == 0) {
            binding.moveDivider.setVisibility(View.VISIBLE);
            binding.moveBtn.setVisibility(View.VISIBLE);
            // This hides the move row again after it was just shown. Copy stays visible, and the
            // move listener is still set.
            if (SmartApp.packInfo == 2) {
                binding.moveDivider.setVisibility(View.GONE);
                binding.moveBtn.setVisibility(View.GONE);
            }
            binding.moveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMove();
                    dismiss();
                }
            });
            binding.copyDivider.setVisibility(View.VISIBLE);
            binding.copyBtn.setVisibility(View.VISIBLE);
            binding.copyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCopy();
                    dismiss();
                }
            });
        }
        // Back or an outside tap closes the dialog without calling any hook.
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
