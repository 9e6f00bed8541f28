/*
 * Lets the user choose automatic or manual code matching for an IR air conditioner, then opens
 * MatchAndTransIrSourceAct. The ir_type, ir_brand and index_hub extras from the launching intent
 * are passed on. The two paths differ only in that the automatic one adds is_auto true. The
 * request callbacks stay empty because this screen sends no requests.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.common.widget.TopTitle.LeftClickListener;

import java.util.List;

import org.apache.http.NameValuePair;

public class IrAirconAddProgTypeChooseAct extends ApiActivity {
	private String irType, irBrand;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.act_ir_aircon_add_prog_type);
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.choose_match_type),
				getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new LeftClickListener() {			
			@Override
			public void onLeftClick() {
				// Back just closes the screen; no result is returned.
				finish();
			}
		});
		// getStringExtra gives null for a missing extra, and these values are forwarded unchanged.
		irType = getIntent().getStringExtra("ir_type");
		irBrand = getIntent().getStringExtra("ir_brand");
		ImageView autoIv = (ImageView) findViewById(R.id.auto_img);
		autoIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent startIntent = new Intent();
				startIntent.putExtra("ir_type", irType);
				startIntent.putExtra("ir_brand", irBrand);
				startIntent.putExtra("is_auto", true);
				// index_hub is read again from this activity's intent on each click rather than
				// being stored in a field.
				startIntent.putExtra("index_hub", getIntent().getIntArrayExtra("index_hub"));
				startIntent.setClass(IrAirconAddProgTypeChooseAct.this, MatchAndTransIrSourceAct.class);
				startActivity(startIntent);
			}
		});
		ImageView manualIv = (ImageView) findViewById(R.id.manual_img);
		manualIv.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent startIntent = new Intent();
				// Leaves out is_auto, the only difference from the automatic path.
				startIntent.putExtra("ir_brand", irBrand);
				startIntent.putExtra("ir_type", irType);
				startIntent.putExtra("index_hub", getIntent().getIntArrayExtra("index_hub"));
				startIntent.setClass(IrAirconAddProgTypeChooseAct.this, MatchAndTransIrSourceAct.class);
				startActivity(startIntent);
			}
		});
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
	protected void initData(Bundle savedInstanceState) {
		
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
		// No request tags are used here, so there are no parameters to build.
		return null;
	}

}
