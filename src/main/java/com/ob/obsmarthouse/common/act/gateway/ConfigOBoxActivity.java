/*
 * Guides the phone, while it is joined to the gateway's own Wi-Fi access point, through posting a
 * setup JSON body to the gateway and then registering the reported gateway with the cloud.
 * connectObox checks the joined network, then sendConfigRequest runs on a worker thread and hands
 * its outcome back only through a local broadcast, which the shared receiver parses into the
 * response field. A stored response means the gateway answered OK; when connectivity changes to an
 * available network, or the button is pressed again, showConnecting sends the add_obox request,
 * whose params are built from that response. The addingObox flag holds back a second request, and
 * showRetryState or showSuccessState reset the screen for the next attempt.
 */
package com.ob.obsmarthouse.common.act.gateway;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.NetworkUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class ConfigOBoxActivity extends ApiActivity {
    private static final String LOG_TAG = "ConfigOBoxActivity";
    private GifView deviceGif;
    /**
     * Parsed gateway reply whose status was OK; it is the source of the serial id, name and
     * version used by add_obox, and it is cleared on a failed local reply, on a new local attempt
     * and on success.
     */
    private JsonObject response;
    private ScrollView scrollView;
    private LinearLayout resultLayout;
    private TextView resultText;
    private TextView confirmText;
    private TextView resultTips;
    private Button configButton;
    private ImageView resultImage;
    /**
     * Set when add_obox is sent and cleared by the retry or success state, so repeated
     * connectivity changes or taps do not send the request twice.
     */
    private boolean addingObox;
    /**
     * One receiver serves two sources: it is registered with the system for connectivity changes
     * and with LocalBroadcastManager for obox_response, so it branches on the action.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                Log.i(LOG_TAG, "networks connection has changed!");
                // A connectivity broadcast arrives when the phone leaves the gateway's access
                // point and joins another network; the cloud add is attempted only if a network is
                // available and the gateway has already answered OK.
                if (NetworkUtils.isNetworkAvailable(ConfigOBoxActivity.this)
                        && response != null) {
                    showConnecting();
                }
            } else if (TextUtils.equals("obox_response", action)) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(intent.getStringExtra("response")).getAsJsonObject();
                // The failure bodies built by sendConfigRequest carry status ERROR and an errcode,
                // so a failed local request lands in the else branch and its errcode is shown as a
                // toast.
                if (TextUtils.equals("OK", jsonObject.get("status").getAsString())) {
                    response = jsonObject;
                } else {
                    response = null;
                    String errMsg = jsonObject.get("errcode").getAsString();
                    showRetryState();
                    showToast(errMsg);
                }
            }
        }
    };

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

    /**
     * Only add_obox with a stored response yields params: the serial id, name and version from the
     * gateway's reply fill an Obox, and the other arguments are passed as null, null and false.
     * Any other action, or a null response, gives null.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {
        if (TextUtils.equals("add_obox", action)
                && response != null) {
            Obox obox = new Obox();
            obox.setObox_serial_id(response.get("oboxSerialId").getAsString());
            obox.setObox_name(response.get("oboxName").getAsString());
            obox.setObox_version(response.get("oboxVersion").getAsString());
            return ApiParams.buildAddObboxParams(obox, null, null, false);
        }
        return null;
    }

    @Override
    public List<NameValuePair> buildCommonParams(String action) {
        return buildParams(action);
    }

    @Override
    public void onSuccess(String action, String result) {
        // Success is routed to onResult so both callbacks share one handler.
        onResult(action, result);
    }

    @Override
    public void onResult(String action, String result) {
        // For add_obox, the gateway is added to HomeCache only when no cached gateway has the same
        // serial id, so adding a known one shows success without a second entry or broadcast.
        if (TextUtils.equals("add_obox", action)) {
            dismissDialog();
            String oboxSberialId = response.get("oboxSerialId").getAsString();
            List<Obox> oboxes = HomeCache.getOboxes();
            boolean isContained = false;
            for (Obox obox : oboxes) {
                if (TextUtils.equals(obox.getObox_serial_id(), oboxSberialId)) {
                    isContained = true;
                    break;
                }
            }
            if (!isContained) {
                Obox obox = new Obox();
                obox.setObox_serial_id(response.get("oboxSerialId").getAsString());
                obox.setObox_name(response.get("oboxName").getAsString());
                obox.setObox_version(response.get("oboxVersion").getAsString());
                obox.setObox_status("1"); // it has just reached the cloud; the Device tab reads the status
                HomeCache.addObox(obox);
                Intent intent = new Intent();
                intent.setAction("update_nodes_cloud");
                // Sent only when the cache changed, so listeners refresh their gateway list.
                sendBroadcast(intent);
            }
            // Success clears response and addingObox, so later connectivity changes cannot resend
            // add_obox.
            showSuccessState();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_obox);
        Intent intent = getIntent();
        // The params extra carries the JSON body that sendConfigRequest later posts unchanged to
        // the gateway.
        final String params = intent.getStringExtra("params");
        deviceGif = (GifView) findViewById(R.id.device_gif);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        configButton = (Button) findViewById(R.id.btn_config);
        resultText = (TextView) findViewById(R.id.tv_result);
        resultTips = (TextView) findViewById(R.id.tv_result_tips);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        deviceGif.setGifResource(R.drawable.device_gif);
        // Start with the instruction scroll view shown and the result panel hidden; the two result
        // states swap them.
        scrollView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        findViewById(R.id.tv_tips_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiSettings();
            }
        });
        // The one button serves three states: with a stored response it retries the cloud add;
        // once selected by showSuccessState it reports RESULT_OK and closes; otherwise it starts
        // or repeats the local setup.
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (response != null) {
                    showConnecting();
                    return;
                }
                if (configButton.isSelected()) {
                    // ConfigWifiActivity waits on request 1001 and finishes itself when it sees
                    // RESULT_OK.
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
                connectObox(params);
            }
        });
        // Both registrations are paired with the two unregister calls in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        IntentFilter localFilter = new IntentFilter("obox_response");
        LocalBroadcastManager.getInstance(this).registerReceiver(connectivityReceiver, localFilter);
    }

    private void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    private void showConnecting() {
        // Guard against a second add_obox while one is in flight.
        if (addingObox) {
            return;
        }
        addingObox = true;
        // The dialog opened in connectObox stays up; only its text changes for the cloud step.
        updateDialogText(getString(R.string.device_net_connect));
        RequestSender.send(this, "add_obox");
    }

    private void connectObox(final String params) {
        // Setup works only over the gateway's access point, so Wi-Fi must be on and joined to a
        // network whose SSID contains OBOX, OBWIFI or MBOX; otherwise the user is sent to the
        // Wi-Fi settings.
        if (!NetworkUtils.isWifiEnabled(this)) {
            //如果wifi没打开，跳转到wifi配置页面
            openWifiSettings();
            return;
        }
        String ssid = NetworkUtils.getWifiSsid(this);
        if (TextUtils.isEmpty(ssid)) {
            showToast(getString(R.string.can_not_set_tip));
            openWifiSettings();
            return;
        }
        if (!ssid.contains("OBOX") && !ssid.contains("OBWIFI") && !ssid.contains("MBOX")) {
            showToast(getString(R.string.can_not_set_tip));
            openWifiSettings();
        } else {
            // Clear any earlier reply so a stale one cannot start the cloud add while this request
            // runs.
            response = null;
            showDialog(getString(R.string.add_device), getString(R.string.device_cloud_connect), true);
            // Network I/O runs off the main thread; the result comes back as a local broadcast
            // instead of touching views from here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendConfigRequest(params);
                }
            }).start();
        }
    }

    /**
     * Posts params as JSON to HostSettings.gatewaySetupUrl with 10-second connect and read
     * timeouts and finishes by broadcasting one body: the gateway's reply on HTTP 200, otherwise a
     * status ERROR object whose errcode is request error or Connection failure.
     */
    private void sendConfigRequest(String params) {
        String requestMethod = "POST";
        HttpURLConnection connection = null;
        String requestUrl = HostSettings.gatewaySetupUrl;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            Log.i(LOG_TAG, "--> 正在使用AP模式请求OBox服务器...");
            StringBuilder builder = new StringBuilder();
            builder.append("--> Request method:")
                    .append(requestMethod).append("\n")
                    .append("--> Request url:")
                    .append(requestUrl).append("\n");
            Log.i(LOG_TAG, builder.toString());
            URL url = new URL(requestUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(requestMethod);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Connection: close asks the gateway to drop the socket after replying.
            connection.addRequestProperty("Connection", "close");
            connection.addRequestProperty("Content-Type", "application/json;charset=utf-8");
            outputStream = connection.getOutputStream();
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // declared Content-Type.
            byte[] data = params.getBytes();
            outputStream.write(data);
            outputStream.close();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                //从输入流读取返回内容
                int readCount;
                byte[] buffer = new byte[1024];
                StringBuilder streamBuilder = new StringBuilder();
                // Reads in chunks of up to 1024 bytes until end of stream; the assembled text is
                // the body that gets broadcast.
                while ((readCount = inputStream.read(buffer)) != -1) {
                    streamBuilder.append(new String(buffer, 0, readCount));
                }
                builder.append("<-- Response code:").append(HttpURLConnection.HTTP_OK)
                        .append(",Request OBox successfully!").append("\n")
                        .append("<-- Response body:").append(streamBuilder);
                Log.i(LOG_TAG, builder.toString());
                broadcastResponse(streamBuilder.toString());
            } else {
                // Any non-200 code is folded into the same ERROR shape the receiver already
                // handles.
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("status", "ERROR");
                jsonObject.addProperty("errcode", "request error");
                builder.append("<-- Response code:").append(connection.getResponseCode())
                        .append(",Request OBox failure!").append("\n")
                        .append("<-- Response body:").append(jsonObject.toString());
                Log.i(LOG_TAG, builder.toString());
                broadcastResponse(jsonObject.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Timeouts, an unreachable host and write failures land here and become an ERROR body,
            // so the receiver moves the screen to the retry state.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", "ERROR");
            jsonObject.addProperty("errcode", "Connection failure!");
            broadcastResponse(jsonObject.toString());
        } finally {
            // The output stream was already closed after writing; closing here covers the path
            // where the write itself threw.
            try {
                //关闭输出流
                if (outputStream != null) {
                    outputStream.close();
                }
                //关闭输入流
                if (inputStream != null) {
                    inputStream.close();
                }
                //关闭连接
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void broadcastResponse(String responseBody) {
        Intent intent = new Intent();
        intent.setAction("obox_response");
        intent.putExtra("response", responseBody);
        // Delivered only inside this app, to the receiver registered in initView.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onErrorBody(String action, String result) {
        super.onErrorBody(action, result);
        // A cloud failure for add_obox resets addingObox through showRetryState; response is kept,
        // so the next tap retries only the cloud step.
        if (TextUtils.equals("add_obox", action)) {
            showRetryState();
        }
    }

    @Override
    public void onFailureCode(String action, int resultCode) {
        super.onFailureCode(action, resultCode);
        if (TextUtils.equals("add_obox", action)) {
            showRetryState();
        }
    }

    @Override
    public void onException(String action, Exception e) {
        super.onException(action, e);
        if (TextUtils.equals("add_obox", action)) {
            showRetryState();
        }
    }

    public void resumeGif() {
        if (deviceGif != null) {
            // Only a paused animation is resumed, so play is not called on one already running.
            if (deviceGif.isPaused()) {
                deviceGif.play();
            }
        }
    }

    public void pauseGif() {
        if (deviceGif != null) {
            if (deviceGif.isPlaying()) {
                deviceGif.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The animation follows the activity's visibility: resumed here, paused in onPause.
        resumeGif();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseGif();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectivityReceiver);
    }

    /**
     * Failure view: clears addingObox, unselects the button so its next tap does not take the
     * finish branch, and shows the failure text and tips.
     */
    private void showRetryState() {
        addingObox = false;
        dismissDialog();
        scrollView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        configButton.setText(R.string.retry);
        configButton.setSelected(false);
        confirmText.setVisibility(View.VISIBLE);
        resultTips.setVisibility(View.VISIBLE);
        resultText.setText(R.string.connect_failure);
        confirmText.setText(R.string.sure_tv);
        resultTips.setText(R.string.add_device_by_ap_tips_1);
        resultImage.setImageResource(R.drawable.error_image);
    }

    private void showSuccessState() {
        scrollView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        configButton.setText(R.string.complete);
        response = null;
        addingObox = false;
        // Selecting the button switches its next tap to returning RESULT_OK and closing.
        configButton.setSelected(true);
        resultText.setText(R.string.connect_success);
        confirmText.setVisibility(View.GONE);
        resultTips.setVisibility(View.GONE);
        resultImage.setImageResource(R.drawable.success_icon);
    }

}
