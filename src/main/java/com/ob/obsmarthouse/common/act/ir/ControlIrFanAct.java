/*
 * Shows a fan infrared remote screen with nine controls, each sending one fixed key code in byte 5
 * of a seven-byte payload whose header comes from the intent. initData takes the local path and
 * each role callback takes the cloud path; both fill the payload and bind the listeners. A press
 * goes out through the local device state or the cloud "setting_node_status" request. When the
 * screen was opened to pick a scene action, the press is only kept and handed back on exit.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.helper.ErrorHandler;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

public class ControlIrFanAct extends ApiActivity {
    private ImageView onOffImg; // 开关
    private ImageView timingImg; // 定时
    private ImageView windTypeImg; // 风类
    private ImageView scanImg;  // 扫描
    private ImageView quietImg; // 静音
    private ImageView lightImg; // 灯
    private ImageView anionImg; // 负离子
    private ImageView coolImg;  // cool
    /**
     * The whole layout is the tap target, and each tap sends the single code 3, with no speed
     * value of its own.
     */
    private LinearLayout windSpeedLayout;  // 风速

    //获取到红外属性信息
    private int type;
    /**
     * Read from the "index" and "bid" intent extras, defaulting to 0; only their low 16 bits reach
     * the payload.
     */
    private int index;
    private int bid;

    private DeviceConfig deviceConfig;
    private ObNode node;

    /**
     * Byte 0 is type, bytes 1-2 index and bytes 3-4 bid, high byte first, and byte 5 the key; byte
     * 6 is never written and stays 0.
     */
    private byte[] payload = new byte[7];

    /**
     * Set from "is_action"; when true, presses are recorded for the caller instead of being sent.
     */
    private boolean fromAction;
    /**
     * May hold the array from the intent; it is kept until a key press or a null check in
     * fillPayload points it at payload.
     */
    private byte[] resultData;

    /**
     * Missing int extras become 0 and a missing action array leaves resultData null.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_control_ir_fan);

        type = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        bid = getIntent().getIntExtra("bid", 0);
        fromAction = getIntent().getBooleanExtra("is_action", false);
        resultData = getIntent().getByteArrayExtra(SceneAct.actionExtra);

        getNodes();
    }

    private void getNodes() {
        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.fan), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                returnResult();
                finish();
            }
        });

        onOffImg = (ImageView) findViewById(R.id.ir_fan_on_off_iv);
        timingImg = (ImageView) findViewById(R.id.ir_fan_timing_iv);
        windTypeImg = (ImageView) findViewById(R.id.ir_fan_wind_type_iv);
        scanImg = (ImageView) findViewById(R.id.ir_fan_scan_iv);
        quietImg = (ImageView) findViewById(R.id.ir_fan_quiet_iv);
        lightImg = (ImageView) findViewById(R.id.ir_fan_light_iv);
        anionImg = (ImageView) findViewById(R.id.ir_fan_anion_iv);
        coolImg = (ImageView) findViewById(R.id.ir_fan_cool_iv);
        windSpeedLayout = (LinearLayout) findViewById(R.id.wind_speed_ll);
    }

    /**
     * Example: bid 0x0A05 gives byte 3 = 0x0A and byte 4 = 0x05.
     */
    private void fillPayload() {
        payload[0] = (byte) type;
        payload[1] = (byte) (index >> 8);
        payload[2] = (byte) (index);
        payload[3] = (byte) (bid >> 8);
        payload[4] = (byte) bid;

        // Makes resultData the same array as payload when no array came in the intent.
        if (resultData == null) {
            resultData = payload;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadNode();
    }

    /**
     * Local path: finds the device state under the hex RF address of the LocalCache node;
     * deviceConfig stays unset.
     */
    private void loadNode() {
        node = LocalCache.getInstance().getNode();
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));

        fillPayload();
        bindListeners();
    }

    @Override
    protected void onRoleZero() {
        initDevice();
    }

    /**
     * Cloud path: keeps the HomeCache config that sendKey updates; node and currentDevice stay
     * unset.
     */
    private void initDevice() {
        deviceConfig = HomeCache.getDeviceConfig();
        fillPayload();
        bindListeners();
    }

    /**
     * Codes are written inline rather than as constants; each tap only sends its code and changes
     * no icon.
     */
    private void bindListeners() {
        onOffImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(1);
            }
        });
        timingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(6);
            }
        });
        windTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(9);
            }
        });
        scanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(10);
            }
        });
        quietImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(13);
            }
        });
        lightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(11);
            }
        });
        anionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(12);
            }
        });
        coolImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(14);
            }
        });
        windSpeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(3);
            }
        });
    }

    /**
     * Example: type 2, index 1, bid 0x0100 and on/off give 02 00 01 01 00 01 00. In action mode
     * the press is only recorded.
     */
    private void sendKey(int key) {
        payload[5] = (byte) key;

        if (fromAction) {
            resultData = payload;
            return;
        }

        if (isLocalMode) {
            currentDevice.sendCommand(node, payload, false);
        } else {
            deviceConfig.setState(HexUtils.bytesToHex(payload));
            RequestSender.send(this, "setting_node_status");
        }
    }

    @Override
    protected void onRoleOne() {
        initDevice();
    }

    @Override
    protected void onRoleTwo() {
        initDevice();
    }

    @Override
    protected void onRoleThree() {
        initDevice();
    }

    /**
     * Any api other than "setting_node_status" gets null; the config is read from HomeCache at
     * build time.
     */
    @Override
    public List<NameValuePair> buildParams(String api) {
        switch (api) {
            case "setting_node_status": {
                return ApiParams.buildNodeStatusParams(HomeCache.getDeviceConfig());
            }
        }
        return null;
    }

    /**
     * If no key was pressed and the intent carried an array, that array comes back unchanged.
     */
    private void returnResult() {
        if (fromAction) {
            Intent intent = new Intent();
            intent.putExtra(SceneAct.actionExtra, resultData);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    /**
     * Refusals go with their raw body to ErrorHandler; nothing is retried.
     */
    @Override
    public void onRefused(String api, String rawData) {
        new ErrorHandler().handleErrorResponse(this, rawData);
    }

    @Override
    public void onResult(String api, String errMsg) {

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String api) {

    }
}
