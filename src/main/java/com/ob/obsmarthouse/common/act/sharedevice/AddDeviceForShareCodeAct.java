/*
 * Lets the user type a share code and, on Ensure, sends the share_device request, whose parameters
 * are built from that text. A share_device reply shows a success toast and closes the screen. The
 * id string is the only link between the click, buildParams and onResult.
 */
package com.ob.obsmarthouse.common.act.sharedevice;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.databinding.AddDeviceForShareBaseBinding;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Screen for entering a share code: Ensure sends share_device with it, and the device shared under
 * that code joins the account.
 */
public class AddDeviceForShareCodeAct extends ApiActivity {
    /**
     * Kept as a field because buildParams reads the share code edit text through it when the
     * request is built, after initView has set it.
     */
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
        binding.ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestSender.send(AddDeviceForShareCodeAct.this, "share_device");
            }
        });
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
    public void onResult(String id, String json) {
        // Any reply for this id is treated as success here; the JSON body is not read.
        if ("share_device".equals(id)) {
            showToast(getString(R.string.add_success));
            finish();
        }
    }

    @Override
    public List<NameValuePair> buildParams(String id) {
        if ("share_device".equals(id)) {
            return ApiParams.buildShareDeviceParams(binding.shareCodeEdit.getText().toString());
        }
        // Ids other than share_device get no parameters.
        return null;
    }
}
