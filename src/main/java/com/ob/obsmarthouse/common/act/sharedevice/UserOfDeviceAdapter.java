/*
 * List adapter for the users of a shared device. Each row shows the nickname and the user name,
 * and its two images pass that row's user to onTransferClick or onUnbindClick, which the hosting
 * screen implements. Rows are recycled through a data binding kept in the root view's tag.
 */
package com.ob.obsmarthouse.common.act.sharedevice;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.UserOfDevice;
import com.ob.obsmarthouse.databinding.DeviceUserItemBindingBase;

import java.util.List;

public abstract class UserOfDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so refilling this list from outside changes what getCount and getView
     * return.
     */
    private List<UserOfDevice> users;

    public UserOfDeviceAdapter(Context context, List<UserOfDevice> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceUserItemBindingBase binding;
        if (convertView == null) {//没有缓存convertView对象则加载布局
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.user_of_device_item,parent,false);
            //将绑定对象存储为tag对象
            binding.getRoot().setTag(binding);
        } else {
            binding = (DeviceUserItemBindingBase) convertView.getTag();
        }

        // The user is captured as final for each bind. New listeners replace any left on a
        // recycled row, so taps always act on the user currently shown.
        final UserOfDevice user = users.get(position);

        binding.nickNameText.setText(user.getNickname());
        // The user name goes into the view named for a phone number.
        binding.userPhoneText.setText(user.getUserName());

        binding.controlTransferImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTransferClick(user);
            }
        });

        binding.unbindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUnbindClick(user);
            }
        });

        return binding.getRoot();
    }

    public abstract void onUnbindClick(UserOfDevice user);

    public abstract void onTransferClick(UserOfDevice user);

}
