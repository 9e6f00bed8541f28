/*
 * Opens a lock remotely from a push. The screen reads the lock's serial from the intent, takes a
 * password from the user and sends "remote_open". buildParams then adds the stored key to the
 * request. The request callbacks show a wait dialog, then confirm and close the screen.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.InputLockKeyBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Opened from a lock's push (extras "name", "serialId"; the push's key is stored under the
 * serial): the user enters the lock password and the lock is opened remotely ("remote_open").
 */
public class InputLockKeyAct extends ApiActivity {
    private InputLockKeyBindingBase binding;
    private String serialId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.input_lock_key_act);
        // serialId is the lookup key for the stored push key and is also sent as the device
        // serial.
        serialId = getIntent().getStringExtra("serialId");
        String name = getIntent().getStringExtra("name");
        // Without a "name" extra, the title falls back to the generic remote-open text.
        binding.titleBar.setTitle(name == null ? getString(R.string.remote_open_lock) : name,
                getResources().getDrawable(R.drawable.back), (String) null);
        binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        binding.ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password stops here with a toast, and no request is sent.
                if (TextUtils.isEmpty(binding.pwdEdt.getText().toString())) {
                    showToast(getString(R.string.pwd_null));
                    return;
                }
                RequestSender.send(InputLockKeyAct.this, "remote_open");
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        if ("remote_open".equals(action)) {
            // Sends the key stored under the serial in DeviceInfoStore, the entered password and
            // the serial. The password is read again at send time, so later edits count.
            return ApiParams.buildRemoteOpenParams(DeviceInfoStore.getString(serialId, this),
                    binding.pwdEdt.getText().toString(), serialId);
        }
        return null;
    }

    @Override
    public void onStart(String action) {
        // Shown when the request starts, and not cancelable, so the user waits for onResult.
        showDialog(getString(R.string.wait), getString(R.string.operateing), false);
    }

    @Override
    public void onResult(String action, String result) {
        // Only the action is checked, not the reply body. The dialog is dismissed, the opened
        // toast shown and the screen closed.
        if ("remote_open".equals(action)) {
            dismissDialog();
            showToast(getString(R.string.lock_opened));
            finish();
        }
    }

    @Override
    public void onMessage(Message msg) {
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
