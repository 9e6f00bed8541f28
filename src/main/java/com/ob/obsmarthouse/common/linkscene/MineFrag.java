/*
 * Builds the profile screen: it shows the user's nickname and a set of menu entries, each of which
 * opens a separate activity, plus a logout button that clears stored credentials and ends the
 * process. Each role hook fills the nickname from User, and the data and online hooks show the
 * not-logged-in text instead. initView wires every click listener and then hides or shows entries.
 * It decides from app-wide flags (limited mode, package info, local mode) and from flags kept in
 * DeviceInfoStore. The binding is created in onCreateView, so every other method relies on that
 * call having run first.
 */
package com.ob.obsmarthouse.common.linkscene;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.AboutUsAct;
import com.ob.obsmarthouse.common.act.HelpAct;
import com.ob.obsmarthouse.common.act.MessageAct;
import com.ob.obsmarthouse.common.act.PassworManageActivity;
import com.ob.obsmarthouse.common.act.PermissionManagerAct;
import com.ob.obsmarthouse.common.act.PhoneListAct;
import com.ob.obsmarthouse.common.act.securitysceneact.SecuritySceneHubAct;
import com.ob.obsmarthouse.common.act.sharedevice.ShowCanShareDeviceAct;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.BaseFragment;
import com.ob.obsmarthouse.common.bean.User;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.databinding.MyFragBinding;

public class MineFrag extends BaseFragment {

    /**
     * Set only in onCreateView; every hook and listener below reads it, so none of them may run
     * before the view exists.
     */
    private MyFragBinding binding;
    @SuppressLint("StaticFieldLeak")
    private static MineFrag instance;

    /**
     * Locking on the class lets only one caller create the instance; every call after the first
     * returns that same object.
     */
    public static MineFrag getInstance() {
        synchronized (MineFrag.class) {
            if (instance == null) instance = new MineFrag();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.my_frag, container, false);
        return binding.getRoot();
    }

    @Override
    protected void onRoleZero() {
        binding.nickNameText.setText(User.getUser().getName());
    }

    @Override
    protected void onRoleOne() {
        binding.nickNameText.setText(User.getUser().getName());
    }

    @Override
    protected void onRoleTwo() {
        binding.nickNameText.setText(User.getUser().getName());
    }

    @Override
    protected void onRoleThree() {

        // The role-three hook hides the password and security-scene entries, which the other role
        // hooks leave as they are.
        binding.pswText.setVisibility(View.GONE);
        binding.securitySceneText.setVisibility(View.GONE);
        binding.nickNameText.setText(User.getUser().getName());
    }

    @Override
    protected void initDataView(View view, Bundle savedInstanceState) {
        // Before any login there is no user name, so the label falls back to the not-logged-in
        // string.
        binding.nickNameText.setText(getString(R.string.not_login));
    }

    @Override
    protected void initOnlineView(View view, Bundle savedInstanceState) {
        binding.nickNameText.setText(getString(R.string.not_login));
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // The stored weight is compared below with "01" and "02" to decide whether the permission
        // entry is shown.
        String weight = DeviceInfoStore.getString("cloud_user_weight", getActivity());
        binding.aboutUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsAct.class));
            }
        });
        binding.permissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PermissionManagerAct.class));
            }
        });
        // In limited mode the phone entry is hidden, but its click listener is still attached
        // below.
        if (SmartApp.limitedMode) {
            binding.phoneText.setVisibility(View.GONE);
        }
        binding.phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toPhone = new Intent();
                toPhone.setClass(getActivity(), PhoneListAct.class);
                startActivity(toPhone);
            }
        });
        // The permission entry becomes visible only for a login that is not local and has weight
        // "01" or "02". The limited-mode check further down runs later, so it hides the entry
        // again even when this test passes.
        if (!DeviceInfoStore.getBoolean("is_local", getActivity()) && (weight.equals("01") || weight.equals("02"))) {
            binding.permissionText.setVisibility(View.VISIBLE);
        }
        binding.pswText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PassworManageActivity.class));
            }
        });
        binding.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MessageAct.class));
            }
        });
        binding.securitySceneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toPhone = new Intent();
                toPhone.setClass(getActivity(), SecuritySceneHubAct.class);
                startActivity(toPhone);
            }
        });
        binding.logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored password is overwritten with an empty string and the token with null,
                // so no saved credentials are left for the next start.
                DeviceInfoStore.putString("cloudpsw", "", getActivity());
                DeviceInfoStore.putString("token", null, getActivity());
                showToast(getString(R.string.exit_later_tip));
                JPushInterface.stopPush(getContext());
                // The exit runs on a worker thread so the click handler returns at once and the
                // toast can appear before the process dies.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The one-second pause gives the exit toast time to show before
                            // exitApp and killProcess end the app.
                            Thread.sleep(1000);
                            SmartApp.getInstance().exitApp();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, the stack trace is printed and neither
                            // exitApp nor killProcess is reached.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        binding.shareDeviceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toPhone = new Intent();
                toPhone.setClass(getActivity(), ShowCanShareDeviceAct.class);
                startActivity(toPhone);
            }
        });
        // This runs after the weight check above, so in limited mode the permission entry ends up
        // hidden whatever the weight is.
        if (SmartApp.limitedMode) {
            binding.permissionText.setVisibility(View.GONE);
        }
        // A login through the WeChat flag has no local password to manage, so the password entry
        // is hidden.
        if (DeviceInfoStore.getBoolean("is_wechat_login", getActivity())) {
            binding.pswText.setVisibility(View.GONE);
        }

        binding.helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), HelpAct.class));
            }
        });
        if (SmartApp.packInfo == 2) {
            // INVISIBLE keeps the help entry's space in the layout, unlike the GONE used for the
            // other entries.
            binding.helpText.setVisibility(View.INVISIBLE);
        }

        // Local mode overrides the earlier visibility choices and hides six entries: phone,
        // password, message, security scene, help and share device.
        if (isLocalMode) {
            binding.phoneText.setVisibility(View.GONE);
            binding.pswText.setVisibility(View.GONE);
            binding.messageText.setVisibility(View.GONE);
            binding.securitySceneText.setVisibility(View.GONE);
            binding.helpText.setVisibility(View.GONE);
            binding.shareDeviceText.setVisibility(View.GONE);
        }
    }
}
