/*
 * Shows one smart lock's state and battery level and opens its settings screen, in a local mode
 * and a cloud mode. initData always runs initOboxView, which reads the node from LocalCache,
 * listens for "update_obox_status" broadcasts and decodes their state bytes itself. The
 * ApiActivity role callbacks run getNodes, which reads the cloud DeviceConfig, builds the history
 * and alarm pager, and sends the "query_intelligent_fingerHome" request. That request's JSON reply
 * comes back through onStart, buildParams and onResult. isAuth is set from that reply or by an
 * "update_lock_isauth" broadcast and is handed to LockSettingAct, and a RESULT_OK from that screen
 * closes this one too.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.bean.LockStatus;
import com.ob.obsmarthouse.common.act.lock.fragment.LockAlarmFragment;
import com.ob.obsmarthouse.common.act.lock.fragment.LockHistoryFragment;
import com.ob.obsmarthouse.common.adapter.ControlPagerAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.LockMainBindingBase;

import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;

public class LockMainAct extends ApiActivity {

    /**
     * Local-mode lock node, set in initOboxView; onResume reads it for the title, and
     * OboxStatusReceiver reads it to match broadcasts by serial number.
     */
    private ObNode node;

    private LockMainBindingBase binding;
    private OboxStatusReceiver oboxStatusReceiver;
    private NodeUpdateReceiver nodeUpdateReceiver;

    /**
     * True once the query reply's isAuth count is above zero or an "update_lock_isauth" broadcast
     * arrives; passed to LockSettingAct as the "isAuth" extra.
     */
    private boolean isAuth;
    /**
     * Cloud-mode device, set in getNodes; buildParams, onResume and NodeUpdateReceiver read it, so
     * they depend on getNodes having run first.
     */
    private DeviceConfig deviceConfig;

    /**
     * Handler messages are ignored here; lock updates reach this screen through the two receivers
     * and onResult.
     */
    @Override
    public void onMessage(Message msg) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.lock_main_act);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initOboxView();
    }

    /**
     * All four role levels set up the cloud view the same way, so the role does not change what
     * this screen shows.
     */
    @Override
    protected void onRoleZero() {
        getNodes();
    }

    @Override
    protected void onRoleOne() {
        getNodes();
    }

    @Override
    protected void onRoleTwo() {
        getNodes();
    }

    @Override
    protected void onRoleThree() {
        getNodes();
    }

    @Override
    public void onStart(String action) {
        // Only the lock query raises a blocking wait dialog; other actions start without one.
        switch (action) {
            // This action string must match the case labels in buildParams and onResult, and the
            // string given to RequestSender.send.
            case "query_intelligent_fingerHome":
                showDialog(null, getString(R.string.wait), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        List<NameValuePair> params;
        switch (action) {
            case "query_intelligent_fingerHome":
                // Needs deviceConfig, which getNodes sets before it sends this action.
                params = ApiParams
                        .buildQueryIntelligentFingerHomeParams(deviceConfig.getSerialId());
                break;
            default:
                // Unknown actions get null params.
                params = null;
                break;
        }
        return params;
    }

    @Override
    public void onResult(String action, String result) {
        // A reply can arrive after the user has left; returning here keeps a closing activity's
        // views untouched.
        if (isFinishing()) {
            return;
        }
        switch (action) {
            case "query_intelligent_fingerHome":
                LockStatus status = new Gson().fromJson(result, LockStatus.class);
                // Any count above zero means authorised, e.g. 1 gives true and 0 gives false.
                isAuth = status.getIsAuth() > 0;
                updateLockStatus(status);
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Receivers are dropped before the base class tears down the activity.
        unregisterReceivers();
        super.onDestroy();
    }

    private void unregisterReceivers() {
        // Only the receiver that matches the current mode is unregistered.
        if (isLocalMode) {
            unregisterReceiver(oboxStatusReceiver);
        } else {
            unregisterReceiver(nodeUpdateReceiver);
        }
    }

    private void initOboxView() {
        node = LocalCache.getInstance().getNode();
        oboxStatusReceiver = new OboxStatusReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("update_obox_status");
        // From here on, local lock status broadcasts reach OboxStatusReceiver until onDestroy.
        registerReceiver(oboxStatusReceiver, filter);
        binding.lockMainTt.setBackgroundColor(getResources().getColor(R.color.blue95120221));
        binding.lockMainTt
                .setTitle(
                        node.getNodeId(),
                        getResources().getDrawable(R.drawable.back), getResources().getDrawable(
                                R.drawable.lock_user_setting));
        // This listener sends no "isAuth" extra, so the settings screen falls back to false;
        // getNodes replaces it with one that does send isAuth.
        binding.lockMainTt.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(LockMainAct.this, LockSettingAct.class);
                startActivityForResult(intent, 101);
            }
        });
        // 隐藏历史和告警
        binding.historyAndAlarmLl.setVisibility(View.GONE);
        binding.lockMainVp.setVisibility(View.GONE);
        // 初始化
        binding.lockStateTv.setText(getString(R.string.unknow_status));
        // Same icon that updateBattery uses for an out-of-range level, so the screen starts in the
        // unknown state.
        binding.lockPowerImg.setImageDrawable(getResources().getDrawable(R.drawable.unkown_room));
    }

    /**
     * Keeps the tab indicators and the pager in step: for history (true), the history marker is
     * visible and its text is fully opaque, while the alarm text is dimmed to 0.5, and false does
     * the reverse.
     */
    private void switchPage(boolean isHistory, boolean fromPager) {
        binding.alarmImg.setVisibility(isHistory ? View.INVISIBLE : View.VISIBLE);
        binding.alarmTv.setAlpha(isHistory ? 0.5f : 1f);
        binding.historyImg.setVisibility(isHistory ? View.VISIBLE : View.INVISIBLE);
        binding.historyTv.setAlpha(isHistory ? 1f : 0.5f);
        // When the call comes from a swipe, the pager already shows the chosen page, so only the
        // tab visuals change.
        if (!fromPager) {
            // Index 0 is history and 1 is alarm, which relies on the order the fragments are added
            // in getNodes.
            binding.lockMainVp.setCurrentItem(isHistory ? 0 : 1);
        }
    }

    /**
     * Sets up cloud mode: it reads the device, listens for node refreshes and auth changes, and
     * wires the title and the two-page pager. Then it selects history and asks the server for the
     * lock status.
     */
    private void getNodes() {
        deviceConfig = HomeCache.getDeviceConfig();
        nodeUpdateReceiver = new NodeUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_nodes_cloud_2500");
        filter.addAction("update_lock_isauth");
        // Registers on both actions, so one receiver handles node refreshes and auth changes.
        registerReceiver(nodeUpdateReceiver, filter);
        binding.lockMainTt.setBackgroundColor(getResources().getColor(R.color.blue95120221));
        binding.lockMainTt
                .setTitle(
                        deviceConfig.getName(),
                        getResources().getDrawable(R.drawable.back), getResources().getDrawable(
                                R.drawable.lock_user_setting));
        ControlPagerAdapter myPagerAdapter = new ControlPagerAdapter(getSupportFragmentManager());
        binding.lockMainTt.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        binding.lockMainTt.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.putExtra("isAuth", isAuth);
                intent.setClass(LockMainAct.this, LockSettingAct.class);
                startActivityForResult(intent, 101);
            }
        });
        // History is added first, so it sits at index 0, with alarm at index 1; switchPage and
        // onPageSelected depend on this.
        myPagerAdapter.addFragment(LockHistoryFragment.newInstance());

        myPagerAdapter.addFragment(LockAlarmFragment.newInstance());
        binding.lockMainVp.setAdapter(myPagerAdapter);
        binding.historyLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchPage(true, false);
            }
        });
        binding.alarmLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(false, false);
            }
        });
        // With two pages, a limit of 1 keeps the other page alive while one is shown.
        binding.lockMainVp.setOffscreenPageLimit(1);
        binding.lockMainVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                           int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 maps to history and any other position to alarm; passing true stops
                // switchPage from setting the page again.
                switchPage((position == 0), true);
            }

        });
        // Starts on the history tab before the status reply arrives.
        switchPage(true, false);
        RequestSender.send(this, "query_intelligent_fingerHome");
    }

    /**
     * Maps a percentage to one of four icons: below 10 gives battery_0, below 35 gives battery_1,
     * below 70 gives battery_2, and 70 to 100 gives battery_3; e.g. 50 gives battery_2.
     */
    private void updateBattery(int battery) {
        // Values above 100 show the unknown icon, while negative values fall into the lowest
        // branch.
        if (battery <= 100) {
            if (battery < 10) {
                binding.lockPowerImg.setImageDrawable(getResources().getDrawable(R.drawable.battery_0));
            } else if (battery < 35) {
                binding.lockPowerImg.setImageDrawable(getResources().getDrawable(R.drawable.battery_1));
            } else if (battery < 70) {
                binding.lockPowerImg.setImageDrawable(getResources().getDrawable(R.drawable.battery_2));
            } else {
                binding.lockPowerImg.setImageDrawable(getResources().getDrawable(R.drawable.battery_3));
            }
        } else {
            binding.lockPowerImg.setImageDrawable(getResources().getDrawable(R.drawable.unkown_room));
        }
    }

    /**
     * Turns a lock event code into status text; codes not listed leave the current text as it is.
     * It is fed both by the cloud reply's type and by the third byte of a local broadcast.
     */
    private void showLockState(byte state) {
        switch (state) {
            case 8:
                binding.lockStateTv.setText(R.string.lock_open);
                break;
            case 5:
                binding.lockStateTv.setText(R.string.lock_close);
                break;
            case 4:
                binding.lockStateTv.setText(R.string.back_lock);
                break;
            case 9:
                binding.lockStateTv.setText(R.string.back_lock_release);
                break;
            case 7:
                binding.lockStateTv.setText(R.string.overdoor_just);
                break;
            case 13:
                binding.lockStateTv.setText(R.string.remote_unlocking);
                break;
        }
    }

    private void updateLockStatus(LockStatus status) {
        if (isFinishing()) {
            return;
        }
        // The cast keeps only the low byte, so a type above 127 wraps negative and matches no
        // case, e.g. 200 becomes -56.
        showLockState((byte) status.getType());
        int battery = status.getBetty();
        updateBattery(battery);
    }

    /**
     * Rereads the title each time the screen returns to the front, from node in local mode or
     * deviceConfig otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLocalMode) {
            binding.lockMainTt.setTitleStr(node.getNodeId());
        } else {
            binding.lockMainTt.setTitleStr(deviceConfig.getName());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LockSettingAct returns RESULT_OK for request 101 after the lock is deleted, so this
        // screen closes too.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                finish();
            }
        }
    }

    /**
     * Decodes local status broadcasts: battery from the first byte, an event type from the second,
     * and a detail code from the third.
     */
    private class OboxStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            if (Objects.equals(intent.getAction(), "update_obox_status")) {
                // serialId
                String serialId = intent.getStringExtra("serialId");
                // Broadcasts with no serial, or for another device, are dropped; the serial is
                // compared with the node's serial number written as hex.
                if (serialId == null || !serialId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
                    return;
                }
                // state
                byte[] data = HexUtils.hexToBytes(intent.getStringExtra("state"));
                // BitUtils.getBits reads bits 0 to 7 of the first byte as the level, which then
                // goes through updateBattery's ranges.
                int betty = BitUtils.getBits(data[0], 0, 7);
                updateBattery(betty);
                // The unsigned conversion is needed because 195, 205 and 198 lie above the signed
                // byte range, so a raw byte could never equal them.
                int type = BitUtils.toUnsigned(data[1]);
                if (type == 195) {
                    // Third byte gives the unlock method; codes not listed leave the text
                    // unchanged.
                    switch (data[2]) {
                        case 0:// 指纹
                            binding.lockStateTv.setText(getString(R.string.fingerprint));
                            break;
                        case 1:// 密码
                            binding.lockStateTv.setText(getString(R.string.pwd));
                            break;
                        case 2:// 卡
                            binding.lockStateTv.setText(getString(R.string.card));
                            break;
                        case 3:// 钥匙
                            binding.lockStateTv.setText(getString(R.string.key_open_lock));
                            break;
                        case 4:// APP远程开锁
                            binding.lockStateTv.setText(getString(R.string.telecontrol));
                            break;
                        case 5:
                            binding.lockStateTv.setText(getString(R.string.temp_lock_user_open));
                            break;
                        case 7:// 室内开锁
                            binding.lockStateTv.setText(getString(R.string.indoor_unlocking));
                            break;
                        case 8:// 远程开锁
                            binding.lockStateTv.setText(getString(R.string.remote_unlocking));
                            break;
                    }
                } else if (type == 205) {
                    // Type 205 shows the card text without reading the third byte.
                    binding.lockStateTv.setText(getString(R.string.card));
                } else if (type == 198) {
                    // Type 198 uses the same event codes as the cloud reply.
                    showLockState(data[2]);
                }
            }
        }
    }

    /**
     * Cloud-mode receiver: it re-queries the lock on a node refresh for this device and marks the
     * lock authorised on an auth broadcast.
     */
    private class NodeUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            if (Objects.requireNonNull(intent.getAction()).equals("update_nodes_cloud_2500")) {
                if (intent.getExtras() != null) {
                    String serialId = intent.getExtras().getString("serialId");
                    // Refreshes for other devices are ignored.
                    if (serialId != null && serialId.equals(deviceConfig.getSerialId())) {
                        RequestSender.send(LockMainAct.this, "query_intelligent_fingerHome");
                    }
                }
            } else if (intent.getAction().equals("update_lock_isauth")) {
                // Sent by LockSettingAct after an admin is created; once set, it stays true for
                // this screen's lifetime.
                isAuth = true;
            }
        }
    }

}
