/*
 * Edits an existing temporary lock user passed in under the "lock_temp_user" extra. The form is
 * prefilled from that user, the effective-use count and the start and end times are changed
 * through dialogs, and submit sends "modify_intelligent_remote_user". The fields for nickname,
 * count, stamps, mobile and the unlimited flag are the state shared between the listeners and
 * buildParams. buildParams reads them together with the original user's id and pin. On a result
 * the server's "remoteUser" object is parsed and handed back to the caller with RESULT_OK under
 * the same extra key, while cancel returns RESULT_CANCELED.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;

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
import com.ob.obsmarthouse.databinding.ModifyTempLockUserBinding;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 修改临时用户界面
 *
 */
public class ModifyTemporaryLockUserAct extends ApiActivity {

    private ModifyTempLockUserBinding binding;

    private DeviceConfig deviceConfig;
    /**
     * The user being edited. Its id and pin are sent unchanged, and after a successful modify it
     * is replaced by the server's copy.
     */
    private LockTempUser tempUser;

    private String nickname;
    private String startTime;
    private String endTime;
    /**
     * The count of allowed uses, kept as text. It may hold a number even while unlimited is true,
     * because choosing "no limit" leaves it untouched.
     */
    private String effectiveTimes;
    private String mobile;

    /**
     * Start and end times as returned by DateUtils.parseDate, turned into text by string
     * concatenation. These, not the display strings, go into the request.
     */
    private String startStamp;
    private String endStamp;
    /**
     * True when the user may unlock without a count limit. It starts as getIsMax() == 1 and is
     * changed by the count chooser.
     */
    private boolean unlimited;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.modify_temporary_lock_user_act);

        deviceConfig = HomeCache.getDeviceConfig();

        Intent intent = getIntent();
        tempUser = (LockTempUser) intent.getSerializableExtra("lock_temp_user");

        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        binding.titleBar.setTitle(getString(R.string.modify_temp_lock_user), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                ModifyTemporaryLockUserAct.this.finish();
            }
        });
        // Runs after the extra is read and the binding is created, since it writes the user's
        // values into the bound views.
        fillForm(tempUser);

        // Both the row and its text open the same chooser, so a tap on either part behaves the
        // same.
        binding.effectiveNumLayout.setOnClickListener(new EffectiveNumClickListener());
        binding.effectiveNumText.setOnClickListener(new EffectiveNumClickListener());
        binding.startTimeLayout.setOnClickListener(new StartTimeClickListener());
        binding.endTimeLayout.setOnClickListener(new EndTimeClickListener());
        binding.backButton.setOnClickListener(new CancelClickListener());
        binding.ensureButton.setOnClickListener(new SubmitClickListener());
    }

    private void fillForm(LockTempUser tempUser){
        binding.userNameEdit.setText(tempUser.getNickName());

        // Any isMax value other than 1 counts as limited. For example, isMax 0 with times 5 gives
        // unlimited false and effectiveTimes "5", which is displayed as "5".
        unlimited = (tempUser.getIsMax() == 1);
        effectiveTimes = tempUser.getTimes() + "";
        showEffectiveNum(unlimited, effectiveTimes);

        // Start and end are shown as the user object gives them; submit later parses this text
        // back into stamps.
        binding.startTimeText.setText(tempUser.getStart());
        binding.endTimeText.setText(tempUser.getEnd());

        binding.phoneEdit.setText(tempUser.getMobile());
        // The temporary password is only displayed. It is not read back or sent by the modify
        // request.
        binding.temporaryPwdText.setText(tempUser.getPwd());
    }

    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reports cancellation explicitly, so the caller keeps its own copy of the user.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            nickname = binding.userNameEdit.getText().toString();
            startTime = binding.startTimeText.getText().toString();
            // Stamps are recomputed from the displayed text here. Times that were only prefilled
            // and never picked in a dialog therefore still get a stamp.
            startStamp = DateUtils.parseDate(binding.startTimeText.getText().toString()) + "";
            endTime = binding.endTimeText.getText().toString();
            endStamp = DateUtils.parseDate(binding.endTimeText.getText().toString()) + "";
            // The phone number is not part of the empty check and may be sent empty.
            mobile = binding.phoneEdit.getText().toString();

            // effectiveTimes can be empty only after the input dialog was confirmed with no text.
            // In that case this check blocks the request.
            if (nickname.length() == 0 || effectiveTimes.length() == 0 || startTime.length() == 0 || endTime.length() == 0){
                showToast(getString(R.string.empty_tip));
                return;
            }

            RequestSender.send(ModifyTemporaryLockUserAct.this, "modify_intelligent_remote_user");
        }
    }

    private class StartTimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new DateHourMinTimeDialog(ModifyTemporaryLockUserAct.this, R.style.Dialog) {
                @Override
                public void onDateTimeSelected(String time) {
                    binding.startTimeText.setText(time);
                    // Also updates the stamp at once, although submit recomputes it from the text
                    // anyway.
                    startStamp = DateUtils.parseDate(time) + "";
                }
            }.show();
        }
    }

    private class EndTimeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            new DateHourMinTimeDialog(ModifyTemporaryLockUserAct.this, R.style.Dialog) {
                @Override
                public void onDateTimeSelected(String time) {
                    binding.endTimeText.setText(time);
                    endStamp = DateUtils.parseDate(time) + "";
                }
            }.show();
        }
    }

    private class EffectiveNumClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The order of these items fixes the indexes handled below: 0 is one use, 1 is no
            // limit, 2 opens numeric input.
            String[] list = {getString(R.string.just_one), getString(R.string.no_limit), getString(R.string.input)};
            showListDialog(getString(R.string.choose_effective_num), list, new BaseActivity.ItemChoiceListener() {
                @Override
                public void onItemSelected(int index) {
                    switch (index) {
                        case 0: {
                            unlimited = false;
                            // One use sets the count to "1", which showEffectiveNum displays as
                            // the one-use label rather than the digit.
                            effectiveTimes = "1";
                            showEffectiveNum(false, effectiveTimes);
                            break;
                        }

                        case 1: {
                            unlimited = true;
                            // Only the flag changes here. The previous count stays in
                            // effectiveTimes and is still sent alongside unlimited = true.
                            showEffectiveNum(true, effectiveTimes);
                            break;
                        }

                        case 2: {
                            // The dialog uses the number input type. The entered text becomes the
                            // new count without further checks, so entering "1" shows the same
                            // one-use label as option 0.
                            new InputDialog(ModifyTemporaryLockUserAct.this, getString(R.string.input_effective_num),
                                    getString(R.string.input_effective_num), 4, InputType.TYPE_CLASS_NUMBER) {

                                @Override
                                public void onConfirm(String input) {
                                    unlimited = false;
                                    effectiveTimes = input;
                                    showEffectiveNum(false, effectiveTimes);
                                }
                            }.show();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Picks the label: the no-limit text when unlimited, the one-use text for exactly "1", and
     * otherwise the raw count. For example, "01" is shown as "01", not as the one-use text.
     */
    private void showEffectiveNum(boolean unlimited, String effectiveNum) {
        if (unlimited) {
            binding.effectiveNumText.setText(getString(R.string.no_limit));
        } else {
            if (effectiveNum.equals("1")){
                binding.effectiveNumText.setText(getString(R.string.just_one));
            }else {
                binding.effectiveNumText.setText(effectiveNum);
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public List<NameValuePair> buildParams(String url) {
        switch (url) {
            case "modify_intelligent_remote_user": {
                // Combines the unchanged id and pin of the original user, the lock's serial id and
                // the cached extra info with the values captured at submit time.
                return ApiParams.buildModifyIntelligentRemoteUserParams(tempUser.getId(), deviceConfig.getSerialId(), tempUser.getPin(),
                        HomeCache.getExtraInfo(), mobile, nickname, startStamp, endStamp, effectiveTimes, unlimited);
            }
        }

        return null;
    }

    @Override
    public void onResult(String url, String error) {
        switch (url) {
            case "modify_intelligent_remote_user": {
                JsonUtils.getJsonString(error, "");
                Gson gson = new Gson();
                // The "remoteUser" member of the response text, passed in as error, is parsed into
                // a new user object that replaces tempUser.
                tempUser = gson.fromJson(JsonUtils.getJsonString(error, "remoteUser"), LockTempUser.class);

                Intent intent = new Intent();
                // Uses the same key as the incoming extra, so the caller can read the updated user
                // the same way it passed the original one.
                intent.putExtra("lock_temp_user", tempUser);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    /**
     * Nothing is loaded here; all setup happens in initView from the intent extra and the home
     * cache.
     */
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
}
