package com.ob.obsmarthouse.common.act;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.BreakerBase;

import java.util.Arrays;

/**
 * Circuit breaker (sensor 11/31): byte 0 of the state is 1 when it is closed (power on) and 0 when
 * it is open. A tap on the picture switches it, or, from a scene, sets the state the scene sends.
 */
public class BreakerAct extends BaseControlAct {
    private BreakerBase binding;

    @Override
    protected void getNodes() {
        binding = DataBindingUtil.setContentView(this, R.layout.breaker_act);
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.topTitle;
    }

    @Override
    protected void initNodeViews() {
        binding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy is sent, so the node keeps its state until the gateway reports it.
                byte[] bs = Arrays.copyOf(node.getState(), node.getState().length);
                bs[0] = toggled(bs[0]);
                currentDevice.setNodeState(node, bs, false);
            }
        });
    }

    @Override
    protected void initDeviceViews() {
        binding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] bs = HexUtils.hexToBytes(device.getState());
                bs[0] = toggled(bs[0]);
                stateText = HexUtils.bytesToHex(bs);
                device.setState(stateText);
                RequestSender.send(BreakerAct.this, "setting_node_status");
            }
        });
    }

    @Override
    protected void initSceneViews() {
        binding.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sceneState[0] = toggled(sceneState[0]);
                showState(sceneState);
            }
        });
    }

    private static byte toggled(byte on) {
        return (byte) (on == 1 ? 0 : 1);
    }

    @Override
    protected void showState(byte[] state) {
        binding.image.setSelected(state[0] == 1);
        binding.text.setText(getStateText(state, this));
    }

    /**
     * "open" for a closed breaker (power on), "close" otherwise.
     */
    public static String getStateText(byte[] state, Context context) {
        return context.getString(state[0] == 1 ? R.string.open : R.string.close);
    }
}
