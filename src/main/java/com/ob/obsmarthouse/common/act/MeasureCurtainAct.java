/*
 * Runs a curtain measurement screen. Pressing the confirm button sets the first command byte to
 * 0x08 and sends it, either directly through the node's local CommandSender or through the
 * "setting_node_status" cloud request. getNodes wires the local path from initData, while each
 * role callback registers a cloud receiver and replaces the click handler with the cloud path. A
 * reply, either message 22 or a cloud status in onResult, calls startMeasuring, which runs a
 * ten-second countdown on the button and then turns it into a finish button returning RESULT_OK.
 * While measuring, both back and the title bar's left button only show a tip. The obox and cloud
 * receivers can end the screen early with RESULT_OK when the node's fourth state byte is 0x01 and
 * its type is 2.
 */
package com.ob.obsmarthouse.common.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.databinding.MeasureCurtainBindingBase;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

public class MeasureCurtainAct extends ApiActivity
{
    private MeasureCurtainBindingBase binding;

    private ObNode node;
    private OboxStatusReceiver oboxReceiver;
    private CloudStatusReceiver cloudReceiver;
    /**
     * A seven-byte buffer in which only byte 0 is ever set, to 0x08. buildParams hex-encodes the
     * whole buffer as the state value.
     */
    private byte[] command = new byte[7];
    private DeviceConfig config;
    /**
     * Set by startMeasuring and never cleared. It blocks leaving through back or the title button.
     */
    private boolean measuring;

