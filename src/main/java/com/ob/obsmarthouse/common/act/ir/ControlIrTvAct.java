/*
 * Shows a TV remote whose keys each write a fixed key code into byte 5 of a seven-byte IR buffer.
 * The first five bytes of that buffer hold the type, index and board id taken from the launching
 * intent. Views are found in initView, but the header is filled and listeners are bound only once
 * data loads: initData takes the local node and device state, and the role callbacks take the
 * cloud device config. A key press either sends the buffer, to the local device or as a hex state
 * in a "setting_node_status" request, or, when the screen was opened to choose a scene action,
 * only records it in resultData. In action mode, leaving by the title's back button or the system
 * back key hands resultData back to the caller.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

public class ControlIrTvAct extends ApiActivity {
	
	private ImageView volPlusImg,volCutImg,channelPlusImg,channelCutImg,powerImg,menuImg,sourceImg,quietImg,backImg,
	panelUpImg,panelDownImg,panelLeftImg,panelRightImg;
	
	private Button num1Btn,num2Btn,num3Btn,num4Btn,num5Btn,num6Btn,btnNum7,btnNum8,btnNum9,btnNum0,panelCenterBtn;
	
	private ObNode node;
	
	/**
	 * Seven-byte IR code: bytes 0 to 4 hold the header from fillCodeHeader and byte 5 holds the
	 * key code from sendKey; byte 6 is never written here, so it stays 0.
	 */
	private byte[] codeBuffer = new byte[7];
	
	/**
	 * Read from the "type", "index" and "bid" extras, each defaulting to 0; the casts keep only
	 * the low 8 bits of the type and the low 16 bits of the index and board id.
	 */
	private int irType,irIndex,boardId;
	
	/**
	 * True when the "is_action" extra asks for a scene action to be chosen; key presses then only
	 * record the code and send nothing.
	 */
	private boolean isAction;
	
	/**
	 * Array handed back in action mode. Once it points at codeBuffer, later key presses change it
	 * in place, so the last key pressed is what returns.
	 */
	private byte[] resultData;
	
	/**
	 * Cloud device config, set only by loadCloudData; sendKey writes the hex code into its state
	 * before a cloud request.
	 */
	private DeviceConfig deviceConfig;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_control_ir_tv);
		
		irType = getIntent().getIntExtra("type", 0);
		irIndex = getIntent().getIntExtra("index", 0);
		boardId = getIntent().getIntExtra("bid", 0);
		isAction = getIntent().getBooleanExtra("is_action", false);
		// fillCodeHeader points this at codeBuffer only when no array is passed in; a key press
		// replaces it with codeBuffer.
		resultData = getIntent().getByteArrayExtra(SceneAct.actionExtra);
		
		findViews();
	}
	
	private void findViews() {
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.tv), getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
			
			@Override
			public void onLeftClick() {
				// The result is set before finish() so the caller receives it, the same order
				// onBackPressed uses.
				returnResult();
				finish();
			}
		});
		powerImg = (ImageView) findViewById(R.id.tv_on_off_img);
		menuImg = (ImageView) findViewById(R.id.tv_menu_img);
		sourceImg = (ImageView) findViewById(R.id.tv_source_img);
		quietImg = (ImageView) findViewById(R.id.tv_on_quiet_img);
		backImg = (ImageView) findViewById(R.id.tv_back_img);
		
		num1Btn = (Button) findViewById(R.id.num_1);
		num2Btn = (Button) findViewById(R.id.num_2);
		num3Btn = (Button) findViewById(R.id.num_3);
		num4Btn = (Button) findViewById(R.id.num_4);
		num5Btn = (Button) findViewById(R.id.num_5);
		num6Btn = (Button) findViewById(R.id.num_6);
		btnNum7 = (Button) findViewById(R.id.num_7);
		btnNum8 = (Button) findViewById(R.id.num_8);
		btnNum9 = (Button) findViewById(R.id.num_9);
		btnNum0 = (Button) findViewById(R.id.num_0);
		
		volPlusImg = (ImageView) findViewById(R.id.tv_vol_plus_img);
		volCutImg = (ImageView) findViewById(R.id.tv_vol_cut_img);
		channelPlusImg = (ImageView) findViewById(R.id.tv_channel_plus_img);
		channelCutImg = (ImageView) findViewById(R.id.tv_channel_cut_img);
		panelUpImg = (ImageView) findViewById(R.id.panel_up);
		panelDownImg = (ImageView) findViewById(R.id.panel_down);
		panelLeftImg = (ImageView) findViewById(R.id.panel_left);
		panelRightImg = (ImageView) findViewById(R.id.panel_right);
		panelCenterBtn = (Button) findViewById(R.id.panel_center);
	}
	
	/**
	 * Each control passes one fixed key code to sendKey; the codes are used as they stand.
	 */
	private void bindListeners() {
		powerImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(18);
			}
		});
		menuImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(23);
			}
		});
		sourceImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(28);
			}
		});
		quietImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(26);
			}
		});
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(34);
			}
		});
		
		num1Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 01 to 07 are octal literals equal to decimal 1 to 7; 8 and 9 are written in
				// decimal because 08 and 09 would not compile.
				sendKey(01);
			}
		});
		num2Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(02);
			}
		});
		num3Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(03);
			}
		});
		num4Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(04);
			}
		});
		num5Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(05);
			}
		});
		num6Btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(06);
			}
		});
		btnNum7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(07);
			}
		});
		btnNum8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(8);
			}
		});
		btnNum9.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(9);
			}
		});
		btnNum0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(0);
			}
		});
		
		volPlusImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(14);
			}
		});
		volCutImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(15);
			}
		});
		channelPlusImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(19);
			}
		});
		channelCutImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(20);
			}
		});
		
		panelUpImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(10);
			}
		});
		panelDownImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(11);
			}
		});
		panelLeftImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(12);
			}
		});
		panelRightImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(13);
			}
		});
		panelCenterBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendKey(17);
			}
		});
		
	}
	
	/**
	 * Only byte 5 changes per press, so the header written earlier is reused for every key.
	 * Otherwise isLocalMode picks the path: the local path uses node and currentDevice from
	 * loadLocalData, and the cloud path uses deviceConfig from loadCloudData. For example, volume
	 * up in cloud mode sets byte 5 to 14 and stores the hex of all seven bytes as the node state.
	 */
	private void sendKey(int keyCode) {
		codeBuffer[5] = (byte) keyCode;
		if(isAction){
			// This points at the live buffer rather than a copy, so any action passed in through
			// the intent is dropped from then on.
			resultData = codeBuffer;
		}else{
			if(isLocalMode){
				currentDevice.sendData(node, codeBuffer, false);
			}else{
				deviceConfig.setState(HexUtils.bytesToHex(codeBuffer));
				// The request's parameters are built afterwards in buildParams under the same api
				// name.
				RequestSender.send(ControlIrTvAct.this, "setting_node_status");
			}
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		loadLocalData();
	}
	
	/**
	 * The header is filled before the listeners are bound, so every buffer that reaches sendKey
	 * already carries it.
	 */
	private void loadLocalData(){
		node = LocalCache.getInstance().getNode();
		// The device state is looked up by the node's RF address, as hex.
		currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
		fillCodeHeader();
		bindListeners();
	}

	@Override
	protected void onRoleZero() {
		loadCloudData();
	}
	
	/**
	 * Shared by all four role callbacks; node and currentDevice stay unset on this path.
	 */
	private void loadCloudData(){
		deviceConfig = HomeCache.getDeviceConfig();
		fillCodeHeader();
		bindListeners();
	}
	
	// header bytes: type, index (high, low), board id (high, low)
	private void fillCodeHeader(){
		codeBuffer[0] = (byte) irType;
		// Example: index 0x0123 gives byte 1 = 0x01 and byte 2 = 0x23.
		codeBuffer[1] = (byte) (irIndex>>8);
		codeBuffer[2] = (byte) irIndex;
		codeBuffer[3] = (byte) (boardId>>8);
		codeBuffer[4] = (byte) boardId;
		// In action mode, leaving without pressing a key returns the action passed in, or the
		// header with key byte 0 if none was passed.
		if(resultData == null){
			resultData = codeBuffer;
		}
	}

	@Override
	protected void onRoleOne() {
		loadCloudData();
	}

	@Override
	protected void onRoleTwo() {
		loadCloudData();
	}

	@Override
	protected void onRoleThree() {
		loadCloudData();
	}

	@Override
	public List<NameValuePair> buildParams(String apiName) {
		// Only "setting_node_status" is handled, with the config read from HomeCache; any other
		// name yields null.
		switch (apiName) {
		case "setting_node_status":
			return ApiParams.buildNodeStatusParams(HomeCache.getDeviceConfig());

		default:
			break;
		}
		return null;
	}
	
	/**
	 * Outside action mode no result is set.
	 */
	private void returnResult(){
		if(isAction){
			Intent intent = new Intent();
			intent.putExtra(SceneAct.actionExtra, resultData);
			ControlIrTvAct.this.setResult(RESULT_OK,intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		returnResult();
		// returnResult runs before super, which finishes the activity, so the result is in place
		// in time.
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
