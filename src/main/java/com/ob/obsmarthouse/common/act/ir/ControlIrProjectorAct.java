/*
 * Shows a projector remote keypad and turns each key press into a 7-byte infrared command. The
 * command has the same header layout and send paths as the TV box screen. Intent extras supply the
 * header fields and the action flag, and initData and each role callback fill the header and
 * attach listeners that call sendKey with fixed key codes. sendKey records the command in action
 * mode; otherwise it sends it to the local device or as a node-status request. Unlike the TV box
 * screen, buildCommand always repoints commandBytes at the buffer, so a command passed in through
 * the Intent is replaced once initData or a role callback runs.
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
public class ControlIrProjectorAct extends ApiActivity
{
    private ImageView onOffImg;// 开关机
    private ImageView computerImg;// 计算机
    private ImageView videoImg;// 视频
    private ImageView videoSourceImg;// 视频源
    private ImageView quietImg;// 安静
    private ImageView backImg;// 返回
    private ImageView autoImg;// 自动
    private ImageView lightImg;// 画面亮度
    private ImageView keystoneCutImg;// 梯形校正
    private ImageView airconTempPlusImg;// 空调温度加
    private ImageView dvdVolPlusImg;// dvd音量加
    private ImageView dvdVolCutImg;// dvd音量减
    private ImageView panelUpImg, panelDownImg, panelLeftImg, panelRightImg;
    private Button panelCenterButton;
    private ImageView zoomInImg;// 放大
    private ImageView zoomOutImg;// 缩小

    /**
     * One array is shared by all presses. Bytes 0 to 4 come from buildCommand and byte 5 from
     * sendKey; byte 6 is never written here, so it stays 0.
     */
    private byte[] commandBuffer = new byte[7];// 控制命令字节数组
    /**
     * This is the payload saveResult returns. After buildCommand it is the same array as
     * commandBuffer.
     */
    private byte[] commandBytes;

    /** 存储索引*/
    private int index;
    /** 任务子id*/
    private int bid;
    private int type;

    private ObNode node;
    private DeviceConfig deviceConfig;
    /**
     * When true, presses only record the command for saveResult and nothing is sent.
     */
    private boolean isAction;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_control_ir_projector);
        // Missing extras default to 0 and false, which gives a zero header and normal send mode.
        type = getIntent().getIntExtra("type", 0);
        index = getIntent().getIntExtra("index", 0);
        bid = getIntent().getIntExtra("bid", 0);
        isAction = getIntent().getBooleanExtra("is_action", false);//是否执行动作
        commandBytes = getIntent().getByteArrayExtra(SceneAct.actionExtra);//命令字节数组
        getNodes();
    }

    /** 控件初始化：标题栏、各种图标实现类*/
    private void getNodes()
    {
        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.projector), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                // The result is set before finish, so the caller receives it.
                saveResult();
                finish();
            }
        });

        onOffImg = (ImageView) findViewById(R.id.projecto_on_off_img);
        computerImg = (ImageView) findViewById(R.id.projecto_computer_img);
        videoImg = (ImageView) findViewById(R.id.projecto_video_img);
        videoSourceImg = (ImageView) findViewById(R.id.projecto_video_source_img);
        quietImg = (ImageView) findViewById(R.id.projecto_quiet_img);
        backImg = (ImageView) findViewById(R.id.projecto_back_img);
        autoImg = (ImageView) findViewById(R.id.projecto_auto_img);
        lightImg = (ImageView) findViewById(R.id.projecto_light_img);
        keystoneCutImg = (ImageView) findViewById(R.id.projecto_keystone_cut_iv);
        airconTempPlusImg = (ImageView) findViewById(R.id.aircon_temp_plus);

        dvdVolPlusImg = (ImageView) findViewById(R.id.dvd_vol_plus_img);
        dvdVolCutImg = (ImageView) findViewById(R.id.dvd_vol_cut_img);
        panelUpImg = (ImageView) findViewById(R.id.panel_up);
        panelDownImg = (ImageView) findViewById(R.id.panel_down);
        panelLeftImg = (ImageView) findViewById(R.id.panel_left);
        panelRightImg = (ImageView) findViewById(R.id.panel_right);
        panelCenterButton = (Button) findViewById(R.id.panel_center);
        zoomInImg = (ImageView) findViewById(R.id.projecto_zoom_in_img);
        zoomOutImg = (ImageView) findViewById(R.id.projecto_zoom_out_img);
    }

    /** 数据初始化：loadNode()→bindListeners()*/
    private void loadNode()
    {
        // The node's RF address, as a hex string, selects the device state that sendKey uses in
        // local mode.
        node = LocalCache.getInstance().getNode();
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));

        // The header is filled before the listeners exist, so no press can see an empty header.
        buildCommand();
        bindListeners();
    }

    @Override
    protected void onRoleZero()
    {
        // All four role callbacks share this path. Each reloads the cloud config, rebuilds the
        // header and rebinds the listeners, replacing those set by loadNode.
        loadDeviceConfig();
    }

    private void loadDeviceConfig()
    {
        // This is the only place the field is assigned; the remote branch of sendKey uses it.
        deviceConfig = HomeCache.getDeviceConfig();
        buildCommand();
        bindListeners();
    }

    /** 按类型、索引、bid组装命令头*/
    private void buildCommand()
    {
        //[0]类型 [1]索引高8位 [2]索引低8位 [3]bid高8位 [4]bid低8位 [5]按键码
        commandBuffer[0] = (byte) type;
        // Each 16-bit field is split high byte first. For example, bid 513 (0x0201) becomes 0x02
        // then 0x01, and values above 65535 lose their upper bits.
        commandBuffer[1] = (byte) (index >> 8);
        commandBuffer[2] = (byte) index;
        commandBuffer[3] = (byte) (bid >> 8);
        commandBuffer[4] = (byte) bid;
        // The command read from the Intent is dropped here. If the user leaves without pressing a
        // key, saveResult returns this header with key byte 0.
        commandBytes = commandBuffer;
    }

    /** 设置监听器*/
    private void bindListeners()
    {
        onOffImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The key codes are literal numbers and each button has its own. For example,
                // on/off is 1, the center button 10, and zoom in and zoom out 8 and 9.
                sendKey(1);
            }
        });
        computerImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(3);
            }
        });
        videoImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(4);
            }
        });
        videoSourceImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(5);
            }
        });
        quietImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(18);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(15);
            }
        });
        autoImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(19);
            }
        });
        lightImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(21);
            }
        });
        keystoneCutImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(25);
            }
        });
        airconTempPlusImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(24);
            }
        });
        dvdVolPlusImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(16);
            }
        });
        dvdVolCutImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(17);
            }
        });
        panelUpImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(11);
            }
        });
        panelDownImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(12);
            }
        });
        panelLeftImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(13);
            }
        });
        panelRightImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(14);
            }
        });
        // The center button is relabeled with the menu string and sends code 10.
        panelCenterButton.setText(getString(R.string.tv_menu));
        panelCenterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(10);
            }
        });
        zoomInImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(8);
            }
        });
        zoomOutImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sendKey(9);
            }
        });
    }

    private void sendKey(int key)
    {
        // Only byte 5 changes per press. For example, with type 3, index 1 and bid 2, pressing
        // zoom in gives 03 00 01 00 02 08 00.
        commandBuffer[5] = (byte) key;
        if (isAction)
        {
            // Because this is the same array, each later press overwrites the key byte, and the
            // last press is what saveResult returns.
            commandBytes = commandBuffer;
        }
        else
        {
            if (isLocalMode)
            {
                // Local mode sends the raw buffer through the device state and node cached in
                // loadNode.
                currentDevice.sendCommand(node, commandBuffer, false);
            }
            else
            {
                // The buffer is stored in the config as a HexUtils hex string before the tagged
                // status request is sent.
                deviceConfig.setState(HexUtils.bytesToHex(commandBuffer));
                RequestSender.send(this, "setting_node_status");
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        loadNode();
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
        // Any other tag returns null. The config is read from HomeCache again, not taken from the
        // deviceConfig field.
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
        // Without action mode no result is set, so the caller gets Android's default cancelled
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
        // Must run before super, because the default back handling finishes the activity and a
        // result set after that is not delivered.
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
        // A refused request's raw JSON body is passed to ErrorHandler.
        ErrorHandler errorHandler = new ErrorHandler();
        errorHandler.handleErrorResponse(this, rawJson);
    }
}
