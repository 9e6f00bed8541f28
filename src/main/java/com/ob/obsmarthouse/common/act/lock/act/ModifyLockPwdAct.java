/*
 * Lets the user change the lock's admin password. The confirm button reads the old password, the
 * new password and its repetition, checks them on the device and then sends
 * "reset_intelligent_pwd" for the lock in the cached device config. The click handler stores the
 * two passwords in fields before sending. buildParams reads those fields together with the
 * device's serial id, so they must be set before the request is built. A matching result shows a
 * success message and closes the screen.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.ModifyLockPwdBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 修改主密码界面
 *
 */
public class ModifyLockPwdAct extends ApiActivity {

    private ModifyLockPwdBindingBase binding;
    private DeviceConfig deviceConfig;
    /**
     * Written by the submit listener just before the request is sent and read by buildParams. Both
     * fields hold the raw text without trimming, so spaces count as characters.
     */
    private String oldPwd;
    private String newPwd;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.modify_lock_pwd_act);

        // Taken from the shared home cache once at startup. buildParams uses its serial id to
        // address the lock.
        deviceConfig = HomeCache.getDeviceConfig();

        binding.modifyLockPwdTt.setBackgroundColor(getResources().getColor(R.color.white));
        binding.modifyLockPwdTt.setTitle(getString(R.string.modify_lock_admin_pwd), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.modifyLockPwdTt.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                ModifyLockPwdAct.this.finish();
            }
        });

        binding.ensureBtn.setOnClickListener(new SubmitClickListener());
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public List<NameValuePair> buildParams(String url) {
        // Only the reset key produces parameters; any other key yields null.
        switch (url){
            case "reset_intelligent_pwd":
                return ApiParams.buildResetIntelligentPwdParams(deviceConfig.getSerialId(), oldPwd, newPwd);
        }
        return null;
    }

    @Override
    public void onResult(String url, String error) {
        switch (url){
            case "reset_intelligent_pwd":
                // Reaching this case shows the success message and closes the screen, returning to
                // the previous one.
                showToast(getString(R.string.modify_psw_success));
                finish();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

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

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            oldPwd = binding.modifyLockPwdOldEdt.getText().toString();
            newPwd = binding.modifyLockNewPwdEdt.getText().toString();
            String ensurePsw = binding.modifyLockPwdEnsureEdt.getText().toString();

            // All three fields must be non-empty. A single space passes this test because the text
            // is not trimmed.
            if (oldPwd.length() == 0 || newPwd.length() == 0 || ensurePsw.length() == 0) {
                showToast(getString(R.string.empty_tip));
                return;
            }

            // Only the new password and its repetition are compared here. The old password is not
            // checked on this screen and goes to the server as typed.
            if (!newPwd.equals(ensurePsw)) {
                showToast(getString(R.string.psw_ensure_fail));
                return;
            }

            // The key passed here is the same one buildParams and onResult match on.
            RequestSender.send(ModifyLockPwdAct.this, "reset_intelligent_pwd");
        }
    }
}
