/*
 * Registers a new account by phone number: the user picks a country, requests an SMS code, then
 * submits the code with a password. Verification goes through SMSSDK, whose results arrive in
 * smsListener off the UI thread. A passed check starts registration in one of two ways. It either
 * sends the "register" request at once, or, when SmartApp.isPushEnabled, first sends
 * "register_before", whose reply supplies the verifyCode that the "register" parameters then
 * carry. A successful registration returns the phone number and password to the calling activity
 * and closes this screen, while countdown, timer and countdownHandler lock the send-code button
 * after a code is sent.
 */
package com.ob.obsmarthouse.common.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.RequestSender;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegiAct extends ApiActivity {
    private Spinner countrySpinner; // 国家代码
    private EditText phoneEdit;  // 电话号码
    private EditText verifyEdit; // 验证码
    private TextView sendCodeView; // 发送验证码
    private EditText passwordEdit; // 密码
    private ProgressDialog progressDialog; // 显示验证中
    /**
     * Seconds left before the send-code button is enabled again; countdownHandler decrements it
     * and puts it back to 60 when it reaches zero.
     */
    private int countdown = 60;
    private Timer timer;
    private String phoneNumber;  //发送验证码的手机号码
    /**
     * Dialling prefix without the plus sign; both click listeners overwrite it from the selected
     * spinner item before any SMSSDK call that takes it.
     */
    private String countryCode = "86";
    /**
     * Filled only by onSuccess for "register_before" and sent by buildCommonParams for "register";
     * the local of the same name in RegisterClickListener is the code the user typed, not this
     * field.
     */
    private String verifyCode;   //从服务器获取的验证码

    /**
     * 事件结果的事件监听
     */
    private EventHandler smsListener = new EventHandler() {
        // Results other than -1 and 0 do nothing, and among successes only events 2 and 3 are
        // acted on; the success branches post their UI work with runOnUiThread.
        @Override
        public void afterEvent(int event, int result, Object data) {
            /**
             * 操作成功的回调事件
             */
            if (result == -1) {
                // 验证码校验通过，开始注册
                if (event == 3) {
                    // Only one registration path runs: with push enabled the server code is
                    // fetched first and "register" follows from onSuccess, otherwise "register" is
                    // sent at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SmartApp.isPushEnabled) {
                                requestRegisterBefore();
                            } else {
                                RequestSender.send(RegiAct.this, "register");
                            }
                            // Null until RegisterClickListener has opened the verifying dialog at
                            // least once.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }
                    });
                }
                // 验证码已发送，开始倒计时
                else if (event == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getResources().getString(R.string.send_success));
                            startCountdown();
                        }
                    });

                }
            } else {
                // 操作失败，返回值为包含错误信息的Throwable
                if (result == 0) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        showToast(getString(R.string.verify_code_error));
                    }
                    // In this branch data carries the error as a Throwable; its message is parsed
                    // as a JSON object below only for logging.
                    final Throwable throwable = (Throwable) data;
                    LogUtil.log("RegiAct", throwable.getLocalizedMessage());
                    LogUtil.log("RegiAct", throwable.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(throwable.getLocalizedMessage());
                        }
                    });

                    // A message that is not JSON throws JSONException, which is printed and
                    // ignored, so nothing beyond the toasts above happens.
                    try {
                        JSONObject jsonObject = new JSONObject(throwable.getMessage());

                        // Each missing key is logged as the literal "NULL"; a message holding only
                        // a status key logs detail == NULL and description==NULL.
                        String detail = "NULL";
                        if (jsonObject.has("detail")) {
                            detail = jsonObject.getString("detail");
                        }

                        String description = "NULL";
                        if (jsonObject.has("description")) {
                            description = jsonObject.getString("description");
                        }

                        String status = "NULL";
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
                        }

                        LogUtil.log("RegiAct", "detail == " + detail);
                        LogUtil.log("RegiAct", "description==" + description);
                        LogUtil.log("RegiAct", "status== " + status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Builds the spinner labels from R.array.country_phone, whose entries must read "code,region"
     * with at least one comma or temp[1] throws. The region goes through Locale so the name
     * follows the device language, e.g. "86,CN" becomes "China+86" on an English device; the click
     * listeners later take the text after the "+" back as countryCode.
     */
    private String[] getNodes() {
        String[] countryKinds = getResources().getStringArray(R.array.country_phone);
        String[] nodes = new String[countryKinds.length];
        for (int i = 0; i < countryKinds.length; i++) {
            String[] temp = countryKinds[i].split(",");
            Locale locale = new Locale("", temp[1]);
            String countryName = locale.getDisplayCountry();
            nodes[i] = countryName + "+" + temp[0];
        }
        return nodes;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views are bound before smsListener is handed over, since its callbacks use sendCodeView
        // and the other fields that initViews fills.
        setContentView(R.layout.act_regist);

        initViews();
        SMSSDK.a(smsListener);  //注册短信回调
    }

    /**
     * Keeps the trimmed number in phoneNumber, which RegisterClickListener later passes to
     * SMSSDK.b, so the code is checked against the number it was sent to even if the field is
     * edited afterwards. The trimmed check also catches a number of only spaces, which passes the
     * untrimmed check in SendCodeClickListener.
     */
    private void sendVerifyCode() {
        phoneNumber = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT).show();
        } else {
            //请求发送验证码
            SMSSDK.a(countryCode, phoneNumber);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    private void initViews() {
        countrySpinner = (Spinner) findViewById(R.id.activity_regist_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_item,
                getNodes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);

        sendCodeView = (TextView) findViewById(R.id.send_code);
        sendCodeView.setOnClickListener(new SendCodeClickListener());
        phoneEdit = (EditText) findViewById(R.id.phone_edt); //为了获取验证码
        passwordEdit = (EditText) findViewById(R.id.password_edt); //为了注册
        verifyEdit = (EditText) findViewById(R.id.verify_edt); //为获取短信验证码
        Button btnReg = (Button) findViewById(R.id.activate_btn);  //注册
        btnReg.setOnClickListener(new RegisterClickListener());
        ImageView btnBack = (ImageView) findViewById(R.id.setting_title_btn); //返回
        btnBack.setOnClickListener(new BackClickListener());
    }

    // 注册前先向服务器请求验证码
    private void requestRegisterBefore() {
        // The "register_before" tag selects in buildCommonParams a URL built from the server
        // endpoint and the device UUID; its reply is handled in onSuccess.
        HttpRequest.getInstance().get(this, "register_before");
    }

    /**
     * 点击返回按钮
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * 注册按钮事件监听
     */
    private class RegisterClickListener implements View.OnClickListener {
        /**
         * Checks run in order: phone, empty password, InputValidator.isValid with 2 and 16, then
         * the typed code. The first failure shows a toast and returns before any dialog or SDK
         * call.
         */
        @Override
        public void onClick(View view) {
            String country = (String) countrySpinner.getSelectedItem();
            // countryCode changes here even when a later check fails; a label without "+" gives
            // index -1, so the whole label becomes the code.
            int index = country.indexOf("+");
            countryCode = country.substring(index + 1);
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                showToast(getResources().getString(R.string.phone_check));
                phoneEdit.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(passwordEdit.getText())) {
                showToast(getResources().getString(R.string.set_password));
                passwordEdit.requestFocus();
                return;
            }
            if (!InputValidator.isValid(passwordEdit.getText().toString(), 2, 16)) {
                showToast(getResources().getString(R.string.not_pwd_legit));
                passwordEdit.requestFocus();
                return;
            }
            String verifyCode = verifyEdit.getText().toString();
            if (TextUtils.isEmpty(verifyCode)) {
                Toast.makeText(RegiAct.this,
                        getResources().getString(R.string.verify_code_null),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The last argument makes the dialog cancelable; otherwise it stays until smsListener
            // dismisses it on a passed check or on result 0.
            progressDialog = ProgressDialog.show(RegiAct.this,
                    null,
                    getResources().getString(R.string.verify_ing),  //验证中...
                    false,
                    true);
            //提交手机验证
            SMSSDK.b(countryCode, phoneNumber, verifyCode);
        }
    }

    /**
     * 发送验证码的点击事件
     *
     */
    private class SendCodeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // 获取国家代码
            String country = (String) countrySpinner.getSelectedItem();
            // Same split as RegisterClickListener: "China+86" gives index 5 and countryCode "86".
            int index = country.indexOf("+");
            countryCode = country.substring(index + 1);
            // 判断手机号是否为空
            if (TextUtils.isEmpty(phoneEdit.getText())) {
                showToast(getResources().getString(R.string.phone_null));
                phoneEdit.requestFocus();
            } else {
                sendVerifyCode();
            }
        }
    }

    @Override
    public void onStart(String tag) {
        // Only the three listed tags show a waiting dialog; any other tag, including
        // "register_before", shows nothing, though onSuccess still calls dismissDialog for it.
        switch (tag) {
            case "register":
                showDialog(getString(R.string.wait), getString(R.string.on_rigest), true);
                break;
            case "set_pwd":
                showDialog(getString(R.string.wait), getString(R.string.on_pwd), true);
                break;
            case "pwd_forget":
                showDialog(getString(R.string.wait), getString(R.string.on_find_pwd), true);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        List<NameValuePair> pairs = null;
        switch (tag) {
            case "register":
                // The third argument is an empty string here; the "register" parameters that carry
                // the server verifyCode are built in buildCommonParams.
                pairs = ApiParams.buildRegisterParams(phoneEdit.getText().toString(),
                        passwordEdit.getText().toString(), "");
                break;
        }
        return pairs;
    }

    @Override
    public void onResult(String tag, String result) {
        // dismissDialog runs for every tag before the switch, closing the dialog opened in
        // onStart.
        dismissDialog();
        switch (tag) {
            case "register":
                // JsonUtils.isSuccess alone decides the outcome; on success the credentials go
                // back to the caller through setResult with RESULT_OK, as in onSuccess.
                boolean isOk = JsonUtils.isSuccess(result);
                if (isOk) {
                    showToast(getString(R.string.regi_suc));
                    Intent intent = new Intent();
                    intent.putExtra("user_name", phoneEdit.getText().toString());
                    intent.putExtra("user_pwd", passwordEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showToast(getString(R.string.regi_fal));
                }
                break;
        }
    }

    @Override
    public List<NameValuePair> buildCommonParams(String tag) {
        List<NameValuePair> pairs = null;
        switch (tag) {
            case "register_before":
                pairs = ApiParams.urlParams(ServerConfig.ServerEndpoint.scheme + ServerConfig.ServerEndpoint.host + "/consumer/user/sendCodeToApp/" + SmartApp.getDeviceUuid());
                break;
            case "register":
                // verifyCode is null here unless onSuccess has already stored the
                // "register_before" reply.
                pairs = ApiParams.buildMobileRegisterParams(phoneEdit.getText().toString(), passwordEdit.getText().toString(), verifyCode);
                break;
        }
        return pairs;
    }

    @Override
    public void onSuccess(String tag, String result) {
        dismissDialog();
        switch (tag) {
            case "register_before":
                // The code must be stored before "register" is sent, since buildCommonParams reads
                // it for that request.
                verifyCode = JsonUtils.getJsonString(result, "code");
                RequestSender.send(this, "register");
                break;
            case "register":
                showToast(getString(R.string.regi_suc));
                Intent intent = new Intent();
                intent.putExtra("user_name", phoneEdit.getText().toString());
                intent.putExtra("user_pwd", passwordEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and may change
     * sendCodeView. Each message is one tick: starting from 60, the first tick shows "(59)" and
     * the sixtieth reaches 0, cancels the timer, re-enables the button and resets countdown to 60.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            countdown--;
            if (countdown == 0) {
                timer.cancel();
                sendCodeView.setEnabled(true);
                countdown = 60;
                sendCodeView.setText(getResources().getString(R.string.get_again));
            } else {
                sendCodeView.setText(getResources().getString(
                        R.string.get_again) + "(" + countdown + ")");
            }
        }

    };

    /**
     * Disables the button at once, then starts a Timer whose first tick fires immediately and then
     * every 1000 ms. The Timer is created on a short-lived thread and kept in timer so the handler
     * and onDestroy can cancel it.
     */
    private void startCountdown() {
        sendCodeView.setEnabled(false);
        new Thread() {
            @Override
            public void run() {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendEmptyMessage(0);
                    }
                }, 0, 1000);
            }

        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SMSSDK.a();
        // The timer is cancelled before the handler queue is cleared, so no new tick can be queued
        // after the clear and reach the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        countdownHandler.removeCallbacksAndMessages(null);

    }

    /**
     * The role callbacks have no role-specific work on this screen.
     */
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
