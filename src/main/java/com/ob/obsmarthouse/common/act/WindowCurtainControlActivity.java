/*
 * Shows and drives a curtain or window device in one of three modes, all chosen from the launch
 * intent and the active role. In scene mode the intent supplies a state array that the buttons
 * edit in place, and that array is handed back as the activity result. In local mode the node
 * comes from LocalCache and commands go through currentDevice, with updates arriving via onMessage
 * and broadcasts. In cloud mode the DeviceConfig comes from HomeCache and commands go out as a
 * "setting_node_status" request whose reply lands in onResult. Every path renders through
 * updateView, and the init methods depend on fromScene, which initView sets.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.CurtainAdvancedBaseBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WindowCurtainControlActivity extends ApiActivity
{
	/**
	 * Set when the intent carries SceneAct.actionExtra; in that mode no device is contacted and no
	 * receiver is registered, which onDestroy relies on.
	 */
	private boolean fromScene;
	private ObNode node;
	private DeviceConfig deviceConfig;
	private CloudStatusReceiver cloudReceiver;
	private LocalStatusReceiver localReceiver;
	private CurtainAdvancedBaseBinding binding;
	/**
	 * Ten level indicators; index i stands for (i + 1) * 10 percent.
	 */
	private ImageView levelViews[];

	public WindowCurtainControlActivity()
	{
		levelViews = new ImageView[10];
		// Outgoing state: this class writes only bytes 0 to 2 itself, and onMessage overwrites all
		// 7 bytes from the node's reported state.
		stateBytes = new byte[7];
	}

	private byte stateBytes[];
	private List<ObNode> nodeList;
	/**
	 * Scene state taken from the intent, mutated by the buttons and returned to the caller by
	 * getNodes.
	 */
	private byte[] sceneState;

	@Override
	protected void initView(final Bundle savedInstanceState)
	{
		binding = DataBindingUtil.setContentView(this, R.layout.windows_curtain_control);
		binding.curtainTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener()
		{

			@Override
			public void onLeftClick()
			{
				// Puts the scene result in place before finishing so the edited state reaches the
				// caller.
				getNodes();
				finish();
			}
		});
		bindLevelViews();
		bindClickListeners();

		fromScene = getIntent().hasExtra(SceneAct.actionExtra);
		if (fromScene)
		{
			sceneState = getIntent().getByteArrayExtra(SceneAct.actionExtra);
			updateView(sceneState);

			// Measurement makes no sense without a live device, so it is hidden when editing a
			// scene.
			binding.measureLayout.setVisibility(View.INVISIBLE);
			// Scene type 2 gets the extra curtain buttons, matching node type 2 and cloud child
			// type 0x02 in the other modes.
			switch (getIntent().getIntExtra(SceneAct.typeExtra, 0))
			{
				case 1:
					binding.curtainTitle.setTitle(getString(R.string.wind_curtain), getResources().getDrawable(R.drawable.back), (String) null);
					break;
				case 2:
					binding.curtainTitle.setTitle(getString(R.string.curtain), getResources().getDrawable(R.drawable.back), (String) null);
					showCurtainButtons();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Only scene mode sets a result: RESULT_OK with the possibly edited sceneState. In other modes
	 * it does nothing.
	 */
	private void getNodes()
	{
		if (fromScene)
		{
			final Intent intent = new Intent();
			intent.putExtra(SceneAct.actionExtra, sceneState);
			setResult(RESULT_OK, intent);
		}
	}

	private void showCurtainButtons()
	{
		binding.closeButton.setImageResource(R.drawable.curtian_window_down);
		binding.openButton.setImageResource(R.drawable.curtian_window_up);
		binding.stopButton.setImageResource(R.drawable.curtian_window_stop);
		binding.curtainWindowTurnLayout.setVisibility(View.VISIBLE);
		binding.turnButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				toggleDirection();
			}
		});
	}

	private void bindLevelViews()
	{
		levelViews[0] = binding.level1Button;
		levelViews[1] = binding.level2Button;
		levelViews[2] = binding.level3Button;
		levelViews[3] = binding.level4Button;
		levelViews[4] = binding.level5Button;
		levelViews[5] = binding.level6Button;
		levelViews[6] = binding.level7Button;
		levelViews[7] = binding.level8Button;
		levelViews[8] = binding.level9Button;
		levelViews[9] = binding.level10Button;
	}

	@Override
	protected void initData(final Bundle savedInstanceState)
	{
		initNodeMode();
	}

	/**
	 * In scene mode this returns early, so node stays null and no local receiver exists.
	 */
	private void initNodeMode()
	{
		if (fromScene)
		{
			return;
		}
		node = LocalCache.getInstance().getNode();
		if (node.getType() == 2)
		{
			showCurtainButtons();
		}
		// The device is looked up by the hex form of the node's RF address, and all later local
		// queries and commands go through it.
		currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
		LocalCache.getInstance().addListener(this);
		binding.curtainTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));

		binding.curtainTitle.setRightOnClickLsn(new TopTitle.RightClickListener()
		{

			@Override
			public void onRightClick()
			{
				Intent intent = new Intent();
				intent.setClass(WindowCurtainControlActivity.this, MoreDetialAct.class);
				intent.putExtra("is_single", true);
				LocalCache.getInstance().setNode(node);
				startActivity(intent);
				finish();
			}
		});
		updateView(node.getState());
		// Requests a fresh state; the reply is handled in onMessage.
		currentDevice.queryNodeState(node.getCplAddr(), null);
		localReceiver = new LocalStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_nodes_local");
		filter.addAction("update_obox_status");
		// onDestroy unregisters this receiver when isLocalMode is set.
		registerReceiver(localReceiver, filter);

	}

	@Override
	protected void onRoleZero()
	{
		initCloudMode();
	}

	private void initCloudMode()
	{
		if (fromScene)
		{
			return;
		}
		deviceConfig = HomeCache.getDeviceConfig();
		// The child type is parsed as hex, so "02" gives 2 and shows the curtain buttons; a
		// non-hex string makes Integer.parseInt throw NumberFormatException.
		int bytes = Integer.parseInt(deviceConfig.getDevice_child_type(), 16);
		if (bytes == 0x02)
		{
			showCurtainButtons();
		}
		binding.curtainTitle.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
		binding.curtainTitle.setRightOnClickLsn(new TopTitle.RightClickListener()
		{

			@Override
			public void onRightClick()
			{
				Intent intent = new Intent();
				intent.setClass(WindowCurtainControlActivity.this, MoreDetialAct.class);
				intent.putExtra("is_single", true);
				HomeCache.setDeviceConfig(deviceConfig);
				startActivity(intent);
				finish();
			}
		});
		updateView(HexUtils.hexToBytes(deviceConfig.getState()));
		cloudReceiver = new CloudStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_nodes_cloud");
		filter.addAction("update_nodes_cloud_2500");
		registerReceiver(cloudReceiver, filter);
	}

	/**
	 * Command codes sent in byte 0: close 0, stop 1, open 2, level 4, save level 6, load level 7.
	 * Level buttons put their percentage, 10 to 100, in byte 1.
	 */
	private void bindClickListeners()
	{
		binding.openButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(2, 0);
			}
		});
		binding.stopButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(1, 0);
			}
		});
		binding.closeButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(0, 0);
			}
		});
		binding.saveLevelImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(6, 0);
			}
		});
		binding.loadLevelImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(7, 0);
			}
		});
		binding.measureImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View arg0)
			{
				openMeasureCurtain();
			}
		});
		binding.level1Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 10);
			}
		});
		binding.level2Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 20);
			}
		});
		binding.level3Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 30);
			}
		});
		binding.level4Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 40);
			}
		});
		binding.level5Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 50);
			}
		});
		binding.level6Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 60);
			}
		});
		binding.level7Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 70);
			}
		});
		binding.level8Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 80);
			}
		});
		binding.level9Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 90);
			}
		});
		binding.level10Button.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				sendCommand(4, 100);
			}
		});
	}

	private void openMeasureCurtain()
	{
		Intent intent = new Intent();
		intent.setClass(this, MeasureCurtainAct.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * When the measurement screen returns RESULT_OK, the view is redrawn from the cached state of
	 * whichever mode is active.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			if (isLocalMode)
			{
				updateView(node.getState());
			}
			else
			{
				updateView(HexUtils.hexToBytes(deviceConfig.getState()));
			}

		}
	}

	/**
	 * Writes the command into byte 0 and the level into byte 1. In scene mode it also copies both
	 * bytes into sceneState and only redraws. In cloud mode the tag selects the parameters built
	 * in buildParams, which hex-encodes stateBytes.
	 */
	private void sendCommand(final int state, final int level)
	{
		stateBytes[0] = (byte) state;
		stateBytes[1] = (byte) level;
		if (fromScene)
		{
			sceneState[0] = (byte) state;
			sceneState[1] = (byte) level;
			updateView(sceneState);
			return;
		}
		if (isLocalMode)
		{
			currentDevice.setNodeState(node, stateBytes, false);
		}
		else
		{
			RequestSender.send(this, "setting_node_status");
		}
	}

	/**
	 * Toggles the direction value and then sends it the same way sendCommand does.
	 */
	private void toggleDirection()
	{
		// byte 2 switches between 1 and 2
		stateBytes[2] = stateBytes[2] == 1 ? (byte) 2 : 1;
		if (fromScene)
		{
			sceneState[2] = sceneState[2] == 1 ? (byte) 2 : 1;
			updateView(sceneState);
			return;
		}
		if (isLocalMode)
		{
			currentDevice.setNodeState(node, stateBytes, false);
		}
		else
		{
			RequestSender.send(this, "setting_node_status");
		}
	}

	/**
	 * The array needs at least 5 bytes. A byte 0 of zero renders as closed, and any other command
	 * renders as open.
	 */
	private void updateView(final byte[] bytes)
	{
		if (bytes[0] == 0)
		{
			binding.statusText.setText(getString(R.string.close));
			binding.curtainTitle.setBackgroundColor(getResources().getColor(R.color.et_color));
			binding.statusImage.setBackgroundColor(getResources().getColor(R.color.et_color));
		}
		else
		{
			binding.statusText.setText(getString(R.string.open));
			binding.curtainTitle.setBackgroundColor(getResources().getColor(R.color.ring_color));
			binding.statusImage.setBackgroundColor(getResources().getColor(R.color.ring_color));
		}
		// the level row is shown only when byte 4 is 1
		binding.advanceControlLayout.setVisibility(bytes[4] == 1 ? View.VISIBLE : View.GONE);
		// The level row is redrawn only for a level command (4) or a load-level command (7), since
		// only those carry a meaningful percentage in byte 1.
		if (bytes[4] == 1 && bytes[0] == 0x04 || bytes[4] == 1 && bytes[0] == 0x07)
		{
			updateLevel(bytes[1]);
		}
	}

	/**
	 * Rounds the percentage to the nearest ten and lights that many indicators. For example, 34
	 * gives round(3.4) * 10 = 30 and lights indices 0 to 2, 35 gives 40 and lights 4, 0 lights
	 * none, and 100 lights all ten.
	 */
	private void updateLevel(final int per)
	{
		int length = levelViews.length;
		int ten = Math.round(per / 10f) * 10;
		for (int i = 0; i < length; i++)
		{
			levelViews[i].setImageDrawable(getResources().getDrawable(i <= ten / 10 - 1 ? R.drawable.set_level_press : R.drawable.set_level_normal));
		}
	}

	@Override
	protected void onRoleOne()
	{
		initCloudMode();
	}

	@Override
	protected void onRoleTwo()
	{
		initCloudMode();
	}

	@Override
	protected void onRoleThree()
	{
		initCloudMode();
	}

	/**
	 * Only "setting_node_status" produces parameters, namely the device config plus the hex of
	 * stateBytes; every other tag returns null.
	 */
	@Override
	public List<NameValuePair> buildParams(final String tag)
	{
		switch (tag)
		{
		case "setting_node_status":
			return ApiParams.buildNodeStatusValueParams(deviceConfig, HexUtils.bytesToHex(stateBytes));
		}
		return null;
	}

	@Override
	public void onStart(final String tag)
	{
	}

	/**
	 * A status equal to the string "null" is ignored. Otherwise the new state is broadcast to
	 * other listeners and rendered.
	 */
	@Override
	public void onResult(final String tag, final String result)
	{
		switch (tag)
		{
		case "setting_node_status":
			final String status = JsonUtils.getJsonString(result, "status");
			if (status.equals("null"))
			{
				return;
			}
			broadcastDeviceState(deviceConfig, status);
			byte[] bytes = HexUtils.hexToBytes(status);
			updateView(bytes);
			break;
		}
	}

	@Override
	public void onMessage(final Message msg)
	{
		switch (msg.what)
		{
		case 22:
		case 23:
			// Replies 22 and 23 update the node's state, which is then copied so the next command
			// or toggle starts from the reported bytes.
			MessageParser.applyStateReply(msg, true, false, node, null, null, this);
			System.arraycopy(node.getState(), 0, stateBytes, 0, 7);
			updateView(stateBytes);
			break;
		case 5:
			// A one-element list holding this node is built lazily and reused, because
			// updateNodeState works on a list.
			if (nodeList == null)
			{
				nodeList = new ArrayList<ObNode>();
				nodeList.add(node);
			}
			if (MessageParser.updateNodeState(msg, nodeList, currentDevice))
			{
				System.arraycopy(node.getState(), 0, stateBytes, 0, 7);
				updateView(stateBytes);
			}

			break;
		}
	}

	/**
	 * Sets the scene result before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed()
	{
		getNodes();
		super.onBackPressed();
	}

	/**
	 * In scene mode no receiver was registered, so unregistering is skipped. Otherwise only the
	 * receiver for the current mode is unregistered.
	 */
	@Override
	public void onDestroy()
	{
		if (fromScene)
		{
			super.onDestroy();
			return;
		}
		if (isLocalMode)
		{
			unregisterReceiver(localReceiver);
		}
		else
		{
			unregisterReceiver(cloudReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Redraws from deviceConfig's state only when the broadcast's serialId matches this device;
	 * broadcasts with no extras or no serialId are ignored.
	 */
	private class CloudStatusReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			if (intent.getAction().equals("update_nodes_cloud_2500") || intent.getAction().equals("update_nodes_cloud"))
			{
				if (intent.getExtras() != null)
				{
					String serialId = intent.getExtras().getString("serialId");
					if (serialId != null && serialId.equals(deviceConfig.getSerialId()))
					{
						updateView(HexUtils.hexToBytes(deviceConfig.getState()));
					}
				}
			}
		}
	}

	/**
	 * Obox status broadcasts are filtered by the hex of the node's serial number, while any
	 * update_nodes_local broadcast redraws unconditionally.
	 */
	private class LocalStatusReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			if (intent.getAction().equals("update_obox_status"))
			{
				final String serId = intent.getExtras().getString("serialId");
				if (serId != null && serId.equals(HexUtils.bytesToHex(node.getSerNum())))
				{
					updateView(node.getState());
				}
			}
			else if (intent.getAction().equals("update_nodes_local"))
			{
				updateView(node.getState());
			}
		}
	}

}
