/*
 * Control screen that sends one-byte commands from four image buttons. Each button calls
 * sendCommand with its own byte. sendCommand writes the six-byte template into the inherited state
 * array and places the command at index 6. It then either returns the state to a scene editor,
 * sends it straight to the node in local mode, or stores it as hex on the device and sends
 * "setting_node_status". getNodes inflates the layout through data binding, and getTopTitle
 * depends on it running first.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.FlyControlBinding;

public class PlaneAct extends BaseControlAct {
	private FlyControlBinding binding;
	private final byte cmdCode3 = 0x03;
	private final byte cmdCode4 = 0x04;
	/**
	 * 0xEE and 0xEF are above the byte range, so they are cast and stored as negative byte values.
	 */
	private final byte cmdCodeEE = (byte) 0xEE;
	private final byte cmdCodeEF = (byte) 0xEF;

	// copied into the first bytes of the state before the command byte is set
	private byte[] packetTemplate = new byte[] { (byte) 0x80, (byte) 0x80,
			(byte) 0x80, (byte) 0x80, (byte) 0x08 , (byte)0x00};

	@Override
	protected void getNodes() {
		binding = (FlyControlBinding) DataBindingUtil.setContentView(this, R.layout.plane_act);
	}

	@Override
	protected TopTitle getTopTitle() {
		// Depends on getNodes having set binding.
		return binding.titleBar;
	}

	@Override
	protected void showState(byte[] state) {
	}

	@Override
	protected void initNodeViews() {
		// Node, device and scene modes all attach the same four listeners.
		initSceneMode();
	}

	@Override
	protected void initDeviceViews() {
		initSceneMode();
	}

	@Override
	protected void initSceneViews() {
		initSceneMode();
	}

	private void initSceneMode() {

		binding.lockUnlockImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCommand(cmdCode3);
			}
		});

		binding.takeoffLandingImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCommand(cmdCode4);
			}
		});

		binding.leftFlyImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCommand(cmdCodeEE);
			}
		});

		binding.rightFlyImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendCommand(cmdCodeEF);
			}
		});
	}

	private void sendCommand(byte cmdCode) {
		// The template fills indices 0 to 5, and the command goes to index 6, so state must hold
		// at least seven bytes.
		System.arraycopy(packetTemplate, 0, state, 0, packetTemplate.length);
		state[6] = cmdCode;

		if (fromScene) {
			// Assigns the same array rather than a copy, then returns it to the scene caller and
			// closes.
			sceneState = state;
			returnResult();
			finish();
		} else {
			if (isLocalMode) {
				currentDevice.sendNodeState(node, state, false);
			} else {
				// The device's previous state string is kept in stateText before the new hex state
				// replaces it.
				stateText = device.getState();
				// For example, the lock button's packet becomes the hex form of 80 80 80 80 08 00
				// followed by 03 at index 6.
				device.setState(HexUtils.bytesToHex(state));
				RequestSender.send(PlaneAct.this, "setting_node_status");
			}
		}
	}
}
