/*
 * Lists the picture URLs that the server returns for one camera serial and opens a tapped one in
 * PreviewImageAct. initView reads the deviceSerial extra, wires the grid and sends
 * query_camera_capture at once. buildParams turns the serial into the request parameters, and
 * onResult parses the reply's pictures array into imageUrls. The adapter is created on the first
 * reply and only notified on later ones. A tapped URL is passed on under the trans_file_url extra.
 */
package com.video.ui.videoAct;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.FileInfo;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.video.ui.adapter.ImageAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookImageAct extends ApiActivity {
	
	private ImageAdapter imageAdapter;
	/**
	 * Passed to ImageAdapter on the first reply. onResult clears and refills this same instance,
	 * and the click handler indexes it by grid position.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private GridView imageGrid;
	private String deviceSerial;
	private TopTitle titleBar;
	ArrayList<FileInfo> fileInfos = new ArrayList<FileInfo>();
	    
	public void getNodes(){
	        RequestSender.send(this, "query_camera_capture");
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.capture_image_act);
		imageGrid = (GridView) findViewById(R.id.image_lv);
	    titleBar = (TopTitle) findViewById(R.id.top_title);
	    titleBar.setTitle(getString(R.string.pic_look), getResources().getDrawable(R.drawable.back), (String)null);
	    titleBar.setButtonVisible(1, false);
	    titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener(){
			@Override
			public void onLeftClick() {
				LookImageAct.this.finish();
			}
	    });

	    
	    // Read before getNodes below, since buildParams puts this serial into the request.
	    deviceSerial = getIntent().getStringExtra("deviceSerial");
	    imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// PreviewImageAct reads this extra back with getSerializableExtra and a String
				// cast.
				intent.putExtra("trans_file_url", (Serializable) imageUrls.get(position));
				intent.setClass(LookImageAct.this, PreviewImageAct.class);
				startActivity(intent);
			}
	    });
	    getNodes();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public List<NameValuePair> buildParams(String apiRoleType) {
		switch (apiRoleType) {
			case "query_camera_capture":
				return ApiParams.buildQueryCameraCaptureParams(deviceSerial);
			default:
				break;
		}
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

	@Override
	public void onResult(String apiRoleType, String errorMsg) {
		switch (apiRoleType) {
			case "query_camera_capture":
				if(imageUrls != null){
					// Cleared before parsing, so a repeated reply replaces the URLs instead of
					// adding to them.
					imageUrls.clear();
				}
				try {
					// A JSONException stops the loop; URLs added before it stay, and the grid is
					// still refreshed below.
					JSONArray arrays = new JSONObject(errorMsg).getJSONArray("pictures");
					for(int i=0;i<arrays.length();i++) {
							String imageUrl = null;
							JSONObject object = (JSONObject) arrays.get(i);
							imageUrl = object.getString("picUrl");
							imageUrls.add(imageUrl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(imageAdapter == null){
					imageAdapter = new ImageAdapter(this, imageUrls);
					imageGrid.setAdapter(imageAdapter);
				}else{
					imageAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onMessage(Message msg) {

	}

	@Override
	public void onStart(String tag) {

	}


}
