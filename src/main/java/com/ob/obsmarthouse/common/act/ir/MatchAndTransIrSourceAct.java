/*
 * Finds a Bluetooth LE hub whose advertised name ends with the home's serial id and connects to it
 * through BluetoothLeService. It then either reads an IR code captured from a physical remote and
 * asks the server for matching remotes (auto mode) or asks for a brand/type list (manual mode). It
 * writes the chosen program back to the hub in 20-byte packets and finally binds it on the server.
 * Control runs initView → startScan → connectMatchedDevice → service binding → GATT broadcasts →
 * displayGattServices → getNodes. Every data notification re-enters getNodes, which dispatches on
 * the shared step field, so each phase must set step before the hub answers. Server replies come
 * back through onResult, keyed by the action names passed to RequestSender.send.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.bean.RemoteData;
import com.ob.obsmarthouse.common.act.ir.helper.IrDataDecoder;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.common.widget.TransProgressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MatchAndTransIrSourceAct
		extends ApiActivity {

	/**
	 * Set once a scanned device passes the name test in connectMatchedDevice.
	 */
	private boolean deviceFound;
	/**
	 * Decimal CSV of the IR code read from the hub, built by toDecimalCsv and sent with
	 * query_remote_control_src.
	 */
	private String srcCode;
	/**
	 * Last packet handed to the characteristic, kept so displayGattServices can resend it after a
	 * reconnect and resume the exchange.
	 */
	byte[] lastPacket;
	private RemoteMatchDialog dialog;
	private BluetoothLeService bleService;

	/**
	 * Full payload built by buildPayload; sendNextChunk walks it 20 bytes at a time.
	 */
	private byte[] irCodeBytes;
	private BluetoothAdapter bluetoothAdapter;
	private boolean connected;
	/**
	 * True after a disconnect; makes displayGattServices resend lastPacket instead of restarting
	 * the handshake.
	 */
	private boolean reconnecting;
	private String bleAddress;
	/**
	 * Phase selector read by getNodes: 0 waits for the hub's first reply, 1 prompts the user to
	 * press the remote, stateSending reads notifications, stateReading writes the next chunk.
	 */
	private int step;
	private BluetoothGattCharacteristic writeCharacteristic;

	private String irTypeText, irBrand;
	private int irType;
	private StringBuilder readStringBuilder = new StringBuilder();
	/**
	 * expectedLength is the byte count announced by the hub's header packet; totalLength and
	 * sentOffset track the outgoing payload in bytes.
	 */
	private int expectedLength, totalLength, sentOffset;
	private TextView tipText;
	private List<BluetoothDevice> scannedDevices = new ArrayList<BluetoothDevice>();
	/**
	 * Phase values stored in step; getNodes matches 0 and 1 as literals and 2 and 3 by these
	 * names.
	 */
	private final int stateIdle = 0, stateWaitPress = 1, stateSending = 2, stateReading = 3;
	private final int scanModeOn = 1, scanModeOff = 2;
	private ImageView tipImage;
	private TransProgressDialog dialog2;

	private String remoteId, remoteModel;
	private int remoteVersion;
	private int readLength;
	/**
	 * Program indexes already on the hub, passed in by the caller; a downloaded program with one
	 * of these indexes is not written again.
	 */
	private int hubIndexes[];
	private Handler handler = new Handler();
	private boolean isAuto;
	private boolean bindAfterSend;
	/**
	 * Counts failed bind requests across the activity's life; it is never reset.
	 */
	private int bindRetries;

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
	protected void initData(
			Bundle bundle) {

	}

	/**
	 * With Bluetooth off, asks the user to enable it under request code 1, and onActivityResult
	 * restarts the scan. With it on, a scan collects devices for 3 seconds, then stops and hands
	 * the collected list to connectMatchedDevice.
	 */
	private void startScan(
			final boolean enable) {
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, 1);
		} else {
			// The flag only selects between the two switch cases below.
			int mode = scanModeOn;
			if (enable) {
				mode = scanModeOn;
			} else {
				mode = scanModeOff;
			}
			switch (mode) {
				case scanModeOn:
					showDialog(getString(R.string.wait), getString(R.string.scan_ble), false);
					// The delayed stop is posted before the scan starts, so the 3-second window is
					// measured from here.
					handler.postDelayed(new Runnable() {

						@SuppressLint("NewApi")
						@Override
						public void run() {
							// LE scanning calls are used only on API 18 and above; the scan and
							// its delayed stop are both guarded the same way.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
								bluetoothAdapter.stopLeScan(leScanCallback);
								connectMatchedDevice(scannedDevices);
								dismissDialog();
							}

						}
					}, 3000);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						bluetoothAdapter.startLeScan(leScanCallback);
					}
					break;
				case scanModeOff:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						bluetoothAdapter.stopLeScan(leScanCallback);
					}
					break;
				default:
					break;
			}

		}

	}

	private Gson gson = new Gson();

	/**
	 * Called for every ACTION_DATA_AVAILABLE broadcast. The current step decides what the
	 * notification means, and each branch sets up the step for the next notification.
	 */
	private void getNodes() {
		switch (step) {
			case 0:
				// The hub answered the first empty packet, so the 2-second not-found timeout armed
				// in beginCommandWait is cancelled.
				stateHandler.removeMessages(10000);
				// Auto mode asks the hub to capture a remote's code; manual mode skips the hub and
				// fetches the remote list from the server.
				if (checkRemoteMatch()) {
					if (isAuto) {
						requestRemoteQuery();
					} else {
						RequestSender.send(MatchAndTransIrSourceAct.this, "query_remote_control");
					}
				} else {
					showNotFoundDialog();
				}
				break;
			case 1:
				// From here every notification is treated as IR data and goes to readNotifyData.
				step = stateSending;
				tipImage.setImageDrawable(getResources().getDrawable(R.drawable.press_ir_remote_tip));
				tipText.setText(getString(R.string.press_remote_tip));
				break;

			case stateSending:
				readNotifyData();
				break;
			case stateReading:
				// Each notification during the write phase acknowledges the previous chunk and
				// triggers the next one.
				sendNextChunk();

				break;

			default:
				break;
		}

	}

	private void showNotFoundDialog() {
		// The confirm button (labelled scan again) closes the activity; cancel leaves the dialog's
		// own dismissal only.
		showActionDialog(1, getString(R.string.not_goal_ir), getString(R.string.not_goal_ir_declare), null,
				getString(R.string.scan_ble_again), getString(R.string.cancel), new TextImageDialog.OnDialogClickListener() {
					
					@Override
					public void onConfirm() {
						finish();
					}
					
					@Override
					public void onCancel() {

						
					}
				});

		
	}

	/**
	 * Compares bytes 1 through 5 of the hub's latest characteristic value, as uppercase or
	 * lowercase hex per HexUtils, with the cached serial id to confirm the reply came from the
	 * expected hub.
	 */
	private boolean checkRemoteMatch() {
		dismissDialog();
		byte[] testBytes = Arrays.copyOfRange(writeCharacteristic.getValue(), 1, 6);
		String testString = HexUtils.bytesToHex(testBytes);
		return serialId.equals(testString);
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Request code 1 is the enable-Bluetooth prompt from startScan; declining it ends the
		// activity, and any other result restarts the scan.
		if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			finish();
		} else {
			startScan(true);
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Serial id of the configured hub; it must match both the end of the BLE name and the bytes
	 * checked in checkRemoteMatch.
	 */
	private String serialId;

	@Override
	protected void initView(
			Bundle savedInstanceState) {
		setContentView(R.layout.act_matchandtrans_irsource);
		isAuto = getIntent().getBooleanExtra("is_auto", false);
		irTypeText = getIntent().getStringExtra("ir_type");
		irBrand = getIntent().getStringExtra("ir_brand");
		hubIndexes = getIntent().getIntArrayExtra("index_hub");
		// The ir_type extra must be a decimal integer string; it becomes the low bits of the first
		// header byte in buildPayload.
		irType = Integer.valueOf(irTypeText);
		tipImage = (ImageView) findViewById(R.id.connect_blue_tip_img);
		tipText = (TextView) findViewById(R.id.tip_tv);
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.add_ir_remote), getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				finish();

			}
		});
		// finish() does not return here, so setup continues even without BLE support until the
		// adapter check below.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
			finish();
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		serialId = HomeCache.getDeviceConfig().getSerialId();
		startScan(true);
	}

	/**
	 * Forwards the four GATT broadcasts from BluetoothLeService; it is registered only between
	 * onResume and onPause, so notifications arriving while paused are not handled.
	 */
	private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(
				Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				onGattConnected();
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
				onGattDisconnected();

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				displayGattServices(bleService.getSupportedGattServices());
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				getNodes();
			}
		}
	};

	/**
	 * Sends one packet without waiting for a write response; the hub's reply arrives later as a
	 * notification and re-enters getNodes.
	 */
	private void writePacket(
			byte[] bytes) {
		lastPacket = bytes;
		writeCharacteristic.setValue(zeroPacket[0], BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		writeCharacteristic.setValue(bytes);
		bleService.writeCharacteristic(writeCharacteristic);
		Log.d("MatchAndTransIrSourceAc", "bluetooth =: " + HexUtils.bytesToHex(bytes));
	}

	/**
	 * Collects the services and their characteristics, picks the single characteristic used for
	 * all traffic and enables notifications on it. On a first connection it starts the handshake;
	 * on a reconnect it resends the packet that was pending when the link dropped.
	 */
	private void displayGattServices(
			List<BluetoothGattService> gattServices) {
		if (gattServices == null) {
			return;
		}
		String uuid = null;
		String unknownServiceString = getResources().getString(R.string.unknown_service);
		String unknownCharaString = getResources().getString(R.string.unknown_characteristic);
		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
		ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData = new ArrayList<ArrayList<HashMap<String, String>>>();
		ArrayList<ArrayList<BluetoothGattCharacteristic>> serviceCharacters = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {
			HashMap<String, String> currentServiceData = new HashMap<String, String>();
			uuid = gattService.getUuid().toString();
			currentServiceData.put("NAME", GattNameResolver.resolve(uuid, unknownServiceString));
			currentServiceData.put("UUID", uuid);
			gattServiceData.add(currentServiceData);

			ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<HashMap<String, String>>();
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();
			// Loops through available Characteristics.
			for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
				characteristics.add(gattCharacteristic);
				HashMap<String, String> currentCharaData = new HashMap<String, String>();
				uuid = gattCharacteristic.getUuid().toString();
				currentCharaData.put("NAME", GattNameResolver.resolve(uuid, unknownCharaString));
				currentCharaData.put("UUID", uuid);
				gattCharacteristicGroupData.add(currentCharaData);
			}
			serviceCharacters.add(characteristics);
			gattCharacteristicData.add(gattCharacteristicGroupData);
		}
		// The first characteristic of the last service is used for both writing and notifications
		writeCharacteristic = serviceCharacters.get(serviceCharacters.size() - 1).get(0);
		bleService.setCharacteristicNotification(writeCharacteristic, true);
		// The handshake starts only on the first connection, because after a reconnect step still
		// holds the interrupted phase.
		if (!reconnecting) {
			beginCommandWait();
			dismissDialog();
			showDialog(getString(R.string.wait), getString(R.string.make_sure_ir), false);

		} else {
			writePacket(lastPacket);
		}
	}

	/**
	 * An empty packet prompts the hub to answer; if no answer clears message 10000 within 2
	 * seconds, stateHandler shows the not-found dialog.
	 */
	private void beginCommandWait() {
		step = 0;
		writePacket(new byte[] {});
		stateHandler.sendEmptyMessageDelayed(10000, 2000);
	}

	/**
	 * Step 1 makes the next notification switch the screen to the press-the-remote prompt.
	 */
	private void requestRemoteQuery() {
		step = 1;
		writePacket(new byte[] {});
	}

	/**
	 * Drops the service binding and starts a fresh scan; connected stays false until the next
	 * ACTION_GATT_CONNECTED.
	 */
	private void onGattDisconnected() {
		connected = false;
		bleService.disconnect();
		unbindService(serviceConnection);
		scheduleReconnect();
	}

	private void scheduleReconnect() {
		reconnecting = true;
		// The list is cleared so the rescan's 3-second window only sees devices advertising now.
		scannedDevices.clear();
		startScan(true);
		// Message 100 fires after 10 seconds and ends the activity if no connection was made by
		// then.
		stateHandler.sendEmptyMessageDelayed(100, 10000);
	}

	private void onGattConnected() {
		connected = true;
		showToast(getString(R.string.bluetooth_connect));

	}

	/**
	 * Picks the first scanned device whose name contains the fixed prefix, is at least 19
	 * characters long and ends with the serial id. For example, a name of the prefix plus a
	 * 10-character id passes only if those 10 characters equal serialId. Devices with no name are
	 * tested as "unknow" and so never match. Without a match the activity ends.
	 */
	private void connectMatchedDevice(
			List<BluetoothDevice> devices) {
		dismissDialog();
		for (int i = 0; i < devices.size(); i++) {
			BluetoothDevice bluetoothDevice = devices.get(i);
			String name;
			if (bluetoothDevice.getName() == null) {
				name = "unknow";
			} else {
				name = bluetoothDevice.getName();
			}
			if (name.contains("acme-home") && name.length() >= 19 && name.endsWith(serialId)) {
				deviceFound = true;
				bleAddress = bluetoothDevice.getAddress();
				// Binding starts the service; the actual GATT connect happens in
				// onServiceConnected once bleAddress is set here.
				bindService(new Intent(MatchAndTransIrSourceAct.this, BluetoothLeService.class), serviceConnection, BIND_AUTO_CREATE);
				showDialog(getString(R.string.wait), getString(R.string.connecting_ir_ble), false);
				return;
			}

		}
		showToast(getString(R.string.not_find_goal_bluetooth));
		finish();
	}

	/**
	 * Handles the two timeouts: 100 for the reconnect window and 10000 for the initial hub reply.
	 */
	private Handler stateHandler = new Handler() {

		@Override
		public void handleMessage(
				android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
					if (!connected) {
						showToast(getString(R.string.bluetooth_dis_connect));
						finish();
					}
					break;
				case 10000:
					dismissDialog();
					showNotFoundDialog();
					break;
				default:
					break;
			}
		};
	};

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(
				ComponentName componentName, IBinder service) {
			bleService = ((BluetoothLeService.LocalBinder) service).getService();
			// If initialisation fails, connect is still called because finish() does not stop this
			// method.
			if (!bleService.getService()) {
				Log.e("MatchAndTransIrSourceAc", "Unable to initialize Bluetooth");
				finish();
			}
			bleService.connect(bleAddress);

		}

		@Override
		public void onServiceDisconnected(
				ComponentName componentName) {
			bleService = null;
		}
	};
	/**
	 * Collects each distinct device seen during the scan window; duplicates are skipped by
	 * equality on BluetoothDevice.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(
				BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (!scannedDevices.contains(device)) {
				scannedDevices.add(device);
			}

		}
	};

	/**
	 * Action strings must match the ones BluetoothLeService broadcasts and the ones gattReceiver
	 * compares against.
	 */
	private static IntentFilter createGattFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	@Override
	public void onStart(
			String action) {
		// Keyed by the same action names passed to RequestSender.send; the auto flag is fixed here
		// so the match dialog knows which mode produced the list.
		switch (action) {
			case "query_remote_control_src":
				isAuto = true;
				break;
			case "query_remote_control_id":
				break;
			case "query_remote_control":
				isAuto = false;
				showDialog(getString(R.string.wait), getString(R.string.manual_match_ir), false);
				break;
			case "bind_remote_control":
				showDialog(getString(R.string.wait), getString(R.string.add_ir_program), true);
				break;

			default:
				break;
		}
	}

	private String irIndex;

	@Override
	public List<NameValuePair> buildParams(
			String action) {
		// Unknown actions return null.
		switch (action) {
			case "query_remote_control_src":
				return ApiParams.buildQueryRemoteControlSrcParams(irBrand, irTypeText, srcCode);
			case "query_remote_control_id":
				return ApiParams.buildQueryRemoteControlIdParams(remoteId, remoteModel, remoteVersion, irTypeText, irBrand);
			case "query_remote_control":
				return ApiParams.buildQueryRemoteControlParams(irBrand, irTypeText);
			case "bind_remote_control":
				// irIndex comes from the program downloaded in query_remote_control_id, so binding
				// is only valid after that reply.
				return ApiParams.buildBindRemoteControlParams(irIndex, HomeCache.getDeviceConfig().getSerialId(), "00");
			default:
				break;
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(gattReceiver, createGattFilter());
	}

	/**
	 * Handles server replies in the order the flow produces them: a match list, a chosen program,
	 * then the bind confirmation.
	 */
	@Override
	public void onResult(
			String actionName, String msg) {
		switch (actionName) {
			case "query_remote_control_src":
				parseRemoteList(msg);
				// An empty auto-match list offers a manual search that reuses the same progress
				// dialog.
				if (remoteList.size() < 1) {
					ensureDialog();
					dialog2.setTitle("");
					dialog2.setImage(R.drawable.ir_match_fal);
					dialog2.setSubtitle(getString(R.string.auto_match_fail_tip));
					dialog2.setDoubleButtons(getString(R.string.cancel), getString(R.string.manual_match), new OnClickListener() {

						@Override
						public void onClick(
								View v) {
							dismissDialog2();
							finish();
						}
					}, new OnClickListener() {

						@Override
						public void onClick(
								View v) {
							dialog2.setTitle(getString(R.string.query_manual_remote));
							dialog2.setSubtitle(getString(R.string.query_manual_remote_declare));
							dialog2.setProgress(0);
							RequestSender.send(MatchAndTransIrSourceAct.this, "query_remote_control");
						}
					});
				} else {
					showMatchDialog();
				}
				break;
			case "query_remote_control":
				parseRemoteList(msg);
				if (remoteList.size() < 1) {
					ensureDialog();
					dialog2.setImage(R.drawable.ir_match_fal);
					dialog2.setSubtitle(getString(R.string.auto_match_fail_tip));
					dialog2.setSingleButton(getString(R.string.sure), true, new OnClickListener() {

						@Override
						public void onClick(
								View v) {
							dismissDialog2();
							finish();
						}
					});
				} else {
					showMatchDialog();
				}
				break;
			case "bind_remote_control":
				showMatchSuccess();
				break;
			case "query_remote_control_id":
				if (dialog2!=null) {
					dialog2.stopProgress();
				}
				boolean isSame = false;
				List<String> list = new ArrayList<>();
				// The object field is an encoded program; IrDataDecoder turns it into JSON with an
				// index and a command map.
				String jsonObject = JsonUtils.getJsonString(msg, "object");
				IrDataDecoder irDataDecoder = new IrDataDecoder(jsonObject);
				String decodedIrProgram = irDataDecoder.decode();
				try {
					JSONObject jsonObject2 = new JSONObject(decodedIrProgram);
					int index = jsonObject2.getInt("index");
					irIndex = index + "";
					// Stops with a toast if the hub already holds a program with the same index,
					// so nothing is written.
					for (int i : hubIndexes) {
						if (index == i) {
							isSame = true;
							break;
						}
					}
					if (isSame) {
						dismissDialog2();
						showToast(getString(R.string.aready_have_ir_program));
						return;
					}
					// Each entry of the command object contributes its srcCode; a JSON error stops
					// collection, and whatever was collected so far is still sent.
					JSONObject srcObject = jsonObject2.getJSONObject("command");
					Iterator<String> iterator = srcObject.keys();
					while (iterator.hasNext()) {
						list.add(srcObject.getJSONObject(iterator.next()).getString("srcCode"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (list.size() > 0) {
					// The true flag sets the bind-mode header bits and makes finishWrite request
					// bind_remote_control once all chunks are sent.
					sendIrCodes(list, true);
				} else {
					showNotMatch();
				}
				break;

			default:
				break;
		}

	}

	private List<RemoteData> remoteList=new ArrayList<RemoteData>();

	/**
	 * Rebuilds remoteList from the rs array. Gson fills each RemoteData, and its rc_command object
	 * is turned separately into a map from command name to its src string. An element that throws
	 * a JSON error is skipped and the rest are kept.
	 */
	private void parseRemoteList(
			String msg) {
		remoteList.clear();
		JSONArray jsonArray = JsonUtils.getJsonArray(msg, "rs");
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				String string = jsonArray.getString(i);
				RemoteData remoteData = gson.fromJson(string, RemoteData.class);
				JSONObject rcCommand = new JSONObject(string).getJSONObject("rc_command");
				Iterator<String> iterator = rcCommand.keys();
				Map<String, String> map = new HashMap<>();
				while (iterator.hasNext()) {
					String name = iterator.next();
					map.put(name, rcCommand.getJSONObject(name).getString("src"));
				}
				remoteData.setRcCommand(map);
				remoteList.add(remoteData);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void showMatchDialog() {
		dismissDialog2();
		// The dialog receives the auto flag so it can offer the choices for that mode; its
		// callbacks drive the next request.
		dialog = new RemoteMatchDialog(this, remoteList, isAuto) {

			@Override
			protected void onGiveUp() {
				dismissDialog();
				dismissDialog2();
				finish();
				
			}

			@Override
			protected void onManualRetry() {
				dismissDialog();
				dismissDialog2();
				RequestSender.send(MatchAndTransIrSourceAct.this, "query_remote_control");
				
			}

			@Override
			protected void onBack() {
				dismissDialog();
				dismissDialog2();
				finish();
				
			}

			@Override
			protected void onRemoteSelected(
					RemoteData s) {
				// These three values feed buildParams for query_remote_control_id.
				remoteId = s.getRid();
				remoteModel = s.getRmodel();
				remoteVersion = s.getVersion();
				ensureDialog();
				dialog2.setProgress(100);
				dialog2.setTitle(getString(R.string.down_load_ir_src));
				dialog2.setSubtitle(getString(R.string.down_load_ir_src_declare));
				dialog2.startProgress(10, 1000);
				RequestSender.send(MatchAndTransIrSourceAct.this, "query_remote_control_id");
			}

			@Override
			protected void onKeySelected(
					String s, String model) {
				// A single test code is written without binding, so finishWrite only closes the
				// progress dialog.
				List<String> list = new ArrayList<>();
				list.add(model);
				Log.d("MatchAndTransIrSourceAc", "onAtempMatchSrc: ");
				sendIrCodes(list, false);
				
			}

		};
		dialog.show();
	}

	@Override
	public void onRefused(
			String actionName, String msg) {
		super.onRefused(actionName, msg);
	}

	private void showNotMatch() {
		dismissDialog();
		showToast(getString(R.string.not_match));
	}

	private void showMatchSuccess() {
		ensureDialog();
		// The match dialog is closed first so only the success dialog stays on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog2.setTitle(null);
		dialog2.setSubtitle(null);
		dialog2.setImage(R.drawable.ir_match_suc);
		dialog2.setSingleButton(getString(R.string.sure), true, new OnClickListener() {

			@Override
			public void onClick(
					View v) {
				dialog2.dismiss();
				Intent intent = new Intent();
				intent.setClass(MatchAndTransIrSourceAct.this, ShowIrProgramAct.class);
				startActivity(intent);
				finish();

			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(gattReceiver);
	}

	/**
	 * Twenty zero bytes; only its first byte is read, in writePacket.
	 */
	private byte[] zeroPacket = new byte[20];

	/**
	 * Writes the next 20 bytes at sentOffset and updates progress. For a 60-byte payload progress
	 * goes 33, 66, 100. The call after the last chunk sees sentOffset equal to totalLength and
	 * calls finishWrite.
	 */
	private void sendNextChunk() {
		step = stateReading;
		if (sentOffset < totalLength) {
			writePacket(Arrays.copyOfRange(irCodeBytes, sentOffset, sentOffset + 20));
			sentOffset += 20;
			int progress = (int) (100 * (float) sentOffset / totalLength);
			ensureDialog();
			dialog2.setProgress(progress);
			dialog2.setTitle(getString(R.string.write_ir_src));
			dialog2.setSubtitle(getString(R.string.write_ir_src_declare));

		} else {
			finishWrite();

		}

	}

	/**
	 * Creates the progress dialog on first use and reshows it if hidden, so callers can set fields
	 * on dialog2 right after this call.
	 */
	private void ensureDialog() {
		if (dialog2 == null) {
			dialog2 = new TransProgressDialog(this, R.style.Dialog);
		}
		if (!dialog2.isShowing()) {
			new DialogLayoutHelper().show(dialog2, -1, -2, Gravity.BOTTOM);
		}
	}

	private void finishWrite() {
		dismissDialog();
		Log.d("MatchAndTransIrSourceAc", "" + HexUtils.bytesToHex(irCodeBytes));
		if (bindAfterSend) {
			RequestSender.send(MatchAndTransIrSourceAct.this, "bind_remote_control");
		} else {
			dismissDialog2();
		}

	}

	/**
	 * Nulling the field makes the next ensureDialog build a fresh dialog.
	 */
	private void dismissDialog2() {
		if (dialog2 != null) {
			dialog2.dismiss();
			dialog2 = null;
		}
	}

	/**
	 * Resets the write cursor and sends the first chunk at once; later chunks are sent from
	 * getNodes as the hub acknowledges each packet.
	 */
	private void sendIrCodes(
			List<String> sourceCodes, boolean bindAfterSend) {
		this.bindAfterSend = bindAfterSend;
		irCodeBytes = buildPayload(sourceCodes, bindAfterSend);
		totalLength = irCodeBytes.length;
		sentOffset = 0;
		sendNextChunk();
		ensureDialog();
		showDialog(getString(R.string.wait), getString(R.string.send_ir_source_code), false);
	}

	public static boolean sLaunched;

	/**
	 * Builds the payload as hex text, then converts it to bytes. For irType 1 with one 3-byte code
	 * A1B2C3: header 21 0001 plus 17 zero bytes (61 when not binding), then FEFE 0003 A1B2C3
	 * padded with 13 zero bytes, then 21 followed by 19 FF bytes, 60 bytes in all. The code count
	 * and each code length are stored big-endian in two bytes.
	 */
	private byte[] buildPayload(
			List<String> sourceCodes, boolean bindAfterSend) {
		StringBuilder stringBuilder = new StringBuilder();
		int codeLen = sourceCodes.size();
		// 20-byte header: type with mode flags, then the number of codes
		byte[] headBytes = new byte[20];
		headBytes[0] = (byte) (bindAfterSend ? (irType | 0x20) : (irType | 0x60));
		headBytes[1] = (byte) (codeLen >> 8);
		headBytes[2] = (byte) codeLen;
		stringBuilder.append(HexUtils.bytesToHex(headBytes));
		for (int i = 0; i < codeLen; i++) {
			String sourceCode = sourceCodes.get(i);
			int hexToBytes = HexUtils.hexToBytes(sourceCode).length;
			stringBuilder.append("FEFE" + HexUtils.bytesToHex(new byte[] { (byte) (hexToBytes >> 8), (byte) hexToBytes }) + "" + sourceCode);
			if (i == codeLen - 1) {
				// pad the last code up to a full 20-byte packet
				int len = stringBuilder.length() % 40;
				for (int j = 0; j < 40 - len; j++) {
					stringBuilder.append("0");
				}
			}
		}
		// The closing packet repeats the type byte and fills the rest with 0xFF.
		byte[] finishBytes = new byte[20];
		finishBytes[0] = (byte) (bindAfterSend ? (irType | 0x20) : (irType | 0x60));
		for (int i = 1; i < finishBytes.length; i++) {
			finishBytes[i] = (byte) 0xff;
		}
		String finish = stringBuilder.append(HexUtils.bytesToHex(finishBytes)).toString();
		byte[] bytes = HexUtils.hexToBytes(finish);
		return bytes;
	}

	/**
	 * Reads one notification. A header packet sets the expected length; later packets are appended
	 * until that length is reached, then the code is sent to the server. Every path ends by
	 * writing an empty packet to request the next notification.
	 */
	private void readNotifyData() {
		byte[] value = writeCharacteristic.getValue();
		if (value == null || value.length == 0) {
			writePacket(new byte[] {});
			return;
		}
		Log.d("MatchAndTransIrSourceAc", "readData: ==" + HexUtils.bytesToHex(value));
		// a header packet announces the total length of the code that follows
		if (value.length >= seqStartIndex
				&& BitUtils.toUnsigned(value[0]) == programStateCode
				&& BitUtils.isAllZero(value, seqStartIndex, value.length - seqStartIndex)) {
			// Big-endian length from bytes 1 and 2: 00 2C gives 44.
			expectedLength = (BitUtils.toUnsigned(value[1]) << 8) + BitUtils.toUnsigned(value[2]);
		} else {
			// With 44 expected, packets arrive at remaining 44 and 24 and are appended whole, then
			// at remaining 4 only the first 4 bytes are kept. readLength is not reset, so it
			// carries into a later read.
			int remaining = expectedLength - readLength;
			ensureDialog();
			if (remaining > 20) {
				readLength += 20;
				readStringBuilder.append(HexUtils.bytesToHex(value));
				float num = readLength * 100.0F / expectedLength;
				int progress = (int) (num);
				dialog2.setProgress(progress);
				dialog2.setTitle(getString(R.string.reading_ir_code));
				dialog2.setSubtitle(getString(R.string.reading_ir_code_declare));
			} else {
				byte[] finishBytes = Arrays.copyOfRange(value, 0, Math.max(remaining, 0));
				readStringBuilder.append(HexUtils.bytesToHex(finishBytes));
				srcCode = toDecimalCsv(readStringBuilder);
				dialog2.setProgress(100);
				dialog2.setTitle(getString(R.string.match_ir));
				dialog2.setSubtitle(getString(R.string.match_ir_declare));
				RequestSender.send(MatchAndTransIrSourceAct.this, "query_remote_control_src");
			}
		}
		writePacket(new byte[] {});
	}

	/**
	 * Turns each 4 hex characters (two bytes) into a decimal number: 01F40258 gives 500,600.
	 * Trailing characters short of 4 are dropped, and empty input gives an empty string.
	 */
	private String toDecimalCsv(
			StringBuilder builder) {
		StringBuilder csvBuilder = new StringBuilder();
		for (int i = 0; i < builder.length() / 4; i++) {
			csvBuilder.append(Integer.parseInt(builder.substring(i * 4, 4 + i * 4), 16));
			if (i != builder.length() / 4 - 1) {
				csvBuilder.append(",");
			}
		}
		Log.d("MatchAndTransIrSourceAc", "onReadFinish: ==" + csvBuilder.toString());
		return csvBuilder.toString();
	}

	/**
	 * A header packet must be at least this long; its bytes from this index on must all be zero.
	 */
	private static final int seqStartIndex = 3;

	/**
	 * First-byte value that marks a length header packet.
	 */
	private static final int programStateCode = 0x10;

	/**
	 * Any failed request ends the flow by moving to ShowIrProgramAct.
	 */
	@Override
	public void onFailureCode(
			String actionName, int msgCode) {
		super.onFailureCode(actionName, msgCode);
		dismissDialog();
		dismissDialog2();
		
		Intent intent = new Intent();
		intent.setClass(this, ShowIrProgramAct.class);
		startActivity(intent);
		finish();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The binding is released only while connected; after a disconnect it was already released
		// in onGattDisconnected.
		if (connected) {
			bleService.disconnect();
			unbindService(serviceConnection);
		}
		bleService = null;
	}

	@Override
	public void onMessage(
			Message msg) {

	}

	@Override
	public void onException(
			String apiBiz, Exception e) {
		super.onException(apiBiz, e);
		switch (apiBiz) {
			case "bind_remote_control":
				if (++bindRetries < 3) { // two more tries, then the network error stays shown
					RequestSender.send(MatchAndTransIrSourceAct.this, "bind_remote_control");
				}
				break;

			default:
				break;
		}
	}
}
