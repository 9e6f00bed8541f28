/*
 * Shows a simple air-conditioner remote that keeps power, mode (0 to 4) and temperature level (0
 * to 14, shown as 16 to 30) as screen state and turns each change into a seven-byte IR buffer.
 * Bytes 0 to 4 hold the header built from the intent's type, index and board id, and
 * sendAirconCode fills bytes 5 and 6 from the current state. initView sets up the views in the off
 * state, but listeners are bound only after initData (local node and device state) or a role
 * callback (cloud config) has written the header. Each change is sent to the device or the cloud
 * or, in action mode, copied into resultData, which returns to the caller on back.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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

import java.util.List;

import org.apache.http.NameValuePair;

public class ControlV1IrAirconAct extends ApiActivity {
	
	private int irType,irIndex,boardId;
	
	private boolean isAction;
	
	private byte[] resultData;
	
	private ObNode node;
	
	private DeviceConfig deviceConfig;
	
	private TextView tempTv,modeTv;
	
	private ImageView powerImg,modeImg,tempPlusImg,tempCutImg;
	
	/**
	 * Alpha for disabled controls; fullAlpha marks enabled ones.
	 */
	private float dimAlpha = 0.3f;
	private float fullAlpha = 1.0f;
	
	private boolean powerOn;
	
	private int temp;
	
	private int mode;
	
	private byte[] codeBuffer = new byte[7];

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_control_ir_aircon_v1);
		
		irType = getIntent().getIntExtra("type", 0);
		irIndex = getIntent().getIntExtra("index", 0);
		boardId = getIntent().getIntExtra("bid", 0);
		isAction = getIntent().getBooleanExtra("is_action", false);
		resultData = getIntent().getByteArrayExtra(SceneAct.actionExtra);
		
		findViews();
	}
	
	private void findViews(){
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		tempTv = (TextView) findViewById(R.id.ir_aircon_temp_tv);
		modeTv = (TextView) findViewById(R.id.ir_aircon_mode_tv);
		powerImg = (ImageView) findViewById(R.id.open_off_iv);
		modeImg = (ImageView) findViewById(R.id.aircon_mode_iv);
		tempPlusImg = (ImageView) findViewById(R.id.aircon_temp_plus);
		tempCutImg = (ImageView) findViewById(R.id.aircon_temp_cut);
		
		topTitle.setTitle(getString(R.string.air_con), getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				returnResult();
				ControlV1IrAirconAct.this.finish();
			}
		});
		// This runs before any listener exists, so it only sets up the off display: level and mode
		// 0, with the mode and temperature buttons disabled and dimmed.
		setPower(powerOn);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		loadLocalData();
	}
	
	private void loadLocalData(){
		writeCodeBuffer();
		node = LocalCache.getInstance().getNode();
		currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
		bindListeners();
	}
	
	// header bytes: type, index (high, low), board id (high, low)
	private void writeCodeBuffer(){
		codeBuffer[0] = (byte) irType;
		codeBuffer[1] = (byte) (irIndex>>8);
		codeBuffer[2] = (byte) irIndex;
		codeBuffer[3] = (byte) (boardId>>8);
		codeBuffer[4] = (byte) boardId;
		// The header is also written into the first five bytes of the array passed in as the
		// action, so a returned action takes this screen's header while its bytes 5 and 6 stay as
		// they were.
		System.arraycopy(codeBuffer, 0, resultData, 0, 5);
	}
	
	private void loadConfig(){
		writeCodeBuffer();
		deviceConfig = HomeCache.getDeviceConfig();
		bindListeners();
	}
	
	private void bindListeners(){
		powerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setPower resets level and mode before the send. Turning on sends byte 5 = 1<<6 |
				// 1 = 0x41 and byte 6 = 10 (shown as 26); turning off passes isOff, so both bytes
				// become 0xff.
				powerOn = !powerOn;
				setPower(powerOn);
				sendAirconCode(codeBuffer, powerOn,temp,mode,!powerOn);
			}
		});
		
		modeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cycles 0, 1, 2, 3, 4, 0. updateMode runs before the send because it may force
				// the level to 2, and that value is what goes out. isOn is passed as false, so bit
				// 6 of byte 5 is clear and the byte holds only the mode.
				if(mode<4){
					mode++;
				}else{
					mode = 0;
				}
				updateMode(mode,powerOn);
				sendAirconCode(codeBuffer, false, temp, mode,false);
			}
		});
		
		tempCutImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The level stays within 0 to 14; at a bound nothing changes and nothing is sent.
				if(temp>0){
					temp--;
					updateTempDisplay(temp,powerOn);
					sendAirconCode(codeBuffer, false,temp, mode,false);
				}
			}
		});
		
		tempPlusImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(temp<14){
					temp++;
					updateTempDisplay(temp,powerOn);
					sendAirconCode(codeBuffer, false,temp, mode,false);
				}
			}
		});
	}
	
	/**
	 * On gives level 10 and mode 1; off gives level 0 and mode 0. updateMode runs last, so when
	 * on, mode 1 enables the temperature buttons again and shows the cool string.
	 */
	private void setPower(boolean isOn){
		if(isOn){
			temp = 10;
			mode = 1;
		}else{
			temp = 0;
			mode = 0;
		}
		modeImg.setEnabled(isOn);
		modeImg.setAlpha(isOn?fullAlpha:dimAlpha);
		setTempButtons(isOn,isOn?fullAlpha:dimAlpha);
		updateTempDisplay(temp,isOn);
		updateMode(mode,isOn);
	}
	
	private void setTempButtons(boolean isEnable,float alpha){
		tempPlusImg.setEnabled(isEnable);
		tempCutImg.setEnabled(isEnable);
		tempPlusImg.setAlpha(alpha);
		tempCutImg.setAlpha(alpha);
	}
	
	/**
	 * Modes 0, 2 and 3 lock the temperature: they disable and dim its buttons and force the level
	 * field to 2 (shown as 18). Modes 1 and 4 enable the buttons and keep the current level. When
	 * off, the default text is shown and the buttons stay as the caller set them.
	 */
	private void updateMode(int mode,boolean isOn){
		String modeStr = getString(R.string.ir_aircon_default_show);;
		if(isOn){
			switch (mode) {
			case 0:
				modeStr = getString(R.string.aircon_mode_auto);
				setTempButtons(false, dimAlpha);
				temp = 2;
				updateTempDisplay(temp, true);
				break;
			case 1:
				modeStr = getString(R.string.aircon_mode_cool);
				setTempButtons(true, fullAlpha);
				updateTempDisplay(temp, true);
				break;
			case 2:
				modeStr = getString(R.string.aircon_mode_dry);
				setTempButtons(false, dimAlpha);
				temp = 2;
				updateTempDisplay(temp, true);
				break;
			case 3:
				modeStr = getString(R.string.aircon_mode_just_wind);
				setTempButtons(false, dimAlpha);
				temp = 2;
				updateTempDisplay(temp, true);
				break;
			case 4:
				modeStr = getString(R.string.aircon_mode_hot);
				setTempButtons(true, fullAlpha);
				updateTempDisplay(temp, true);
				break;

			default:
				break;
			}
		}
		modeTv.setText(modeStr);
	}
	
	// the level is shown as degrees starting at 16
	private void updateTempDisplay(int level,boolean isOn){
		// Concatenation runs left to right, so level + 16 is added as numbers first: level 10
		// gives "26".
		String showStr = level + 16+"";
		if(isOn){
			tempTv.setText(showStr);
		}else{
			tempTv.setText(getString(R.string.ir_aircon_default_show));
		}
	}
	
	// byte 5: power flag in bit 6 plus mode, byte 6: temperature level; 0xff in both means off
	private void sendAirconCode(byte[] codeBuffer,boolean isOn,int temp,int mode,boolean isOff){
		if(isOff){
			codeBuffer[5] = (byte) 0xff;
			codeBuffer[6] = (byte) 0xff;
		}else{
			codeBuffer[5] = (byte) ((isOn?1:0)<<6 | mode);
			codeBuffer[6] = (byte)temp;
		}
		if(isAction){
			System.arraycopy(codeBuffer, 0, resultData, 0, codeBuffer.length);
		}else{
			if(isLocalMode){
				currentDevice.sendData(node, codeBuffer, false);
			}else{
				deviceConfig.setState(HexUtils.bytesToHex(codeBuffer));
				RequestSender.send(ControlV1IrAirconAct.this, "setting_node_status");
			}
		}
	}

	@Override
	protected void onRoleZero() {
		// All four roles use loadConfig, so node and currentDevice are set only on the local path.
		loadConfig();
	}

	@Override
	protected void onRoleOne() {
		loadConfig();
	}

	@Override
	protected void onRoleTwo() {
		loadConfig();
	}

	@Override
	protected void onRoleThree() {
		loadConfig();
	}

	@Override
	public List<NameValuePair> buildParams(String apiName) {
		switch (apiName) {
		case "setting_node_status":
			// Only this api name is handled, with the config read from HomeCache; any other name
			// yields null.
			return ApiParams.buildNodeStatusParams(HomeCache.getDeviceConfig());

		default:
			break;
		}
		return null;
	}
	
	private void returnResult(){
		// Outside action mode no result is set, so the caller gets none.
		if(isAction){
			Intent intent = new Intent();
			intent.putExtra(SceneAct.actionExtra, resultData);
			ControlV1IrAirconAct.this.setResult(RESULT_OK,intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The result must be set before super finishes the activity.
		returnResult();
		super.onBackPressed();
	}
	
	@Override
	public void onMessage(Message msg) {

	}

	@Override
	public void onStart(String tag) {

	}

	@Override
	public void onRefused(String tag, String jsonResult) {
		// Refusals go with their JSON body to ErrorHandler; the other callbacks ignore what they
		// receive.
		new ErrorHandler().handleErrorResponse(this, jsonResult);
	}

	@Override
	public void onResult(String response, String errorMsg) {

	}

}
