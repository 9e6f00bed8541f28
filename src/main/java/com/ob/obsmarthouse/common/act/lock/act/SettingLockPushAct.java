/*
 * Shows and edits which lock events send push notifications and to which phone number. At startup
 * it requests "query_intelligent_push_list". The result fills pushList and pushMap with the same
 * LockPush objects, keyed in the map by their value as text, and getNodes then sets the five
 * switches and the phone field from them. Toggling a switch only changes these shared objects
 * through updatePush. Nothing is sent until the phone button calls submitPhone, which sends
 * "modify_intelligent_push" with the phone and the whole pushList and closes the screen on
 * success.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockPush;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.LockPushBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 推送设置界面
 *
 */
public class SettingLockPushAct extends ApiActivity {

    private LockPushBinding binding;
    private DeviceConfig deviceConfig;
    /**
     * Holds the same objects as pushMap, so a change made through either is seen by both. This
     * list is what the modify request sends.
     */
    private List<LockPush> pushList = new ArrayList<>();
    /**
     * Keyed by the push type as text. For example, value 4 is stored under "4", which is the key
     * the matching switch passes.
     */
    private Map<String, LockPush> pushMap = new HashMap<>();

    /**
     * Filled from the query's "mobile" member and overwritten from the text field when submitting.
     */
    private String phone;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.setting_lock_push_act);

        deviceConfig = HomeCache.getDeviceConfig();

        binding.topTitle.setBackgroundColor(getResources().getColor(R.color.white));
        binding.topTitle.setTitle(getString(R.string.push_setting), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                SettingLockPushAct.this.finish();
            }
        });

        binding.uperTenSecondsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each switch is tied to one fixed type code passed to updatePush: this one uses
                // 4, pry 1, antilock 5, low battery 6 and repeated tries 3.
                updatePush(isChecked, "4");
            }
        });

        binding.prySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePush(isChecked, "1");
            }
        });

        binding.antilockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePush(isChecked, "5");
            }
        });

        binding.lowBatterySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePush(isChecked, "6");
            }
        });

        binding.muchTrySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updatePush(isChecked, "3");
            }
        });

        binding.editPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });

        // The initial state is loaded from the server. Until the result arrives, the switches show
        // their layout defaults.
        RequestSender.send(this, "query_intelligent_push_list");
    }

    /**
     * Sets enable to 1 or 0 on the existing entry for the type. If the server list had no entry
     * for it, creates one with that value and adds it to both the list and the map, so it is
     * included in the next modify request.
     */
    private void updatePush(boolean check, String type) {
        LockPush push = pushMap.get(type);
        if (push != null) {
            push.setEnable(check ? 1 : 0);
        } else {
            push = new LockPush();
            push.setValue(Integer.valueOf(type));
            push.setEnable(check ? 1 : 0);
            pushList.add(push);
            pushMap.put(type, push);
        }
    }

    private void getNodes() {
        // A type counts as on only when its entry exists and its enable is exactly 1. setChecked
        // fires the change listeners only when the state actually changes, so updatePush then
        // stores the value just read. A missing type whose switch was on therefore becomes a new
        // entry with enable 0.
        binding.lowBatterySwitch.setChecked(pushMap.get("6") != null && pushMap.get("6").getEnable() == 1 ? true : false);
        binding.prySwitch.setChecked(pushMap.get("1") != null && pushMap.get("1").getEnable() == 1 ? true : false);
        binding.uperTenSecondsSwitch.setChecked(pushMap.get("4") != null && pushMap.get("4").getEnable() == 1 ? true : false);
        binding.antilockSwitch.setChecked(pushMap.get("5") != null && pushMap.get("5").getEnable() == 1 ? true : false);
        binding.muchTrySwitch.setChecked(pushMap.get("3") != null && pushMap.get("3").getEnable() == 1 ? true : false);
        binding.lockPushPhoneEt.setText(phone);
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
            case "query_intelligent_push_list":
                return ApiParams.buildQueryIntelligentPushListParams(deviceConfig.getSerialId());
            case "modify_intelligent_push":
                return ApiParams.buildModifyIntelligentPushParams(deviceConfig.getSerialId(), phone, pushList);
        }

        return null;
    }

    @Override
    public void onResult(String url, String error) {
        switch (url) {
            case "query_intelligent_push_list":
                phone = JsonUtils.getJsonString(error, "mobile");
                // Both collections are emptied before refilling, so a repeated query leaves no
                // stale entries. If one response has two entries of the same type, both stay in
                // the list but only the last is kept in the map.
                if (pushList.size() > 0) {
                    pushList.clear();
                }
                if (pushMap.size() > 0) {
                    pushMap.clear();
                }
                Gson gson = new Gson();
                JSONArray array = JsonUtils.getJsonArray(error, "list");
                // Walks the "list" member of the response text passed in as error. An element that
                // throws JSONException is printed and skipped, and the rest still load.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        LockPush push = gson.fromJson(array.getString(i), LockPush.class);
                        pushList.add(push);
                        pushMap.put(push.getValue() + "", push);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after both collections are rebuilt, so the switches reflect the new data.
                getNodes();
                break;
            case "modify_intelligent_push":
                showToast(getString(R.string.modiy_lock_push_suc));
                // After a successful save the screen closes.
                finish();
                break;
        }
    }

    /**
     * Copies the phone from the text field into the field buildParams uses. An empty number stops
     * with a prompt, and nothing is sent, including any switch changes.
     */
    private void submitPhone() {
        phone = binding.lockPushPhoneEt.getText().toString();

        if (phone.length() == 0) {
            showToast(getString(R.string.please_input_phone));
            return;
        }

        RequestSender.send(this, "modify_intelligent_push");
    }

    /**
     * Nothing is loaded here; the query is started from initView.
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
