/*
 * Shows the shared camera devices from the SDK in a grid: a tap opens live view, a long press
 * offers delete, and the title button opens the scanner. At start, checkYsBinding uses the saved
 * ys_binding flag to open OpenYSServicesAct or to request an access token. The token reply is
 * saved, given to the SDK and starts DeviceListTask, which fills both the DeviceAdapter and the
 * HomeCache camera list. buildParams and onResult switch on the role strings passed to
 * RequestSender.send. A delete stores the serial and device in fields before sending
 * create_ys_camera, whose reply removes them from grid and cache.
 */
package com.video.ui.videoAct;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.video.scan.main.CaptureActivity;
import com.video.ui.adapter.CameraAdapter;
import com.video.ui.adapter.DeviceAdapter;
import com.video.ui.cloudBean.CameraInfo;
import com.video.ui.util.CameraUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.bean.EZAreaInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LogUtil;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraListAct extends ApiActivity {
		
	private static final String TAG = "CameraListAct";
	/**
	 * Taken from HomeCache.getCameraInfos() in initViews. The long-press delete indexes it by grid
	 * position, and onDevicesLoaded empties it before addDevices appends fresh entries to the
	 * cache.
	 */
	private List<CameraInfo> cameraList;

	private RelativeLayout addLayout;
	private RelativeLayout refreshLayout;
	private SwipeRefreshLayout swipeRefresh;
	private TextView addDeviceText;
	private ImageView emptyImage;
	private GridView cameraGrid;
	private CameraAdapter adapter;
	private RefreshHandler refreshHandler;
	
	private TopTitle titleBar;
	/**
	 * Set by the long-press delete choice. The create_ys_camera parameters and removeCamera both
	 * read it, so that choice must come first.
	 */
	private String deviceSerial;
	private String bindType;
	private String bindCode;
	private String verifyCode;
	    
	private DeviceAdapter deviceAdapter = null;
    private List<EZDeviceInfo> deviceInfoList = null;
    /**
     * Device picked by the same long press; the create_ys_camera reply passes it to removeDevice.
     */
    private EZDeviceInfo selectedDevice = null;

    /**
     * Built with the activity on the main thread, so stopRefreshRunnable runs there and may touch
     * the refresh view.
     */
    Handler refreshTimeoutHandler = new Handler();
    // Hides the swipe refresh spinner
    Runnable stopRefreshRunnable = new Runnable() {
    	@Override
    	public void run() {
    		swipeRefresh.setRefreshing(false);
    		// Each pull posts this runnable again; the first one to run removes the others still
    		// queued, so overlapping refreshes stop together.
    		refreshTimeoutHandler.removeCallbacks(stopRefreshRunnable);
    	}
    };

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.camera_list_act);
		initViews();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	public List<NameValuePair> buildParams(String apiRoleType) {
		// Builds the parameters for one role string; roles other than the three listed get null.
		switch (apiRoleType) {
		case "create_ys_camera":
				// bindCode, deviceSerial and verifyCode were filled by the long-press delete just
				// before getNodes sent this role.
				return ApiParams.buildCreateYsCameraParams(bindCode, deviceSerial, verifyCode);
		case "bind_ys_user":
				return  ApiParams.buildBindYsUserParams(bindCode, bindType);
		case "query_ys_access_token":
				return  ApiParams.buildQueryYsAccessTokenParams();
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
		// errorMsg carries the server reply; only the token role parses it, as JSON.
		switch (apiRoleType) {
		case "create_ys_camera":
			// The grid entry goes first, then removeCamera drops cached entries with the same
			// serial and redraws the grid.
			removeDevice(selectedDevice);
			removeCamera();
				break;
		case "bind_ys_user":
				openYsServices();
				break;
		case "query_ys_access_token":
			try {
					// getString throws if "ys_access_token" is absent: the cloud has no token for an
					// account not bound to the camera service. Then ys_binding "0" is saved, and the service
					// screen opens: here on the first visit, through checkYsBinding on the next ones.
					String accessToken  = new JSONObject(errorMsg).getString("ys_access_token");
					DeviceInfoStore.putString("ys_access_token", accessToken, this);
					SmartApp.getOpenSDK().setAccessToken(accessToken);
					// With the flag at "1", later visits go from checkYsBinding straight to the
					// token request.
					DeviceInfoStore.putString("ys_binding", "1", this);
					loadDevices();
				} catch (JSONException e) {
					e.printStackTrace();
					// Backing out of the service screen asks again and stays here.
					boolean known = "0".equals(DeviceInfoStore.getString("ys_binding", this));
					DeviceInfoStore.putString("ys_binding", "0", this);
					if (!known) {
						openYsServices();
					}
				}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefused(String apiRoleType, String result) {
		super.onRefused(apiRoleType, result);
		switch (apiRoleType) {
		case "query_ys_access_token":
			break;
		default:
			break;
		}
	}
    
	@Override
	public void onMessage(Message msg) {

	}

	/**
	 * Handles message 10 by removing the cached cameras that match deviceSerial; any other code is
	 * ignored.
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 10:
					removeCamera();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Walks the cached camera list by index, removing entries whose serial equals deviceSerial,
	 * then asks the device adapter to redraw.
	 */
	private void removeCamera() {
    	for(int i=0;i<HomeCache.getCameraInfos().size();i++){
    		if(deviceSerial.equals(HomeCache.getCameraInfos().get(i).getDeviceSerial())){
    			HomeCache.getCameraInfos().remove(i);
    		}
    	}
   		deviceAdapter.notifyDataSetChanged();
    }
	
	
    private void requestAccessToken(){
    	RequestSender.send(CameraListAct.this, "query_ys_access_token");
    }
    public void getNodes(){
        RequestSender.send(this, "create_ys_camera");
    }
    
    private void checkYsBinding(){
    	// Only a stored "0" opens the service screen; any other value goes to the token request,
    	// whose reply decides the flag.
    	String isBindingToDevice = DeviceInfoStore.getString("ys_binding", this);
    	if(isBindingToDevice.equals("0")){
    		openYsServices();
    	}else{
    		requestAccessToken();
    	}
    }

	private void openYsServices(){
	    Intent intent = new Intent();
	    intent.setClass(CameraListAct.this, OpenYSServicesAct.class);
	    // Request code 101 makes onActivityResult ask for the token again, whatever result code
	    // the screen returns.
	    startActivityForResult(intent, 101);
	 }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 	super.onActivityResult(requestCode, resultCode, data);
	 	if(requestCode == 101){
	 		requestAccessToken();
	 		Log.d(TAG, "get access token");
	 	} else if (requestCode == 102) { // back from adding a camera
	 		deviceAdapter.clear();
	 		loadDevices();
	 	}
	 }
    
	
	private void loadDevices() {
        // Skips the load once the activity is finishing; the task checks again in the background
        // and before touching views.
        if(isFinishing()) {
            return;
        }

        new DeviceListTask().execute();
    }
	
	/**
	 * Fetches devices in doInBackground off the main thread and applies them in onPostExecute on
	 * it. errorCode is written by the background step and read afterwards. Each execute() needs a
	 * new instance, which loadDevices creates.
	 */
	private class DeviceListTask extends AsyncTask<Void, Void, List<EZDeviceInfo>>{
		private int errorCode = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<EZDeviceInfo> doInBackground(Void... params) {
			return loadSharedDevices();
		}

		@Override
		protected void onPostExecute(List<EZDeviceInfo> result) {
			onDevicesLoaded(result);
		}
		
	   protected List<EZDeviceInfo> loadSharedDevices() {
			if(isFinishing()) {
				return null;
			}

			try {
				// Calls the SDK with arguments 0 and 20 and also keeps the returned list in
				// deviceInfoList.
				deviceInfoList = SmartApp.getOpenSDK().getSharedDeviceList(0, 20);
				return deviceInfoList;
			} catch (BaseException e) {
				ErrorInfo errorInfo = (ErrorInfo) e.getObject();
				// The code is kept for onPostExecute, and the null return leaves the grid and the
				// cache list untouched.
				errorCode = errorInfo.errorCode;
				LogUtil.debugLog("CameraListAct", errorInfo.toString());
			}
			return null;
		}

		protected void onDevicesLoaded(List<EZDeviceInfo> result) {
				super.onPostExecute(result);

				if(isFinishing()) {
					return;
				}

				if(result != null) {
					// cameraList is emptied before addDevices appends the loaded devices to
					// HomeCache and the adapter.
					cameraList.clear();
					addDevices(result);
					deviceAdapter.notifyDataSetChanged();
					// An empty list changes no visibility, so whichever layout is showing stays.
					if (!result.isEmpty()) {
						cameraGrid.setVisibility(View.VISIBLE);
						addLayout.setVisibility(View.GONE);
					}
				}

	        	// Runs even after a list was shown; a non-zero code can come only from the SDK
	        	// exception in loadSharedDevices.
	        	if(errorCode != 0) {
					handleErrorCode(errorCode);
				}
		}
		
		protected void handleErrorCode(int code) {
		       // For the three listed codes, fetches the global SDK's area list and logs its size.
		       // This runs on a new thread because the method is called from onPostExecute on the
		       // main thread. Other codes are ignored.
		       switch (code) {
		            case 110002:
		            case 110003:
		            case 120004:
		            	new Thread(new Runnable() {
		                    @Override
		                    public void run() {
		                        try {
		                            List<EZAreaInfo> areaList = EZGlobalSDK.getInstance().getAreaList();	
		                            if (areaList != null) {
		                                LogUtil.debugLog("application", "list count: " + areaList.size());
		                                EZAreaInfo areaInfo = areaList.get(0);
		                            }
		                        } catch (BaseException e){
		                            e.printStackTrace();
		                        }
		                    }
		                }).start();
		            default:
		                break;
		        }
			}
	}
	/**
	 * Appends to the adapter without clearing. Callers that reload clear the adapter first. The
	 * cached camera list gets the same entries, so it follows the grid's order.
	 */
	private void addDevices(List<EZDeviceInfo> deviceList) {
		int count = deviceList.size();
		for(int i = 0; i < count; i++) {
			EZDeviceInfo deviceInfo = deviceList.get(i);
			deviceAdapter.add(deviceInfo);
			HomeCache.addCameraInfo(new CameraInfo(deviceInfo.getDeviceSerial()));
		}
	}
	
	private void removeDevice(EZDeviceInfo deviceInfo) {
		deviceAdapter.remove(deviceInfo);
		deviceAdapter.notifyDataSetChanged();
	}

	private void initViews(){
	    // Needs the layout from setContentView, which initView calls first; every findViewById
	    // below reads it.
	    refreshHandler = new RefreshHandler();
	    refreshLayout = (RelativeLayout)findViewById(R.id.refresh_layout);
	    addLayout = (RelativeLayout)findViewById(R.id.add_rel);
		addDeviceText = (TextView)findViewById(R.id.add_device_tv);
		emptyImage = (ImageView)findViewById(R.id.image_lv);
		cameraGrid = (GridView)findViewById(R.id.camera_list);
		
		cameraList = HomeCache.getCameraInfos();

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the grid and starts an asynchronous reload, so this notify shows an empty
				// grid until the task finishes. The layout choice below depends on the cached
				// camera list; the loaded devices, if any, show the grid again.
				deviceAdapter.clear();
				loadDevices();
				deviceAdapter.notifyDataSetChanged();
	        	if(cameraList.size() > 0){
		     		 // Pull-to-refresh gets its listener only on this branch, so it works only
		     		 // after a tap that found cached cameras.
		     		 swipeRefresh.setOnRefreshListener(new RefreshListener());
		     		 cameraGrid.setVisibility(View.VISIBLE);
		    		 addLayout.setVisibility(View.GONE);
		    	}else{
		    		swipeRefresh.setVisibility(View.GONE);
		    		swipeRefresh.setEnabled(false);
			     	addLayout.setVisibility(View.VISIBLE);
		     		cameraGrid.setVisibility(View.GONE);
		    	}
				refreshLayout.setVisibility(View.GONE);
			}
		});
	    deviceAdapter = new DeviceAdapter(this);
	    cameraGrid.setAdapter(deviceAdapter);
		
	    titleBar = (TopTitle)findViewById(R.id.top_title);
	    titleBar.setTitle(getString(R.string.my_device), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.scene_add));
	    titleBar.setButtonVisible(1, true);
	    titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener(){
			@Override
			public void onLeftClick() {
				CameraListAct.this.finish();
			}
	    });
	    titleBar.setRightOnClickLsn(new TopTitle.RightClickListener(){
			@Override
			public void onRightClick() {
				openScanner();
			}
	    });
	    emptyImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openScanner();
			}
	    });
	    cameraGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            	EZDeviceInfo deviceInfo = deviceAdapter.getDevice(position);
                // Live view opens only when the device reports exactly one camera and its list
                // holds one entry. A device with several cameras does nothing, and an empty or
                // null list is only logged.
                if(deviceInfo.getCameraNum() > 0
                        && deviceInfo.getCameraInfoList() != null
                        && deviceInfo.getCameraInfoList().size() > 0) {

                    if(deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null
                            && deviceInfo.getCameraInfoList().size() == 1) {
                        LogUtil.d("CameraListAct", "cameralist have one camera");
                        EZCameraInfo cameraInfo = CameraUtil.getCameraInfo(deviceInfo, 0);
                        if(cameraInfo == null) {
                            return;
                        }

                        Intent intent = new Intent(CameraListAct.this, EZRealPlayActivity.class);
                        intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                        startActivity(intent);
                    }
                } else {
                    LogUtil.d("CameraListAct", "cameralist is null or cameralist size is 0");
                }
            }
        });
	    cameraGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				showListDialog(null,new String[] {
					getString(R.string.delete)
				}, new BaseActivity.ItemChoiceListener() {
	               @Override
				   public void onItemSelected(int which) {
						if(which == 0){
							// The same position indexes the cached list and the adapter. This
							// holds while the cache keeps the grid's order, as addDevices builds
							// it.
							deviceSerial = cameraList.get(position).getDeviceSerial();
							selectedDevice = deviceAdapter.getDevice(position);
							// These values become create_ys_camera parameters together with the
							// serial.
							bindCode = "00";
							verifyCode = "";
						  	getNodes();
						}
				   }
				});
				// Returning true consumes the long press, so the item click does not fire as well.
				return true;
			}
	    });
      // Runs last so the adapter and views exist when the token reply calls loadDevices.
      checkYsBinding();
	}

	private void openScanner(){
		Intent intent = new Intent(CameraListAct.this, CaptureActivity.class);
		// Code 102 makes onActivityResult clear the grid and reload devices when the scanner
		// closes.
		startActivityForResult(intent, 102);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CameraListAct.this.finish();
	}

	@Override
	public void onStart(String tag) {

	}

	// Reloads the device list and stops the spinner after 500 ms
	private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh() {
			deviceAdapter.clear();
			loadDevices();
			deviceAdapter.notifyDataSetChanged();
			// The 500 ms timer is independent of the load task, so the spinner can stop before the
			// list fills.
			refreshTimeoutHandler.postDelayed(stopRefreshRunnable, 500L);
		}
	}

}
