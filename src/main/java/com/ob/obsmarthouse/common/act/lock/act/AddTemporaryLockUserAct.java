/*
 * Collects a temporary lock user's name, start and end time, usage count and optional push phone,
 * sends them to the server as the "add_intelligent_remote_user" action, then shows the returned
 * auth code and hands the created user back to the caller. The confirm button checks the form,
 * fills the fields that buildParams reads, and calls RequestSender.send. onResult then stores the
 * auth code and the parsed LockTempUser and opens ShowTemporaryPwdAct. When that screen returns,
 * onActivityResult puts lockTempUser into the result intent and finishes. The fields are shared
 * state between the UI listeners and buildParams, so they must be set before the request is sent.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockTempUser;
import com.ob.obsmarthouse.common.act.lock.dialog.DateHourMinTimeDialog;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.AddLockUserBaseBinding;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 添加临时用户ui
 */
public class AddTemporaryLockUserAct extends ApiActivity {

    private AddLockUserBaseBinding binding;
    private DeviceConfig deviceConfig;
    /**
     * Read once from the cached device config in initView and sent as the lock identifier in the
     * request.
     */
    private String serialId;
    private String userName;
    private String phone;
    /**
     * Taken from the response's "authCode" field and passed to ShowTemporaryPwdAct under the
     * "auth_code" extra.
     */
    private String authCode;
    /**
     * Holds String.valueOf(DateUtils.parseDate(...)) of the start time text; buildParams passes it
     * in the encodedName position.
     */
    private String encodedName;
    /**
     * Holds the parsed end time in the same form; buildParams passes it in the encodedPin
     * position.
     */
    private String encodedPin;
    /**
     * Empty until a count is chosen; confirm rejects an empty value unless noLimit is true. Option
     * 0 sets it to "1" and option 2 to whatever the input dialog returns.
     */
    private String effectiveNum = "";//有效次数
    /**
     * When true the count is not required, and effectiveNum keeps whatever value it had before.
     */
    private boolean noLimit;//有效期内无限使用
    /**
     * The inverse of the push switch: checking the switch hides the phone input and skips the
     * phone check on confirm.
     */
    private boolean phoneVisible = true;//推送号码输入框是否显示
    /**
     * Parsed from the response's "remoteUser" object and returned to the caller under
     * "lock_temp_user".
     */
    private LockTempUser lockTempUser;


