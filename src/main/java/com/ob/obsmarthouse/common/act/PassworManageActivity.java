/*
 * Lets the user change a password: the cloud account password when the activity opens without
 * extras, or the password of the obox whose id and password arrive in the extras. Each of the
 * three text fields has its own watcher, which caps the field at ten characters and reveals a
 * clear icon. The confirm button checks the fields on the device and, if they pass, sends the
 * "set_pwd" action. buildParams, buildCommonParams, onStart, onResult and onSuccess each switch on
 * that same action string. Whether bundle is null picks cloud or obox mode in the check, the
 * validation and the parameter builders.
 */
package com.ob.obsmarthouse.common.act;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

public class PassworManageActivity extends  com.ob.obsmarthouse.common.base.ApiActivity{
    /**
     * Holds the intent extras. Null selects cloud mode and non-null selects obox mode, and it is
     * read again at click time and when parameters are built.
     */
    Bundle bundle;
    private TopTitle topTitle;

    private EditText oldEdt,newEdt,confirmEdt;
    private Button sureBtn;
    private ImageView clearOldPsw,clearNewPsw,clearConfirmPsw;

    /**
     * The three password fields are filled from the text fields on each confirm click. pwdType is
     * recomputed on every parameter build rather than kept between requests.
     */
    private String  oboxId, oldPsw, newPsw, confirmPsw, cloudPsw,oboxPsw,pwdType;

