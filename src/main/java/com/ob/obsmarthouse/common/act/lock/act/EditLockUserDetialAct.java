/*
 * Edits a lock user passed in through the "lock_user" extra. It shows the user's name, pin,
 * identity and mobile, can request a validation code for a phone number, and saves a new nickname
 * and mobile as the "edit_intelligent_user" action. Both click listeners copy the form text into
 * fields that buildParams reads, then call RequestSender.send. Both requests identify the user by
 * the lock's serial id and the user's pin. The user's hasStressPwd flag decides which layout is
 * shown and whether phone and validation code are required. After a successful edit the same
 * LockUser object is updated and returned under "lock_user" with RESULT_OK.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockUser;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.LockUserDetailBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

public class EditLockUserDetialAct extends ApiActivity {

    private LockUserDetailBindingBase binding;
    /**
     * Must be non-null before either button is used, since buildParams and the save listener call
     * its methods.
     */
    private LockUser user;
    private DeviceConfig deviceConfig;
    /**
     * Nickname, mobile and validation code are copied from the form on click and read by
     * buildParams.
     */
    private String nickName;
    private String mobile;
    private String validateCode;

    /**
     * The code request sends serial id, pin and mobile. The edit also sends nickname, the code and
     * the user's stress-password flag.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "send_intelligent_validateCode":
                return ApiParams.buildSendIntelligentValidateCodeParams(deviceConfig.getSerialId(), user.getPin(), mobile);

            case "edit_intelligent_user":
                return ApiParams.buildEditIntelligentUserParams(deviceConfig.getSerialId(), user.getPin(), nickName, mobile,
                        validateCode, user.hasStressPwd());


            default:
                return null;

        }
    }

    @Override
    public void onStart(String action) {

    }

    /**
     * Sending a code only shows a toast. A successful edit writes the new values into the local
     * user and returns it.
     */
    @Override
    public void onResult(String action, String response) {
        switch (action) {
            case "send_intelligent_validateCode":
                showToast(getString(R.string.send_success));
                break;

            case "edit_intelligent_user":
                // The object is updated only after the server accepts the edit, so a failed
                // request leaves the caller's copy unchanged.
                user.setMobile(mobile);
                user.setNickName(nickName);

                Intent i = new Intent();
                i.putExtra("lock_user", user);
                setResult(RESULT_OK, i);
                finish();
        }

    }

    @Override
    protected void initView(Bundle bundle) {
        binding = DataBindingUtil.setContentView(this, R.layout.edit_lock_user_detial_act);
        deviceConfig = HomeCache.getDeviceConfig();
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent, user stays null and showUserInfo returns without filling the
            // form.
            user = (LockUser) intent.getSerializableExtra("lock_user");
        }
        showUserInfo(user);
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        binding.titleBar.setTitle(getString(R.string.edit_user), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        binding.sendCodeText.setOnClickListener(new SendCodeClickListener());
        binding.sureBtn.setOnClickListener(new SaveUserClickListener());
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

    private class SendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The mobile is taken at send time. The save listener reads the field again, so the
            // edit uses whatever number is in the field when saving.
            mobile = binding.pushPhoneEdit.getText().toString();
            if (mobile.length() == 0) {
                showToast(getString(R.string.input_phone));
                return;
            }
            RequestSender.send(EditLockUserDetialAct.this, "send_intelligent_validateCode");

        }
    }

    private class SaveUserClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            nickName = binding.userNameEdit.getText().toString();
            mobile = binding.pushPhoneEdit.getText().toString();
            validateCode = binding.pushCodeEdit.getText().toString();
            // A name is always required. Phone and code are required only for users with a stress
            // password. Example: a user without one can save with both left empty.
            if (nickName.length() == 0) {
                showToast(getString(R.string.input_name));
                return;
            }
            if (user.hasStressPwd() && mobile.length() == 0) {
                showToast(getString(R.string.input_push_phone));
                return;
            }
            if (user.hasStressPwd() && validateCode.length() == 0) {
                showToast(getString(R.string.input_validate_code));
                return;
            }
            RequestSender.send(EditLockUserDetialAct.this, "edit_intelligent_user");
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    /**
     * Fills the form from the user; does nothing on null.
     */
    private void showUserInfo(LockUser user) {

        if (user == null) {
            return;
        }
        // Hides whichever of the two layouts does not match the user's stress-password flag.
        if (user.hasStressPwd()) {
            binding.noStressLayout.setVisibility(View.GONE);
        } else {
            binding.stressLayout.setVisibility(View.GONE);
        }

        binding.userNameEdit.setText(user.getNickName());
        binding.userSerNumText.setText(user.getPin());
        // Identity 0 shows the lock-user label, 1 the admin label, and any other value the unknown
        // label.
        switch (user.getIdentity()) {
            case 0:
                binding.userLevelText.setText(getString(R.string.lock_user));
                break;
            case 1:
                binding.userLevelText.setText(getString(R.string.admin));
                break;
            default:
                binding.userLevelText.setText(getString(R.string.unknow_user));
        }
        binding.pushPhoneEdit.setText(user.getMobile());
    }

}
