/*
 * Shows a device's current humidity and lets the user switch it on and off, step its stall mode,
 * toggle the anion flag, pick a target humidity and set a timer. The device state is a hex string
 * of bytes: byte 0 packs the stall mode (stepped by 16) and the anion flag (value 8), byte 2 is
 * the shown humidity, byte 3 the target humidity and byte 4 the timer. setListeners picks one of
 * two listener sets by the stored "is_local" flag. Local listeners edit the ObNode from LocalCache
 * and send the changed bytes through a CommandSender, and their replies arrive in onMessage.
 * Remote listeners edit the DeviceConfig from HomeCache and post a "setting_node_status" request,
 * answered through onResult or onRefused.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Overrides the ApiActivity hooks for view setup, data loading, roles, request parameters and
 * request callbacks.
 */
public class humidControlActivity extends ApiActivity {

    //Views based on controls page
    private TextView humidityText;
    private ImageView powerIcon;
    private ImageView stallIcon;
    private ImageView anionIcon;
    private TextView stallText;
    private SeekBar goalHumiSeekBar;
    private SeekBar timerSeekBar;
    private TopTitle topTitle;

    /**
     * Scratch copy of the node state passed to sendCommand; each local listener rebuilds it and
     * overwrites the one byte it changed.
     */
    private byte[] commandToSend;
    private ObNode node;
    private DeviceConfig deviceConfig;
    /**
     * Hex state last loaded by getNodes or nodes; the listeners read the live node or config state
     * instead of this field.
     */
    private String state = "";
    /**
     * State remembered when power is switched off and restored when it is switched back on; null
     * until first used, and shared by the local and remote power listeners.
     */
    private String previousState;
    /**
     * Snapshot taken by each remote listener before it changes deviceConfig, so onRefused can roll
     * the config back.
     */
    private String originalState = "";
    /**
     * Sender for the local node, looked up by its RF address in nodes().
     */
    private CommandSender currentDevice;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Views must be found before setListeners attaches listeners to them.
        setContentView(R.layout.humid_control);
        findViews();
        setListeners();
    }

    /**
     * Remote path: takes the DeviceConfig from HomeCache, titles the screen with its name and
     * draws the humidity, power, stall and anion views from its state string.
     */
    private void getNodes(){
        deviceConfig = HomeCache.getDeviceConfig();
        topTitle.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        state = deviceConfig.getState();
        // Chars 4 to 6 are byte 2, the current humidity; for example "2D" parses to 45 and shows
        // "45%".
        String hex = state.substring(4, 6);
        int dec = Integer.parseInt(hex, 16);
        humidityText.setText(dec + "%");
        refreshPowerIcon(state, powerIcon);
        refreshStallIconText(state, stallText);
        refreshAnionIcon(state, anionIcon);
        setEnabledControls(getStallMode(state) != 0); // off (mode 0) disables them, as the power button does

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(humidControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // The config is put back into HomeCache so the next screen can read it, then this
                // screen finishes.
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                humidControlActivity.this.finish();
            }
        });
    }

    /**
     * Local path, also rerun after each device reply: registers this activity with LocalCache,
     * takes the current node and looks up its CommandSender by the hex of its RF address, then
     * draws the views from the node's state bytes.
     */
    private void nodes(){
        LocalCache.getInstance().addListener(this);
        node = LocalCache.getInstance().getNode();
        topTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
        // The node's bytes are turned into the same hex layout as the remote state, so the shared
        // refresh helpers serve both paths.
        state = HexUtils.bytesToHex(node.getState());
        String hex = state.substring(4, 6);
        int dec = Integer.parseInt(hex, 16);
        humidityText.setText(dec + "%");
        refreshPowerIcon(state, powerIcon);
        refreshStallIconText(state, stallText);
        refreshAnionIcon(state, anionIcon);
        setEnabledControls(getStallMode(state) != 0); // off (mode 0) disables them, as the power button does

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(humidControlActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                LocalCache.getInstance().setNode(node);
                startActivity(intent);
                humidControlActivity.this.finish();
            }
        });
    }

    private void findViews() {
        topTitle = (TopTitle)findViewById(R.id.humi_top_title);
        humidityText = (TextView) findViewById(R.id.in_door_humi_tv);
        powerIcon = (ImageView)findViewById(R.id.humi_on_off);
        stallIcon = (ImageView)findViewById(R.id.humi_stall);
        anionIcon = (ImageView)findViewById(R.id.humi_anion);
        stallText = (TextView)findViewById(R.id.humi_stall_tv);
        goalHumiSeekBar = (SeekBar)findViewById(R.id.goal_humi_sb);
        timerSeekBar = (SeekBar)findViewById(R.id.set_tim_sb);

        // Placeholder title; getNodes or nodes later replaces it with the device name or node id.
        topTitle.setTitle(getResources().getString(R.string.humid), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
    }

    private void refreshAnionIcon(String state, ImageView anionIcon){
        anionIcon.setImageResource(getAnion(state) == 0 ? R.drawable.fulizi_normal : R.drawable.fulizi_pressed);
    }

    /**
     * Reads the anion flag from byte 0; the anion listeners flip it by adding or subtracting 8 on
     * that byte.
     */
    private int getAnion(String state){
        return BitUtils.getBits((byte)Integer.parseInt(state.substring(0, 2), 16), 3, 1);
    }

    private void refreshPowerIcon(String state, ImageView powerIcon) {
        // Power shows as on only for a stall mode other than 0 and 7.
        int stall_bit = getStallMode(state);
        powerIcon.setImageResource((stall_bit != 0 && stall_bit != 7) ? R.drawable.switch_pressed : R.drawable.switch_normal);
    }

    /**
     * Reads the stall mode from byte 0; the listeners move it one step by adding or subtracting 16
     * on the byte, and mode 0 counts as off.
     */
    private int getStallMode(String state){
        return BitUtils.getBits((byte)Integer.parseInt(state.substring(0, 2), 16), 4, 3);
    }

    /**
     * Takes only the two hex chars of byte 0 and returns the new two chars: modes 1 and 2 step up
     * by adding 16 and mode 3 goes back to mode 1 by subtracting 32, for example 0x19 becomes 0x29
     * and 0x39 becomes 0x19, keeping the low bits such as the anion flag. Any other mode returns
     * an empty string.
     */
    private String getNextStallState(String state) {
        String nextStallState = "";
        int stall_mode = getStallMode(state);
        if (stall_mode == 1 || stall_mode == 2) {
            nextStallState = HexUtils.byteToHex((byte)(Integer.parseInt(state, 16) + 16));
        } else if (stall_mode == 3) {
            nextStallState = HexUtils.byteToHex ((byte)(Integer.parseInt(state, 16) - 32));
        }
        return nextStallState;
    }

    private void refreshStallIconText(String state, TextView stallText) {
        // Modes 1 to 3 get their own label; 0 and any other mode show the not-working text.
        switch (getStallMode(state)) {
            case 1:
                stallText.setText(getString(R.string.stall_1));
                break;
            case 2:
                stallText.setText(getString(R.string.stall_2));
                break;
            case 3:
                stallText.setText(getString(R.string.stall_3));
                break;
            default:
                stallText.setText(getString(R.string.not_work));
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String url) {
        switch (url) {
            case  "setting_node_status":
                return ApiParams.buildNodeStatusToggleParams(deviceConfig, false, 2);
            default:
                return null;
        }
    }

    @Override
    public void onRefused(String t, String result) {
        super.onRefused(t, result);
        // Nothing is rolled back once the activity is finishing.
        if (isFinishing()) return;
        deviceConfig.setState(originalState);
        HomeCache.updateDeviceState(deviceConfig);
    }

    @Override
    public void onStart(String t) {
    }

    @Override
    public void onFinish(String t) {
        super.onFinish(t);
    }


    @Override
    public void onResult(String t, String error) {
        if (isFinishing()) return;
        switch (t) {
            case "setting_node_status":
                // Stores the state echoed back under "status" as the config's state; a literal
                // "null" string leaves the state set by the listener in place.
                String st = JsonUtils.getJsonString(error, "status");
                if (st.equals("null")) return;
                deviceConfig.setState(st);
                HomeCache.updateDeviceState(deviceConfig);
        }
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what){
            case 22:
            case 23:
                MessageParser.applyStateReply(message, true, false, node, null, null, this);
                refreshFromSending();
                break;
            case 1002:
                refreshFromSending();
                showToast(getString(R.string.error_cdoe_2004));
                break;
            default:
                break;
        }
    }

    /**
     * Redraws by rerunning nodes(), which takes the node from LocalCache again.
     */
    private void refreshFromSending() {
        HexUtils.bytesToHex(node.getState());
        nodes();
    }

    /**
     * Sends commandToSend to this node alone, with the broadcast flag set to false.
     */
    private void sendCommand(){
        boolean isBroadCast = false;
        currentDevice.sendState(node, commandToSend, isBroadCast);
    }

    private void setListeners() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                humidControlActivity.this.finish();
            }
        });
        // The stored "is_local" flag decides, when the view is built, whether controls drive the
        // LocalCache node directly or the cloud DeviceConfig through requests.
        if (DeviceInfoStore.getBoolean("is_local", this)){
            powerIcon.setOnClickListener(new LocalPowerClickListener());
            stallIcon.setOnClickListener(new LocalStallClickListener());
            anionIcon.setOnClickListener(new LocalAnionClickListener());
            goalHumiSeekBar.setOnSeekBarChangeListener(new LocalGoalHumiSeekListener());
            timerSeekBar.setOnSeekBarChangeListener(new LocalTimerSeekListener());
        } else if (!DeviceInfoStore.getBoolean("is_local", this)){
            powerIcon.setOnClickListener(new RemotePowerClickListener());
            stallIcon.setOnClickListener(new RemoteStallClickListener());
            anionIcon.setOnClickListener(new RemoteAnionClickListener());
            goalHumiSeekBar.setOnSeekBarChangeListener(new RemoteGoalHumiSeekListener());
            timerSeekBar.setOnSeekBarChangeListener(new RemoteTimerSeekListener());
        }
    }

    /**
     * Loads the local node; each role hook below loads the remote config through getNodes in the
     * same way.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        nodes();
    }

    @Override
    protected void onRoleZero() {
        getNodes();
    }

    @Override
    protected void onRoleOne() {
        getNodes();
    }

    @Override
    protected void onRoleTwo() {
        getNodes();
    }

    @Override
    protected void onRoleThree() {
        getNodes();
    }

    /**
     * The power icon is not part of this set, so it stays usable while the other four controls are
     * disabled.
     */
    private void setEnabledControls(boolean enabled) {
        stallIcon.setEnabled(enabled);
        anionIcon.setEnabled(enabled);
        goalHumiSeekBar.setEnabled(enabled);
        timerSeekBar.setEnabled(enabled);
    }

    //Local device listeners
    private class LocalPowerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Switching off keeps the state, clears the stall mode and disables the other
            // controls; switching on restores the remembered state or, the first time, moves mode
            // 0 to mode 1.
            int target;
            String curState = HexUtils.bytesToHex(node.getState());
            int stallMode = getStallMode(curState);
            if (stallMode == 0) {
                // With no remembered state, power on adds 16 to byte 0, for example 0x08 becomes
                // 0x18, and keeps the rest of the current state.
                if (previousState == null) {
                    int tempstate = Integer.parseInt(curState.substring(0, 2), 16);
                    tempstate += 16;
                    previousState = HexUtils.byteToHex((byte)tempstate) + curState.substring(2);
                    target = tempstate;
                }
                else target = Integer.parseInt(previousState.substring(0, 2), 16);
                node.setState(HexUtils.hexToBytes(previousState));
            } else {
                // The state is remembered before switching off; subtracting 16 per mode step
                // clears the mode, for example mode 2 with byte 0x28 gives 0x08 and the anion bit
                // stays.
                previousState = curState;
                int tempstate = Integer.parseInt(previousState.substring(0, 2), 16);
                tempstate -= 16 * stallMode;
                target = tempstate;
                node.setState(HexUtils.hexToBytes(HexUtils.byteToHex((byte)tempstate) + curState.substring(2)));
            }
            // Controls are enabled when turning on from mode 0 and disabled when turning off.
            if (stallMode == 0) humidControlActivity.this.setEnabledControls(true);
            else humidControlActivity.this.setEnabledControls(false);
            refreshPowerIcon(HexUtils.bytesToHex(node.getState()), powerIcon);

            // Copying keeps later edits of commandToSend away from the node's own array.
            commandToSend = Arrays.copyOf(node.getState(), node.getState().length);
            commandToSend[0] = (byte)target;
            sendCommand();
        }
    }

    private class LocalStallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            byte target;
            String tempstate;
            String curState = HexUtils.bytesToHex(node.getState());
            // Only byte 0 changes: getNextStallState gets its two hex chars, and the other bytes
            // are appended unchanged.
            String stallState = curState.substring(0, 2);
            String nextStallState = getNextStallState(stallState);
            String curTempState = HexUtils.bytesToHex(node.getState());
            curTempState =  curTempState.substring(2);
            tempstate = nextStallState + curTempState;
            node.setState(HexUtils.hexToBytes(tempstate));
            refreshStallIconText(HexUtils.bytesToHex(node.getState()), stallText);
            target = (byte)Integer.parseInt(nextStallState, 16);

            commandToSend = Arrays.copyOf(node.getState(), node.getState().length);
            commandToSend[0] = target;
            sendCommand();
        }
    }

    private class LocalAnionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            byte target;
            String tempstate;
            String curstate = HexUtils.bytesToHex(node.getState());
            // Flips the anion flag by adding 8 when it is clear and subtracting 8 when it is set,
            // for example 0x18 becomes 0x10 and back again.
            int anion = getAnion(curstate);
            int state = Integer.parseInt(curstate.substring(0, 2), 16);
            String nextState;
            if (anion == 0) state += 8;
            else if (anion == 1) state -= 8;
            nextState = HexUtils.byteToHex((byte)state);
            curstate = HexUtils.bytesToHex(node.getState());
            curstate = curstate.substring(2);
            tempstate = nextState + curstate;
            target = (byte)Integer.parseInt(nextState, 16);
            node.setState(HexUtils.hexToBytes(tempstate));
            refreshAnionIcon(HexUtils.bytesToHex(node.getState()), anionIcon);

            commandToSend = Arrays.copyOf(node.getState(), node.getState().length);
            commandToSend[0] = target;
            sendCommand();
        }
    }

    private class LocalGoalHumiSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener{
        byte target;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            String tempstate;
            String curState = HexUtils.bytesToHex(node.getState());
            int prog = seekBar.getProgress();
            int toHex = 0;
            // Snap the progress to the nearest step of 16 and map the step to a target humidity of 45 to 75
            for (int i = 0; i < 7; i++){
                int j = i * 16;
                if ( prog >= (j - 8) ) {
                    if ( prog < (j + 8) ) {
                        if (i == 6) prog = 100;
                        else prog = j;
                        toHex = 45 + 5 * i;
                        break;
                    }
                }
            }
            // The bar is moved to the snapped position so it matches the target that is sent.
            seekBar.setProgress(prog);
            // Chars 6 to 8 are byte 3, the target humidity; the bytes before and after it are
            // kept.
            String tempCurState = curState.substring(0, 6);
            String hexOfDec = HexUtils.byteToHex((byte)toHex);
            tempstate = tempCurState + hexOfDec + curState.substring(8);
            node.setState(HexUtils.hexToBytes(tempstate));
            target = (byte)toHex;
            commandToSend = Arrays.copyOf(node.getState(), node.getState().length);
            // Index 3 is the byte whose hex chars were replaced above.
            commandToSend[3] = target;
            sendCommand();
        }
    }

    private class LocalTimerSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener{
        byte target;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress goes into byte 4 as is; the cast keeps only its low 8 bits, so values
            // over 255 wrap.
            target = (byte)seekBar.getProgress();
            String tempstate;
            String curstate = HexUtils.bytesToHex(node.getState());
            tempstate = curstate.substring(0, 8);
            tempstate += HexUtils.byteToHex(target);
            tempstate += curstate.substring(10);
            // The copy is taken before the node state is updated, and byte 4 is then set to the
            // same target.
            commandToSend = Arrays.copyOf(node.getState(), node.getState().length);
            commandToSend[4] = target;
            node.setState(HexUtils.hexToBytes(tempstate));
            sendCommand();
        }
    }

    //Remote device listeners
    private class RemotePowerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Snapshot for onRefused, taken before deviceConfig changes.
            originalState = deviceConfig.getState();
            String curState = deviceConfig.getState();
            String nextState;
            int stallMode = getStallMode(curState);
            if (stallMode == 0) {
                // Same on and off rules as the local power listener, applied to the config's state
                // string, with the remembered state shared between both.
                if (previousState == null) {
                    int tempstate = Integer.parseInt(curState.substring(0, 2), 16);
                    tempstate += 16;
                    previousState = HexUtils.byteToHex((byte) tempstate) + curState.substring(2);
                }
                nextState = previousState;
                deviceConfig.setState(nextState);
            } else {
                previousState = curState;
                int tempstate = Integer.parseInt(previousState.substring(0, 2), 16);
                tempstate -= 16 * stallMode;
                nextState = HexUtils.byteToHex((byte) tempstate) + curState.substring(2);
                deviceConfig.setState(nextState);
            }
            if (stallMode == 0) humidControlActivity.this.setEnabledControls(true);
            else humidControlActivity.this.setEnabledControls(false);
            refreshPowerIcon(deviceConfig.getState(), powerIcon);
            // The config already holds the new state that buildParams sends, and the reply is
            // handled under the same key in onResult.
            RequestSender.send(humidControlActivity.this, "setting_node_status");
        }
    }

    private class RemoteStallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String nextState;
            originalState = deviceConfig.getState();
            String curState = deviceConfig.getState();
            String stallState = curState.substring(0, 2);
            String nextStallState = getNextStallState(stallState);
            // Only byte 0 is replaced; the rest comes from the config unchanged.
            nextState = nextStallState + deviceConfig.getState().substring(2);
            deviceConfig.setState(nextState);
            refreshStallIconText(deviceConfig.getState(), stallText);
            RequestSender.send(humidControlActivity.this, "setting_node_status");
        }
    }

    private class RemoteAnionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String nextState;
            originalState = deviceConfig.getState();
            String curState = deviceConfig.getState();
            int anion = getAnion(curState);
            int state = Integer.parseInt(curState.substring(0, 2), 16);
            // Same anion flip as the local listener: plus 8 when clear, minus 8 when set.
            if (anion == 0) state += 8;
            else if (anion == 1) state -= 8;
            nextState = HexUtils.byteToHex((byte)state) + deviceConfig.getState().substring(2);
            deviceConfig.setState(nextState);
            refreshAnionIcon(deviceConfig.getState(), anionIcon);
            RequestSender.send(humidControlActivity.this, "setting_node_status");
        }
    }

    private class RemoteGoalHumiSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener{
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            String nextState;
            originalState = deviceConfig.getState();
            String curState = deviceConfig.getState();
            // Same snapping as the local listener; for example progress 90 falls in step 6, moves
            // the bar to 100 and sets the target to 75.
            int prog = seekBar.getProgress();
            int toHex = 0;
            // Snap the progress to the nearest step of 16 and map the step to a target humidity of 45 to 75
            for (int i = 0; i < 7; i++){
                int j = i * 16;
                if ( prog >= (j - 8) ) {
                    if ( prog < (j + 8) ) {
                        if (i == 6) prog = 100;
                        else prog = j;
                        toHex = 45 + 5 * i;
                        break;
                    }
                }
            }
            seekBar.setProgress(prog);
            String hexOfDec = HexUtils.byteToHex((byte)toHex);
            // Byte 3 (chars 6 to 8) takes the target; the request then carries the whole state.
            nextState = curState.substring(0, 6) + hexOfDec + curState.substring(8);
            deviceConfig.setState(nextState);
            RequestSender.send(humidControlActivity.this, "setting_node_status");
        }
    }

    private class RemoteTimerSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener{
        byte target;
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            originalState = deviceConfig.getState();
            // Same byte 4 layout as the local timer; the new value reaches the device only through
            // the request built from deviceConfig.
            target = (byte)seekBar.getProgress();
            String nextstate;
            String curstate = deviceConfig.getState();
            nextstate = curstate.substring(0, 8);
            nextstate += HexUtils.byteToHex(target);
            nextstate += curstate.substring(10);
            deviceConfig.setState(nextstate);
            RequestSender.send(humidControlActivity.this, "setting_node_status");
        }
    }
}
