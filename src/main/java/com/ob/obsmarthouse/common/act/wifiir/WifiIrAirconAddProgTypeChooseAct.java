/*
 * Lets the user choose automatic or manual matching for an air-conditioner remote, then opens
 * WifiIrMatchAct for that choice. The ir_type, ir_brand and index_hub values this screen received
 * are passed on unchanged, and is_auto is added only for the automatic choice. No request of its
 * own is sent, so the request callbacks are left empty.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 
 * 空调方式选择界面
 */
public class WifiIrAirconAddProgTypeChooseAct extends ApiActivity {

	private String irBrand;
	private String irType;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_ir_aircon_add_prog_type);
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.choose_match_type), getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				finish();

			}
		});
		// Read once here and reused by both click handlers below; each is null when the caller set
		// no such extra.
		irType = getIntent().getStringExtra("ir_type");
		irBrand = getIntent().getStringExtra("ir_brand");
		ImageView autoMatchImage = (ImageView) findViewById(R.id.auto_img);
		autoMatchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ir_type", irType);
				intent.putExtra("ir_brand", irBrand);
				// Only the automatic path sets is_auto. The manual intent omits it, so
				// WifiIrMatchAct's getBooleanExtra default of false selects manual matching.
				intent.putExtra("is_auto", true);
				// Read from this screen's own intent at click time, so the hub indexes pass
				// straight through to the matching screen.
				intent.putExtra("index_hub", getIntent().getIntArrayExtra("index_hub"));
				intent.setClass(WifiIrAirconAddProgTypeChooseAct.this, WifiIrMatchAct.class);
				startActivity(intent);
			}
		});
		ImageView manualMatchImage = (ImageView) findViewById(R.id.manual_img);
		manualMatchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ir_brand", irBrand);
				intent.putExtra("ir_type", irType);
				intent.putExtra("index_hub", getIntent().getIntArrayExtra("index_hub"));
				intent.setClass(WifiIrAirconAddProgTypeChooseAct.this, WifiIrMatchAct.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStart(String tag) {
		showDialog(getString(R.string.wait), getString(R.string.wait), true);
	}

	@Override
	public void onMessage(Message msg) {

	}

	@Override
	public void onResult(String tag, String msg) {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public List<NameValuePair> buildParams(String tag) {
		return null;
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

}