    /**
     * Caps the old-password field at ten characters and shows its clear icon once the field holds
     * text. The two watchers below repeat this for their own fields and icons.
     */
    TextWatcher oldPswWatcher = new TextWatcher() {
        private CharSequence lastText;
        private int selStart, selEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // onTextChanged runs before afterTextChanged, so lastText holds the field's current
            // text by the time the length checks read it.
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selStart = oldEdt.getSelectionStart();
            selEnd = oldEdt.getSelectionEnd();
            // The icon is only made visible here. It is hidden again only by its click handler.
            if (lastText.length() > 0)
                clearOldPsw.setVisibility(View.VISIBLE);

            // Example: with ten characters and the cursor at the end, typing an eleventh gives
            // selStart 11, so the range 10 to 11 is deleted and ten characters remain. setText
            // fires this watcher again, but with ten characters this branch is skipped, so it does
            // not repeat.
            if (lastText.length() > 10) {
                showToast(getString(R.string.name_length_long));
                s.delete(selStart - 1, selEnd);
                int tempSelection = selStart - 1;
                oldEdt.setText(s);
                // The cursor is put back where the removed character was instead of jumping to the start.
                oldEdt.setSelection(tempSelection);
            }

        }
    };
    TextWatcher newPswWatcher = new TextWatcher() {
        private CharSequence lastText;
        private int selStart, selEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selStart = newEdt.getSelectionStart();
            selEnd = newEdt.getSelectionEnd();

            if (lastText.length() > 0)
                clearNewPsw.setVisibility(View.VISIBLE);

            if (lastText.length() > 10) {
                showToast(getString(R.string.name_length_long));
                s.delete(selStart - 1, selEnd);
                int tempSelection = selStart - 1;
                newEdt.setText(s);
                newEdt.setSelection(tempSelection);
            }

        }
    };
    TextWatcher confirmPswWatcher = new TextWatcher() {
        private CharSequence lastText;
        private int selStart, selEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selStart = confirmEdt.getSelectionStart();
            selEnd = confirmEdt.getSelectionEnd();
            if (lastText.length() > 0)
                clearConfirmPsw.setVisibility(View.VISIBLE);

            if (lastText.length() > 10) {
                showToast(getString(R.string.name_length_long));
                s.delete(selStart - 1, selEnd);
                int tempSelection = selStart - 1;
                confirmEdt.setText(s);
                confirmEdt.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views. The extras are read
        // afterwards because only the click handler and the parameter builders use them, and those
        // run later.
        setContentView(R.layout.password_info_activity);
        initViews();
        bundle = getIntent().getExtras();
        if(bundle != null){
            // Either value is null if the extras lack the key. A null oboxPsw makes every
            // old-password check fail, because equals(null) is false.
            oboxId = bundle.getString("obox_id");
            oboxPsw = bundle.getString("obox_psw");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onRoleZero() {
        handleRoleZero();
    }

    private void handleRoleZero() {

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

    private void initViews() {
        sureBtn = (Button) findViewById(R.id.sure_btn);
        topTitle = (TopTitle)findViewById(R.id.toptitle);
        oldEdt = (EditText)findViewById(R.id.old_edt);
        newEdt = (EditText)findViewById(R.id.new_edt);
        confirmEdt = (EditText)findViewById(R.id.confirm_edt);
        oldEdt.addTextChangedListener(oldPswWatcher);
        newEdt.addTextChangedListener(newPswWatcher);
        confirmEdt.addTextChangedListener(confirmPswWatcher);
        clearOldPsw = (ImageView)findViewById(R.id.clear_old_psw);
        clearNewPsw = (ImageView)findViewById(R.id.clear_new_psw);
        clearConfirmPsw = (ImageView)findViewById(R.id.clear_confirm_psw);
        // Read once when the views are set up. In cloud mode the old-password check compares
        // against this stored value.
        cloudPsw = DeviceInfoStore.getString("cloudpsw",this);
        topTitle.setTitle(getString(R.string.password_manage), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs in a fixed order and stops at the first failure, focusing that
                // field: old empty, old wrong, new empty, confirm empty, mismatch, then the
                // obox-only format check.
                oldPsw = oldEdt.getText().toString();
                newPsw = newEdt.getText().toString();
                confirmPsw = confirmEdt.getText().toString();
                if (oldPsw.isEmpty()) {
                    oldEdt.requestFocus();
                    showToast(getResources().getString(R.string.password_empty));
                    return;
                }
                // The old password is checked on the device, against the cloud password in
                // cloud mode and against the obox password in obox mode.
                if (! oldPsw.equals(bundle == null ? cloudPsw : oboxPsw)) {
                    oldEdt.requestFocus();
                    showToast(getResources().getString(R.string.password_fail_sp));
                    return;
                }
                if (newPsw.isEmpty()) {
                    newEdt.requestFocus();
                    showToast(getResources().getString(R.string.password_empty));
                    return;
                }
                if (confirmPsw.isEmpty()) {
                    confirmEdt.requestFocus();
                    showToast(getResources().getString(R.string.password_empty));
                    return;
                }
                // The comparison is exact, so a trailing space in one field alone counts as a
                // mismatch.
                if (! newPsw.equals(confirmPsw)) {
                    confirmEdt.requestFocus();
                    showToast(getResources().getString(R.string.password_fail));
                    return;
                }
                // In obox mode, both values must also pass InputValidator with arguments 3 and 8.
                // Cloud mode sends any non-empty pair of matching values.
                if (bundle != null){
                    if (!InputValidator.isValid(newPsw, 3, 8)){
                        showToast(getResources().getString(R.string.password_valid));
                        return;
                    }
                    if (!InputValidator.isValid(confirmPsw, 3, 8)){
                        showToast(getResources().getString(R.string.password_valid));
                        return;
                    }
                }

                // The action name links this request to the matching switch cases in the callbacks
                // below.
                RequestSender.send(PassworManageActivity.this, "set_pwd");
            }
        });

        clearOldPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires its watcher with length zero, which changes nothing, so
                // the next line hides the icon.
                oldEdt.setText("");
                clearOldPsw.setVisibility(View.GONE);
            }
        });

        clearNewPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newEdt.setText("");
                clearNewPsw.setVisibility(View.GONE);
            }
        });

        clearConfirmPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEdt.setText("");
                clearConfirmPsw.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onMessage(Message msg) {

    }




    @Override
    public void onStart(String action) {
        // Shows the wait dialog for any action; set_pwd is the only action this activity sends.
        showDialog(getString(R.string.wait),getString(R.string.on_pwd),true);
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action){
            case "set_pwd":
                // "00" without extras (cloud password), "01" when an obox was passed in
                if (bundle == null) {
                    pwdType = "00";
                } else{
                    pwdType = "01";
                }
                // confirmPsw is sent rather than newPsw. The two are equal whenever the click
                // handler reaches the send.
                return ApiParams.buildSetPasswordParams(pwdType,oboxId,confirmPsw);
            default:
                break;
        }
        return null;
    }

    /**
     * Makes the same mode choice as buildParams, but the list comes from
     * buildSetEncryptedPasswordParams. Any other action yields null.
     */
    @Override
    public List<NameValuePair> buildCommonParams(String action) {
        switch (action){
            case "set_pwd":
                if (bundle == null) {
                    pwdType = "00";
                } else{
                    pwdType = "01";
                }
                return ApiParams.buildSetEncryptedPasswordParams(pwdType,oboxId,confirmPsw);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onResult(String action, String result) {
        // The dialog closes before the reply is read, so it closes on success and failure alike.
        // Which toast appears depends only on JsonUtils.isSuccess.
        dismissDialog();
        switch (action){
            case "set_pwd":
                if (JsonUtils.isSuccess(result)){
                    showToast(getString(R.string.set_pwd_suc));
                } else {
                    showToast(getString(R.string.set_pwd_fal));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String action, String result) {
        // On this path the user is told to log in again, and the confirm button ends the app.
        dismissDialog();
        switch (action){
            case "set_pwd":
                showActionDialog(1, null, getString(R.string.set_pwd_suc_relogin), null, getString(R.string.sure), null, new TextImageDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            // If exitApp throws, System.exit(0) ends the process instead.
                            SmartApp.getInstance().exitApp();
                        } catch (Exception e) {
                            System.exit(0);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            default:
                break;
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }




}
