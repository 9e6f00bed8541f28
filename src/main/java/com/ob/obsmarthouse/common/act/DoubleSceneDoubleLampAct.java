/*
 * Drives a wall panel with two scene keys and two lamps, through the gateway, the cloud or a scene
 * editor, with one group of methods for each mode. Each init*Views method binds taps and long taps
 * to that mode's methods. Every path builds a new state from the current one and hands it to the
 * gateway, the cloud request or sceneState, then redraws through showState. Scene-key presses are
 * sent with byte 1 set to 0xff, and onResult and onMessage drop their echoes so the lamp view is
 * not overwritten.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SceneLightBindingBase;

import java.util.Arrays;

/**
 * Panel with two scene keys and two lamps (4/132), and the base of the other scene-and-lamp
 * panels (ThreeSceneOneLampAct, OneSceneThreeLampAct). As on SwitchScenePanelControlActivity, a
 * scene key i is triggered by bit i of byte 0 (byte 1 0xff), and each lamp is a 2-bit field of
 * byte 1 at offset 0, 2 or 4: 0 off, 1 on; in a scene also 2 toggle, 3 hold.
 */
public class DoubleSceneDoubleLampAct extends BaseControlAct {
    private SceneLightBindingBase binding;

    @Override
    protected void getNodes() {
        binding = DataBindingUtil.setContentView(this, R.layout.double_scene_double_lamp_act);
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));
        binding.sceneFirstText.setText(R.string.scene_first);
        binding.sceneSecondText.setText(R.string.scene_second);
        binding.lampFirstText.setText(R.string.light_first);
        binding.lampSecondText.setText(R.string.light_second);
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.titleBar;
    }

    @Override
    protected void initNodeViews() {
        // The lamp fields sit at bit offsets 0 and 2 of byte 1, so these indices are bit offsets,
        // not lamp numbers.
        onClick(binding.sceneFirstImg, new Runnable() { public void run() { sendSceneOn(0); } });
        onClick(binding.sceneSecondImg, new Runnable() { public void run() { sendSceneOn(1); } });
        onClick(binding.lampFirstImg, new Runnable() { public void run() { sendSceneLightToggle(0); } });
        onClick(binding.lampSecondImg, new Runnable() { public void run() { sendSceneLightToggle(2); } });
        binding.lampFirstImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSettingPopup(0);
            }
        });
        binding.lampSecondImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSettingPopup(2);
            }
        });
    }

    @Override
    protected void initDeviceViews() {
        onClick(binding.sceneFirstImg, new Runnable() { public void run() { sendNodeOn(0); } });
        onClick(binding.sceneSecondImg, new Runnable() { public void run() { sendNodeOn(1); } });
        onClick(binding.lampFirstImg, new Runnable() { public void run() { sendNodeToggle(0); } });
        onClick(binding.lampSecondImg, new Runnable() { public void run() { sendNodeToggle(2); } });
        binding.lampFirstImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showNodeSettingPopup(0);
            }
        });
        binding.lampSecondImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showNodeSettingPopup(2);
            }
        });
    }

    @Override
    protected void initSceneViews() {
        // A scene only sets what happens to the lamps, so the scene keys are hidden; they stay
        // INVISIBLE and keep their space in the layout.
        binding.sceneFirstImg.setVisibility(View.INVISIBLE);
        binding.sceneFirstText.setVisibility(View.INVISIBLE);
        binding.sceneSecondImg.setVisibility(View.INVISIBLE);
        binding.sceneSecondText.setVisibility(View.INVISIBLE);
        onClick(binding.lampFirstImg, new Runnable() { public void run() { cycleLightMode(0, sceneState); } });
        onClick(binding.lampSecondImg, new Runnable() { public void run() { cycleLightMode(2, sceneState); } });
        binding.lampFirstImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSchedulePopup(0);
            }
        });
        binding.lampSecondImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSceneSchedulePopup(2);
            }
        });
    }

    @Override
    protected void showState(byte[] state) {
        // Only in a scene are the labels passed, so the toggle and hold names appear only there.
        updateSwitchView(state[1], 0, binding.lampFirstImg, fromScene ? binding.lampFirstText : null);
        updateSwitchView(state[1], 2, binding.lampSecondImg, fromScene ? binding.lampSecondText : null);
    }

    /**
     * A scene key's echo (byte 1 0xff) is no state of the lamps, as on
     * SwitchScenePanelControlActivity: the panel keeps the state from before the key (stateText).
     */
    @Override
    public void onResult(String action, String result) {
        // startsWith("ff", 2) tests characters 2 and 3 of the hex status, which is byte 1. Every
        // action with that echo stops here, but only a setting reply restores stateText. If the
        // activity is finishing, the result goes to the base handler instead.
        if (!isFinishing() && JsonUtils.getJsonString(result, "status").startsWith("ff", 2)) {
            if (action.equals("setting_node_status")) {
                device.setState(stateText);
            }
            return;
        }
        super.onResult(action, result);
    }

    @Override
    public void onMessage(Message message) {
        byte[] reply = MessageParser.getPayload(message);
        // A message 22 whose payload byte 16 is 0xff is swallowed. Every other message, and a 22
        // with no payload, goes to the base handler.
        if (message.what != 22 || reply == null || reply[16] != (byte) 0xff) {
            super.onMessage(message);
        }
    }

    /**
     * Wraps a Runnable as a click listener, so each binding above fits on one line.
     */
    private static void onClick(View view, final Runnable action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
    }

    /**
     * Gateway: triggers scene key index.
     */
    protected void sendSceneOn(int index) {
        byte[] data = Arrays.copyOf(node.getState(), node.getState().length);
        // Byte 0 starts from zero, so only the key's bit is set; for example, index 1 gives 0x02.
        data[0] = BitUtils.setBit((byte) 0, index, true);
        data[1] = (byte) 0xff;
        currentDevice.setNodeState(node, data, false);
    }

    /**
     * Gateway: switches the lamp at field index (off when on, else on).
     */
    protected void sendSceneLightToggle(int index) {
        // Any nonzero field (on, toggle or hold) becomes 0, and only 0 becomes 1. For example,
        // byte 1 0x04 at index 2 reads 1 and writes 0.
        setLocalLamp(index, BitUtils.getBits(node.getState()[1], index, 2) == 0 ? 1 : 0);
    }

    private void setLocalLamp(int index, int value) {
        byte[] data = Arrays.copyOf(node.getState(), node.getState().length);
        // Byte 0 is cleared so that no scene-key bit from the copied state goes out with the lamp
        // change.
        data[0] = 0;
        data[1] = BitUtils.setBits(data[1], index, 2, value);
        currentDevice.setNodeState(node, data, false);
    }

    /**
     * Cloud: triggers scene key index; the panel's own state is kept.
     */
    protected void sendNodeOn(int index) {
        // The state before the key press is saved first, so onResult can put it back when the 0xff
        // echo comes in.
        stateText = device.getState();
        byte[] data = HexUtils.hexToBytes(device.getState());
        data[0] = BitUtils.setBit((byte) 0, index, true);
        data[1] = (byte) 0xff;
        device.setState(HexUtils.bytesToHex(data));
        RequestSender.send(this, "setting_node_status");
    }

    /**
     * Cloud: switches the lamp at field index.
     */
    protected void sendNodeToggle(int index) {
        // Reads the field from the device's current hex state, so the toggle follows the last
        // state known in the cloud.
        setCloudLamp(index, BitUtils.getBits(HexUtils.hexToBytes(device.getState())[1], index, 2) == 0 ? 1 : 0);
    }

    private void setCloudLamp(int index, int value) {
        byte[] data = HexUtils.hexToBytes(device.getState());
        data[0] = 0;
        data[1] = BitUtils.setBits(data[1], index, 2, value);
        // Here stateText holds the new state, unlike sendNodeOn, which keeps the old one.
        stateText = HexUtils.bytesToHex(data);
        device.setState(stateText);
        RequestSender.send(this, "setting_node_status");
    }

    /**
     * Gateway: the lamp's on/off menu.
     */
    protected boolean showSceneSettingPopup(final int index) {
        showListDialog(null, new String[]{getString(R.string.open), getString(R.string.close)},
                new BaseActivity.ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int which) {
                        // Item 0 (open) writes 1 and item 1 (close) writes 0.
                        setLocalLamp(index, which == 0 ? 1 : 0);
                    }
                });
        return true;
    }

    /**
     * Cloud: the lamp's on/off menu.
     */
    protected boolean showNodeSettingPopup(final int index) {
        showListDialog(null, new String[]{getString(R.string.open), getString(R.string.close)},
                new BaseActivity.ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int which) {
                        setCloudLamp(index, which == 0 ? 1 : 0);
                    }
                });
        return true;
    }

    /**
     * Scene: picks what the scene does with the lamp (nothing, on, toggle, hold).
     */
    protected boolean showSceneSchedulePopup(final int index) {
        showListDialog(null, new String[]{getString(R.string.no_action), getString(R.string.open),
                getString(R.string.toggle), getString(R.string.hold)}, new BaseActivity.ItemChoiceListener() {
            @Override
            public void onItemSelected(int which) {
                // The menu order matches the field values: item 0 is no action, 1 on, 2 toggle, 3
                // hold. So which is written as the field unchanged.
                sceneState[0] = 0;
                sceneState[1] = BitUtils.setBits(sceneState[1], index, 2, which);
                showState(sceneState);
            }
        });
        return true;
    }

    /**
     * Scene: steps the lamp's field through 0, 1, 2, 3 and back to 0.
     */
    protected void cycleLightMode(int index, byte[] stateArray) {
        stateArray[0] = 0;
        int current = BitUtils.getBits(stateArray[1], index, 2);
        // Example: byte 1 0x0C at index 2 reads 3 and wraps to 0, which gives 0x00. A field of 1
        // would become 2, which gives 0x08.
        stateArray[1] = BitUtils.setBits(stateArray[1], index, 2, current < 3 ? current + 1 : 0);
        showState(stateArray);
    }

    /**
     * Draws the lamp at field index: on only for 1; the label, when given, names toggle (2) and
     * hold (3).
     */
    protected void updateSwitchView(byte state, int index, ImageView image, TextView label) {
        // Toggle (2) and hold (3) are drawn with the off picture; only the label tells them from
        // 0.
        int field = BitUtils.getBits(state, index, 2);
        image.setImageResource(field == 1 ? R.drawable.switch_panel_on : R.drawable.switch_panel_off);
        if (label != null) {
            label.setText(field == 2 ? getString(R.string.toggle) : field == 3 ? getString(R.string.hold) : "");
        }
    }
}
