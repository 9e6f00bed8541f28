/*
 * Builds the about screen through data binding: it fills in the version, attaches the privacy link
 * and then applies the branding branch. Tapping the link reads privacy_policy.txt from assets and
 * shows it in a ScrollTvDialog with confirm and refuse labels. The request callbacks and role
 * hooks required by ApiActivity are left empty, and buildParams returns null.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.NetworkUtils;
import com.ob.obsmarthouse.common.widget.ScrollTvDialog;
import com.ob.obsmarthouse.databinding.AboutBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Shows the app name, version and privacy policy entry, with the branding chosen by
 * SmartApp.packInfo.
 */
public class AboutUsAct extends ApiActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        // setContentView through DataBindingUtil inflates about_us and returns the generated
        // binding, so every view below is reached through its fields instead of findViewById.
        AboutBindingBase binding = DataBindingUtil.setContentView(this, R.layout.about_us);

        binding.versionText.setText(SmartApp.getVersionName());
        // The lambda waits until the link is tapped before reading the policy file.
        binding.privacyPolicy.setOnClickListener(v -> getNodes());

        // packInfo 0x00 sets the default app name. 0x01 and any unlisted value keep the layout
        // defaults. 0x02 hides the policy link and footer and swaps in its own name and logo.
        switch (SmartApp.packInfo) {
            case 0x00:
                binding.appName.setText(getResources().getString(R.string.app_name));
                break;
            case 0x01:
                break;
            case 0x02:
                binding.privacyPolicy.setVisibility(View.INVISIBLE);
                binding.appName.setText(getString(R.string.app_name_gtq));
                binding.appLogo.setImageDrawable(getResources().getDrawable(R.mipmap.mi_lamp));
                binding.footer.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void getNodes() {
        // The asset is read again on each tap, with an empty string given as the default text.
        String text = NetworkUtils.readAssetOrDefault(this, "privacy_policy.txt", "");
        // A new dialog and layout helper are built every time, so nothing carries over from one
        // tap to the next.
        ScrollTvDialog d = new ScrollTvDialog(1, this, getString(R.string.declare_title),
                text, getString(R.string.sure), getString(R.string.refuses), null, false);
        DialogLayoutHelper dialogHelper = new DialogLayoutHelper();
        dialogHelper.show(d, -2, -2, Gravity.CENTER);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onStart(String role) {

    }

    @Override
    public void onResult(String role, String jsonString) {
    }

    @Override
    public void onMessage(Message mess) {

    }

    @Override
    public List<NameValuePair> buildParams(String role) {
        // No role on this screen has parameters, so null is returned for every role.
        return null;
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