    /**
     * Called with the action name given to RequestSender.send. Only the add action builds
     * parameters; any other action gets null.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "add_intelligent_remote_user":
                return ApiParams.buildAddIntelligentRemoteUserParams(serialId, HomeCache.getExtraInfo(), userName, encodedName, encodedPin,
                        effectiveNum, phone, phoneVisible, noLimit);

            default:
                return null;
        }

    }

    @Override
    public void onStart(String action) {

    }

    /**
     * The add response must carry "authCode" and a "remoteUser" JSON object, which Gson maps onto
     * LockTempUser.
     */
    @Override
    public void onResult(String action, String response) {
        switch (action) {
            case "add_intelligent_remote_user":
                authCode = JsonUtils.getJsonString(response, "authCode");
                lockTempUser = new Gson().fromJson(JsonUtils.getJsonString(response, "remoteUser"), LockTempUser.class);
                // Runs only after authCode is set, because getNodes puts it into the intent.
                getNodes();
                break;
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        binding = DataBindingUtil.setContentView(this, R.layout.add_temporary_lock_user_act);
        // The cached config must be present here, since its serial id is read right away.
        deviceConfig = HomeCache.getDeviceConfig();
        serialId = deviceConfig.getSerialId();
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        binding.titleBar.setTitle(getString(R.string.add_lock_user), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });


        // Both the row and its text open the same count chooser, so tapping either one works.
        binding.effectiveNumLayout.setOnClickListener(new EffectiveNumClickListener());//有效次数

        binding.effectiveNumText.setOnClickListener(new EffectiveNumClickListener());
        // On first display noLimit is false and effectiveNum is "", so the text is set to "" (it
        // is not "1").
        updateEffectiveText(noLimit, effectiveNum);

        binding.pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: switch on → phoneVisible false → phone field and divider hidden, and
                // the empty phone is no longer rejected.
                phoneVisible = !isChecked;
                binding.phoneEdit.setVisibility(phoneVisible ? View.VISIBLE : View.INVISIBLE);
                binding.lastLine.setVisibility(phoneVisible ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // The start-time row opens a date/hour/minute dialog that writes into startTimeText; the
        // end-time row below fills endTimeText the same way.
        binding.startTimeLayout.setOnClickListener(new NameSelectClickListener());
        binding.endTimeLayout.setOnClickListener(new PhoneSelectClickListener());
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = binding.userNameEdit.getText().toString();
                String startTime = binding.startTimeText.getText().toString();
                String endTime = binding.endTimeText.getText().toString();
                phone = binding.phoneEdit.getText().toString();

                // Example: a name and both times are set, but no count was chosen and noLimit is
                // false. effectiveNum is "", so the empty-field toast shows and nothing is sent.
                if (userName.length() == 0 || startTime.length() == 0 || endTime.length() == 0 || (!noLimit && effectiveNum.length() == 0)) {
                    showToast(getString(R.string.empty_tip));
                    return;
                }

                if (phoneVisible && phone.length() == 0) {
                    showToast(getString(R.string.please_input_phone));
                    return;
                }
                // The times are parsed only after validation, so parseDate never sees an empty
                // string.
                encodedName = String.valueOf(DateUtils.parseDate(startTime));
                encodedPin = String.valueOf(DateUtils.parseDate(endTime));
                // Sending uses the fields set above; buildParams reads them when the request is
                // built.
                RequestSender.send(AddTemporaryLockUserAct.this, "add_intelligent_remote_user");
            }
        });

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

    private class NameSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new DateHourMinTimeDialog(AddTemporaryLockUserAct.this, R.style.Dialog) {
                @Override
                public void onDateTimeSelected(String dateTime) {
                    binding.startTimeText.setText(dateTime);
                }
            }.show();


        }
    }


    private class PhoneSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new DateHourMinTimeDialog(AddTemporaryLockUserAct.this, R.style.Dialog) {
                @Override
                public void onDateTimeSelected(String dateTime) {
                    binding.endTimeText.setText(dateTime);
                }
            }.show();
        }
    }

    private void getNodes() {
        Intent intent = new Intent();
        intent.putExtra("auth_code", authCode);
        intent.setClass(AddTemporaryLockUserAct.this, ShowTemporaryPwdAct.class);
        // Request code 103. onActivityResult does not check the request or result code, so any
        // return from that screen finishes this one with RESULT_OK.
        startActivityForResult(intent, 103);
    }

    /**
     * Returns lockTempUser from the last add response to the caller and closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        intent.putExtra("lock_temp_user", lockTempUser);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Offers three choices: exactly once, unlimited, or a typed-in count.
     */
    private class EffectiveNumClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String[] days = new String[]{getString(R.string.just_one), getString(R.string.no_limit), getString(R.string.input)};
            showListDialog(getString(R.string.choose_effective_num), days, new BaseActivity.ItemChoiceListener() {
                @Override
                public void onItemSelected(int position) {
                    switch (position) {
                        case 0: // 限制为1次
                            noLimit = false;
                            effectiveNum = "1";
                            updateEffectiveText(false, effectiveNum);
                            break;
                        case 1: // 无限次数
                            noLimit = true;
                            // effectiveNum is left as it was; updateEffectiveText ignores it when
                            // noLimit is true.
                            updateEffectiveText(true, effectiveNum);
                            break;
                        case 2: // 自定义输入
                            // The dialog's text is stored as the count as typed, and noLimit is
                            // cleared.
                            new InputDialog(AddTemporaryLockUserAct.this, getString(R.string.input_effective_num),
                                    getString(R.string.input_effective_num), 4, 2) {
                                @Override
                                public void onConfirm(String content) {
                                    noLimit = false;
                                    effectiveNum = content;
                                    updateEffectiveText(false, effectiveNum);
                                }
                            }.show();
                            break;
                        default:
                            break;
                    }
                }
            });

        }
    }

    /**
     * The no-limit flag wins. Otherwise "1" shows the "just one" label and any other value shows
     * as typed. Example: (false, "5") → "5".
     */
    private void updateEffectiveText(boolean noLimit, String effectiveNum) {
        if (noLimit) {
            binding.effectiveNumText.setText(getString(R.string.no_limit));
        } else {
            if (effectiveNum.equals("1")) {
                binding.effectiveNumText.setText(getString(R.string.just_one));
            } else {
                binding.effectiveNumText.setText(effectiveNum);
            }
        }

    }

    @Override
    public void onMessage(Message msg) {

    }
}
