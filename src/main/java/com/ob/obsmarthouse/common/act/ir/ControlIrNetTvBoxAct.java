/*
 * Shows a remote-control keypad for a networked TV box and turns each key press into a 7-byte
 * infrared command. initView reads the header fields (type, index, bid), the action flag and any
 * saved command from the launching Intent. initData and each role callback then fill the command
 * header and attach click listeners. Each listener passes a key code to sendKey, which either
 * records the command for a scene action or sends it: straight to the device in local mode, or as
 * a node-status request otherwise. Leaving through the title bar or the back key hands the
 * recorded command back to the caller when in action mode.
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

/**
 * currentDevice and isLocalMode, used in loadNode and sendKey, are not declared here and come from
 * ApiActivity.
 */
public class ControlIrNetTvBoxAct extends ApiActivity
{
    private ImageView powerImg;// 电源
    private ImageView onOffImg;// 开机
    private ImageView menuImg;// 菜单
    private ImageView backImg;// 返回
    private ImageView appImg;// 应用
    private ImageView videoImg;// 视频
    private Button num1Button, num2Button, num3Button;
    private Button num4Button, num5Button, num6Button;
    private Button num7Button, num8Button, num9Button;
    private Button num0Button;
    private ImageView volPlusImg;// 音量加
    private ImageView volMinusImg;// 音量减
    private ImageView panelUpImg, panelDownImg, panelLeftImg, panelRightImg;
    private Button panelCenterButton;

    /**
     * Every key press reuses this one array. buildCommand writes bytes 0 to 4, sendKey changes
     * only byte 5, and byte 6 is never written in this class, so it keeps its default of 0.
     */
    private byte[] commandBuffer = new byte[7];// 控制命令字节数组

    /** 存储索引*/
    private int index;
    /** 任务子id*/
    private int bid;
    /**
     * Only the low 8 bits reach byte 0 of the command, so a type of 260 is sent as 4.
     */
    private int type;

    private ObNode node;
    private DeviceConfig deviceConfig;
    private byte[] commandBytes;
    /**
     * When true, key presses only record the command for saveResult and nothing is transmitted.
     */
    private boolean isAction;

