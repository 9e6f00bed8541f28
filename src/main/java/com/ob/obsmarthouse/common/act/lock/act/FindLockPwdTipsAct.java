/*
 * Shows a 300-second countdown while waiting for a "lock_admin_pwd_reset" broadcast for the
 * current lock, then either shows a success dialog or closes. A background thread wakes once a
 * second and posts a tick to the UI thread. The running flag ends that loop; getNodes,
 * showResetDialog and the tick itself (when the activity is finishing) clear it. The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.dialog.ResetAdminPwdSuccessDialog;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.databinding.TitleButtonBindingBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 找回密码提示ui
 */
public class FindLockPwdTipsAct extends ApiActivity {

    private TitleButtonBindingBase binding;
    private DeviceConfig deviceConfig;
    private ResetBroadcastReceiver receiver;
    /**
     * Seconds left. Each tick decrements it first: the first tick shows 299, the 300th shows 0,
     * and the 301st makes it -1 and closes the screen.
     */
    private int countdown = 300;
    /**
     * Set in initView; read by the background loop before each sleep and cleared on the UI thread
     * to stop it.
     */
    private boolean running;

    /**
     * This screen sends no requests, so there are no parameters.
     */
    @Override
    public List<NameValuePair> buildParams(String action) {

        return null;
    }

    @Override
    public void onStart(String action) {

    }

    @Override
    public void onResult(String action, String response) {

    }

    @Override
    protected void initView(Bundle bundle) {
        binding = DataBindingUtil.setContentView(this, R.layout.find_lock_pwd_tips_act);
        deviceConfig = HomeCache.getDeviceConfig();
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        // No back icon is given; the screen closes through the confirm button, the timeout or the
        // dialog.
        binding.titleBar.setTitle(getString(R.string.find_pwd), null, (String) null);

        receiver = new ResetBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("lock_admin_pwd_reset");
        // Listens for the reset broadcast for as long as the activity lives; onDestroy unregisters
        // it.
        registerReceiver(receiver, filter);

        running = true;
        binding.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNodes();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is checked only before each sleep, so after it is cleared one more tick
                // may still be posted. The isFinishing check below covers that tick.
                while (running) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {  // 由于创建线程不是主线程，无法对UI进行操作，因此使用runOnUiThread()对ui线程进行管理
                        @Override
                        public void run() {
                            // Stops the loop when the activity is closing, so no more ticks touch
                            // its views.
                            if (isFinishing()) {//退出时停止线程
                                running = false;
                                return;
                            }
                            countdown--;
                            // Counts down to 0 on screen, then closes the screen once the count
                            // passes zero.
                            if (countdown >= 0) {
                                String time = getString(R.string.lost_time) + countdown + "";
                                binding.contentText.setText(time);
                            } else {
                                getNodes();
                            }

                        }
                    });

                }
            }
        }).start();


    }

    @Override
    protected void initData(Bundle bundle) {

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

    /**
     * Stops the countdown loop and closes the screen; used by the confirm button and the timeout.
     */
    private void getNodes() {
        running = false;
        finish();
    }

    private class ResetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only when the broadcast's "serial_id" matches this lock's serial id.
            if (intent.getStringExtra("serial_id").equals(deviceConfig.getSerialId())) {
                showResetDialog();
            }
        }
    }

    private void showResetDialog() {
        // Stops the ticks so the timeout cannot close the screen while the dialog is shown.
        running = false;// 停止线程

        ResetAdminPwdSuccessDialog dialog = new ResetAdminPwdSuccessDialog(this);
        // Not cancelable, so only its confirm button closes the dialog and this screen.
        dialog.setCancelable(false);
        dialog.show();
        dialog.binding.sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in initView before the base teardown runs.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onMessage(Message msg) {

    }
}
