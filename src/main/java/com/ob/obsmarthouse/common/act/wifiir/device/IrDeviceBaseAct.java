/*
 * Base screen for an infrared remote of one device type, used in three modes: sending a stored key
 * (control), teaching a new key (learn), or picking a key for a scene action when opened with
 * SceneAct.actionExtra. Subclasses supply the layout through findViews and setupData and call
 * selectKey when a key is pressed. selectKey then either records a WifiAction or starts a request
 * through RequestSender, which comes back through buildParams, onStart and then onResult or
 * onErrorBody with the same type string. On exit the screen returns the Remote in normal use, or
 * the chosen action as JSON bytes in scene mode.
 */
package com.ob.obsmarthouse.common.act.wifiir.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.act.wifiir.ReceiveKeyResultAct;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.act.wifiir.bean.StandardKey;
import com.ob.obsmarthouse.common.act.wifiir.devicetype.DeviceTypeNames;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.WifiAction;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class IrDeviceBaseAct extends ApiActivity {

    /**
     * Read from the intent, then replaced by the create_ir_device reply or by a Remote returned to
     * request code 106; handed back on exit outside scene mode.
     */
    protected Remote remote;

    protected int deviceType;
    protected int index;
    protected int brandId;
    protected boolean controlMode;
    /**
     * Bytes 0 to 4 hold type, index high and low, and brand high and low; bytes 5 and 6 keep their
     * zero start value because no code here writes them.
     */
    protected byte[] header = new byte[7];

    /**
     * Either the header array itself (the same reference, set by buildHeader) or, in scene mode,
     * the bytes from the intent or from request code 100.
     */
    protected byte[] codeBytes;
    /**
     * The last key passed to selectKey; buildParams reads it when the control, learn or delete
     * request is built.
     */
    protected String keyName;
    /**
     * The choice made in scene mode; saveAndFinish refuses to close until it is set.
     */
    private WifiAction selectedAction;

    protected DeviceConfig deviceConfig;

    protected TextView extendKeysView;
    protected boolean fromScene;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViews();

        // Scene mode depends only on whether the extra is present, not on its value.
        fromScene = getIntent().hasExtra(SceneAct.actionExtra);

        remote = (Remote) getIntent().getSerializableExtra("remote");
        deviceType = getIntent().getIntExtra("type", 0);
        final TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                saveAndFinish();
            }
        });

        extendKeysView = (TextView)findViewById(R.id.extends_keys_tv);
        // Layouts without extends_keys_tv get no extra-keys button.
        if (extendKeysView != null){
            extendKeysView.setVisibility(View.VISIBLE);
            extendKeysView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("remote", remote);
                    if(fromScene){
                        intent.putExtra(SceneAct.actionExtra, codeBytes);
                    }
                    intent.setClass(IrDeviceBaseAct.this, LearnOrControlIrOtherAct.class);
                    // The request code decides what onActivityResult does: 100 reads back a scene
                    // action and 106 replaces remote.
                    startActivityForResult(intent, fromScene ? 100 : 106);
                }
            });
        }

        buildHeader();

        setupData();

        if(fromScene){
            // This overrides the header bytes that buildHeader just stored.
            codeBytes = getIntent().getByteArrayExtra(SceneAct.actionExtra);
            topTitle.setTitle(getNodes(), getResources().getDrawable(R.drawable.back), (String) null);
        } else {
            ArrayList<StandardKey> keys = remote.getKeys();
            if(keys != null){
                for (int i = 0; i < keys.size(); i++) {
                    LogUtil.log("LearnOrControlIrBaseAct","key== "+keys.get(i).getKey());
                }
            }
            deviceType = remote.getDeviceType();
            index = remote.getIndex();
            brandId = remote.getBrandId();

            // Control mode is the default when the caller passes no iscontrol flag.
            controlMode = getIntent().getBooleanExtra("iscontrol", true);

            topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

                @Override
                public void onRightClick() {
                    controlMode = !controlMode;
                    refreshTitle(topTitle);
                }
            });
            // Starting in learn mode creates a new device named from the customize string plus the
            // type name. Its reply replaces remote in onResult, and a failure closes the screen in
            // onErrorBody.
            if(!controlMode){
                String name = getString(R.string.customize) + getNodes();
                remote.setName(name);
                loadDeviceConfig(); // the request is built on a worker thread, before the role hook would set it
                RequestSender.send(IrDeviceBaseAct.this, "create_ir_device");
            }
            refreshTitle(topTitle);
        }
    }

    private void refreshTitle(TopTitle topTitle) {

        // The right label appears for every type except 7. It shows copy_key while controlMode is
        // true and control_key otherwise.
        topTitle.setTitle(remote.getRmodel(), getResources().getDrawable(R.drawable.back),
                deviceType != 7 ? (getString(controlMode ? R.string.copy_key
                        : R.string.control_key)) : null);
    }

    /**
     * Display name for deviceType from DeviceTypeNames; it is used as the scene-mode title and in
     * a new device's name.
     */
    protected String getNodes(){
        String nodes;

        DeviceTypeNames deviceTypeNames = new DeviceTypeNames();
        nodes = deviceTypeNames.nameOf(deviceType,IrDeviceBaseAct.this);

        return nodes;
    }
    protected abstract void findViews();

    protected abstract void setupData();

    /**
     * Splits each value big-endian into two bytes. For example, index 300 (0x012C) gives header[1]
     * = 0x01 and header[2] = 0x2C; the byte casts drop bits above 16.
     */
    private void buildHeader() {
        header[0] = (byte) deviceType;
        header[1] = (byte) (index >> 8);
        header[2] = (byte) index;
        header[3] = (byte) (brandId >> 8);
        header[4] = (byte) brandId;
        codeBytes = header;
    }



    /**
     * In scene mode deviceConfig stays unset, and selectKey sends no request in that mode.
     */
    private void loadDeviceConfig(){
        if(fromScene){
            return;
        }
        deviceConfig = HomeCache.getDeviceConfig();
    }

    /**
     * Each role hook does the same thing: it loads the cached config whose serial id every request
     * in buildParams uses.
     */
    @Override
    protected void onRoleZero() {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleOne() {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleTwo() {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleThree() {
        loadDeviceConfig();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String type) {
        showDialog(getString(R.string.wait), getString(R.string.wait), true);
    }

    /**
     * Key type sent with control, learn and delete requests and stored in WifiAction; it is 0
     * unless a subclass overrides this.
     */
    protected int getKeyType(){
        return 0;
    }

    /**
     * Called with the type string given to RequestSender.send. Every case reads deviceConfig, so
     * it must already be loaded; an unknown type returns null.
     */
    @Override
    public List<NameValuePair> buildParams(String type){
        switch (type){
            case "control_ir_device":
                return ApiParams.buildControlIrDeviceParams(deviceConfig.getSerialId(), remote.getIndex(), keyName , getKeyType());
            case "create_ir_device":
                return ApiParams.buildCreateIrDeviceParams(deviceConfig.getSerialId(), deviceType, brandId, remote.getName());
            case "learn_ir_device_key":
                return ApiParams.buildLearnIrDeviceKeyParams(deviceConfig.getSerialId(), remote.getIndex(), getKeyType(), keyName, 60);
            case "delete_ir_device_key":
                return ApiParams.buildDeleteIrDeviceKeyParams(deviceConfig.getSerialId(), remote.getIndex(), getKeyType(), keyName);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves codeBytes, selectedAction and remote unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == 100){
                codeBytes = data.getByteArrayExtra(SceneAct.actionExtra);
                if(codeBytes != null){
                    // The bytes are WifiAction JSON, the same form that saveAndFinish writes.
                    selectedAction = new Gson().fromJson(new String(codeBytes), WifiAction.class);
                }
            }else if(requestCode == 106){
                // Code 106 is also used for ReceiveKeyResultAct after a learn request, so either
                // screen can replace remote here.
                remote = (Remote) data.getSerializableExtra("remote");
            }
        }
    }

    @Override
    public void onResult(String type, String message){
        switch (type){
            case "create_ir_device":
                // Takes the remote field of the reply as the new current Remote, then broadcasts
                // fres_program.
                String remoteStr = JsonUtils.getJsonString(message, "remote");
                remote = new Gson().fromJson(remoteStr, Remote.class);
                Intent intent = new Intent();
                intent.setAction("fres_program");
                sendBroadcast(intent);
                break;
            case "learn_ir_device_key":
                Intent intent2 = new Intent();
                intent2.putExtra("key_type",getKeyType());
                intent2.putExtra("key_or_name",keyName);
                intent2.setClass(IrDeviceBaseAct.this, ReceiveKeyResultAct.class);
                startActivityForResult(intent2, 106);
                break;
            case "control_ir_device":
                showToast("查到按键并发送了");
                break;
        }
    }

    @Override
    public void onErrorBody(String action, String response) {
        super.onErrorBody(action, response);
        switch (action){
            case "create_ir_device":
                // A failed create closes the screen; other errors get only the base class
                // handling.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * In control or scene mode the key must already exist in remote, and a missing key only shows
     * has_not_this_key. Scene mode then records a WifiAction with the remote's index and name,
     * while control mode sends control_ir_device. Learn mode skips the check.
     */
    protected void selectKey(String name){
        keyName = name;
        if(controlMode || fromScene) {//控制或者是选择
            if(containsKey(name)){
                if(fromScene){
                    selectedAction = new WifiAction(remote.getIndex(), remote.getName(), getKeyType(), name);
                }else {//控制
                    RequestSender.send(IrDeviceBaseAct.this, "control_ir_device");
                }
            }else {
                showToast(getString(R.string.has_not_this_key));
            }
        }else {//学习
            RequestSender.send(IrDeviceBaseAct.this, "learn_ir_device_key");
        }
    }

    /**
     * Linear search comparing each StandardKey's key with equals; a null key list gives false.
     */
    protected boolean containsKey(String key){
        ArrayList<StandardKey> keys = remote.getKeys();
        if(keys != null){
            for (int i = 0; i < keys.size(); i++) {
                if(keys.get(i).getKey().equals(key)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Used by both the back button and the title's left button. In scene mode it stays open until
     * an action is chosen, then returns that action as JSON bytes. Otherwise it returns the
     * current remote, which may have been updated. Both cases use RESULT_OK.
     */
    private void saveAndFinish() {
        if(fromScene){
            if(selectedAction == null){
                showToast(getString(R.string.must_select_key));
                return;
            }
            Intent intent = new Intent();
            codeBytes = new Gson().toJson(selectedAction).getBytes();
            intent.putExtra(SceneAct.actionExtra, codeBytes);
            setResult(RESULT_OK, intent);
        }else {
            Intent intent = new Intent();
            intent.putExtra("remote", remote);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        saveAndFinish();
    }
}