    /**
     * The first tick decrements 11 to 10, so the button shows 10 down to 1, one second apart, and
     * becomes clickable on the tick that reaches 0.
     */
    private int countdown = 11;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.measure_curtain_act);
        binding.measureCurtainTt.setBackgroundColor(getResources().getColor(R.color.deep_gray));
        binding.measureCurtainTt.setTitle(getString(R.string.measure), getResources().getDrawable(R.drawable.back), (String) null);
        binding.measureCurtainTt.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Same rule as onBackPressed: while measuring, show a tip instead of closing.
                if(measuring){
                    showToast(getString(R.string.measuring_tips));
                }else{
                    MeasureCurtainAct.this.finish();
                }
            }
        });
        binding.measureCurtainGif.setGifResource(R.drawable.measure_gif);
        binding.measureCurtainGif.play();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        getNodes();
    }

    private void getNodes(){
        // The node comes from LocalCache and must be non-null here. Its RF address, in hex,
        // selects the CommandSender used to send the command.
        node = LocalCache.getInstance().getNode();

        oboxReceiver = new OboxStatusReceiver();
        IntentFilter oIntentFilter = new IntentFilter();
        oIntentFilter.addAction("update_obox_status");
        registerReceiver(oboxReceiver, oIntentFilter);
        // currentDevice is resolved once here and reused on every confirm click.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
        LocalCache.getInstance().addListener(MeasureCurtainAct.this);

        binding.measureSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                command[0] = (byte)0x08;
                // The command goes straight to the node. Success is signalled later by message 22
                // in onMessage, which starts the countdown.
                currentDevice.sendCommand(node, command, false);
            }
        });
    }

    @Override
    protected void onRoleZero() {
        registerCloudReceiver();
    }

    private void registerCloudReceiver(){
        // This config supplies both the request parameters and the serial and state checks in
        // CloudStatusReceiver.
        config = HomeCache.getDeviceConfig();

        cloudReceiver = new CloudStatusReceiver();
        IntentFilter cIntentFilter = new IntentFilter();
        cIntentFilter.addAction("update_nodes_cloud_2500");
        cIntentFilter.addAction("update_nodes_cloud");
        registerReceiver(cloudReceiver, cIntentFilter);
        // Replaces the local click handler set in getNodes, so in these roles the confirm button
        // sends the cloud request instead.
        binding.measureSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                command[0] = (byte)0x08;
                RequestSender.send(MeasureCurtainAct.this, "setting_node_status");
            }
        });
    }

    @Override
    protected void onRoleOne() {
        registerCloudReceiver();
    }

    @Override
    protected void onRoleTwo() {
        registerCloudReceiver();
    }

    @Override
    protected void onRoleThree() {
        registerCloudReceiver();
    }

    @Override
    public void onStart(String transName) {

    }

    @Override
    public List<NameValuePair> buildParams(String transName) {
        // The hex state is computed on every call, although only "setting_node_status" uses it.
        String state = HexUtils.bytesToHex(command);
        switch (transName) {

            case "setting_node_status"://设置节点状态

                return ApiParams.buildNodeStatusValueParams(config, state);
        }
        return null;
    }
    @Override
    public void onResult(String transName, String data) {
        switch (transName) {
            case "setting_node_status":
                // The reply's "status" becomes the config's new state. The literal text "null"
                // leaves both the state and the screen unchanged.
                String rt_vaule = JsonUtils.getJsonString(data, "status");
                if(rt_vaule.equals("null")){
                    return;
                }
                config.setState(rt_vaule);
                startMeasuring();
                break;
            default:
                break;
        }
    }

    private void startMeasuring(){
        // Removing the back icon from the title and disabling the button make the screen locked
        // until the countdown ends.
        measuring = true;
        binding.measureCurtainTt.setTitle(getString(R.string.measure), null, (String) null);
        binding.measureCurtainLl.setVisibility(View.VISIBLE);
        binding.measureCurtainImg.setVisibility(View.GONE);
        binding.measureSureBtn.setClickable(false);
        countdownHandler.sendEmptyMessage(0);
        // Replacing the listener lets the same button, once re-enabled, finish with RESULT_OK
        // instead of resending the command.
        binding.measureSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The handler is created during construction on the UI thread, so its messages, and the button
     * updates in them, run on that thread.
     */
    private Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            if(countdown > 0){
                String str = countdown + "";
                binding.measureSureBtn.setText(str);
                // Each tick posts the next one a second later. removeMessages(0) in the receivers
                // stops this chain before finishing.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }else{
                binding.measureSureBtn.setClickable(true);
                binding.measureSureBtn.setText(getString(R.string.measure_down));
            }
        }
    };

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 22:
            {
                // Message 22 applies the node's reply through MessageParser before the countdown
                // starts.
                MessageParser.applyStateReply(msg, true, false, node, null, null,
                        MeasureCurtainAct.this);
                startMeasuring();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(measuring){
            showToast(getString(R.string.measuring_tips));
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // isLocalMode chooses which receiver to unregister. It must match the receiver that was
        // registered, or unregisterReceiver throws IllegalArgumentException.
        if (isLocalMode) {
            unregisterReceiver(oboxReceiver);
        } else {
            unregisterReceiver(cloudReceiver);
        }
        super.onDestroy();
    }

    /**
     * ob节点广播接收
     */
    private class OboxStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_obox_status")) {
                // Only a broadcast whose serialId matches this node's serial number, in hex, is
                // acted on.
                String serialId = intent.getExtras().getString("serialId");
                if (serialId != null) {
                    if (serialId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
                        byte[] state = node.getState();
                        if(state != null){
                            // Finishing needs both conditions: state byte index 3 equal to 0x01,
                            // and node type 2. Pending countdown ticks are removed first so the
                            // handler does not update the button after finish.
                            if(state[3] == 0x01) {
                                if(node.getType() == 2){
                                    countdownHandler.removeMessages(0);
                                    MeasureCurtainAct.this.setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 云广播接收
     */
    private class CloudStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_nodes_cloud_2500") || intent.getAction().equals("update_nodes_cloud")) {
                if (intent.getExtras() != null) {
                    String serialId = intent.getExtras().getString("serialId");
                    if (serialId != null) {
                        if (serialId.equals(config.getSerialId())) {
                            String state = config.getState();
                            if(state != null){
                                // Characters 6 to 8 are the fourth byte of the hex state, matching
                                // state[3] in the local receiver. A state shorter than 8
                                // characters throws StringIndexOutOfBoundsException.
                                if (state.substring(6, 8).equals("01")) {
                                    // The child type is parsed as hex, so "02" gives 2 and allows
                                    // finishing, while "0a" gives 10 and does not.
                                    int value = Integer.parseInt(config.getDevice_child_type(), 16);
                                    if(value == 2){
                                        countdownHandler.removeMessages(0);
                                        MeasureCurtainAct.this.setResult(Activity.RESULT_OK);
                                        finish();
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
