/*
 * Binds the six-key scene panel layout and wires each key to send a one-hot scene byte. For a node
 * this goes through currentDevice.sendState; for a device it goes through a "setting_node_status"
 * request. BaseControlAct decides whether initNodeViews or initDeviceViews runs. getNodes must run
 * first, because binding is created there and both getTopTitle and keys read it. Incoming state is
 * not drawn.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.SixSceneBindingBase;

import java.util.Arrays;

/**
 * Six-scene panel (4/36, 4/86), the six-key sibling of FourScenePanelAct: key i (upper row left
 * to right 0-2, lower row 3-5) triggers its scene by setting bit i of byte 0.
 */
public class SixSceneRedPanelControlActivity extends BaseControlAct {
    private SixSceneBindingBase binding;

    @Override
    protected void getNodes() {
        binding = DataBindingUtil.setContentView(this, R.layout.six_scene_red_act);
        binding.sixSceneRedTitle.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.sixSceneRedTitle;
    }

    /**
     * The order here fixes each key's index: the view at position i sets bit i when pressed.
     */
    private ImageView[] keys() {
        return new ImageView[]{binding.upLeftScene, binding.upMidScene, binding.upRightScene,
                binding.blLeftScene, binding.blMidScene, binding.blRightScene};
    }

    @Override
    protected void initNodeViews() {
        ImageView[] keys = keys();
        for (int i = 0; i < keys.length; i++) {
            final int index = i;
            keys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works on a copy of the node's state, so the stored bytes stay untouched
                    // until sendState; the remaining bytes are sent unchanged.
                    byte[] data = Arrays.copyOf(node.getState(), node.getState().length);
                    // Byte 0 starts from zero, so exactly one bit is set and any earlier bits are
                    // cleared. For example, key 4 gives 0x10.
                    data[0] = BitUtils.setBit((byte) 0, index, true);
                    currentDevice.sendState(node, data, false);
                }
            });
        }
    }

    @Override
    protected void initDeviceViews() {
        ImageView[] keys = keys();
        for (int i = 0; i < keys.length; i++) {
            final int index = i;
            keys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the state text from before this press in the inherited stateText
                    // field.
                    stateText = device.getState();
                    // The device state is a hex string. It is decoded, byte 0 is replaced with the
                    // one-hot value, and the result is re-encoded and written back to the device
                    // before the request is sent.
                    byte[] data = HexUtils.hexToBytes(device.getState());
                    data[0] = BitUtils.setBit((byte) 0, index, true);
                    device.setState(HexUtils.bytesToHex(data));
                    RequestSender.send(SixSceneRedPanelControlActivity.this, "setting_node_status");
                }
            });
        }
    }

    @Override
    protected void initSceneViews() {
    }

    @Override
    protected void showState(byte[] state) {
    }
}
