/*
 * Shows one gateway's details and drives its firmware update. The gateway comes from the "obox"
 * extra; without it the value fields stay unset and the update button gets no listener. Pressing
 * update asks for a firmware type, requests get_firmware, and hands the reply to the base class's
 * showFirmwareChoice. A download_firmware request for selectedFirmware then shows progress. A
 * receiver for "oboxupdate" broadcasts, registered in initView and unregistered in onDestroy,
 * writes the new version into the cached gateway and the screen, then calls onUpdateFinished.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.FirmwareUpdateActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.OboxActBinding;

import java.util.List;

import org.apache.http.NameValuePair;

public class OboxAct extends FirmwareUpdateActivity {

	private OboxActBinding binding;
	private OboxUpdateReceiver updateReceiver;
	private String oboxSerialId;

	/**
	 * Firmware type sent with get_firmware: 1 for the dialog's confirm choice, 10 for its cancel
	 * choice, and 10 if nothing was chosen.
	 */
	private int firmwareType = 10;

	@Override
	protected void initView(Bundle savedInstanceState) {
		binding = (OboxActBinding) DataBindingUtil.setContentView(this, R.layout.obox_act);
		Intent intent = getIntent();
		binding.titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				OboxAct.this.finish();
			}
		});
		((TextView) binding.nameText.findViewById(R.id.ltri_tv_left))
				.setText(getString(R.string.obox_name));
		((TextView) binding.serialIdText.findViewById(R.id.ltri_tv_left))
				.setText(getString(R.string.serial_id));
		((TextView) binding.deviceNumText.findViewById(R.id.ltri_tv_left))
				.setText(getString(R.string.device_num));
		((TextView) binding.versionText.findViewById(R.id.ltri_tv_left))
				.setText(getString(R.string.version_tv));
		((TextView) binding.onlineText.findViewById(R.id.ltri_tv_left))
				.setText(getString(R.string.status));
		if (intent.hasExtra("obox")) {
			Obox obox = (Obox) intent.getSerializableExtra("obox");
			((TextView) binding.nameText.findViewById(R.id.ltri_tv_right)).setText(obox
					.getObox_name());
			oboxSerialId = obox.getObox_serial_id();
			((TextView) binding.serialIdText.findViewById(R.id.ltri_tv_right))
					.setText(oboxSerialId);
			// The device count is taken from HomeCache at the moment the screen opens and is not
			// refreshed later.
			String deviceNum = "" + HomeCache.getDeviceConfigsByObox(oboxSerialId).size();
			((TextView) binding.deviceNumText.findViewById(R.id.ltri_tv_right))
					.setText(deviceNum);
			((TextView) binding.versionText.findViewById(R.id.ltri_tv_right)).setText(obox
					.getObox_version());
			((TextView) binding.onlineText.findViewById(R.id.ltri_tv_right))
					.setText(getString(obox.onLine()
							? R.string.on_line
							: R.string.off_line));
			binding.updateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showActionDialog(
							2,
							getString(R.string.choose_gateway_type_title),
							getString(R.string.choose_gateway_type_declare),
							getResources().getDrawable(R.drawable.query_loding2),
							getString(R.string.line_gateway),
							getString(R.string.gateway), new TextImageDialog.OnDialogClickListener() {

								@Override
								public void onConfirm() {
									firmwareType = 1;
									RequestSender.send(OboxAct.this, "get_firmware");
								}

								@Override
								public void onCancel() {
									firmwareType = 10;
									RequestSender.send(OboxAct.this, "get_firmware");
								}
							});
				}
			});
		}
		updateReceiver = new OboxUpdateReceiver();
		// Registered unconditionally, which matches the unconditional unregister in onDestroy.
		registerReceiver(updateReceiver, new IntentFilter("oboxupdate"));
	}

	@Override
	public void onStart(String apiName) {
		switch (apiName) {
		case "download_firmware":
			showDialog(getString(R.string.wait),
					getString(R.string.download_firmware), false);
			break;
		case "get_firmware":
			showDialog(getString(R.string.wait), getString(R.string.get_firmware), false);
			break;
		}
	}

	@Override
	public List<NameValuePair> buildParams(String apiName) {
		switch (apiName) {
		case "download_firmware":
			return ApiParams.buildDownloadFirmwareParams(oboxSerialId,
					selectedFirmware.id + "");
		case "get_firmware":
			return ApiParams.buildGetFirmwareParams(firmwareType, null);
		}
		return null;
	}

	@Override
	public void onResult(String apiName, String jo) {
		Log.d("OboxAct", apiName);
		switch (apiName) {
		case "download_firmware":
			showUpdateProgress();
			break;
		case "get_firmware":
			showFirmwareChoice(jo);
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void onMessage(Message msg) {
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
	protected String getNodes() {
		// Returns the API name used for the download request.
		return "download_firmware";
	}

	/**
	 * Reacts only to broadcasts for this screen's gateway; if oboxSerialId was never set, no
	 * serial id can match.
	 */
	private class OboxUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String serialId = intent.getStringExtra("serialId");
			String version = intent.getStringExtra("version");
			if (action != null && action.equals("oboxupdate")) {
				if (serialId != null && serialId.equals(oboxSerialId)) {
					List<Obox> oboxes = HomeCache.getOboxes();
					// Only the first cached gateway with a matching serial id gets the new
					// version.
					for (int i = 0; i < oboxes.size(); i++) {
						Obox obox = oboxes.get(i);
						if (obox.getObox_serial_id().equals(oboxSerialId)) {
							obox.setObox_version(version);
							break;
						}
					}
					((TextView) binding.versionText.findViewById(R.id.ltri_tv_right))
							.setText(version);
					onUpdateFinished();
				}
			}
		}
	}
}
