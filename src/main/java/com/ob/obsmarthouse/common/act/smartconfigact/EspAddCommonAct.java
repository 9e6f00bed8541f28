/*
 * Registers a new device before Wi-Fi setup and then opens EspAddOboxConfigAct. setupViews reads
 * the "type" intent extra. For LINE_GATEWAY the continue button skips the server request. For
 * other types it sends one of three registration requests through RequestSender, whose api names
 * match the cases in buildParams and onResult. onResult parses the response and saves it into
 * DeviceInfoStore. Every path that opens the config screen first writes the same four keys
 * (deviceSecret, deviceName, kitCenter and productKey), which that screen reads back.
 */
package com.ob.obsmarthouse.common.act.smartconfigact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.config.ServerConfig;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

public class EspAddCommonAct extends ApiActivity {

    private GifView gifView;
    /**
     * Set from the "type" intent extra in setupViews. When the extra is absent it is null, and the
     * null-safe equals checks on the continue button then fall through to the default registration
     * branch.
     */
    private String deviceType;

    @Override
    public void onStart(String apiName) {
        showDialog(getString(R.string.wait), null, true);
    }

    @Override
    public List<NameValuePair> buildParams(String apiName) {
        // Stays null for any api name not listed below, so only the three registration requests
        // get parameters.
        List<NameValuePair> result = null;
        switch (apiName) {
            case "regist_aliDev":
                // The phone's time zone ID, in a form such as "Europe/Berlin", sent together with
                // deviceType for the regist_aliDev request.
                String time_zone = TimeZone.getDefault().getID();
                result = ApiParams.buildRegistAliDevParams(time_zone, deviceType);
                break;
            case "regist_oneDev":
                result = ApiParams.buildRegistOneDevParams();
                break;
            case "regist_local_mode":
                result = ApiParams.buildRegistLocalModeParams();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onResult(String apiName, String errorMsg) {
        // Store the registration data that the config screen hands to the device
        switch (apiName){
            case "regist_aliDev":
                // errorMsg is read as the JSON response here, and each field is fetched by key.
                // The kitCenter field is stored under the same key name.
                String deviceSecret = JsonUtils.getJsonString(errorMsg, "deviceSecret");
                String deviceName = JsonUtils.getJsonString(errorMsg, "deviceName");
                String securityGuard = JsonUtils.getJsonString(errorMsg, "kitCenter");
                String productKey = JsonUtils.getJsonString(errorMsg, "productKey");

                DeviceInfoStore.putString("deviceSecret", deviceSecret, EspAddCommonAct.this);
                DeviceInfoStore.putString("deviceName", deviceName, EspAddCommonAct.this);
                DeviceInfoStore.putString("kitCenter", securityGuard, EspAddCommonAct.this);
                DeviceInfoStore.putString("productKey", productKey, EspAddCommonAct.this);
                openOboxConfig(false);
                break;
            case "regist_local_mode":
                String div_sec = JsonUtils.getJsonString(errorMsg, "deviceSecret");
                // Local mode stores the literal deviceName "local". The other three keys still
                // come from the response.
                String div_name = "local";
                String div_security = JsonUtils.getJsonString(errorMsg, "kitCenter");
                String div_pid = JsonUtils.getJsonString(errorMsg, "productKey");
                DeviceInfoStore.putString("deviceSecret", div_sec, EspAddCommonAct.this);
                DeviceInfoStore.putString("deviceName", div_name, EspAddCommonAct.this);
                DeviceInfoStore.putString("kitCenter", div_security, EspAddCommonAct.this);
                DeviceInfoStore.putString("productKey", div_pid, EspAddCommonAct.this);
                openOboxConfig(false);
                break;
            case "regist_oneDev":
                // This response uses other field names: pwd is saved as deviceSecret, url as
                // kitCenter and pid as productKey, and deviceName is fixed to "onenet".
                DeviceInfoStore.putString("deviceSecret", JsonUtils.getJsonString(errorMsg, "pwd"), EspAddCommonAct.this);
                DeviceInfoStore.putString("deviceName", "onenet", EspAddCommonAct.this);
                DeviceInfoStore.putString("kitCenter", JsonUtils.getJsonString(errorMsg, "url"), EspAddCommonAct.this);
                DeviceInfoStore.putString("productKey",  JsonUtils.getJsonString(errorMsg, "pid"), EspAddCommonAct.this);
                openOboxConfig(false);
                break;
            default:break;
        }
    }

    @Override
    protected void onRoleZero(){
    }

    @Override
    protected void onRoleOne(){
    }

    @Override
    protected void onRoleTwo(){
    }

    @Override
    protected void onRoleThree(){
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_device_act);
        setupViews();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    public void onMessage(Message msg) {}

    /**
     * Wires the title back button and the continue button and starts the GIF. deviceType is read
     * here, before any click can use it.
     */
    private void setupViews(){
        deviceType = getIntent().getStringExtra("type");
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        title.setBackgroundColor(getResources().getColor(R.color.white));
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

        });

        // The field is assigned before getNodes runs, because getNodes does nothing while gifView
        // is null.
        gifView = findViewById(R.id.device_gif);
        gifView.setGifResource(R.drawable.device_gif);
        getNodes();

        Button cancel = findViewById(R.id.continueBtn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A line gateway needs no registration request. Fixed literal values are saved,
                // and the config screen is opened with hasLine, which there lets the password stay
                // empty.
                if("LINE_GATEWAY".equals(deviceType)){
                    DeviceInfoStore.putString("deviceSecret", "deviceSecret", EspAddCommonAct.this);
                    DeviceInfoStore.putString("deviceName", "lineObox", EspAddCommonAct.this);
                    DeviceInfoStore.putString("kitCenter", "http://"+ ServerConfig.ServerEndpoint.host, EspAddCommonAct.this);
                    DeviceInfoStore.putString("productKey", "productKey", EspAddCommonAct.this);
                    openOboxConfig(true);
                }else if("CHINA_MOBILE_GATEWAY".equals(deviceType)){
                    RequestSender.send(EspAddCommonAct.this, "regist_oneDev");
                }else {
                    // Any other type picks local or cloud registration from the app-wide offline
                    // flag. The response is then handled in onResult.
                    if(SmartApp.isOffline){
                        RequestSender.send(EspAddCommonAct.this, "regist_local_mode");
                    }else {
                        RequestSender.send(EspAddCommonAct.this, "regist_aliDev");
                    }
                }
            }
        });
    }

    /**
     * Opens the config screen and closes this one. The hasLine extra is added only when true,
     * because the next screen checks only whether the extra exists, not its value.
     */
    private void openOboxConfig(boolean hasLine){
        Intent it = new Intent();
        if(hasLine){
            it.putExtra("hasLine", true);
        }
        it.setClass(this, EspAddOboxConfigAct.class);
        startActivity(it);
        finish();
    }

    /**
     * Resumes the GIF only when it is paused. It is called at setup and on every resume, and it
     * pairs with stopGifAnimation, which runs in onPause.
     */
    public void getNodes(){

        if(gifView != null){
            if(gifView.isPaused()){
                gifView.play();
            }
        }
    }

    public void stopGifAnimation(){
        if(gifView != null){
            if(gifView.isPlaying()){
                gifView.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNodes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopGifAnimation();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
