/*
 * Drives an infrared air conditioner from a row of icons. Each tap changes one field, redraws the
 * matching label and has sendState pack the whole state into the 7-byte frame `state`. Bytes 0–4
 * of that frame come from the type, index and bid intent extras and are filled by buildState.
 * Bytes 5–6 are rewritten on every send. When launched with is_action, frames are only copied into
 * the scene array, which is returned to the caller on back. Otherwise they go to the local device
 * or, outside local mode, out as the "setting_node_status" cloud request, after initData or a role
 * callback has built the header and bound the listeners.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.helper.ErrorHandler;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.common.widget.TopTitle.LeftClickListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class ControlV3IrAirconAct extends ApiActivity {
	private ImageView windSpeedIcon, powerIcon, modeIcon, sleepIcon, upDownScanIcon, leftRightScanIcon, tempDownIcon, tempUpIcon;
	private boolean isExtended;
	/**
	 * Toggle states, sent as single bits in byte 5 (power, sleep) and byte 6 (the two scan flags).
	 */
	private boolean power, sleep, upDownScan, leftRightScan; 
	/**
	 * temperature is an offset 0..14 from 16 degrees, mode 0..4 and windSpeed 0..3 select the
	 * labels in showMode and showWindSpeed; type, index and bid become the frame header.
	 */
	private int temperature, mode, windSpeed, type, index,  bid;
	private float dimAlpha = 0.3f, fullAlpha = 1f;
	/**
	 * Reused for every send, so the header written by buildState stays in place while sendState
	 * overwrites only bytes 5 and 6.
	 */
	private byte state[] = new byte[7];
	private DeviceConfig deviceConfig;
	private ObNode node;
	private TextView tempText, sleepText, modeText, windSpeedText, windDirectText;
	/**
	 * Non-null only when launched from a scene; buildState writes 5 bytes into it and sendState
	 * copies all 7, so it must be at least 7 long.
	 */
	private byte[] sceneState;
	private boolean isAction;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_control_ir_aircon);
		type = getIntent().getIntExtra("type", 0);
		index = getIntent().getIntExtra("index", 0);
		bid = getIntent().getIntExtra("bid", 0);
		this.isAction = getIntent().getBooleanExtra("is_action", false);
		sceneState = getIntent().getByteArrayExtra(SceneAct.actionExtra);
		getNodes();
	}

	private void getNodes() {
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		// A sum above 200 enables the swing controls; e.g. sum 201 shows them, 200 or a missing
		// extra hides them.
		isExtended = getIntent().getIntExtra("sum", 0) > 200? true: false;
		tempText = (TextView) findViewById(R.id.ir_aircon_temp_tv);
		sleepText = (TextView) findViewById(R.id.ir_aircon_sleep_tv);
		modeText = (TextView) findViewById(R.id.ir_aircon_mode_tv);
		windSpeedText = (TextView) findViewById(R.id.ir_aircon_windspeed_tv);
		windDirectText = (TextView) findViewById(R.id.ir_aircon_winddirect_iv);

		windSpeedIcon = (ImageView) findViewById(R.id.wind_speed_iv);
		powerIcon = (ImageView) findViewById(R.id.open_off_iv);
		modeIcon = (ImageView) findViewById(R.id.aircon_mode_iv);
		sleepIcon = (ImageView) findViewById(R.id.sleep_iv);
		upDownScanIcon = (ImageView) findViewById(R.id.aircon_up_donw_scan_iv);
		leftRightScanIcon = (ImageView) findViewById(R.id.aircon_left_right_scan_iv);
		tempDownIcon = (ImageView) findViewById(R.id.aircon_temp_cut);
		tempUpIcon = (ImageView) findViewById(R.id.aircon_temp_plus);
		if(!isExtended){
			findViewById(R.id.wind_direct_ll).setVisibility(View.GONE);
			findViewById(R.id.horizen_scan_ll).setVisibility(View.GONE);
			findViewById(R.id.virtcal_scan_ll).setVisibility(View.GONE);
		}
		topTitle.setTitle(getString(R.string.air_con),
				getResources().getDrawable(R.drawable.back), (String) null);
		// Title-bar back hands the scene result to the caller before finishing, the same as
		// onBackPressed.
		topTitle.setLeftOnClickLsn(new LeftClickListener() {

			@Override
			public void onLeftClick() {
				sendResult();
				finish();
			}
		});
	}

	@Override
	protected void onRoleZero() {
		loadDeviceState();
	}

	private void loadDeviceState(){
		buildState();
		deviceConfig = HomeCache.getDeviceConfig();
		bindClickListeners();
	}
	
	private void buildState(){
		// index and bid are stored big-endian over two bytes each; e.g. index 0x0102 gives
		// state[1]=0x01, state[2]=0x02, while type keeps only its low byte.
		state[0] = (byte) type;
		state[1] = (byte)(index >> 8);
		state[2] = (byte)index;
		state[3] = (byte)(bid >> 8);
		state[4] = (byte)bid;
		// The scene copy gets the header at once, so it carries it even if the user backs out
		// without tapping anything.
		if (sceneState != null) {
			System.arraycopy(state, 0, sceneState, 0, 5);
		}
	}
	private void bindClickListeners(){
		windSpeedIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles 0→1→2→3→0, except that in mode 3 the wrap lands on 1, so 3 → 1 skips 0.
				if (windSpeed < 3) {
					windSpeed++;
				} else {
					windSpeed = 0;
					if (mode == 3) {
						windSpeed = 1;
					}
				}
				showWindSpeed(windSpeed, power);
				// Every tap except power sends power bit 0, and the scan bits are forced to 0
				// unless the layout is extended.
				sendState(state, false, sleep, temperature, mode, windSpeed, 
						isExtended ? upDownScan : false, isExtended ? leftRightScan : false, false);
			}
		});
		powerIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turning off sends the 0xff 0xff code (isPowerOff = !power); turning on first
				// resets the fields in applyPower, so the frame carries mode 1, speed 0, offset 10
				// and both scans.
				power = !power;
				applyPower(power);
				sendState(state, power, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, !power);
			}
		});
		modeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles 0..4 and back to 0; showMode may change windSpeed or temperature before
				// sendState reads them.
				if (mode < 4) {
					mode++;
				} else {
					mode = 0;
				}
				showMode(mode, power);
				sendState(state, false, sleep, temperature, mode, windSpeed,
						isExtended ? upDownScan : false, isExtended ? leftRightScan : false, false);
			}
		});

		sleepIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sleep = !sleep;
				showSleep(sleep, power);
				sendState(state, false, sleep, temperature, mode, windSpeed,
						isExtended ? upDownScan : false, isExtended ? leftRightScan : false, false);
			}
		});
		upDownScanIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scan taps send both flags as they are, with no isExtended check; their rows are
				// hidden when not extended.
				upDownScan = !upDownScan;
				showWindDirection(upDownScan, leftRightScan, power);
				sendState(state, false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
			}
		});
		leftRightScanIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leftRightScan = !leftRightScan;
				showWindDirection(upDownScan, leftRightScan, power);
				sendState(state, false, sleep, temperature, mode, windSpeed, upDownScan, leftRightScan, false);
			}
		});
		tempDownIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The offset stays within 0..14 (16..30 degrees shown); at a limit the tap does
				// nothing and sends nothing.
				if (temperature > 0) {
					temperature--;
					showTemperature(temperature, power);
					sendState(state, false, sleep, temperature, mode, windSpeed, 
							isExtended ? upDownScan : false, isExtended ? leftRightScan : false, false);
				}
			}
		});

		tempUpIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (temperature < 14) {
					temperature++;
					showTemperature(temperature, power);
					sendState(state, false, sleep, temperature, mode, windSpeed, 
							isExtended ? upDownScan : false, isExtended ? leftRightScan : false, false);
				}
			}
		});
		// power starts false, so every control except the power icon starts disabled and dimmed.
		setControlsEnabled(power);
	}
	
	private void showWindDirection(boolean upDownScan, boolean leftRightScan, boolean power){
		// Labels are concatenated, so both scans give both strings and no scan with power on gives
		// an empty text.
		String  windDirect = "";
		if (power) {
			if (upDownScan) {
				windDirect += getString(R.string.vittical);
			}
			if (leftRightScan) {
				windDirect += getString(R.string.horizen);
			}
		} else {
			windDirect += getString(R.string.ir_aircon_default_show);
		}
		windDirectText.setText(windDirect);
	}
	
	//disable some operations when power is off
	private void applyPower(boolean isOn) {
		// Each toggle resets the fields: on gives mode 1, speed 0, offset 10 (26 degrees shown)
		// and both scans on; off zeros them all, and sleep keeps its value.
		setControlsEnabled(isOn);
		mode = isOn ? 1 : 0;
		windSpeed = 0;
		temperature = isOn ? 10 : 0;
		leftRightScan = upDownScan = isOn;
		showWindSpeed(windSpeed, isOn);
		showMode(mode, isOn);
		showSleep(sleep, isOn);
		showWindDirection(upDownScan, leftRightScan, isOn);
		showTemperature(temperature, isOn);
	}

	/**
	 * Covers the seven icons other than power, which is never disabled, so power can always be
	 * toggled back.
	 */
	private void setControlsEnabled(boolean isOn) {
		windSpeedIcon.setEnabled(isOn);
		modeIcon.setEnabled(isOn);
		sleepIcon.setEnabled(isOn);
		upDownScanIcon.setEnabled(isOn);
		leftRightScanIcon.setEnabled(isOn);
		tempDownIcon.setEnabled(isOn);
		tempUpIcon.setEnabled(isOn);
		float alpha = isOn ? fullAlpha : dimAlpha;
		windSpeedIcon.setAlpha(alpha);
		modeIcon.setAlpha(alpha);
		sleepIcon.setAlpha(alpha);
		upDownScanIcon.setAlpha(alpha);
		leftRightScanIcon.setAlpha(alpha);
		tempDownIcon.setAlpha(alpha);
		tempUpIcon.setAlpha(alpha);
	}
	
	/**
	 * A speed outside 0..3, or power off, shows the placeholder text.
	 */
	private void showWindSpeed(int windSpeed, boolean power) {
		String windSpeedSw = "";
		if(power){
			switch (windSpeed) {
			case 0:
				windSpeedSw = getString(R.string.aircon_speed_auto);
				break;
			case 1:
				windSpeedSw = getString(R.string.aircon_speed_low);
				break;
			case 2:
				windSpeedSw = getString(R.string.aircon_speed_mid);
				break;
			case 3:
				windSpeedSw  = getString(R.string.aircon_speed_high);
				break;
			default:
					windSpeedSw = getString(R.string.ir_aircon_default_show);
				break;
			}
		}else{
			windSpeedSw = getString(R.string.ir_aircon_default_show);
		}
		windSpeedText.setText(windSpeedSw);
	}

	/**
	 * Besides the label this changes state: modes 0 and 2 zero the temperature and lock its
	 * buttons, and mode 2 also fixes speed to 1 and locks it. Mode 3 sets speed to 1. The click
	 * handler sends after this call, so the frame carries these forced values.
	 */
	private void showMode(int mode, boolean power) {
		String showMode = "";
		if(power){
			switch (mode) {
			case 0:
				showMode = getString(R.string.aircon_mode_auto);
				tempUpIcon.setEnabled(false);
				tempDownIcon.setEnabled(false);
				windSpeedIcon.setEnabled(true);
				tempUpIcon.setAlpha(dimAlpha);
				tempDownIcon.setAlpha(dimAlpha);
				windSpeedIcon.setAlpha(fullAlpha);
				temperature = 0x00;
				showTemperature(temperature, true);
				break;
			case 1:
				showMode = getString(R.string.aircon_mode_cool);
				tempUpIcon.setEnabled(true);
				tempDownIcon.setEnabled(true);
				windSpeedIcon.setEnabled(true);
				tempUpIcon.setAlpha(fullAlpha);
				tempDownIcon.setAlpha(fullAlpha);
				windSpeedIcon.setAlpha(fullAlpha);
				showTemperature(temperature, true);
				break;
			case 2:
				showMode = getString(R.string.aircon_mode_dry);
				tempUpIcon.setEnabled(false);
				tempDownIcon.setEnabled(false);
				windSpeedIcon.setEnabled(false);
				tempUpIcon.setAlpha(dimAlpha);
				tempDownIcon.setAlpha(dimAlpha);
				windSpeedIcon.setAlpha(dimAlpha);
				windSpeed = 0x01;
				showWindSpeed(windSpeed, power);
				temperature = 0x00;
				showTemperature(temperature, true);
				break;
			case 3:
				showMode = getString(R.string.aircon_mode_just_wind);
				tempUpIcon.setEnabled(true);
				tempDownIcon.setEnabled(true);
				windSpeedIcon.setEnabled(true);
				tempUpIcon.setAlpha(fullAlpha);
				tempDownIcon.setAlpha(fullAlpha);
				windSpeedIcon.setAlpha(fullAlpha);
				windSpeed = 0x01;
				showWindSpeed(windSpeed, power);
				showTemperature(temperature, true);
				break;
			case 4:
				showMode = getString(R.string.aircon_mode_hot);
				tempUpIcon.setEnabled(true);
				tempDownIcon.setEnabled(true);
				windSpeedIcon.setEnabled(true);
				tempUpIcon.setAlpha(fullAlpha);
				tempDownIcon.setAlpha(fullAlpha);
				windSpeedIcon.setAlpha(fullAlpha);
				showTemperature(temperature, true);
				break;
			default:
				showMode = getString(R.string.ir_aircon_default_show);
				break;
			}
		}else{
			showMode = getString(R.string.ir_aircon_default_show);
		}
		modeText.setText(showMode);
	}

	private void showSleep(boolean sleep, boolean power) {
		if(power){
			String sleepStr = getString(sleep ? R.string.status_on	: R.string.status_off);
			sleepText.setText(sleepStr);
		}else{
			sleepText.setText(getString(R.string.ir_aircon_default_show));
		}
	}

	// the stored temperature is an offset from 16 degrees
	private void showTemperature(int temperature, boolean power) {
		// E.g. offset 10 shows "26".
		String tempStr = "" + (16 + temperature);
		if(power){
			tempText.setText(tempStr);
		}else{
			tempText.setText(getString(R.string.ir_aircon_default_show));
		}
	}

	@Override
	protected void onRoleOne() {
		loadDeviceState();
	}


	private void initNodeState() {
		// Called from initData; node and currentDevice are needed only by the local-mode send in
		// sendState.
		buildState();
		node = LocalCache.getInstance().getNode();
		// The local gateway is looked up by the node's RF address, as hex.
		currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
		bindClickListeners();
	}

	@Override
	protected void onRoleTwo() {
		loadDeviceState();
	}

	@Override
	protected void onRoleThree() {
		loadDeviceState();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initNodeState();
	}

	// bytes 5 and 6 carry the aircon state; 0xff 0xff means power off
	private void sendState(byte[] state, boolean powerSta, boolean sleepSta,
			int tempSta, int modeSta, int windSpeedSta, boolean upDownScan,
			boolean leftRightScan, boolean isPowerOff) {
		// Byte 5: power at bit 6, sleep at bit 5, speed at bits 3–4, mode at bits 0–2; e.g. power
		// on, sleep off, speed 2, mode 1 gives 0x40|0x10|0x01 = 0x51.
		if (isPowerOff) {
			state[5] = (byte) 0xff;
			state[6] = (byte) 0xff;
		} else {
			byte[] dataByte = new byte[2];
			dataByte[0] = (byte) ((powerSta ? 1 : 0) << 6
					| (sleepSta ? 1 : 0) << 5 | windSpeedSta << 3 | modeSta);
			// Byte 6: up-down at bit 5, left-right at bit 4, temperature offset in the low 4 bits;
			// e.g. both scans with offset 10 give 0x20|0x10|0x0A = 0x3A.
			dataByte[1] = (byte) ((upDownScan ? 1 : 0) << 5
					| (leftRightScan ? 1 : 0) << 4 | tempSta);

			System.arraycopy(dataByte, 0, state, 5, dataByte.length);
		}
		// In scene mode the frame is only recorded and nothing is sent from here.
		if(isAction){
			System.arraycopy(state, 0, sceneState, 0, state.length);
		}else{			
			if(isLocalMode){
				currentDevice.sendNodeState(node, state,false);
			}else{
				// The frame goes in as hex; buildParams then builds the request from
				// HomeCache.getDeviceConfig(), which loadDeviceState assigned to this field.
				deviceConfig.setState(HexUtils.bytesToHex(state));
				RequestSender.send(this, "setting_node_status");
			}
		}
	}

	@Override
	public void onStart(String tag) {
	}

	@Override
	public void onResult(String tag, String response) {
	}

	@Override
	public void onMessage(Message msg) {
		
	}

	@Override
	public List<NameValuePair> buildParams(String tag) {
		// The case value only narrows the match and the equals check decides, so any other tag
		// returns null.
		switch (tag.hashCode()) {
		case -1492832928:
			if (tag.equals("setting_node_status")) {
				return ApiParams.buildNodeStatusParams(HomeCache.getDeviceConfig());
			}
			break;

		}
		return null;
	}
	private void sendResult(){
		// Outside scene mode no result is set, so the caller gets the default result.
		if(this.isAction){
			Intent intent = new Intent();
			intent.putExtra(SceneAct.actionExtra, sceneState);
			setResult(RESULT_OK, intent);
		}
	}
	@Override
	public void onBackPressed() {
		sendResult();
		super.onBackPressed();
	}

	@Override
	public void onRefused(String tag, String result) {
		// A refused request's raw result goes to ErrorHandler for display.
		new ErrorHandler().handleErrorResponse(this, result);
	}
}
