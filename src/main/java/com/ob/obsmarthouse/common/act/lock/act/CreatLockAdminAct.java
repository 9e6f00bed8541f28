/*
 * Lets the user enter a lock admin password twice and, when both entries match, sends it with the
 * lock's serial id as the "add_intelligent_authPwd" action. The submit listener stores the
 * password field that buildParams reads, so the field is set before RequestSender.send triggers
 * the request. On a successful result the screen shows a toast, returns RESULT_OK and finishes.
 * The back arrow returns RESULT_CANCELED instead.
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
import com.ob.obsmarthouse.databinding.CreatLockAdminActBinding;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 添加管理员ui
 */
public class CreatLockAdminAct extends ApiActivity {

    private CreatLockAdminActBinding binding;
    private DeviceConfig deviceConfig;

    /**
     * Set by the submit listener from the first input; read by buildParams.
     */
    private String password;

    /**
     * Only the admin-password action has parameters; any other action returns null.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "add_intelligent_authPwd":
                return ApiParams.buildAddIntelligentAuthPwdParams(deviceConfig.getSerialId(), password);

            default:
                return null;

        }
    }

    @Override
    public void onStart(String action) {

    }

    /**
     * Success toast, then RESULT_OK so the caller knows an admin password was created.
     */
    @Override
    public void onResult(String action, String response) {
        switch (action) {
            case "add_intelligent_authPwd":
                showToast(getString(R.string.creat_lock_user) + getString(R.string.suc));
                setResult(RESULT_OK);
                finish();
                break;

        }
    }

    @Override
    protected void initView(Bundle bundle) {
        binding = DataBindingUtil.setContentView(this, R.layout.creat_lock_admin_act);
        deviceConfig = HomeCache.getDeviceConfig();
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        binding.titleBar.setTitle(getString(R.string.creat_lock_user), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // An explicit cancel result lets the caller tell "backed out" apart from success.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        binding.submitBtn.setOnClickListener(new SubmitPwdClickListener());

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

    private class SubmitPwdClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            password = binding.passwordEdit.getText().toString();//第一次输入密码
            String ensure_pwd = binding.confirmPwdEdit.getText().toString();//确认输入密码
            // Both inputs must be non-empty before they are compared.
            if (password.length() == 0 || ensure_pwd.length() == 0) {
                showToast(getString(R.string.empty_tip));
                return;
            }
            // Exact string match. Example: "1234" and "1234 " differ, so the mismatch toast shows
            // and no request is sent.
            if (password.equals(ensure_pwd)) {
                RequestSender.send(CreatLockAdminAct.this, "add_intelligent_authPwd");
            } else {
                showToast(getString(R.string.psw_ensure_fail));
            }


        }
    }

    @Override
    public void onMessage(Message msg) {

    }
}
