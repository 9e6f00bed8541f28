package com.ob.obsmarthouse.common.act.sharedevice;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.databinding.AddDeviceForShareBaseBinding;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Screen for entering a share code. It only sets up the layout and title bar, and it sends no
 * request of its own.
 */
public class AddDeviceForShareCodeAct extends ApiActivity {
    private AddDeviceForShareBaseBinding binding;

    @Override
    protected void onRoleZero() {

    }

    @Override
    protected void onRoleOne() {

    }

    @Override
    protected void onRoleTwo() {

    }

    @Override
    protected void onRoleThree() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.add_device_for_sharecode_act);
        binding.titleBar.setTitle(getString(R.string.input_push_code), getResources()
                .getDrawable(R.drawable.backbtn_selector), (String) null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String id) {

    }

    @Override
    public void onFailure(String id, String json) {

    }

    /**
     * Returns null for every id, since this screen builds no request parameters.
     */
    @Override
    public List<NameValuePair> buildParams(String id) {
        return null;
    }
}