    /**
     * Each constant equals its suffix. bindListeners maps the buttons onto them: digits 0 to 9 use
     * codes 0 to 9, the arrows use 10 to 13, volume up and down use 14 and 15, back uses 16,
     * center 17, on/off 18, power 19, menu 20, app 21 and video 22.
     */
    private final int keyCode0 = 0;
    private final int keyCode1 = 1;
    private final int keyCode2 = 2;
    private final int keyCode3 = 3;
    private final int keyCode4 = 4;
    private final int keyCode5 = 5;
    private final int keyCode6 = 6;
    private final int keyCode7 = 7;
    private final int keyCode8 = 8;
    private final int keyCode9 = 9;
    private final int keyCode10 = 10;
    private final int keyCode11 = 11;
    private final int keyCode12 = 12;
    private final int keyCode13 = 13;
    private final int keyCode14 = 14;
    private final int keyCode15 = 15;
    private final int keyCode16 = 16;
    private final int keyCode17 = 17;
    private final int keyCode18 = 18;
    private final int keyCode19 = 19;
    private final int keyCode20 = 20;
    private final int keyCode21 = 21;
    private final int keyCode22 = 22;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_control_ir_net_tv_box);
        // Missing extras fall back to 0 and false, so a plain launch sends commands with type,
        // index and bid all 0, and it runs in normal send mode rather than action mode.
        type = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        bid = getIntent().getIntExtra("bid", 0);
        isAction = getIntent().getBooleanExtra("is_action", false);//是否执行动作
        // saveResult returns this value until a key is pressed; buildCommand keeps it if present.
        commandBytes = getIntent().getByteArrayExtra(SceneAct.actionExtra);//命令字节数组
        // Must follow setContentView, because findViewById can only find views in the layout that
        // is already set.
        getNodes();
    }

    /** 控件初始化：标题栏、各种图标实现类*/
    private void getNodes()
    {
        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.net_tv_box), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                // The result is set before finish, so the caller receives the recorded command.
                saveResult();
                finish();
            }
        });

        powerImg = (ImageView) findViewById(R.id.net_tv_box_tv_power_img);
        onOffImg = (ImageView) findViewById(R.id.net_tv_box_on_off_img);
        menuImg = (ImageView) findViewById(R.id.net_tv_box_menu_img);
        backImg = (ImageView) findViewById(R.id.net_tv_box_back_img);
        appImg = (ImageView) findViewById(R.id.net_tv_box_app_img);
        videoImg = (ImageView) findViewById(R.id.net_tv_box_video_img);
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
        volPlusImg = (ImageView) findViewById(R.id.net_box_vol_plus_img);
        volMinusImg = (ImageView) findViewById(R.id.net_box_vol_cut_img);
        panelUpImg = (ImageView) findViewById(R.id.panel_up);
        panelDownImg = (ImageView) findViewById(R.id.panel_down);
        panelLeftImg = (ImageView) findViewById(R.id.panel_left);
        panelRightImg = (ImageView) findViewById(R.id.panel_right);
        panelCenterButton = (Button) findViewById(R.id.panel_center);
    }

    /** 按类型、索引、bid组装命令头*/
    private void buildCommand()
    {
        //[0]类型 [1]索引高8位 [2]索引低8位 [3]bid高8位 [4]bid低8位 [5]按键码
        commandBuffer[0] = (byte) type;
        // The shift and cast split index into two bytes. For example, 300 (0x012C) gives 0x01 and
        // 0x2C; any bits above 16 are dropped. bid is split the same way.
        commandBuffer[1] = (byte) (index >> 8);
        commandBuffer[2] = (byte) index;
        commandBuffer[3] = (byte) (bid >> 8);
        commandBuffer[4] = (byte) bid;
        // This is an alias, not a copy, made only when no command was passed in. A passed-in
        // command is kept until sendKey points commandBytes at commandBuffer.
        if (commandBytes == null)
        {
            commandBytes = commandBuffer;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Fills the header and listeners using the local node. The role callbacks below do the
        // same work for the cloud path.
        loadNode();
    }

    /** 数据初始化：loadNode()→bindListeners()*/
    private void loadNode()
    {
        node = LocalCache.getInstance().getNode();
        // The node's RF address, turned into a hex string, selects the device-state object that
        // sendKey uses to transmit in local mode.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));

        // buildCommand runs before bindListeners, so the header is already filled when the first
        // press arrives.
        buildCommand();
        bindListeners();
    }

    /** 设置监听器*/
    private void bindListeners()
    {
        powerImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode19);
            }
        });
        onOffImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode18);
            }
        });
        menuImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode20);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode16);
            }
        });
        appImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode21);
            }
        });
        videoImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode22);
            }
        });
        num1Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode1);
            }
        });
        num2Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode2);
            }
        });
        num3Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode3);
            }
        });
        num4Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode4);
            }
        });
        num5Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode5);
            }
        });
        num6Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode6);
            }
        });
        num7Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode7);
            }
        });
        num8Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode8);
            }
        });
        num9Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode9);
            }
        });
        num0Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode0);
            }
        });
        volPlusImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode14);
            }
        });
        volMinusImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode15);
            }
        });
        panelUpImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode10);
            }
        });
        panelDownImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode11);
            }
        });
        panelLeftImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode12);
            }
        });
        panelRightImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode13);
            }
        });
        panelCenterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(keyCode17);
            }
        });
    }

    /**
     * All four role callbacks take this same path. Each reloads the cloud device config, rebuilds
     * the header and rebinds every listener; setOnClickListener replaces any listener bound
     * earlier.
     */
    @Override
    protected void onRoleZero()
    {
        loadDeviceConfig();
    }

    private void loadDeviceConfig()
    {
        // The remote branch of sendKey relies on this field, and it is assigned only here.
        deviceConfig = HomeCache.getDeviceConfig();
        buildCommand();
        bindListeners();
    }

    private void sendKey(int key)
    {
        // Only the key byte changes per press. For example, with type 2, index 300 and bid 1,
        // pressing digit 5 gives the bytes 02 01 2C 00 01 05 00.
        commandBuffer[5] = (byte) key;
        if (isAction)
        {
            // The buffer becomes the result payload. Since it is the same array, each later press
            // overwrites byte 5, so the last key pressed is the one returned.
            commandBytes = commandBuffer;
        }
        else
        {
            if (isLocalMode)
            {
                // Local mode sends the raw buffer to the device state found in loadNode, together
                // with the cached node.
                currentDevice.sendCommand(node, commandBuffer, false);
            }
            else
            {
                // The whole buffer is stored in the config as a hex string from HexUtils, then the
                // request tagged "setting_node_status" is sent.
                deviceConfig.setState(HexUtils.bytesToHex(commandBuffer));
                RequestSender.send(this, "setting_node_status");
            }
        }
    }

    @Override
    protected void onRoleOne()
    {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleTwo()
    {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleThree()
    {
        loadDeviceConfig();
    }

    @Override
    public void onStart(String requestTag)
    {

    }

    @Override
    public List<NameValuePair> buildParams(String requestTag)
    {
        // Any other tag returns null. The config is fetched from HomeCache again rather than taken
        // from the deviceConfig field.
        switch (requestTag)
        {
            case "setting_node_status":
                return ApiParams.buildNodeStatusParams(HomeCache.getDeviceConfig());
        }
        return null;
    }

    @Override
    public void onMessage(Message message)
    {

    }

    private void saveResult()
    {
        // Outside action mode no result is set, so the caller gets Android's default cancelled
        // result.
        if (isAction)
        {
            Intent data = new Intent();
            data.putExtra(SceneAct.actionExtra, commandBytes);
            setResult(RESULT_OK, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Runs before super, because the default back handling finishes the activity and a result
        // set afterwards would not be delivered.
        saveResult();
        super.onBackPressed();
    }

    @Override
    public void onResult(String requestTag, String errMsg)
    {

    }

    @Override
    public void onRefused(String requestTag, String rawJson)
    {
        // A refused request is handed to ErrorHandler together with its raw JSON body.
        ErrorHandler errorHandler = new ErrorHandler();
        errorHandler.handleErrorResponse(this, rawJson);
    }
}
