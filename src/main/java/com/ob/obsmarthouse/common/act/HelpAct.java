/*
 * Shows the bundled help page in a web view and has no data, requests or role-dependent behaviour.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.databinding.WebViewBindingBase;

/**
 * The app's help page, shown in a web view from the app's assets.
 */
public class HelpAct extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        WebViewBindingBase binding = DataBindingUtil.setContentView(this, R.layout.help_act);
        binding.webView.loadUrl("file:///android_asset/help.html");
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
