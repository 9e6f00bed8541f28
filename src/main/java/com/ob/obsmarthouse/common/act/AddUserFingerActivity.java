/*
 * Runs in two steps. First, initView reads serialID and device_type from the extras, prefills the
 * PIN and asks for the user list, whose reply fills userList and the spinner. Then the bind button
 * checks that a user is chosen and a PIN entered, strips the PIN through a number and sends the
 * bind request. buildParams builds each request body from fields set by the extras and the click
 * handler, so those fields must be in place before a request goes out. A bind reply returns
 * RESULT_OK and closes the screen, while the back arrow returns RESULT_CANCELED.
 */
package com.ob.obsmarthouse.common.act;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.UserManager;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Binds a PIN to an existing user of a device. It loads the user list, then sends add_user_finger
 * with the chosen user and PIN. Replies to both requests are handled in onResult, keyed by role.
 */
public class AddUserFingerActivity extends ApiActivity {
    private Spinner userSpinner;
    private EditText nameEdit;
    private EditText pinEdit;
    private Button bindButton;
    private TopTitle topTitle;
    private ImageView clearNameIcon, clearPinIcon;
    private Bundle intentExtras;
    private String serialId;
    /**
     * Hex text from the device_type extra, parsed with radix 16 when the bind request is built.
     */
    private String deviceType;
    /**
     * Filled only by query_user replies, with admins before guests. Nothing here clears it, so
     * each reply appends to what is already held.
     */
    private List<UserManager> userList = new ArrayList<>();
    /**
     * Set by the bind click handler just before the request is sent, then read by buildParams.
     */
    private String selectedUser;

