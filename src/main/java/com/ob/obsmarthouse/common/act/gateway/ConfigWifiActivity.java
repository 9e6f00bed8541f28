/*
 * Collects the home router's SSID and password plus an optional static IP, mask and gateway,
 * checks them, and packs them with a cloud callback URL and the access token into the JSON body
 * that ConfigOBoxActivity posts to the gateway. On start it pre-fills the current SSID and sends
 * query_ali_hub; the callback path is taken from onResult or from the error body, and a fixed path
 * is used if none arrived. The SSID field can also be filled from a popup of scan results, which
 * needs the location permission from Android 6.0 on. When ConfigOBoxActivity returns RESULT_OK for
 * request 1001, this screen closes as well.
 */
package com.ob.obsmarthouse.common.act.gateway;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter.CommonAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.NetworkUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.IPEditText;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ConfigWifiActivity extends ApiActivity {
    private static final String LOG_TAG = "ConfigWifiActivity";
    private TopTitle topTitle;
    private EditText wifiNameEdit;
    private EditText passwordEdit;
    private ImageView wifiIcon;
    private ImageView passwordToggle;
    private IPEditText ipEdit;
    private IPEditText maskEdit;
    private IPEditText gatewayEdit;
    /**
     * Path returned by query_ali_hub and appended to ServerConfig.ServerEndpoint.host; null until
     * a reply sets it.
     */
    private String serverUrl;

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
    public void onMessage(Message message) {

    }

    @Override
    public void onStart(String action) {

    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        // Only query_ali_hub has params; every other action gets null.
        if (TextUtils.equals("query_ali_hub", action)) {
            return ApiParams.buildQueryAliHubParams();
        }
        return null;
    }

    @Override
    public List<NameValuePair> buildCommonParams(String action) {
        return buildParams(action);
    }

    @Override
    public void onSuccess(String action, String result) {
        onResult(action, result);
    }

    @Override
    public void onResult(String action, String result) {
        if (TextUtils.equals("query_ali_hub", action)) {
            serverUrl = JsonUtils.getJsonString(result, "url");
            Log.i(LOG_TAG, serverUrl);
        }
    }

    @Override
    public void onErrorBody(String action, String result) {
        // The body is also searched for status 0 with a non-null data object holding url, so the
        // path is still picked up when the reply is routed here; any parse or type error is logged
        // and serverUrl stays as it was.
        if (TextUtils.equals("query_ali_hub", action)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(result).getAsJsonObject();
                if (jsonObject.has("status")
                        && (jsonObject.get("status").getAsInt() == 0)
                        && jsonObject.has("data")
                        && !jsonObject.get("data").isJsonNull()
                        && jsonObject.get("data").getAsJsonObject().has("url")) {
                    serverUrl = jsonObject.get("data").getAsJsonObject().get("url").getAsString();
                    Log.i(LOG_TAG, serverUrl);
                }
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "parse error body failed", e);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_wifi);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        wifiNameEdit = (EditText) findViewById(R.id.et_wifi);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        wifiIcon = (ImageView) findViewById(R.id.iv_wifi);
        passwordToggle = (ImageView) findViewById(R.id.iv_invisible);
        ipEdit = (IPEditText) findViewById(R.id.et_ip);
        maskEdit = (IPEditText) findViewById(R.id.et_mask);
        gatewayEdit = (IPEditText) findViewById(R.id.et_gateway);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        wifiIcon.setOnClickListener(clickListener);
        passwordToggle.setOnClickListener(clickListener);
        findViewById(R.id.tv_more).setOnClickListener(clickListener);
        findViewById(R.id.btn_next).setOnClickListener(clickListener);
        // The static-address rows start hidden; the more link reveals them and hides itself.
        findViewById(R.id.rl_ip).setVisibility(View.GONE);
        findViewById(R.id.rl_mask).setVisibility(View.GONE);
        findViewById(R.id.rl_gateway).setVisibility(View.GONE);
        String wifi = NetworkUtils.getWifiSsid(this);
        if (!TextUtils.isEmpty(wifi)) {
            wifiNameEdit.setText(wifi);
            wifiNameEdit.setSelection(wifi.length());
        }
        // The callback path is fetched early so it is usually ready by the time the user submits.
        RequestSender.send(this, "query_ali_hub");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_wifi:
                    requestWifiScan();
                    break;
                case R.id.btn_next:
                    submitConfig();
                    break;
                case R.id.iv_invisible:
                    // isSelected records whether the password is shown: when selected, the tap
                    // switches to masked text and full icon opacity, otherwise to visible text at
                    // half opacity; the cursor is kept at the end after the input type change.
                    passwordEdit.setInputType(passwordEdit.isSelected() ?
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                    passwordToggle.setAlpha(passwordEdit.isSelected() ? 1f : 0.5f);
                    passwordEdit.setSelected(!passwordEdit.isSelected());
                    break;
                case R.id.tv_more:
                    view.setVisibility(View.GONE);
                    findViewById(R.id.rl_ip).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_mask).setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_gateway).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private void submitConfig() {
        String wifi = wifiNameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String ip = ipEdit.getText();
        String mask = maskEdit.getText();
        String gateway = gatewayEdit.getText();
        //检测WiFi名称和密码是否为空
        if (!NetworkUtils.areNotEmpty(wifi, password)) {
            showToast(getString(R.string.empty_tip));
            return;
        }
        if (wifi.getBytes().length > 22) {
            showToast(getString(R.string.route_ssid_not_legit));
            return;
        }
        if (password.getBytes().length > 22) {
            showToast(getString(R.string.route_pwd_not_legit));
            return;
        }
        // Fallback path used when query_ali_hub has not answered or gave no url.
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "/open/registTopic";
        }
        String url = ServerConfig.ServerEndpoint.host + serverUrl;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ssid", wifi);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("url", "http://" + url);
        jsonObject.addProperty("token", ApiParams.accessToken);
        jsonObject.addProperty("key", "X-Access-Token");
        // Each static address field is added only when filled, so an empty IPEditText leaves its
        // key out entirely.
        if (!TextUtils.isEmpty(ip)) {
            jsonObject.addProperty("ip", ip);
        }
        if (!TextUtils.isEmpty(mask)) {
            jsonObject.addProperty("netmask", mask);
        }
        if (!TextUtils.isEmpty(gateway)) {
            jsonObject.addProperty("gateWay", gateway);
        }
        Bundle bundle = new Bundle();
        bundle.putString("params", jsonObject.toString());
        // Request code 1001 is matched in onActivityResult.
        startActivityWithExtras(ConfigOBoxActivity.class, bundle, 1001);
    }

    /**
     * Builds the list from the last scan results held by WifiManager, skipping entries with an
     * empty SSID; no new scan is started here.
     */
    private void showWifiList() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            List<ScanResult> results = wifiManager.getScanResults();
            List<String> wifiNames = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                String wifi = results.get(i).SSID;
                if (!TextUtils.isEmpty(wifi)) {
                    wifiNames.add(wifi);
                }
            }
            final WifiListAdapter adapter = new WifiListAdapter(this, wifiNames);
            final WifiPopupWindow popupWindow = new WifiPopupWindow(this);
            popupWindow.bindAdapter(adapter);
            adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener<String>() {
                @Override
                public void onItemClick(View view, String item, int id) {
                    wifiNameEdit.setText(item);
                    wifiNameEdit.setSelection(item.length());
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    wifiIcon.setImageResource(R.drawable.tv_down);
                }
            });
            // The arrow icon points up while the popup is open and is set back down by the dismiss
            // listener.
            wifiIcon.setImageResource(R.drawable.tv_up);
            popupWindow.showAsDropDown(wifiNameEdit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void requestWifiScan() {
        // From Android 6.0, scan results need the location permission; request code 1000 is
        // handled in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                showWifiList();
            } else {
                requestPermissions(new String[]{permission.ACCESS_FINE_LOCATION}, 1000);
            }
        } else {
            showWifiList();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any non-empty result for request 1000 shows the list.
        if (requestCode == 1000 && grantResults.length > 0) {
            showWifiList();
        }
    }

    /**
     * Binds each SSID string to the name text of the item_wifi row.
     */
    private class WifiListAdapter extends CommonAdapter<String> {

        public WifiListAdapter(Context context, List<String> items) {
            super(context, items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_wifi;
        }

        @Override
        protected void bindItem(CommonAdapter.ViewHolder viewHolder, String item, int position) {
            viewHolder.setText(R.id.tv_name, item);
        }
    }

    /**
     * A focusable, outside-touchable popup with a transparent background, so a touch outside it or
     * the back key dismisses it.
     */
    private class WifiPopupWindow extends PopupWindow {
        private RecyclerView wifiList;

        public WifiPopupWindow(Context context) {
            super(context);
            View contentView = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.popup_wifi, null);

            setContentView(contentView);
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wifiList = (RecyclerView) contentView.findViewById(R.id.rv_list);
            wifiList.setHasFixedSize(true);
            wifiList.setLayoutManager(new LinearLayoutManager(context));
        }

        public void bindAdapter(WifiListAdapter adapter) {
            wifiList.setAdapter(adapter);
        }
    }

}
