/*
 * Control screen for a three-button curtain built on BaseControlAct. The base class decides
 * whether node, device or scene listeners are installed. In every mode the first, fourth and third
 * images write 0, 1 and 2 into state byte 0, which getStateText shows as close, stop and open. In
 * node mode the new state goes to currentDevice, in device mode it goes out as a
 * "setting_node_status" request, and in scene mode only sceneState and the view change. showState
 * also reports the battery state from byte 7.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.View;
import android.view.View.OnClickListener;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.DeviceControlBindingBase;

import java.util.Arrays;

public class WindowCurtainControlDCActivity extends BaseControlAct
{
	private DeviceControlBindingBase binding;

	@Override
	protected void getNodes()
	{
		// Inflates the layout; getTopTitle dereferences binding, so this has to run before it.
		binding = DataBindingUtil.setContentView(this, R.layout.window_curtain_control_dc_activity);
	}

	@Override
	protected TopTitle getTopTitle()
	{
		return binding.topTitle;
	}

	@Override
	protected void initNodeViews()
	{
		binding.firstImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommandToNode(0);
			}
		});
		binding.fourthImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommandToNode(1);
			}
		});
		binding.thirdImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommandToNode(2);
			}
		});
	}
	
	/**
	 * Keeps the previous hex state in stateText, writes the command into byte 0 of the device's
	 * state, and stores it back before sending the request.
	 */
	private void sendStateUpdate(int command){
		stateText = device.getState();
		byte[] bs = HexUtils.hexToBytes(device.getState());
		bs[0] = (byte) command;
		device.setState(HexUtils.bytesToHex(bs));
		RequestSender.send(this, "setting_node_status");
	}

	@Override
	protected void initDeviceViews()
	{
		binding.firstImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendStateUpdate(0);
			}
		});
		binding.fourthImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View arg0)
			{
				sendStateUpdate(1);
			}
		});
		binding.thirdImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendStateUpdate(2);
			}
		});
	}

	/**
	 * Works on a copy, so the node's own state array is not changed here; only setNodeState
	 * receives the new bytes.
	 */
	private void sendCommandToNode(int command){
		byte[] bs = Arrays.copyOf(node.getState(), node.getState().length);
		bs[0] = (byte) command;
		currentDevice.setNodeState(node, bs, false);
	}
	
	@Override
	protected void initSceneViews()
	{
		binding.thirdImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendDirectCommand(2);
			}
		});
		binding.fourthImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendDirectCommand(1);
			}
		});
		binding.firstImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendDirectCommand(0);
			}
		});
	}
	
	/**
	 * Scene edits only change sceneState and redraw; nothing is sent to a device.
	 */
	private void sendDirectCommand(int command){
		sceneState[0] = (byte) command;
		showState(sceneState);
	}

	@Override
	protected void showState(final byte[] bytes)
	{
		// Scene states skip the battery line, so only live states need the eighth byte.
		binding.valueText.setText(getStateText(bytes, this));
		if (fromScene)
		{
			return;
		}
		// byte 7 carries the battery state
		switch (bytes[7])
			{
			// Values other than 0, 1 and 2 leave the label unchanged.
			case 0:
				binding.label.setText(getString(R.string.baterry_charging_tips));
				break;
			case 1:
				binding.label.setText(getString(R.string.low_battery));
				break;
			case 2:
				binding.label.setText(getString(R.string.battery_adequate));
				break;
			default:
				break;
		}
	}

	/**
	 * Returns null for any byte 0 other than 0, 1 or 2.
	 */
	public static String getStateText(final byte[] bytes, Context context)
	{
		String stateText = null;
		switch (bytes[0])
		{
		case 0:
			stateText = context.getString(R.string.close);
			break;
		case 1:
			stateText = context.getString(R.string.stop);
			break;
		case 2:
			stateText = context.getString(R.string.open);
			break;
		}
		return stateText;
	}

}
