/*
 * Turns a tap on one of five buttons into a brightness value written into byte 1 of a copy of the
 * lamp's current state. In local mode the copy goes straight to the node through the gateway link
 * LocalCache holds for its rf address. In cloud mode it is turned to hex, kept in pendingState and
 * sent as the setting_node_status request, whose parameters buildParams builds and whose result
 * writes it into HomeCache's device. On a group screen the buttons are disabled.
 */
package com.ob.obsmarthouse.common.lamp;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * CtrlLampAct's classic page: fixed brightness steps (off, 25, 50, 75, 100 %) for the lamp
 * shown, written into byte 1 of its state, in the cloud (HomeCache's device) or on the gateway
 * (LocalCache's node). A group has no classic page steps.
 */
public class ClassicLampPage extends ApiFragment {
    /**
     * STEPS[i] is the value sent by the button BUTTONS[i].
     */
    private static final int[] STEPS = {0, 25, 50, 75, 100};
    private static final int[] BUTTONS = {R.id.classic_off_btn, R.id.classic_25_btn, R.id.classic_50_btn,
            R.id.classic_75_btn, R.id.classic_100_btn};
    /**
     * Hex state of the cloud request in flight, read by buildParams and stored by onResult.
     */
    private String pendingState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.classic_lamp_page, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Either the cloud group extra or the local one marks a group screen.
        boolean group = getActivity().getIntent().getBooleanExtra("isFromGroup", false)
                || getActivity().getIntent().hasExtra("is_group");
        for (int i = 0; i < BUTTONS.length; i++) {
            final int brightness = STEPS[i];
            View button = view.findViewById(BUTTONS[i]);
            button.setEnabled(!group);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setBrightness(brightness);
                }
            });
        }
    }

    private void setBrightness(int brightness) {
        if (isLocalMode) {
            ObNode node = LocalCache.getInstance().getNode();
            // A copy, so the cached node state stays as it was.
            byte[] state = Arrays.copyOf(node.getState(), node.getState().length);
            // Brightness goes in as a plain number: 75 % becomes 0x4B.
            state[1] = (byte) brightness;
            // The gateway link comes from LocalCache by the node's rf address in hex.
            currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
            currentDevice.setNodeState(node, state, false);
        } else {
            byte[] state = HexUtils.hexToBytes(HomeCache.getDeviceConfig().getState());
            state[1] = (byte) brightness;
            pendingState = HexUtils.bytesToHex(state);
            // The action name is the one buildParams and onResult both match on.
            RequestSender.send(this, "setting_node_status");
        }
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        if ("setting_node_status".equals(action)) {
            return ApiParams.buildNodeStatusValueParams(HomeCache.getDeviceConfig(), pendingState);
        }
        return null;
    }

    @Override
    public void onResult(String action, String result) {
        if ("setting_node_status".equals(action)) {
            DeviceConfig device = HomeCache.getDeviceConfig();
            // The cache takes the new state only here, not when the request is sent.
            device.setState(pendingState);
        }
    }

    @Override
    public void onStart(String action) {
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    protected void onRoleZero() {
    }

    @Override
    protected void onRoleOne() {
    }

    @Override
    protected void onRoleTwo() {
    }

    @Override
    protected void onRoleThree() {
    }

    @Override
    protected void initDataView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initOnlineView(View view, Bundle savedInstanceState) {
    }
}
