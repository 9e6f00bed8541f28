/*
 * Waits up to 60 seconds for a copied remote to arrive as a "learnRemote" broadcast and hands it
 * back to the calling screen. initView reads the cached device configuration, registers
 * LearnRemoteReceiver and starts a one-second countdown shown in the tip text. Whichever comes
 * first, a matching broadcast or the countdown reaching its limit, cancels the timer and finishes
 * the screen. Only a broadcast whose serial id equals the cached device's serial id sets RESULT_OK
 * with the decoded Remote and tells other screens to refresh their programs. Back is blocked with
 * a reminder toast, and onDestroy unregisters the receiver and stops the timer.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.databinding.ConnectBlueBinding;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 等待复制遥控器接受界面
 */
public class ReceiveKeyResultAct extends ApiActivity {
    // 运用数据绑定
    private ConnectBlueBinding binding;
    // 用于记录时间的定时器
    private Timer timer;
    /**
     * Counts ticks since the timer started; the tip shows 60 minus this value, so after the third
     * tick it reads "57S".
     */
    private int elapsedSeconds;

    /**
     * Registered in initView and unregistered in onDestroy, so it listens only while this screen
     * exists.
     */
    private LearnRemoteReceiver receiver;
    
    /**
     * Taken from HomeCache once in initView; its serial id decides which incoming broadcasts are
     * accepted.
     */
    private DeviceConfig deviceConfig;
    
    private int keyType;
    private String keyOrName;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.receivekey_result_act);
        // 设置topbar

        binding.topTitle.setTitle(getString(R.string.copy_remote), null, (String) null);

        Intent intent = getIntent();
        keyType = intent.getIntExtra("key_type", 0);
        keyOrName = intent.getStringExtra("key_or_name");
        
        deviceConfig = HomeCache.getDeviceConfig();

        // 注册广播接收
        receiver = new LearnRemoteReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("learnRemote");
        registerReceiver(receiver, filter);
        
        
        timer = new Timer();
        // The first tick comes after one second and then one per second; a TimerTask runs off the
        // UI thread, so each tick posts its work to the UI thread before touching the view.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {// UI thread
                    @Override
                    public void run() {
                        // 倒数时间60
                        elapsedSeconds++;
                        int timerLimit = 60;
                        // This local String shadows the timer field, which is why the field is
                        // reached through ReceiveKeyResultAct.this below.
                        String timer = (timerLimit - elapsedSeconds) + "S";
                        binding.tipTv.setText(timer);
                        if (elapsedSeconds >= timerLimit) {
                            ReceiveKeyResultAct.this.timer.cancel();
                            // The field is nulled so onDestroy and the receiver can tell the timer
                            // has already been cancelled.
                            ReceiveKeyResultAct.this.timer = null;
                            finish();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }


    @Override
    protected void onRoleZero() {}

    @Override
    protected void onRoleOne() {}

    @Override
    protected void onRoleTwo() {}

    @Override
    protected void onRoleThree() {}

    @Override
    public void onStart(String actionName) {}

    @Override
    public List<NameValuePair> buildParams(String actionName) {
        return null;
    }
    
    @Override
    public void onRefused(String actionName, String jsonStr) {
    	// A refused request also ends the wait, after the base handling has run.
    	super.onRefused(actionName, jsonStr);
    	finish();
	}
    
    @Override
    public void onResult(String actionName, String msg) {}


    @Override
    public void onMessage(Message msg) {
    }
    
    @Override
    public void onBackPressed() {
    	// Calls no super method, so the back key does not close the screen; the wait ends only
    	// through a remote arriving, the countdown expiring or a refused request.
    	showToast(getString(R.string.wait_receivekey_result_tips));
    }

    @Override
    public void onDestroy() {
        // 注销广播接收
        unregisterReceiver(receiver);
        // The timer is null when the countdown expired or a remote arrived, both of which have
        // already cancelled it.
        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }
    
    
    private class LearnRemoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String remoteStr = intent.getStringExtra("learnRemote");
            // A broadcast without the extra is ignored; malformed JSON or a missing "serialId" or
            // "remote" key is logged and the countdown keeps running.
            if(remoteStr != null) {
                try {
                	JSONObject jsonObject = new JSONObject(remoteStr);
                	String serialId = jsonObject.getString("serialId");
                	// Broadcasts for other devices are ignored and the countdown continues.
                	if (deviceConfig.getSerialId().equals(serialId)) {
                        Gson gson = new Gson();
                        String remoteJson = jsonObject.getString("remote");
                        Remote remote = gson.fromJson(remoteJson, Remote.class);

						// Stops the countdown before finishing, so no further ticks are scheduled.
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						showToast(getString(R.string.copy_key_suc));

						// 通知所有刷新遥控器配置
						Intent fresIntent = new Intent();
						// Sent to every receiver of "fres_program" before this screen sets its own
						// result.
						fresIntent.setAction("fres_program");
						sendBroadcast(fresIntent);

						// 给上个界面回传数据
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("remote", remote);
						// The caller receives RESULT_OK with the Remote under "remote"; a timeout
						// finishes without setting a result.
						ReceiveKeyResultAct.this.setResult(RESULT_OK, resultIntent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    }
}
