/*
 * Takes a new lock password entered twice and, when the two match, sends it with the lock's serial
 * id as the "reset_intelligent_pwd_by_code" action. The confirm listener sets the password field
 * before sending, and buildParams reads it. On success the screen opens FindLockPwdTipsAct and
 * finishes, so it is gone from the back stack.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.Intent;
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
import com.ob.obsmarthouse.databinding.FindLockPwdBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 找回密码ui
 */
public class FindLockPwdAct extends ApiActivity {

    private FindLockPwdBindingBase binding;
    private DeviceConfig deviceConfig;

    /**
     * Set from the first input by the confirm listener and read by buildParams.
     */
    private String password;

    /**
     * Only the reset action has parameters; any other action returns null.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "reset_intelligent_pwd_by_code":
                return ApiParams.buildResetIntelligentPwdByCodeParams(deviceConfig.getSerialId(), password);

            default:
                return null;

        }
    }

    @Override
    public void onStart(String action) {

    }

    /**
     * Moves on to the waiting/tips screen; this screen is closed so back does not return to the
     * form.
     */
    @Override
    public void onResult(String action, String response) {
        switch (action) {
            case "reset_intelligent_pwd_by_code":
                Intent intent = new Intent();
                intent.setClass(FindLockPwdAct.this, FindLockPwdTipsAct.class);
                startActivity(intent);
                finish();
                break;

        }
    }

    @Override
    protected void initView(Bundle bundle) {
        binding = DataBindingUtil.setContentView(this, R.layout.find_lock_pwd_act);
        deviceConfig = HomeCache.getDeviceConfig();
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        binding.titleBar.setTitle(getString(R.string.find_pwd), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        binding.ensureBtn.setOnClickListener(new ConfirmPwdClickListener());
    }

    @Override
    protected void initData(Bundle bundle) {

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

    private class ConfirmPwdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            password = binding.findPwdEdit.getText().toString();//第一次输入密码
            String ensure_pwd = binding.findPwdEnsureEdit.getText().toString();//确认输入密码
            // Both inputs must be non-empty before comparing.
            if (password.length() == 0 || ensure_pwd.length() == 0) {
                showToast(getString(R.string.empty_tip));
                return;
            }
            // Exact match required. Example: "abc" and "abd" differ → mismatch toast, no request.
            if (password.equals(ensure_pwd)) {
                RequestSender.send(FindLockPwdAct.this, "reset_intelligent_pwd_by_code");
            } else {
                showToast(getString(R.string.psw_ensure_fail));
            }


        }
    }

    @Override
    public void onMessage(Message msg) {

    }
}
