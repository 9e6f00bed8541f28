/*
 * Runs the cloud login screen: the form or a stored session sends a request named by an action
 * string, "login" or "refresh_token", and the same name picks the parameters in buildParams and
 * the branch taken in onResult and onErrorBody. The fields user and pwd carry the form's values
 * from login into buildParams and onResult, so they are set before a "login" request goes out. A
 * reply with a token writes the session to DeviceInfoStore and replaces the hosting activity with
 * MainAct.
 */
package com.ob.obsmarthouse.common.login.local;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.RegiAct;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.login.LoginClickListener;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Cloud login: the account and password go to the cloud's token endpoint ("login"); the token it
 * gives is kept in ApiParams for every later request and stored with the account, then MainAct
 * opens. While a session is stored, its refresh token logs in again without the form
 * ("refresh_token"). Registration runs in RegiAct, which hands back the new account.
 */
public class LoginFragment extends ApiFragment {
    /**
     * Request code that ties the RegiAct launch to its answer in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 1;

    private EditText userEdit;
    private EditText pwdEdit;
    /**
     * Hold the values from the last login call that passed the checks, so buildParams sends and
     * onResult stores exactly those, not whatever the fields hold later.
     */
    private String user;
    private String pwd;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_cloud_frag, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The local-login link is looked up inside the login_cloud_choose view rather than the
        // whole layout.
        TextView localText = (TextView) view.findViewById(R.id.login_cloud_choose).findViewById(R.id.login_local_tv);
        localText.setOnClickListener(new LoginClickListener(getActivity(), true));
        userEdit = (EditText) view.findViewById(R.id.login_user_et);
        pwdEdit = (EditText) view.findViewById(R.id.login_pwd_et);
        // Pre-fills the account saved by the last password login; the password field is left
        // empty.
        userEdit.setText(DeviceInfoStore.getString("cloud_user", getActivity()));
        ((Button) view.findViewById(R.id.login_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent as typed, spaces included.
                login(userEdit.getText().toString().trim(), pwdEdit.getText().toString());
            }
        });
        view.findViewById(R.id.register_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), RegiAct.class), REQUEST_REGISTER);
            }
        });
        // Still logged in (a logout or a refused session clears "token"): the stored refresh
        // token renews the session without the form.
        if (!TextUtils.isEmpty(DeviceInfoStore.getString("token", getActivity()))
                && !TextUtils.isEmpty(DeviceInfoStore.getString("refresh_token", getActivity()))) {
            // Both stored values must be non-empty; with either missing the form waits for a
            // manual login.
            RequestSender.send(this, "refresh_token");
        }
    }

    private void login(String user, String pwd) {
        // The user name is checked first, so with both fields empty only the user_null toast shows
        // and no request is sent.
        if (TextUtils.isEmpty(user)) {
            showToast(getString(R.string.user_null));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(getString(R.string.pwd_null));
            return;
        }
        this.user = user;
        this.pwd = pwd;
        RequestSender.send(this, "login");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new account logs in at once with what was registered.
        if (requestCode == REQUEST_REGISTER && resultCode == Activity.RESULT_OK && data != null) {
            // The form is filled too, so a failed login leaves the new account's values ready to
            // retry.
            userEdit.setText(data.getStringExtra("user_name"));
            pwdEdit.setText(data.getStringExtra("user_pwd"));
            login(data.getStringExtra("user_name"), data.getStringExtra("user_pwd"));
        }
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "login":
                return ApiParams.buildGrantPasswordParams(user, pwd);
            case "refresh_token":
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("grant_type", "refresh_token"));
                // The refresh token is read from storage when the request is built, not when it
                // was queued.
                pairs.add(new BasicNameValuePair("refresh_token", DeviceInfoStore.getString("refresh_token", getActivity())));
                return pairs;
            default:
                // Any other action gets no parameters.
                return null;
        }
    }

    @Override
    public void onStart(String action) {
        showDialog(getString(R.string.wait), getString(R.string.logging_in), false);
    }

    /**
     * Gets the token reply of both actions (ApiFragment hands every success here).
     */
    @Override
    public void onResult(String action, String result) {
        // A reply that arrives after the fragment is detached is dropped, since getActivity would
        // be null.
        if (!isAdded()) return;
        String token = JsonUtils.getJsonString(result, "access_token");
        // A token equal to the text "null" counts as no token: the user is told and nothing is
        // stored.
        if ("null".equals(token)) {
            showToast(getString(R.string.login_failed));
            return;
        }
        ApiParams.accessToken = token;
        DeviceInfoStore.putString("token", token, getActivity());
        // Both tokens are replaced on every success, so a refresh also stores the refresh token
        // from the new reply.
        DeviceInfoStore.putString("refresh_token", JsonUtils.getJsonString(result, "refresh_token"), getActivity());
        if ("login".equals(action)) {
            // Only a password login saves the account; a refresh keeps the one saved earlier.
            DeviceInfoStore.putString("cloud_user", user, getActivity());
            DeviceInfoStore.putString("cloudpsw", pwd, getActivity());
        }
        // The account's role; an account without one is the home's owner.
        String weight = JsonUtils.getJsonString(result, "weight");
        // Example: a reply without a weight stores "01".
        DeviceInfoStore.putString("cloud_user_weight", "null".equals(weight) ? "01" : weight, getActivity());
        DeviceInfoStore.putBoolean("is_local", false, getActivity());
        startActivity(new Intent(getActivity(), MainAct.class));
        // Finishing the host keeps the back button from returning to the login screen.
        getActivity().finish();
    }

    @Override
    public void onErrorBody(String action, String body) {
        super.onErrorBody(action, body);
        // Closes the wait dialog shown in onStart.
        dismissDialog();
        // A refused refresh token is dropped; the form stays for a password login.
        if ("refresh_token".equals(action)) {
            // With the refresh token cleared, the check in initView fails on the next start, so a
            // refused session is not retried; the access token is left as it was.
            DeviceInfoStore.putString("refresh_token", null, getActivity());
        }
    }

    /**
     * These hooks are left empty because the login screen has no role-specific or online views.
     */
    @Override
    public void onMessage(Message message) {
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
    protected void initDataView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initOnlineView(View view, Bundle savedInstanceState) {
    }
}