    private String pin;
    /**
     * Reassigned by buildParams for each role, so its value depends on which request was built
     * last.
     */
    private String deviceCode;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.add_user_finger_activity);
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            serialId = intentExtras.getString("serialID");
            deviceType = intentExtras.getString("device_type");

        }
        // initViews must run first because it looks up pinEdit and attaches pinWatcher, so a
        // non-empty prefilled PIN already shows its clear icon.
        initViews();
        // Opened for a listed fingerprint user, the screen starts with that user's PIN.
        pinEdit.setText(getIntent().getStringExtra("pin"));
        // The user list is requested as soon as the views exist. The spinner stays empty until the
        // reply arrives.
        queryUserList();
        setupListeners2();
    }

    private void initViews() {
        topTitle = findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.add_user), getResources().getDrawable(R.drawable.back),
                (String) null);
        topTitle.setButtonVisible(1, false);
        userSpinner = findViewById(R.id.spinner1);
        nameEdit = findViewById(R.id.name_edt);
        clearNameIcon = findViewById(R.id.clear_icon);
        pinEdit = findViewById(R.id.pin_edt);
        // A number-only keyboard keeps the field to digits, which the Long.parseLong call in the
        // bind handler expects.
        pinEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        clearPinIcon = findViewById(R.id.clear_icon_pin);
        bindButton = findViewById(R.id.bind_btn);
        nameEdit.addTextChangedListener(nameWatcher);
        pinEdit.addTextChangedListener(pinWatcher);

        // The name field and its clear icon are hidden, so only the PIN field and the spinner take
        // input on this screen.
        nameEdit.setVisibility(View.GONE);
        clearNameIcon.setVisibility(View.GONE);

    }

    private void queryUserList() {
        RequestSender.send(this, "query_user");
    }

    /**
     * Caps the name at 10 characters by deleting the character before the cursor. For example,
     * typing an eleventh character at the end with the cursor at 11 deletes range 10 to 11 and
     * puts the cursor back at 10. The setText call runs the watcher again, but the text is then 10
     * characters long, so nothing more is removed.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 获取光标位置
            selectionStart = nameEdit.getSelectionStart();
            selectionEnd = nameEdit.getSelectionEnd();
            // 改变清除按钮的显示和隐藏
            if (temp.length() > 0) {
                // The icon is only ever shown here. Hiding it again is left to the clear icon's
                // click handler.
                clearNameIcon.setVisibility(View.VISIBLE);
            }
            // 判断输入的字符是否超过10个
            if (temp.length() > 10) {
                showToast(getString(R.string.name_length_long));
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart - 1;
                nameEdit.setText(s);
                // 恢复光标位置
                nameEdit.setSelection(tempSelection);
            }
        }
    };
    /**
     * Applies the same 10-character cap and clear-icon rule to the PIN field, so a typed PIN stays
     * within 10 digits, which fits in a long.
     */
    TextWatcher pinWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 获取光标位置
            selectionStart = pinEdit.getSelectionStart();
            selectionEnd = pinEdit.getSelectionEnd();
            // 改变清除按钮的显示和隐藏
            if (temp.length() > 0) {
                clearPinIcon.setVisibility(View.VISIBLE);
            }
            // 判断输入的字符是否超过10个
            if (temp.length() > 10) {
                showToast(getString(R.string.name_length_long));
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionStart - 1;
                pinEdit.setText(s);
                // 恢复光标位置
                pinEdit.setSelection(tempSelection);
            }
        }
    };

    /**
     * Spinner order follows userList, with admins first and then guests, as onResult adds them.
     */
    private void populateUserSpinner() {
        // 填充下拉列表
        String[] users = new String[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            users[i] = userList.get(i).getUser_name();
        }

        // 将数据源适配到Spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, users);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter replaces any earlier list, so a repeat reply rebuilds the spinner
        // from the whole userList.
        userSpinner.setAdapter(adapter);
    }

    private void setupListeners2() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() { //功能为返回键
            @Override
            public void onLeftClick() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        bindButton.setOnClickListener((v) -> {
            // getSelectedItem returns null while the spinner has no adapter or no items, and the
            // check below turns that into the user_null message.
            selectedUser = (String) userSpinner.getSelectedItem();
            if (selectedUser == null || selectedUser.length() == 0) {
                showToast(getString(R.string.user_null));
                return;
            }
            if (pinEdit.getText().length() == 0) {
                showToast(getString(R.string.pin_null));
                return;
            }
            pin = pinEdit.getText().toString();
            // The round trip through a number drops leading zeros, so "0042" is sent as "42".
            long pin_int = Long.parseLong(pin);
            pin = String.valueOf(pin_int);


            // selectedUser and pin are assigned before the request goes out because buildParams
            // reads both for add_user_finger.
            getNodes();
        });

        clearNameIcon.setOnClickListener(v -> {
            nameEdit.setText("");
            // Clearing the text fires the watcher with length 0, which leaves the icon as it is,
            // so the icon is hidden here.
            clearNameIcon.setVisibility(View.GONE);
        });

        clearPinIcon.setOnClickListener(v -> {
            pinEdit.setText("");
            clearPinIcon.setVisibility(View.GONE);
        });
    }

    /**
     * 添加用户密码
     */
    public void getNodes(){
        RequestSender.send(this, "add_user_finger");
    }

    @Override
    public void onStart(String role) {

    }

    @Override
    public List<NameValuePair> buildParams(String role) {
        switch (role) {
            case "query_user":
                deviceCode = "04";
                // The query uses code 04, and that value stays in deviceCode until an add request
                // reassigns it.
                return ApiParams.buildQueryUserParams(deviceCode);
            case "add_user_finger":
                // 按设备类型选择设备码
                if (Integer.parseInt(deviceType, 16) == 0x15) {
                    deviceCode = "01";
                } else if (Integer.parseInt(deviceType, 16) == 0x14) {
                    deviceCode = "00";
                }
                // device_type 15 gives 01 and 14 gives 00. For any other type neither branch runs,
                // so deviceCode keeps the 04 from the earlier query_user request.
                return ApiParams.buildAddUserFingerParams(selectedUser,"01",deviceCode, serialId, pin, "1");
        }
        return null;
    }

    @Override
    public void onResult(String role, String jsonString) {
        switch (role) {
            case "query_user":
                UserManager userManager;
                Gson gson = new Gson();
                // Both arrays are read before the empty check. Admins are then added ahead of
                // guests, whatever their order in the reply.
                JSONArray gues = JsonUtils.getJsonArray(jsonString, "guest");
                JSONArray admins = JsonUtils.getJsonArray(jsonString, "admin");

                // If both arrays are empty, nothing is added and the spinner stays empty. Binding
                // then stops at the user_null message.
                if (admins.length() == 0 && gues.length() == 0) {
                    return;
                }
                for (int i = 0; i < admins.length(); i++) {

                    try {
                        // Each element is read as a JSON string and mapped to UserManager by Gson.
                        // An element that cannot be read is logged and skipped, and the rest are
                        // still added.
                        userManager = gson.fromJson(admins.getString(i), UserManager.class);
                        userList.add(userManager);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                for (int i = 0; i < gues.length(); i++) {

                    try {
                        userManager = gson.fromJson(gues.getString(i), UserManager.class);
                        userList.add(userManager);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                populateUserSpinner();

                break;
            case "add_user_finger":
                // Reaching this case counts as success: the toast, RESULT_OK and finish follow
                // with no check of the reply body.
                showToast(getString(R.string.bind_success));
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onMessage(Message mess) {

    }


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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
