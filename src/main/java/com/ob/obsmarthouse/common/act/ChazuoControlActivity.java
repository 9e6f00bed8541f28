/*
 * Shows and changes the state of one socket-type node: a switch nibble, an indicator light, an
 * alarm level, four abnormal flags and two readings in 0.1 units. It works in one of three ways. A
 * local node from LocalCache is changed by sending an edited copy of its state bytes through
 * currentDevice. A cloud DeviceConfig from HomeCache keeps a 14-hex-character state string, which
 * buildParams rewrites before RequestSender sends it; replies arrive in onResult or onRefused.
 * When the intent carries SceneAct.actionExtra, the screen instead edits a scene byte array and
 * hands it back through setResult. Broadcast receivers and onMessage feed fresh state into
 * refreshNodeState or refreshDeviceState, which redraw the whole screen.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.PowerDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;

public class ChazuoControlActivity extends ApiActivity {

	private ImageView chazuoImage, pressImage, reportImage, refreshImage;

	private TopTitle topTitle;

	/**
	 * Cloud-mode device whose state string uses the same byte order as the local array: chars 0-2
	 * hold the switch and abnormal flags, 2-4 the indicator, 4-6 the alarm level, 6-10 the reading
	 * shown in gonglvValueText and 10-14 the reading shown in powerValueText.
	 */
	private DeviceConfig device;

	private TextView tipText, reportTipText, powerValueText, gonglvValueText,
			gonglvText;

	/**
	 * Asks for fresh state over whichever channel is active. The answer comes back later through
	 * onMessage in local mode or onResult in cloud mode, not as a return value.
	 */
	public void getNodes() {
		if (isLocalMode) {
			// 局域网
			currentDevice.queryNodeState(node.getCplAddr(), null);
		} else {
			// ⽹络
			queryNodeStatus();
		}
	}

	/**
	 * Each timer object is cancelled and then nulled, so a second call, such as onDestroy after
	 * onBackPressed, finds nothing to cancel.
	 */
	public void cancelTimers() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * A message with what == 0 posted to this handler triggers a state query through getNodes.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				getNodes();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Holds just the one node shown here; it is passed to MessageParser.updateNodeState so that
	 * local status replies can be matched against it.
	 */
	private List<ObNode> nodes = new ArrayList<ObNode>();
	private ObNode node;

	/**
	 * Scratch values for building commands: powerByte is the new first state byte, powerCode and
	 * modeCode are two-digit hex strings, and reportLevel is the alarm byte (0 to 255), whose
	 * power threshold is reportLevel * 50.
	 */
	byte powerByte;
	String powerCode = "", modeCode = "";
	int reportLevel = 0;

	/**
	 * Each cloud click and each dialog commit sets exactly one of these three flags and clears the
	 * others. buildParams checks them in this order to pick which field of the state string to
	 * rewrite.
	 */
	private boolean fromDialog = false;

	private boolean indicatorToggled = false;
	private boolean chazuoToggled = false;

	/**
	 * In local mode state is the node's full byte array. In cloud mode it holds only the single
	 * byte decoded from the first two hex characters, which is why the cloud code decodes the
	 * indicator byte separately. command is the edited copy that sendState sends.
	 */
	private byte[] state,command;
	private String backupState = "";
	/**
	 * fromScene is fixed once in bindViews. sceneState is the array edited in that mode: byte 0 is
	 * the switch, byte 2 the alarm level and byte 3 the indicator (1 on, 2 off).
	 */
	private boolean fromScene;
	private byte[] sceneState;
	/**
	 * Two-digit hex form of reportLevel; it is reused as the alarm byte whenever a switch toggle
	 * is sent.
	 */
	private String reportHex;
	private PowerDialog reportDialog;
	/**
	 * First two hex characters of the cloud state string, which is byte 0.
	 */
	private String stateHead;
	private TextView abnormalText;
	/**
	 * Only one of these receivers gets registered, depending on which setup method ran; onDestroy
	 * picks which one to unregister from isLocalMode.
	 */
	private NodesUpdateReceiver nodesReceiver;
	private ObStatusReceiver obStatusReceiver;
	private TimerTask timerTask;
	private Timer timer;
	private RelativeLayout root;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.smart_chazuo_control_act);

		bindViews();
	}

	/**
	 * Sets up the local-node view; in scene mode setupNodeView returns at once.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// 局域网底层数据获取
		setupNodeView();
	}

	/**
	 * All four role callbacks set up the cloud view in the same way.
	 */
	@Override
	protected void onRoleZero() {
		setupDeviceView();
	}

	@Override
	protected void onRoleOne() {
		setupDeviceView();
	}

	@Override
	protected void onRoleTwo() {
		setupDeviceView();
	}

	@Override
	protected void onRoleThree() {
		setupDeviceView();
	}

	/**
	 * Returning early in scene mode starts no query and registers no receiver, which is why
	 * onDestroy skips unregistering in that mode. Otherwise the method draws the cached device,
	 * binds its click handlers, asks the cloud for real status and listens for cloud node updates.
	 */
	private void setupDeviceView() {
		if (fromScene) {
			return;
		}
		device = HomeCache.getDeviceConfig();

		topTitle.setTitle(device.getName(), getResources().getDrawable(R.drawable.back),
				getResources().getDrawable(R.drawable.more_icon));

		refreshDeviceState();
		bindDeviceListeners();

		// The reply to this query arrives in onResult, which redraws from the returned status.
		RequestSender.send(this, "query_node_real_status");
		nodesReceiver = new NodesUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_nodes_cloud_2500");
		filter.addAction("update_nodes_cloud");
		registerReceiver(nodesReceiver, filter);
	}

	/**
	 * Local counterpart of setupDeviceView. It takes the node from LocalCache, looks up its
	 * device-state object by the node's RF address in hex, draws, binds clicks, queries the node
	 * and then listens for status pushes.
	 */
	private void setupNodeView() {
		if (fromScene) {
			return;
		}
		LocalCache.getInstance().addListener(this);
		node = LocalCache.getInstance().getNode();

		topTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back),
				getResources().getDrawable(R.drawable.more_icon));

		nodes.add(node);
		// currentDevice has to be resolved before the query at the end of this method, and every
		// later sendState also goes through it.
		currentDevice = LocalCache.getInstance().getDeviceState(
				HexUtils.bytesToHex(node.getRfAddr()));

		refreshNodeState();
		bindNodeListeners();
		currentDevice.queryNodeState(node.getCplAddr(), null);

		obStatusReceiver = new ObStatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_obox_status");
		registerReceiver(obStatusReceiver, filter);
	}

	private void bindViews() {
		// Scene mode is decided only here, by whether the intent carries SceneAct.actionExtra;
		// every setup path checks this flag.
		fromScene = getIntent().hasExtra(SceneAct.actionExtra);

		topTitle = (TopTitle) findViewById(R.id.top_title);
		chazuoImage = (ImageView) findViewById(R.id.chazuo_image);
		pressImage = (ImageView) findViewById(R.id.chazuo_press);
		refreshImage = (ImageView) findViewById(R.id.refresh_id);
		reportImage = (ImageView) findViewById(R.id.report_id);
		root = (RelativeLayout) findViewById(R.id.chazuo_l);
		tipText = (TextView) findViewById(R.id.tip_tv);
		reportTipText = (TextView) findViewById(R.id.report_tv_tip);
		powerValueText = (TextView) findViewById(R.id.power_value);
		gonglvValueText = (TextView) findViewById(R.id.gonglv_value);
		gonglvText = (TextView) findViewById(R.id.gonglv_tv);
		abnormalText = (TextView) findViewById(R.id.abnormal_tv);

		// In scene mode the readings, alarm and refresh controls are hidden, and the switch and
		// indicator edit sceneState instead of the device.
		if (fromScene) {
			findViewById(R.id.power_tv).setVisibility(View.INVISIBLE);
			findViewById(R.id.smart_chazuo_line).setVisibility(View.INVISIBLE);
			tipText.setVisibility(View.INVISIBLE);
			reportTipText.setVisibility(View.INVISIBLE);
			powerValueText.setVisibility(View.INVISIBLE);
			gonglvValueText.setVisibility(View.INVISIBLE);
			abnormalText.setVisibility(View.INVISIBLE);
			gonglvText.setVisibility(View.INVISIBLE);
			refreshImage.setVisibility(View.INVISIBLE);
			reportImage.setVisibility(View.INVISIBLE);
			
			sceneState = getIntent().getByteArrayExtra(SceneAct.actionExtra);

			topTitle.setTitle(getString(R.string.socket),
					getResources().getDrawable(R.drawable.back), (String) null);

			// A low nibble of 0 in byte 0 selects showOpenState and any other value selects
			// showClosedState, the same rule used for live state.
			if (BitUtils.getBits(sceneState[0], 0, 4) == 0) {
				showOpenState();
			} else {
				showClosedState();
			}

			// An indicator byte of 0 is drawn as off and rewritten to 2, so that
			// IndicatorToggleListener, which only flips between 1 and 2, can toggle it. Values
			// other than 0, 1 or 2 leave the image unchanged.
			if (BitUtils.toUnsigned(sceneState[3]) == 0
					|| BitUtils.toUnsigned(sceneState[3]) == 2) {
				sceneState[3] = (byte) 2;
				pressImage.setImageResource(R.drawable.indicator_off);
			} else if (BitUtils.toUnsigned(sceneState[3]) == 1) {
				pressImage.setImageResource(R.drawable.indicator_on);
			}

			chazuoImage.setOnClickListener(new PowerToggleListener());
			pressImage.setOnClickListener(new IndicatorToggleListener());
		} else {
			// Outside scene mode the right title button is shown; its handler opens MoreDetialAct.
			topTitle.setButtonVisible(1, true);
		}

		// The title's back action stores the scene result first, then cancels all pending HTTP
		// requests before finishing.
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				saveResultForScene();
				HttpRequest.getInstance().cancelAll();
				finish();
			}
		});

		// The alarm-level dialog is bound in every mode, although the button is hidden in scene
		// mode.
		reportImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//显示设置坐兜功率
				showReportDialog();
			}
		});
	}
	
	/**
	 * setResult has to run before super.onBackPressed finishes the activity, otherwise the scene
	 * caller would not get the edited bytes.
	 */
	@Override
	public void onBackPressed() {
		saveResultForScene();
		cancelTimers();
		super.onBackPressed();
	}

	/**
	 * Redraws from the cloud state string. reportLevel is set before refreshPowerFromState runs,
	 * so the red-threshold check uses the current alarm level.
	 */
	private void refreshDeviceState() {

		stateHead = device.getState().substring(0, 2);
		state = HexUtils.hexToBytes(stateHead);
		refreshAbnormalText();

		if (BitUtils.getBits(state[0], 0, 4) == 0) {
			showOpenState();
		} else {
			showClosedState();
		}

		byte[] stateByte2 = HexUtils.hexToBytes(device.getState().substring(2,
				4));
		if (BitUtils.getBit(stateByte2[0], 7) == 0) {
			showIndicatorOff();
		} else if(BitUtils.getBit(stateByte2[0], 7) == 1) {
			showIndicatorOn();
		}
		
		modeCode = device.getState().substring(4,
				6);
		// Level 0 shows the default tip, 255 the closed tip, and any other level the threshold
		// text; for example level 3 shows 150.
		reportLevel = Integer.parseInt(modeCode,16);
		reportHex = HexUtils.byteToHex((byte) reportLevel);
		if(reportLevel == 0){
			reportTipText.setText(getResources().getString(R.string.report_tips));
		}else if(reportLevel == 255){
			reportTipText.setText(getResources().getString(R.string.report_close_tv));
		}else{
			showReportTip();
		}
		

		refreshPowerFromState(device.getState());
	}

	/**
	 * Only in scene mode: returns the edited sceneState to the caller under the same extra key it
	 * arrived with.
	 */
	private void saveResultForScene() {
		if (fromScene) {
			Intent intent = new Intent();
			intent.putExtra(SceneAct.actionExtra, sceneState);
			setResult(RESULT_OK, intent);
		}
	}

	/**
	 * Look used when the low nibble of byte 0 is non-zero.
	 */
	private void showClosedState() {
		root.setBackgroundResource(R.color.et_color);
		topTitle.setBackgroundColor(getResources().getColor(R.color.et_color));
		tipText.setText(getResources().getString(R.string.tip_close_tv));
	}

	/**
	 * Look used when the low nibble of byte 0 is zero.
	 */
	private void showOpenState() {
		root.setBackgroundResource(R.color.switch_close_color);
		topTitle.setBackgroundColor(getResources()
				.getColor(R.color.switch_close_color));
		tipText.setText(getResources().getString(R.string.tip_open_tv));
	}

	private void showIndicatorOff() {
		pressImage.setImageResource(R.drawable.indicator_off);
	}


	private void showIndicatorOn() {
		pressImage.setImageResource(R.drawable.indicator_on);
	}

	/**
	 * Unregisters only the receiver that setup registered: the status receiver in local mode, the
	 * cloud receiver otherwise, and none in scene mode, where setup returned early.
	 */
	@Override
	public void onDestroy() {
		if (isLocalMode && !fromScene) {
			unregisterReceiver(obStatusReceiver);
		} else if(!isLocalMode && !fromScene){
			unregisterReceiver(nodesReceiver);
		}
		cancelTimers();
		super.onDestroy();
	}

	/**
	 * Same layout as refreshDeviceState, but read straight from the node's bytes. Byte 2 is taken
	 * from characters 4-6 of the array's hex form.
	 */
	private void refreshNodeState() {
		state = node.getState();
		LogUtil.log("xsf", "init local"+HexUtils.bytesToHex(node.getState()));

		refreshAbnormalText();

		if (BitUtils.getBits(state[0], 0, 4) == 0) {
			showOpenState();
		} else {
			showClosedState();
		}

		if (BitUtils.getBit(state[1], 7) == 0) {
			showIndicatorOff();
		} else if(BitUtils.getBit(state[1], 7) == 1){
			showIndicatorOn();
		}
		
		modeCode = HexUtils.bytesToHex(node.getState()).substring(4,
				6);
		reportLevel = Integer.parseInt(modeCode,16);
		reportHex = HexUtils.byteToHex((byte) reportLevel);
		if(reportLevel == 0){
			reportTipText.setText(getResources().getString(R.string.report_tips));
		}else if(reportLevel == 255){
			reportTipText.setText(getResources().getString(R.string.report_close_tv));
		}else{
			showReportTip();
		}
		
		refreshPowerDisplay();
	}

	/**
	 * The high nibble of byte 0 holds four abnormal flags in bits 4 to 7, and each set bit appends
	 * its own message. For example, 0x50 shows the bit-4 and bit-6 messages together, while a zero
	 * nibble hides the text.
	 */
	private void refreshAbnormalText() {
		if (BitUtils.getBits(state[0], 4, 4) == 0) {
			abnormalText.setVisibility(View.GONE);
		} else {
			abnormalText.setVisibility(View.VISIBLE);
			StringBuilder builder = new StringBuilder();
			if (BitUtils.getBit(state[0], 4) == 1) {
				builder.append(getResources().getString(
						R.string.abnormal_tv_4));
			}
			if (BitUtils.getBit(state[0], 5) == 1) {
				builder.append(getResources().getString(
						R.string.abnormal_tv_5));
			}
			if (BitUtils.getBit(state[0], 6) == 1) {
				builder.append(getResources().getString(
						R.string.abnormal_tv_6));
			}
			if (BitUtils.getBit(state[0], 7) == 1) {
				builder.append(getResources().getString(
						R.string.abnormal_tv_7));
			}
			abnormalText.setText(builder.toString());
		}
	}

	// 局域网状态字节中的电量与功率，以0.1为单位
	private void refreshPowerDisplay() {
		LogUtil.log("xsf", "state = " + HexUtils.bytesToHex(node.getState()));
		// Each reading is a big-endian 16-bit value: bytes 5-6 go to powerValueText and bytes 3-4
		// to gonglvValueText. For example, 0x01 then 0x2C gives 300, shown as 30.00.
		double power = (BitUtils.toUnsigned(node.getState()[6])
				+ (BitUtils.toUnsigned(node.getState()[5]) << 8)) * 0.1;
		double gonglv = (BitUtils.toUnsigned(node.getState()[4])
				+ (BitUtils.toUnsigned(node.getState()[3]) << 8)) * 0.1;
		// Red marks the second reading reaching reportLevel * 50, and level 0 never turns it red.
		// At level 2 the threshold is 100, so 30.0 stays white.
		if (gonglv >= reportLevel * 50 && reportLevel > 0) {
			gonglvText.setTextColor(getResources().getColor(R.color.red));
			gonglvValueText.setTextColor(getResources().getColor(R.color.red));
		} else {
			gonglvText.setTextColor(getResources().getColor(R.color.white));
			gonglvValueText.setTextColor(getResources().getColor(R.color.white));
		}
		String powerString = String.format("%.2f", power);
		String gonglvString = String.format("%.2f", gonglv);
		powerValueText.setText(powerString + getResources().getString(R.string.power_unit));
		gonglvValueText.setText(gonglvString + getResources().getString(R.string.gonglv_unit));
	}

	// 远程状态字符串中的电量与功率，以0.1为单位
	private void refreshPowerFromState(String nowState) {
		LogUtil.log("xsf", "state = " + nowState);
		// The same readings come from hex substrings here: "012c" at chars 6-10 parses to 300 and
		// is shown as 30.00.
		double power = Integer.parseInt(nowState.substring(10, 14), 16) * 0.1;
		double gonglv = Integer.parseInt(nowState.substring(6, 10), 16) * 0.1;
		if (gonglv >= reportLevel * 50 && reportLevel > 0) {
			gonglvText.setTextColor(getResources().getColor(R.color.red));
			gonglvValueText.setTextColor(getResources().getColor(R.color.red));
		} else {
			gonglvText.setTextColor(getResources().getColor(R.color.white));
			gonglvValueText.setTextColor(getResources().getColor(R.color.white));
		}
		String powerString = String.format("%.2f", power);
		String gonglvString = String.format("%.2f", gonglv);
		powerValueText.setText(powerString + getResources().getString(R.string.power_unit));
		gonglvValueText.setText(gonglvString + getResources().getString(R.string.gonglv_unit));
	}

	/**
	 * Called from onMessage, so every local reply or error redraws from the node's current bytes.
	 */
	private void reloadState() {
		refreshNodeState();
	}

	/**
	 * Redraws only when the broadcast's serialId equals this device's; broadcasts without extras
	 * or without a serialId are ignored.
	 */
	private class NodesUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_nodes_cloud_2500")
					|| intent.getAction().equals("update_nodes_cloud")) {
				if (intent != null && intent.getExtras() != null) {
					String serialId = intent.getExtras().getString("serialId");
					if (serialId != null) {
						if (serialId.equals(device.getSerialId())) {
							refreshDeviceState();
						}
					}
				}
			}
		}
	}

	/**
	 * Compares the pushed serialId with the hex form of the node's serial number before redrawing.
	 */
	private class ObStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_obox_status")) {
				String serialId = intent.getExtras().getString("serialId");
				if (serialId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
					// 更⾝新当前的状态
					refreshNodeState();
				}
			}
		}
	}

	private void queryNodeStatus() {
		RequestSender.send(this, "query_node_real_status");
	}

	/**
	 * These cloud click handlers only set the flags and start the request; the state string itself
	 * is rewritten later, when buildParams builds the request parameters.
	 */
	private void bindDeviceListeners() {
		refreshImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击刷新
				queryNodeStatus();
			}
		});

		chazuoImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fromDialog = false;
				chazuoToggled = true;
				indicatorToggled = false;
				sendSetting();
			}
		});

		pressImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fromDialog = false;
				chazuoToggled = false;
				indicatorToggled = true;
				sendSetting();
			}
		});

		// Stores this device in HomeCache, opens the details screen with is_single set, and
		// finishes this screen.
		topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

			@Override
			public void onRightClick() {
				// 跳到更多
				Intent intent = new Intent();
				intent.setClass(ChazuoControlActivity.this,
						MoreDetialAct.class);
				intent.putExtra("is_single", true);
				HomeCache.setDeviceConfig(device);
				startActivity(intent);
				finish();
			}

		});
	}
	
	/**
	 * Fills the report_tip_tv format with the threshold reportLevel * 50; level 4 gives 200.
	 */
	private void showReportTip(){
		String reportTip = String.format(
				getResources().getString(R.string.report_tip_tv),
				reportLevel * 50);
		reportTipText.setText(reportTip);
	}
	
	/**
	 * A new dialog is built on every open. Its starting value comes from sceneState byte 2 in
	 * scene mode, otherwise from state byte 2, where a stored ff is shown as 0.
	 */
	private void showReportDialog(){
		reportDialog = new PowerDialog(
				ChazuoControlActivity.this,getString(R.string.report_setting));
		
	

		if(fromScene){
			//场景模式
			
			reportDialog.setPower(sceneState[2]);
		}else{
			if (isLocalMode) {
				// 局域⽹通讯
				String nowState = HexUtils.bytesToHex(node.getState());	
				if(nowState.substring(4,6).equals("ff")){
					reportDialog.setPower(0);
				}else{
					reportDialog.setPower(Integer.parseInt(nowState.substring(4,6),16));
				}			
			} else {
				// 远程通讯
				if(device.getState().substring(4,6).equals("ff")){
					reportDialog.setPower(0);
				}else{
					reportDialog.setPower(Integer.parseInt(device.getState().substring(4,6),16));
				}
				
			}
		}
		
	
		
		// Commit writes the chosen level according to the mode: into sceneState in scene mode,
		// into byte 2 of a node-state copy in local mode, or through a cloud request whose
		// buildParams applies the same 0-to-ff rule.
		reportDialog.setOnCommitClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportLevel = reportDialog.getPower();
				reportHex = HexUtils.byteToHex((byte) reportLevel);	
				
				if (fromScene) {
					sceneState[2] = (byte) reportLevel;  //报警
				} else if (isLocalMode) {
					//局域⽹通讯
					if(reportLevel == 0){
						// Level 0 is sent as ff. For example, level 0 puts 0xff in command[2] and
						// level 4 puts 0x04, while the other bytes keep the node's current values.
						modeCode = "ff";  
						byte mode = (byte) Integer.parseInt(modeCode, 16);
						command = Arrays.copyOf(node.getState(),
								node.getState().length);
						command[2] = mode;
					}else{
						modeCode = reportHex;  
						byte mode = (byte) Integer.parseInt(modeCode, 16);
						command = Arrays.copyOf(node.getState(),
								node.getState().length);
						command[2] = mode;
					}
					
					sendState();
						
				} else {
					// 远程通讯
					fromDialog = true;
					// Only fromDialog stays set, so buildParams rewrites just the alarm byte.
					chazuoToggled = false;
					indicatorToggled = false;

					sendSetting();
				}
				
				reportDialog.dismiss();
			}
		});
		
		reportDialog.setOnCancelClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reportDialog.dismiss();
			}
		});
		
		
		reportDialog.show();
	}

	/**
	 * Each local click handler copies node.getState(), edits that copy and sends it through
	 * currentDevice. The screen changes only when a reply reaches onMessage.
	 */
	private void bindNodeListeners() {

		LogUtil.log("xsf", "send before state = "+HexUtils.bytesToHex(node.getState()));

		refreshImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 点击刷新
				currentDevice.queryNodeState(node.getCplAddr(), null);
			}
		});

		chazuoImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toggleSwitch();
			}
		});

		// With bit 7 of byte 1 clear the handler sends 01, and with it set it sends 02. Either
		// value goes into byte 3 of the command copy.
		pressImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 点击指示灯
				if(BitUtils.getBit(state[1], 7) == 0){
					//被关闭，⽬标打开
					powerCode = "01";				
				}else if(BitUtils.getBit(state[1], 7) == 1){
					//被打开，⽬标关闭
					powerCode = "02";					
				}
				byte power_state = (byte) Integer.parseInt(powerCode, 16);
				command = Arrays.copyOf(node.getState(),
						node.getState().length);
				command[3] = power_state;

				sendState();

			}
		});

		// Stores this node in LocalCache, opens the details screen with is_single set, and
		// finishes this screen.
		topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

			@Override
			public void onRightClick() {
				// 跳到更多
				Intent intent = new Intent();
				intent.setClass(ChazuoControlActivity.this,
						MoreDetialAct.class);
				intent.putExtra("is_single", true);
				LocalCache.getInstance().setNode(node);
				startActivity(intent);
				finish();
			}

		});
	}

	/**
	 * Flips the switch nibble, keeps the abnormal flags in the high nibble and resends the current
	 * alarm byte from reportHex. With state[0] = 0x30 the new byte is 0x31; with 0x31 or 0x3F it
	 * becomes 0x30.
	 */
	private void toggleSwitch() {
		
		modeCode = reportHex;
		if (BitUtils.getBits(state[0], 0, 4) == 0) {
			// 打开
			powerByte = (byte) ((BitUtils.getBits(state[0], 4, 4) << 4) + 1);
			powerCode = "01";
		} else {
			// 关闭
			powerByte = (byte) ((BitUtils.getBits(state[0], 4, 4) << 4) + 0);
			powerCode = "00";
		}
		
		Integer.parseInt(powerCode);	
		
		byte mode = (byte) Integer.parseInt(modeCode, 16);
		
		
		
		command = Arrays.copyOf(node.getState(),
				node.getState().length);
		command[0] = powerByte;
		command[2] = mode;

		sendState();
	}

	/**
	 * Sends the command bytes prepared by the caller for this node through currentDevice.
	 */
	private void sendState() {
		LogUtil.log("xsf", "send state = "+HexUtils.bytesToHex(command));
		currentDevice.setNodeState(node, this.command,false);
	}

	/**
	 * Starts the cloud update. The flags set by the caller steer buildParams, and the reply
	 * arrives in onResult or onRefused.
	 */
	private void sendSetting() {
		RequestSender.send(this, "setting_node_status");
	}

	@Override
	public void onStart(String apiName) {

	}

	/**
	 * Codes 22 and 23 are first applied to the node through MessageParser and then redrawn. Codes
	 * 1000 and 1002 redraw from the unchanged node and show a toast. Code 5 redraws only when
	 * updateNodeState returns true.
	 */
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 22:
		case 23:
			MessageParser.applyStateReply(msg, true, false, node, null, null,
					this);
			reloadState();
			break;
		case 1000:
		case 1002:
			reloadState();
			if (msg.what == 1000) {
				showToast(getString(R.string.try_again));
			} else if (msg.what == 1002) {
				showToast(getString(R.string.error_cdoe_2004));
			}
			break;
		case 5: // 局域⽹状态下，主板返回状态更新
			if (MessageParser.updateNodeState(msg, nodes, currentDevice)) {
				refreshNodeState();
			}
			break;
		}
	}

	@Override
	public List<NameValuePair> buildParams(String apiName) {
		// Every call saves the cached state string first, because the branches below overwrite it
		// to build the request. onRefused puts this copy back, so the screen keeps the old
		// state until a status push or a reply in onResult brings the real one.
		backupState = device.getState();

		switch (apiName) {
		case "query_node_real_status":
			return ApiParams.buildQueryNodeRealStatusParams(device);
		case "setting_node_status":
			modeCode = reportHex;
			// Each branch keeps byte 0, zeroes the rest of the string and writes one field. A
			// commit at level 4 turns "31800200640032" into "31000400000000", and level 0 writes
			// ff instead of 00.
			if (fromDialog) {
				// 弹窗更新属性
				if(modeCode.equals("00")){
					device.setState(device.getState().substring(0, 2) + "000000000000");
					device.setState(device.getState().substring(0, 4) + "ff" + device.getState().substring(6, 14));
				}else{
					device.setState(device.getState().substring(0, 2) + "000000000000");
					device.setState(device.getState().substring(0, 4) + modeCode + device.getState().substring(6, 14));
				}
				
			} else if (chazuoToggled) {
				// 坐兜点击更新开关
				stateHead = device.getState().substring(0, 2);
				state = HexUtils.hexToBytes(stateHead);
				// The switch toggle flips the low nibble and zeroes every byte after it, so
				// "30800200640032" becomes "31000000000000". The state field is left holding the
				// new byte.
				if (BitUtils.getBits(state[0], 0, 4) == 0) {
					powerByte = (byte) ((BitUtils.getBits(state[0], 4, 4) << 4) + 1);
				} else {
					powerByte = (byte) ((BitUtils.getBits(state[0], 4, 4) << 4) + 0);
				}
				state[0] = powerByte;
				String changed = HexUtils.bytesToHex(state);
				device.setState("00000000000000");
				device.setState(changed + device.getState().substring(2, 14));

			} else if (indicatorToggled) {
				// 指示灯点击更新
				byte[] stateByte2 = HexUtils.hexToBytes(device.getState()
						.substring(2, 4));
				// The indicator toggle zeroes everything after byte 0 and writes 01 (if it was
				// off) or 02 (if it was on) as byte 3. For example, "31800200640032" becomes
				// "31000002000000".
				if (BitUtils.getBit(stateByte2[0], 7) == 0) {
					device.setState(device.getState().substring(0, 2) + "000000000000");
					device.setState(device.getState().substring(0, 6) + "01"
							+ device.getState().substring(8, 14));
				} else if (BitUtils.getBit(stateByte2[0], 7) == 1) {
					device.setState(device.getState().substring(0, 2) + "000000000000");
					device.setState(device.getState().substring(0, 6) + "02"
							+ device.getState().substring(8, 14));
				}
			}
			return ApiParams.buildNodeStatusToggleParams(device, false, 2);
		}

		return null;
	}

	/**
	 * Nothing is touched once the activity is finishing. Only a refused setting call is rolled
	 * back, because buildParams leaves the string unchanged for a query.
	 */
	@Override
	public void onRefused(String apiName, String respString) {
		super.onRefused(apiName, respString);
		if (isFinishing()) {
			return;
		}

		switch (apiName) {
		case "setting_node_status":
			device.setState(backupState);
			HomeCache.updateDeviceState(device);
			break;
		}
	}

	/**
	 * The second parameter is parsed as the JSON reply, and both API calls redraw from its status
	 * field. When status is the string "null", a setting call restores backupState and returns
	 * without redrawing.
	 */
	@Override
	public void onResult(String apiName, String error) {
		if (isFinishing()) {
			return;
		}

		switch (apiName) {
		case "query_node_real_status":
		case "setting_node_status":

			String status = JsonUtils.getJsonString(error, "status");
			if (status.equals("null")) {
				if (apiName.equals("setting_node_status")) {
					device.setState(backupState);
					HomeCache.updateDeviceState(device);
				}
				return;
			}
			broadcastDeviceState(device, status);
			HomeCache.updateDeviceState(device);
			refreshDeviceState();

			return;
		}

	}


	/**
	 * Scene-mode indicator: flips sceneState byte 3 between 1 (on) and 2 (off); bindViews has
	 * already turned a 0 into 2.
	 */
	private class IndicatorToggleListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (sceneState[3] == 2) {
				sceneState[3] = 1;
				pressImage.setImageResource(R.drawable.indicator_on);
			} else if (sceneState[3] == 1) {
				sceneState[3] = 2;
				pressImage.setImageResource(R.drawable.indicator_off);
			}
		}
	}

	/**
	 * Scene-mode switch: a low nibble of 0 becomes 0x0F, and anything else becomes 0x00, which
	 * also clears the flag nibble. The look follows the live-state rule, so 0x0F shows the closed
	 * look.
	 */
	private class PowerToggleListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (BitUtils.getBits(sceneState[0], 0, 4) == 0) {
				// 打开
				sceneState[0] = (byte) 0x0f;
				showClosedState();
			} else {
				// 关闭
				sceneState[0] = (byte) 0x00;
				showOpenState();
			}
		}
	}

}
