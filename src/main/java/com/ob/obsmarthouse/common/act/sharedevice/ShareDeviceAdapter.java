/*
 * List adapter that renders each ShareDevice as a row showing its share code, device name, serial
 * id and a type icon. Taps on the row's share and user images are forwarded to two abstract
 * callbacks that the hosting screen implements. Row views are recycled by keeping the data binding
 * in the root view's tag, so getView inflates only when the list offers no old view.
 */
package com.ob.obsmarthouse.common.act.sharedevice;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.ShareDevice;
import com.ob.obsmarthouse.databinding.DeviceItemBaseBinding;

import java.util.List;

abstract class ShareDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, and read directly by getCount and getView. A change to this
     * list shows only after notifyDataSetChanged is called on the adapter.
     */
    private List<ShareDevice> shareDevices;

    public ShareDeviceAdapter(Context context, List<ShareDevice> shareDevices) {
        this.context = context;
        this.shareDevices = shareDevices;
    }

    @Override
    public int getCount() {
        return shareDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return shareDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItemBaseBinding binding;
        if (convertView == null) {//没有缓存convertView对象则加载布局
            binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                    R.layout.share_device_item, parent,false);
            //将绑定对象存储为tag对象
            binding.getRoot().setTag(binding);
        } else {
            binding = (DeviceItemBaseBinding) convertView.getTag();
        }

        // Declared final so the click listeners below capture the device at this position. The
        // listeners are replaced on each bind, so a recycled row never fires for the device it
        // showed before.
        final ShareDevice shareDevice = shareDevices.get(position);

        binding.shareCodeText.setText(shareDevice.getShareCode());
        binding.deviceNameText.setText(shareDevice.getDeviceName());
        binding.deviceSerialText.setText(shareDevice.getSerialId());

        binding.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClick(shareDevice);
            }
        });

        binding.showUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClick(shareDevice);
            }
        });

        String deviceType = shareDevice.getDeviceType();
        // The device type chooses the icon: "obox" and "10" have their own drawables, and every
        // other value falls to the unknown icon.
        switch (deviceType) {
            case "obox":
                binding.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.obox));
                break;
            case "10":
                binding.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.infra_home));
                break;
            default:
                binding.iconImage.setImageDrawable(context.getResources().getDrawable(R.drawable.unkown_room));
                break;
        }

        return binding.getRoot();
    }

    abstract void onShareClick(ShareDevice shareDevice);

    abstract void onDetailClick(ShareDevice shareDevice);
}
