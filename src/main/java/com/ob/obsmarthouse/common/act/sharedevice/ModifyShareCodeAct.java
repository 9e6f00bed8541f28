/*
 * Asks the server to change the share code of one device, identified by the serialId extra of the
 * launching intent. Ensure sends modify_share_code and buildParams supplies that serial id. A
 * reply sets the OK result, so the calling list can reload, and then the screen closes.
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
import com.ob.obsmarthouse.databinding.ModifySharecodeBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 修改分享码
 */

public class ModifyShareCodeAct extends ApiActivity {
    /**
     * Set once in initView from the serialId extra and read in buildParams. Only this id is sent;
     * no new code value is entered on this screen.
     */
    private String serialId;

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
        // The binding stays local because, unlike the share-code entry screen, no later step reads
        // a view.
        ModifySharecodeBindingBase binding = DataBindingUtil.setContentView(this, R.layout.modify_sharecode_act);
        serialId = getIntent().getStringExtra("serialId");

        binding.modifySharecodeTt.setTitle(getString(R.string.modify_share_code), getResources()
                .getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This id must match the one checked in buildParams and onResult, or no
                // parameters are built and the reply is ignored.
                RequestSender.send(ModifyShareCodeAct.this, "modify_share_code");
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
    public List<NameValuePair> buildParams(String id) {
        if ("modify_share_code".equals(id)){
            return ApiParams.buildModifyShareCodeParams(serialId);
        }
        return null;
    }

    @Override
    public void onResult(String id, String json) {
        if("modify_share_code".equals(id)){
            // -1 is Activity.RESULT_OK, the value ShowCanShareDeviceAct checks together with
            // request code 100.
            setResult(-1);   // 通知上层act刷新
            finish();
        }
    }
}
