/*
 * Sends one-shot commands to a toy car and shows no state, so showState stays empty. Each of the
 * five buttons writes the fixed template and its command byte into the shared state. The result is
 * then sent by mode: back to the scene editor, to the gateway node, or to the cloud.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.PickColorBase;

/**
 * Toy car (16/2), the sibling of PlaneAct: each button sends one command in byte 6 of the same
 * state template (start 0xa1, stop 0xa2, pick red 0xa3, blue 0xa4, green 0xa5).
 */
public class CarAct extends BaseControlAct {
    private PickColorBase binding;

    /**
     * Covers bytes 0 to 5 only. Byte 6 is written after the copy, so the state array must hold at
     * least seven bytes.
     */
    private byte[] packetTemplate = new byte[]{(byte) 0x80, (byte) 0x80,
            (byte) 0x80, (byte) 0x80, (byte) 0x08, (byte) 0x00};

    @Override
    protected void getNodes() {
        binding = DataBindingUtil.setContentView(this, R.layout.car_act);
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.topTitle;
    }

    @Override
    protected void showState(byte[] state) {
    }

    @Override
    protected void initNodeViews() {
        bindButtons();
    }

    @Override
    protected void initDeviceViews() {
        bindButtons();
    }

    @Override
    protected void initSceneViews() {
        bindButtons();
    }

    private void bindButtons() {
        bind(binding.startImg, (byte) 0xa1);
        bind(binding.stopImg, (byte) 0xa2);
        bind(binding.pickRedImg, (byte) 0xa3);
        bind(binding.pickBlueImg, (byte) 0xa4);
        bind(binding.pickGreenImg, (byte) 0xa5);
    }

    private void bind(View button, final byte command) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommand(command);
            }
        });
    }

    private void sendCommand(byte command) {
        // The template is copied in on every send, so the bytes before the command never keep
        // values from earlier presses or from a reported state.
        System.arraycopy(packetTemplate, 0, state, 0, packetTemplate.length);
        state[6] = command;
        // From a scene, the built state becomes the scene's result and the screen closes at once,
        // without driving any device.
        if (fromScene) {
            sceneState = state;
            returnResult();
            finish();
        } else if (isLocalMode) {
            currentDevice.sendNodeState(node, state, false);
        } else {
            // stateText keeps the device's state from before the command, while the device gets
            // the new hex state and the request is sent.
            stateText = device.getState();
            device.setState(HexUtils.bytesToHex(state));
            RequestSender.send(CarAct.this, "setting_node_status");
        }
    }
}
