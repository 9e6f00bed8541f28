/*
 * Asks the user to confirm adding a device before the caller proceeds. The constructor only stores
 * the values; onCreate builds the view. With no device id, the dialog shows a prompt whose single
 * button calls onClear. With an id, it shows the icon and text that DeviceResourceMapper gives for
 * the type and subtype pair, and reports the choice through onConfirm with a battery flag. Type 0
 * gets two buttons, one per battery answer. Other types get one button, whose flag comes from the
 * mapper.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.DeviceResourceMapper;
import com.ob.obsmarthouse.databinding.TipsDialogBindingBase;

public abstract class EnsureAddDeviceDialog extends Dialog {
    private Context context;
    private String deviceId;
    private int deviceType;
    private int subType;
    /**
     * Starts true and is cleared only by a null or empty id in the constructor; onCreate reads it
     * once to pick a branch.
     */
    private boolean hasSelection = true;

    protected EnsureAddDeviceDialog(Context ctx, String id, int type, int subT) {
        super(ctx, R.style.AppTheme);
        context = ctx;
        deviceId = id;
        deviceType = type;
        subType = subT;
        if (id == null || id.equals("")) {
            hasSelection = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final TipsDialogBindingBase binding = DataBindingUtil.inflate(inflater, R.layout.ensure_add_device_dialog, null, false);
        setContentView(binding.getRoot());
        binding.titleBar.setBackgroundColor(context.getResources().getColor(R.color.white));
        //返回按钮监听
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });
        // In this branch onConfirm is never wired, so the only outcomes are onClear or closing
        // through the title bar's back action.
        if (!hasSelection) {
            //当未选择网关
            binding.tipsImg.setImageResource(R.drawable.no_choose_obox_tips_img);
            binding.tipsText.setText(context.getString(R.string.need_choose_obox_tips));
            binding.ensureBtn.setText(context.getString(R.string.clear_tips));
            binding.ensureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClear();
                    dismiss();
                }
            });
        } else {
            DeviceResourceMapper mapper = new DeviceResourceMapper();
            // set the icon for the dialog
            int res = mapper.modeIconRes(deviceType, subType);
            // A resource id of 0 means the mapper has no icon, so the layout's own image is kept
            // rather than setting an invalid resource.
            if (res != 0) {
                binding.tipsImg.setImageResource(res);
            }
            // ser the message for the dialog
            binding.tipsText.setText(mapper.modeStringRes(deviceType, subType));
            // type 0 lets the user choose whether a battery is used
            if (deviceType == 0) {
                // The second button is made visible only for type 0; in the other branches it
                // keeps the layout's visibility and has no listener.
                binding.dcEnsureBtn.setVisibility(View.VISIBLE);
                binding.ensureBtn.setText(context.getString(R.string.need_not_battry));
                binding.dcEnsureBtn.setText(context.getString(R.string.need_battry));
                //不添加电池
                binding.ensureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ensureBtn always reports false and dcEnsureBtn always reports true,
                        // together with the stored id, type and subtype.
                        onConfirm(false, deviceId, deviceType, subType);
                        dismiss();
                    }
                });
                //添加电池
                binding.dcEnsureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(true, deviceId, deviceType, subType);
                        dismiss();
                    }
                });
            } else {
                // other types take the battery flag from the mapper
                boolean battery = mapper.isWiredDevice(deviceType, subType);
                binding.ensureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onConfirm(battery, deviceId, deviceType, subType);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Called before dismiss, with the values given to the constructor.
     */
    public abstract void onConfirm(boolean battery, String deviceId, int deviceType, int subType);

    public abstract void onClear();
}
