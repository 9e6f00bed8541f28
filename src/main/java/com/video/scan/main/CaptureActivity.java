/*
 * Reads a camera serial and verify code, then sends one "create_ys_camera" request. The add button
 * checks both fields and hands the action name to RequestSender. buildParams, onStart and onResult
 * each match that same name, to supply the parameters, show a wait dialog and close the screen
 * once a result arrives.
 */
package com.video.scan.main;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Adds a camera to the account from the serial and verify code printed on its label (the code
 * the camera list's add button asks for): "create_ys_camera" with action "01".
 */
public class CaptureActivity extends ApiActivity {
    private EditText serialEdit;
    private EditText codeEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.capture_act);
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        // The cast picks the String overload, so the bar shows the back icon and no right text.
        title.setTitle(getString(R.string.add_camera), getResources().getDrawable(R.drawable.back), (String) null);
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        serialEdit = (EditText) findViewById(R.id.serial_edt);
        codeEdit = (EditText) findViewById(R.id.verify_code_edt);
        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before any request is sent; otherwise only a toast
                // appears.
                if (TextUtils.isEmpty(serialEdit.getText()) || TextUtils.isEmpty(codeEdit.getText())) {
                    showToast(getString(R.string.camera_code_empty));
                    return;
                }
                RequestSender.send(CaptureActivity.this, "create_ys_camera");
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        if ("create_ys_camera".equals(action)) {
            return ApiParams.buildCreateYsCameraParams("01", serialEdit.getText().toString().trim(),
                    codeEdit.getText().toString().trim());
        }
        // Any other action gets null parameters.
        return null;
    }

    @Override
    public void onStart(String action) {
        showDialog(getString(R.string.wait), null, false);
    }

    @Override
    public void onResult(String action, String result) {
        // The result text is not read: any result for this action counts as success, closes the
        // dialog and leaves the screen.
        if ("create_ys_camera".equals(action)) {
            dismissDialog();
            showToast(getString(R.string.camera_added));
            finish();
        }
    }

    /**
     * Overrides of ApiActivity hooks, left empty on this screen.
     */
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
