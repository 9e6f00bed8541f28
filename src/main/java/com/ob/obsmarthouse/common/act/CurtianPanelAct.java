/*
 * Shows a curtain panel with one row of open, stop and close buttons, plus a second row for type
 * 0x5C. Each tap becomes a command whose first state byte marks one button position. getNodes must
 * run first, because it creates the binding that getTopTitle and the init methods use. In node
 * mode a tap goes straight to the node through currentDevice; in device mode it rewrites the
 * device's hex state and sends a setting_node_status request.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.ThreeSlotMenuBindingBase;

import java.util.Arrays;

public class CurtianPanelAct extends BaseControlAct {
    private ThreeSlotMenuBindingBase binding;
    @Override
    protected void getNodes() {
        // Labels both rows. The lower row stays hidden until initNodeViews or initDeviceViews sees
        // type 0x5C.
        binding = DataBindingUtil.setContentView(this,R.layout.curtian_panel_act);
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));
        binding.upLeftText.setText(getString(R.string.open));
        binding.upMidText.setText(getString(R.string.stop));
        binding.upRightText.setText(getString(R.string.close));
        binding.belowLeftText.setText(getString(R.string.open));
        binding.belowMidText.setText(getString(R.string.stop));
        binding.belowRightText.setText(getString(R.string.close));
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.titleBar;
    }

    @Override
    protected void initNodeViews() {
        // Positions 3 to 5 are the lower row's open, stop and close; the upper row below uses 0 to
        // 2.
        if (type == 0x5C){
            binding.belowLayout.setVisibility(View.VISIBLE);
            binding.belowLeftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCurtainCommand(3);
                }
            });
            binding.belowMidImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCurtainCommand(4);
                }
            });
            binding.belowRightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCurtainCommand(5);
                }
            });
        }
        binding.upLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCurtainCommand(0);
            }
        });
        binding.upMidImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCurtainCommand(1);
            }
        });
        binding.upRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCurtainCommand(2);
            }
        });
    }

    @Override
    protected void initDeviceViews() {
        // Uses the same position mapping as node mode, but goes through updateNodeStatus.
        if (type == 0x5C){
            binding.belowLayout.setVisibility(View.VISIBLE);
            binding.belowLeftImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateNodeStatus(3);
                }
            });
            binding.belowMidImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateNodeStatus(4);
                }
            });
            binding.belowRightImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateNodeStatus(5);
                }
            });
        }
        binding.upLeftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNodeStatus(0);
            }
        });
        binding.upMidImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNodeStatus(1);
            }
        });
        binding.upRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNodeStatus(2);
            }
        });
    }

    /**
     * Keeps the old hex in stateText and decodes the device state. Byte 0 is rebuilt from zero
     * with setBit at nlocation, so whatever that byte held before is dropped, while the other
     * bytes keep their values. The state is written back as hex before the request is sent.
     */
    private void updateNodeStatus(int nlocation){
        stateText = device.getState();
        byte[] state = HexUtils.hexToBytes(device.getState());
        state[0] = BitUtils.setBit((byte)0,nlocation,true);
        device.setState(HexUtils.bytesToHex(state));
        RequestSender.send(this,"setting_node_status");
    }

    /**
     * Copies the node state so the node's own array stays untouched, rebuilds byte 0 from zero for
     * this location, and sends the copy; the other bytes keep the node's current values.
     */
    private void sendCurtainCommand(int location){
        byte[] data = Arrays.copyOf(node.getState(),node.getState().length);
        data[0] = BitUtils.setBit((byte)0,location,true);
        currentDevice.sendNodeState(node,data,false);
    }

    /**
     * Neither scene mode nor showState has any curtain handling.
     */
    @Override
    protected void initSceneViews() {

    }

    @Override
    protected void showState(byte[] bytes) {

    }
}
