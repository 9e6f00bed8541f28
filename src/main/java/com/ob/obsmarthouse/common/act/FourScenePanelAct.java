/*
 * Drives a four-button scene panel built with data binding, where each button stands for one index
 * from 0 to 3. The device, node and currentDevice fields it uses come from BaseControlAct.
 * initNodeViews makes a tap send a scene state through currentDevice, while initDeviceViews makes
 * it rewrite the device state and send setting_node_status. In both paths the first state byte is
 * replaced by BitUtils.setBit applied to a zero byte at the tapped index, so the previous first
 * byte does not carry over.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.SceneGridBinding;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.Arrays;

public class FourScenePanelAct extends BaseControlAct {
    private SceneGridBinding binding;
    @Override
    protected void initSceneViews() {

    }

    @Override
    protected void getNodes() {
        // Here getNodes only inflates the layout and keeps the binding. getTopTitle and both
        // wiring methods read binding, so this must run before them.
        binding = (SceneGridBinding) DataBindingUtil.setContentView(this, R.layout.scene_panel_act);
        binding.topTitle.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.topTitle;
    }

    @Override
    protected void initNodeViews() {
        // Both wiring methods attach listeners to the same four views. A later setOnClickListener
        // call replaces an earlier one, so whichever runs last decides what a tap does.
        binding.upLeftScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneState(0);
            }
        });

        binding.upRightScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneState(1);
            }
        });
        binding.belowLeftScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneState(2);
            }
        });
        binding.belowRightScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSceneState(3);
            }
        });
    }

    @Override
    protected void initDeviceViews() {
        binding.upLeftScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNodeState(0);
            }
        });

        binding.upRightScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNodeState(1);
            }
        });
        binding.belowLeftScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNodeState(2);
            }
        });
        binding.belowRightScene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNodeState(3);
            }
        });
    }

    @Override
    protected void showState(byte[] state) {

    }

    private void updateNodeState(int i) {
        // The previous hex state is kept in stateText before the device's state is overwritten.
        stateText = device.getState();
        byte[] state = HexUtils.hexToBytes(device.getState());
        // Only byte 0 changes; the remaining bytes keep their current values.
        state[0] = BitUtils.setBit((byte) 0, i, true);
        device.setState(HexUtils.bytesToHex(state));
        RequestSender.send(this, "setting_node_status");
    }

    private void sendSceneState(int i) {
        // Arrays.copyOf gives a new array, so setting data[0] does not write into the array
        // returned by node.getState().
        byte[] data = Arrays.copyOf(node.getState(),node.getState().length);
        data[0] = BitUtils.setBit((byte) 0, i, true);
        currentDevice.sendState(node, data, false);
    }
}
