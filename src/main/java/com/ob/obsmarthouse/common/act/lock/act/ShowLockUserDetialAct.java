/*
 * Shows one lock user without editing. The user passed under the "lock_user" extra is written
 * once, in initView, into the name, serial, level and push-phone views. This screen sends no
 * requests, so buildParams returns null and onResult does nothing.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockUser;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.UserDetailBaseBinding;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 显示用户详情界面
 *
 */
public class ShowLockUserDetialAct extends ApiActivity {

    private UserDetailBaseBinding binding;
    private LockUser user;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.show_lock_user_detial_act);

        binding.topTitle.setBackgroundColor(getResources().getColor(R.color.white));
        binding.topTitle.setTitle(getString(R.string.lock_user_detial), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                ShowLockUserDetialAct.this.finish();
            }
        });

        Intent intent = getIntent();
        // If there is no intent or no such extra, user stays null and fillUser leaves the views as
        // laid out.
        if (intent != null) user = (LockUser) intent.getSerializableExtra("lock_user");

        fillUser(user);
    }

    private void fillUser(LockUser user) {
        if (user == null) return;
        binding.nameText.setText(user.getNickName());
        // The serial view shows the user's pin.
        binding.serialText.setText(user.getPin());
        // Identity 0 is shown as a lock user and 1 as an admin. Every other value falls back to
        // the unknown-user label.
        switch (user.getIdentity()){
            case 0:
                binding.levelText.setText(getString(R.string.lock_user));
                break;
            case 1:
                binding.levelText.setText(getString(R.string.admin));
                break;
            default:
                binding.levelText.setText(getString(R.string.unknow_user));
                break;
        }
        binding.pushPhoneText.setText(user.getMobile());
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onStart(String url) {
    }

    /**
     * This screen sends no request, so it never has parameters to build.
     */
    @Override
    public List<NameValuePair> buildParams(String url) {
        return null;
    }

    @Override
    public void onResult(String url, String error) {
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
}
