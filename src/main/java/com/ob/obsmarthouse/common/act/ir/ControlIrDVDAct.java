/*
 * Shows a DVD infrared remote screen in which each button puts one key code into a seven-byte
 * payload. The payload is then either sent to the device or, when the screen was opened to pick a
 * scene action, kept as the result. initView reads type, index, bid and the action flag from the
 * intent and finds the views. initData and the role callbacks each fill the payload header and
 * attach the click listeners. sendKey sends through the local device state in local mode, or sets
 * the cloud config state and starts the "setting_node_status" request whose parameters buildParams
 * supplies. Leaving through the title's back button or the system back key hands the payload back
 * to the caller in action mode.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

public class ControlIrDVDAct extends ApiActivity{
    private ImageView tvPowerImg;
    private ImageView onOffImg;
    private ImageView stopImg;
    private ImageView menuImg;
    private ImageView quietImg;
    private ImageView modeImg;
    private ImageView backImg;
    private ImageView screenShowImg;

    private Button num1Button;
    private Button num2Button;
    private Button num3Button;
    private Button num4Button;
    private Button num5Button;
    private Button num6Button;
    private Button num7Button;
    private Button num8Button;
    private Button num9Button;
    private Button num0Button;

    private ImageView rewindImg;
    private ImageView playImg;
    private ImageView fastForwardImg;
    private ImageView switchImg;

    private ImageView volPlusImg;
    private ImageView volCutImg;

    private ImageView panelUpImg;
    private ImageView panelDownImg;
    private ImageView panelLeftImg;
    private ImageView panelRightImg;
    private Button panelCenterButton;

    private ImageView preImg;
    private ImageView nextImg;

    //获取到红外属性信息
    private int type;
    /**
     * Read from the "index" and "bid" intent extras, defaulting to 0; fillPayload keeps only the
     * low 16 bits of each, high byte first.
     */
    private int index;
    private int bid;

    private DeviceConfig deviceConfig;
    private ObNode node;

    /**
     * Set from the "is_action" extra; when true, sendKey only records the payload and nothing is
     * sent to the device or the cloud.
     */
    private boolean fromAction;
    /**
     * Bytes handed back under SceneAct.actionExtra; fillPayload and sendKey point it at payload
     * itself, so every later key press changes what it holds.
     */
    private byte[] resultData;

    //keyValue
    private final int keyPanelUp = 0x0A, keyPanelDown = 0x0B,
            keyPanelLeft = 0x0C, keyPanelRight = 0x0D,
            keyVolPlus = 0x0E, keyVolCut = 0x0F,
            keyBack = 0x10, keyPanelCenter = 0x11, keyOnOff = 0x12,
            keyPower = 0x13, keyPause = 0x1B, keyPlay = 0x1C, keyStop = 0x1D,
            keyNext = 0x1F, keyPre = 0x1E, keySwitch = 0x20,
            keyRewind = 0x1A,   // 快退
            keyFastForward = 0x19,  // 快进
            keyMenu = 0x17, // 菜单
            keyQuiet = 0x18,   // 静音
            keyMode = 0x15,    // mode
            keyScreen = 0x16;   // 画面

    /**
     * Digit buttons send their own digit as the key code, so keyNum7 is 0x07; every other key
     * above is 0x0A or higher and so never clashes with a digit.
     */
    private final int keyNum0 = 0x00, keyNum1 = 0x01,
            keyNum2 = 0x02, keyNum3 = 0x03, keyNum4 = 0x04,
            keyNum5 = 0x05, keyNum6 = 0x06, keyNum7 = 0x07,
            keyNum8 = 0x08, keyNum9 = 0x09;

    /**
     * Byte 0 is type, bytes 1-2 index and bytes 3-4 bid, high byte first, and byte 5 the key;
     * nothing in this class writes byte 6, so it stays 0. One array is reused for every press.
     */
    private byte[] payload = new byte[7];

    /**
     * Starts false and changes only on play-button taps, never from any device state, so it
     * reflects this screen's taps alone.
     */
    private boolean playing = false;

    /**
     * Missing int extras become 0, a missing action flag false, and a missing action array leaves
     * resultData null until fillPayload replaces it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_control_ir_dvd);

        type = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        bid = getIntent().getIntExtra("bid", 0);
        fromAction = getIntent().getBooleanExtra("is_action", false);
        resultData = getIntent().getByteArrayExtra(SceneAct.actionExtra);

        getNodes();

    }

    /**
     * Finds every control view and wires the title's left button; click listeners are attached
     * later by bindListeners, so taps do nothing before then.
     */
    private void getNodes() {
        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.dvd_speaker), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // returnResult runs before finish because a result set after finish is not
                // delivered to the caller.
                returnResult();
                finish();
            }
        });

        tvPowerImg = (ImageView) findViewById(R.id.dvd_tv_power_img);
        onOffImg = (ImageView) findViewById(R.id.dvd_on_off_img);
        stopImg = (ImageView) findViewById(R.id.dvd_stop_img);
        menuImg = (ImageView) findViewById(R.id.dvd_menu_img);
        quietImg = (ImageView) findViewById(R.id.dvd_quiet_img);
        modeImg = (ImageView) findViewById(R.id.dvd_mode_img);
        backImg = (ImageView) findViewById(R.id.dvd_back_img);
        screenShowImg = (ImageView) findViewById(R.id.dvd_screen_show_img);

        num1Button = (Button) findViewById(R.id.num_1);
        num2Button = (Button) findViewById(R.id.num_2);
        num3Button = (Button) findViewById(R.id.num_3);
        num4Button = (Button) findViewById(R.id.num_4);
        num5Button = (Button) findViewById(R.id.num_5);
        num6Button = (Button) findViewById(R.id.num_6);
        num7Button = (Button) findViewById(R.id.num_7);
        num8Button = (Button) findViewById(R.id.num_8);
        num9Button = (Button) findViewById(R.id.num_9);
        num0Button = (Button) findViewById(R.id.num_0);

        rewindImg = (ImageView) findViewById(R.id.dvd_rewind_img);
        playImg = (ImageView) findViewById(R.id.dvd_play_img);
        fastForwardImg = (ImageView) findViewById(R.id.dvd_fast_forward_img);
        switchImg = (ImageView) findViewById(R.id.dvd_switch_img);

        volPlusImg = (ImageView) findViewById(R.id.dvd_vol_plus_img);
        volCutImg = (ImageView) findViewById(R.id.dvd_vol_cut_img);

        panelUpImg = (ImageView) findViewById(R.id.panel_up);
        panelDownImg = (ImageView) findViewById(R.id.panel_down);
        panelLeftImg = (ImageView) findViewById(R.id.panel_left);
        panelRightImg = (ImageView) findViewById(R.id.panel_right);
        panelCenterButton = (Button) findViewById(R.id.panel_center);

        preImg = (ImageView) findViewById(R.id.dvd_pre_img);
        nextImg = (ImageView) findViewById(R.id.dvd_next_img);
    }

    /**
     * Local path: takes the node held by LocalCache and the device state stored under the hex form
     * of its RF address, which sendKey uses in local mode; deviceConfig is not set here.
     */
    private void loadDevice() {
        node = LocalCache.getInstance().getNode();
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));

        fillPayload();
        bindListeners();
    }

    /**
     * Each view gets one listener that passes its key constant to sendKey; calling this again
     * replaces the listeners rather than adding more, so running both setup paths does not double
     * the sends.
     */
    private void bindListeners() {
        tvPowerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyPower);
            }
        });
        onOffImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyOnOff);
            }
        });
        stopImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyStop);
            }
        });
        menuImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyMenu);
            }
        });
        quietImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyQuiet);
            }
        });
        modeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyMode);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyBack);
            }
        });
        screenShowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyScreen);
            }
        });

        num1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum1);
            }
        });
        num2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum2);
            }
        });
        num3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum3);
            }
        });
        num4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum4);
            }
        });
        num5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum5);
            }
        });
        num6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum6);
            }
        });
        num7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum7);
            }
        });
        num8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum8);
            }
        });
        num9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum9);
            }
        });
        num0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNum0);
            }
        });

        rewindImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyRewind);
            }
        });
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing is false, a tap sends keyPlay and shows the pause icon. The next
                // tap sends keyPause and shows the play icon. The flag flips after sendKey returns,
                // whatever the send outcome.
                if (playing) {
                    sendKey(keyPause);
                    playImg.setImageDrawable(getResources().getDrawable(R.drawable.dvd_play));
                } else {
                    sendKey(keyPlay);
                    playImg.setImageDrawable(getResources().getDrawable(R.drawable.dvd_pause));
                }
                playing = !playing;
            }
        });
        fastForwardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyFastForward);
            }
        });
        switchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keySwitch);
            }
        });

        volPlusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyVolPlus);
            }
        });
        volCutImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyVolCut);
            }
        });

        panelUpImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyPanelUp);
            }
        });
        panelDownImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyPanelDown);
            }
        });
        panelLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyPanelLeft);
            }
        });
        panelRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyPanelRight);
            }
        });
        panelCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyPanelCenter);
            }
        });

        preImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyPre);
            }
        });
        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendKey(keyNext);
            }
        });
    }

    /**
     * Writes the key into byte 5 of the shared payload and then picks one of three outcomes.
     * Example: with type 1, index 0x0102 and bid 3, pressing menu gives 01 01 02 00 03 17 00.
     */
    private void sendKey(int key) {
        payload[5] = (byte) key;

        // In action mode the press is recorded, not sent: resultData points at payload, and
        // returnResult passes it back when the screen is left.
        if (fromAction) {
            resultData = payload;
            return;
        }

        // Local mode sends straight through currentDevice, set by loadDevice; otherwise the
        // payload's hex string becomes the config state before the cloud request is started.
        if (isLocalMode) {
            currentDevice.sendCommand(node, payload, false);
        } else {
            deviceConfig.setState(HexUtils.bytesToHex(payload));
            RequestSender.send(this, "setting_node_status");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadDevice();
    }

    /**
     * Splits index and bid into two bytes each, high byte first; index 300 (0x012C) gives 0x01 and
     * 0x2C. Bits above the low 16 are dropped.
     */
    private void fillPayload() {
        payload[0] = (byte) type;
        payload[1] = (byte) (index >> 8);
        payload[2] = (byte) (index);
        payload[3] = (byte) (bid >> 8);
        payload[4] = (byte) bid;

        // Always replaces any array read from the intent, so in action mode the result is this
        // payload, whose key byte is 0 unless a key has been pressed.
        resultData = payload;
    }

    /**
     * All four role callbacks run the same cloud setup, so every role gets the same controls.
     */
    @Override
    protected void onRoleZero() {
        initDevice();
    }

    /**
     * Cloud path: keeps the HomeCache config for sendKey to update, then builds the payload and
     * binds listeners; node and currentDevice are not set here.
     */
    private void initDevice() {
        deviceConfig = HomeCache.getDeviceConfig();
        fillPayload();
        bindListeners();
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
     * Supplies the parameters for the request that sendKey starts, reading the config from
     * HomeCache again when the request is built; any other api name gets null.
     */
    @Override
    public List<NameValuePair> buildParams(String api) {
        switch (api) {
            case "setting_node_status":
                return ApiParams.buildNodeStatusParams(HomeCache.getDeviceConfig());

        }
        return null;
    }

    /**
     * Sets a result only in action mode; otherwise the caller gets the default canceled result.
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
     * A refused request is passed with its raw body to ErrorHandler; nothing here reverts the play
     * icon or the playing flag.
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
