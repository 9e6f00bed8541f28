/*
 * Lists the infrared remotes stored on WiFi IR devices and opens the learn-or-control screen that
 * matches each remote's device type. Opened normally, it queries the one device held in HomeCache
 * and offers rename, delete and local code download or delete through a long-press menu. Opened
 * from a scene with action bytes, it queries each scene action's serial ID in turn, merges the
 * results and hands the possibly edited bytes back. Each request is named by a string given to
 * RequestSender.send, and that same name picks the dialog in onStart, the parameters in
 * buildParams and the handling in onResult.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.act.wifiir.adapter.RemoteAdapter;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrDVDAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrFanAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrNetTvBoxAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrOtherAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrProjectorAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrTvAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlV1AirconIrAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlV3AirconIrAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowWifiIrProgramAct extends ApiActivity {
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls must stay paired.
     */
    private IrProgramReceiver irProgramReceiver;
    /**
     * Backs the adapter in both modes: a normal-mode query replaces its contents, while scene mode
     * appends across several queries until the walk ends. The list view only shows changes after
     * notifyDataSetChanged.
     */
    private List<Remote> remoteList = new ArrayList<>();
    private TopTitle topTitle;
    private ListView listView;
    private RemoteAdapter remoteListAdapter;
    private ImageView addFromRespon, addStudy;
    /**
     * Set only on the normal-mode path of loadDevices and stays null in scene mode, which is why
     * buildParams uses currentId for scene queries.
     */
    private DeviceConfig deviceConfig;
    /**
     * Set from the long-press menu before any rename, delete or download request, then read by
     * buildParams, onResult and the download-reply check in the receiver.
     */
    private Remote selecredRemote;
    /**
     * Held from the InputDialog confirm until both buildParams and onResult of the rename, so the
     * shown name only changes after the server replies.
     */
    private String newRemoteName;
    private SwipeRefreshLayout refreshLayout;
    /**
     * sceneCall is true when the intent carries scene action bytes; isForResult is set by
     * openRemoteDetail and decides whether setSceneResult returns anything.
     */
    private boolean sceneCall, isForResult;
    private List<Action> actions;
    /**
     * Cursor into actions for the scene walk; -1 means nothing has been queried yet, because
     * queryRemote increments before reading.
     */
    private int queryIndex = -1;
    /**
     * Serial ID of the scene action now being queried, read by buildParams in scene mode.
     */
    private String currentId;
    /**
     * Scene action bytes: taken from the incoming intent, passed to each opened remote screen,
     * replaced by its result in onActivityResult and returned through setSceneResult.
     */
    private byte[] sourceData;
    // 红外码下载计时
    private Timer timer;
    /**
     * Seconds elapsed in the current download countdown; only changed inside runOnUiThread, so it
     * is touched on the UI thread alone.
     */
    private int time;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_show_ir_program);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.show_ir_program_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRemoteDetail(position, sceneCall);
            }
        });
        addFromRespon = (ImageView) findViewById(R.id.add_ir_from_respo);
        addStudy = (ImageView) findViewById(R.id.add_ir_study);
        View learnLL = findViewById(R.id.add_ir_study_ll);
        learnLL.setVisibility(View.VISIBLE);
        Intent i = getIntent();
        // Scene mode hides the add row, drops the title's right icon and makes both back paths
        // return the action bytes.
        if (i.hasExtra(SceneAct.actionExtra)) {
            sceneCall = true;
            findViewById(R.id.add_ir_ll).setVisibility(View.GONE);
            sourceData = i.getByteArrayExtra(SceneAct.actionExtra);
            topTitle.setTitle(getString(R.string.infra_out),
                    getResources().getDrawable(R.drawable.back), (String) null);
            // Replaces the listener set above, so in scene mode the title back button returns the
            // bytes the same way onBackPressed does.
            topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    setSceneResult();
                    finish();
                }
            });
        }
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A scene refresh restarts the walk from the first action with an empty list; a
                // normal refresh sends one query whose result replaces the list.
                if (sceneCall) {
                    queryIndex = -1;
                    remoteList.clear();
                    queryRemote();
                } else {
                    RequestSender.send(ShowWifiIrProgramAct.this, "query_ir_device");
                }
            }
        });
        irProgramReceiver = new IrProgramReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fres_program");
        intentFilter.addAction("down_ir_remote");
        this.registerReceiver(irProgramReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(irProgramReceiver);
        // Cancelling here stops further ticks from posting to a destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private class IrProgramReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                // Re-runs the query with whatever serial ID buildParams picks for the current
                // mode.
                case "fres_program":
                    RequestSender.send(ShowWifiIrProgramAct.this, "query_ir_device");
                    break;
                case "down_ir_remote":
                    String result = intent.getStringExtra("down_ir_remote");
                    try {
                        final JSONObject obj = new JSONObject(result);
                        String serialId = obj.getString("serialId");
                        // The reply is used only when both its serial ID and its index match the
                        // remote chosen for download; replies for any other device or remote are
                        // ignored.
                        if (serialId.equals(deviceConfig.getSerialId()) &&
                                obj.getInt("index") == selecredRemote.getIndex()) {
                            boolean success = obj.getBoolean("success");
                            // 收到成功或失败的回复，关闭计时动画
                            stopCountdown();
                            String content = getString(success ? R.string.down_load_code_to_ir_suc :
                                    R.string.down_load_code_to_ir_fal);
                            // Both listeners do nothing, so the dialog only reports the outcome.
                            showActionDialog(1, null, content, null, getString(R.string.sure),
                                    null, new TextImageDialog.OnDialogClickListener() {
                                        @Override
                                        public void onConfirm() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON or lacks a field is printed and dropped,
                        // and the countdown keeps running until its own timeout.
                        e.printStackTrace();
                    }
            }
        }
    }

    // 从场景进入时返回动作数据
    private void setSceneResult() {
        if (sceneCall) {
            // Nothing is set unless a remote screen was opened, so the caller then gets the
            // default cancelled result.
            if (!isForResult) return;
            Intent i = new Intent();
            i.putExtra(SceneAct.actionExtra, sourceData);
            setResult(RESULT_OK, i);
        }
    }

    @Override
    public void onBackPressed() {
        setSceneResult();
        super.onBackPressed();
    }

    private void goToChooseType() {
        Intent i = new Intent();
        // Collects the index of every listed remote; for remotes with indexes 2 and 5 the extra
        // "index_hub" is {2, 5}.
        int[] ids = new int[remoteList.size()];
        for (int index = 0; index < remoteList.size(); index++) {
            ids[index] = remoteList.get(index).getIndex();
        }
        i.putExtra("index_hub", ids);
        i.setClass(this, ChooseWifiIrTypeAct.class);
        startActivity(i);
    }

    private void goToLearnProgram() {
        Intent i = new Intent();
        i.setClass(this, LearnIrProgramChooseTypeAct.class);
        startActivity(i);
    }

    /**
     * 根据遥控类型进入对应的界面
     *
     * @param i 红外遥控位置
     * @param forResult 是否需要返回结果
     */
    private void openRemoteDetail(int i, boolean forResult) {
        // Recorded for setSceneResult, which returns bytes only after a remote screen was opened
        // for a result.
        isForResult = forResult;
        Remote remote = remoteList.get(i);
        int type = remote.getDeviceType();
        Intent intent = new Intent();
        intent.putExtra("remote", remote);
        if (forResult) {
            // In scene mode the remote screen gets the current bytes so it can edit them and send
            // them back.
            intent.putExtra(SceneAct.actionExtra, sourceData);
        }
        // Types 1 and 2 share the TV screen, and type 7 picks the V1 or V3 air-conditioner screen
        // by isV3AirCon; any type not listed here (such as 4, 8 or 9) opens nothing.
        switch (type) {
            case 0:
                intent.setClass(this, LearnOrControlIrOtherAct.class);
                startRemoteActivity(forResult, intent, type);
                break;
            case 1:
            case 2:
                intent.setClass(this, LearnOrControlIrTvAct.class);
                startRemoteActivity(forResult, intent, type);
                break;
            case 3:
                intent.setClass(this, LearnOrControlIrDVDAct.class);
                startRemoteActivity(forResult, intent, type);
                break;
            case 5:
                intent.setClass(this, LearnOrControlIrProjectorAct.class);
                startRemoteActivity(forResult, intent, type);
                break;
            case 6:
                intent.setClass(this, LearnOrControlIrFanAct.class);
                startRemoteActivity(forResult, intent, type);
                break;
            case 7:
                if (!remote.isV3AirCon())
                    intent.setClass(this, LearnOrControlV1AirconIrAct.class);
                else
                    intent.setClass(this, LearnOrControlV3AirconIrAct.class);
                startRemoteActivity(forResult, intent, type);
                break;
            case 10:
                intent.setClass(this, LearnOrControlIrNetTvBoxAct.class);
                startRemoteActivity(forResult, intent, type);
                break;
        }
    }

    private void startRemoteActivity(boolean forResult, Intent i, int type) {
        // Every remote screen also receives the raw device type under "type".
        i.putExtra("type", type);
        if (forResult) {
            // Request code 1 is the one onActivityResult checks before taking the returned bytes.
            startActivityForResult(i, 1);
        } else {
            startActivity(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1 replaces sourceData; backing out of the remote
        // screen keeps the earlier bytes.
        if (resultCode == RESULT_OK && requestCode == 1) {
            sourceData = data.getByteArrayExtra(SceneAct.actionExtra);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onRoleZero() {
        // All four role callbacks run the same load, so the role does not change what this screen
        // shows.
        loadDevices();
    }

    @Override
    protected void onRoleOne() {
        loadDevices();
    }

    @Override
    protected void onRoleTwo() {
        loadDevices();
    }

    @Override
    protected void onRoleThree() {
        loadDevices();
    }

    private void loadDevices() {
        if (sceneCall) {
            // queryIndex is -1 here, so queryRemote starts the walk at the first action.
            actions = HomeCache.getActions();
            queryRemote();
        } else {
            deviceConfig = HomeCache.getDeviceConfig();
            topTitle.setTitle(
                    deviceConfig.getName(),
                    getResources().getDrawable(R.drawable.back),
                    getResources().getDrawable(R.drawable.more_icon));
            topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
                @Override
                public void onRightClick() {
                    Intent i = new Intent();
                    i.setClass(ShowWifiIrProgramAct.this, WifiDeviceEditAct.class);
                    i.putExtra("is_single", true);
                    // Puts deviceConfig back in HomeCache before starting the settings screen,
                    // which reads it from there in its initView; this list screen then closes.
                    HomeCache.setDeviceConfig(deviceConfig);
                    startActivity(i);
                    finish();
                }
            });
            // The long-press menu exists only in normal mode; menu positions 0 to 3 map to the
            // switch cases below, so reorder both together.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                    String[] ss = {
                            getString(R.string.rename),
                            getString(R.string.delete),
                            getString(R.string.down_load_code_to_ir),
                            getString(R.string.delete_code_to_ir)
                    };
                    showListDialog(null, ss, new BaseActivity.ItemChoiceListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // The remote comes from the long-pressed row pos, while position is
                            // the chosen menu item.
                            selecredRemote = remoteList.get(pos);
                            switch (position) {
                                case 0:
                                    // The rename request is sent only after the user confirms a
                                    // name.
                                    new InputDialog(ShowWifiIrProgramAct.this, getString(R.string.name), "", 16, 0) {
                                        @Override
                                        public void onConfirm(String edit) {
                                            newRemoteName = edit;
                                            RequestSender.send(ShowWifiIrProgramAct.this, "rename_ir_device");
                                        }
                                    }.show();
                                    break;
                                case 1:
                                    RequestSender.send(ShowWifiIrProgramAct.this, "delete_ir_device");
                                    break;
                                case 2:
                                    RequestSender.send(ShowWifiIrProgramAct.this, "local_ir_device_download");
                                    break;
                                case 3:
                                    RequestSender.send(ShowWifiIrProgramAct.this, "local_ir_device_delete");
                                    break;
                            }
                        }
                    });
                    return true;
                }
            });
            addFromRespon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToChooseType();
                }
            });
            addStudy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLearnProgram();
                }
            });
            // First query for the device; its result fills the list in onResult.
            RequestSender.send(this, "query_ir_device");
        }
    }

    // 查询红外的返回解析方式
    private void parseResult(Gson gson, JSONArray jsonArray) {
        // Each array element is parsed on its own, so an element that cannot be read is skipped
        // and the rest are still added.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String msg = jsonArray.getString(i);
                Remote remote = gson.fromJson(msg, Remote.class);
                remoteList.add(remote);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks the actions one at a time in scene mode. queryIndex starts at -1, so the first call
     * raises it to 0 and queries the first action's serialId. Each query result comes back through
     * onResult and calls this again. Once the index passes the last action, the merged remoteList
     * is shown. With an empty action list, the list is shown straight away with no request sent.
     */
    private void queryRemote() {
        queryIndex++;
        // Closes the waiting dialog that onStart opened for the previous query before the next one
        // starts.
        dismissDialog();
        if (queryIndex < actions.size()) {
            currentId = actions.get(queryIndex).getSerialId();
            RequestSender.send(ShowWifiIrProgramAct.this, "query_ir_device");
        } else {
            refreshLayout.setRefreshing(false);
            if (remoteListAdapter == null) {
                remoteListAdapter = new RemoteAdapter(this, remoteList);
                listView.setAdapter(remoteListAdapter);
            } else {
                remoteListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart(String actionName) {
        switch (actionName) {
            case "query_ir_device":
                showDialog(getString(R.string.wait), getString(R.string.quering_ir_remote), false);
                break;
            case "delete_ir_device":
                showDialog(getString(R.string.wait), getString(R.string.delete_ir_remote), false);
                break;
            case "rename_ir_device":
                showDialog(getString(R.string.wait), getString(R.string.rename), false);
                break;
            case "local_ir_device_download":
                showDialog(getString(R.string.wait), getString(R.string.down_load_ir_src), false);
                break;
            case "local_ir_device_delete":
                showDialog(getString(R.string.wait), getString(R.string.delete_ir_remote), false);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String actionName) {
        switch (actionName) {
            case "query_ir_device":
                // In scene mode each query uses the current action's serial ID; with actions A and
                // B, the first query uses A's and the second uses B's.
                return ApiParams.buildQueryIrDeviceParams(sceneCall ? currentId : deviceConfig.getSerialId());
            case "delete_ir_device":
                // Takes the serial ID from HomeCache rather than from deviceConfig.
                return ApiParams.buildDeleteIrDeviceParams("" + selecredRemote.getIndex(), HomeCache.getDeviceConfig().getSerialId());
            case "rename_ir_device":
                return ApiParams.buildRenameIrDeviceParams(
                        deviceConfig.getSerialId(), "" + selecredRemote.getIndex(), newRemoteName);
            case "local_ir_device_download":
                return ApiParams.buildLocalIrDeviceDownloadParams(
                        deviceConfig.getSerialId(), "" + selecredRemote.getIndex(), "600");
            case "local_ir_device_delete":
                return ApiParams.buildLocalIrDeviceDeleteParams(
                        deviceConfig.getSerialId(), "" + selecredRemote.getIndex());
        }
        return null;
    }

    @Override
    public void onResult(String actionName, String result) {
        switch (actionName) {
            case "query_ir_device":
                Gson gson = new Gson();
                JSONArray jsonArray = JsonUtils.getJsonArray(result, "rs");
                // Scene mode appends the results and moves to the next action; normal mode clears
                // the list first, so the new result replaces it.
                if (sceneCall) {
                    parseResult(gson, jsonArray);
                    queryRemote();
                } else {
                    refreshLayout.setRefreshing(false);
                    remoteList.clear();
                    parseResult(gson, jsonArray);
                    if (remoteListAdapter == null) {
                        remoteListAdapter = new RemoteAdapter(this, remoteList);
                        listView.setAdapter(remoteListAdapter);
                    } else {
                        remoteListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case "delete_ir_device":
                // The remote is removed locally only after the server confirms the delete.
                remoteList.remove(selecredRemote);
                remoteListAdapter.notifyDataSetChanged();
                break;
            case "rename_ir_device":
                selecredRemote.setName(newRemoteName);
                remoteListAdapter.notifyDataSetChanged();
                break;
            case "local_ir_device_download":
                // This reply only starts the countdown; the real outcome comes later through the
                // "down_ir_remote" broadcast.
                startDownloadCountdown();
                break;
            case "local_ir_device_delete":
                showToast(getString(R.string.delete_code_to_ir_suc));
                break;
        }
    }

    // 开启超时计时
    private void startDownloadCountdown() {
        // 开启下载动画
        showDialog(getString(R.string.wait), getString(R.string.down_load_code_to_ir), false);
        // Each start resets the count and makes a new Timer; the first tick comes after one
        // second, then one each second.
        time = 0;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a timer thread, so the count and the dialog text are updated
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        time++;
                        // Subtraction happens before joining the string: after the first tick this
                        // gives "599S", and at tick 600 it gives "0S" and the countdown stops.
                        String content = 600 - time + "S";
                        // 更新动画信息
                        updateDialogText(content);
                        // 超过超时时间则关闭动画
                        if (time >= 600) {
                            stopCountdown();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    // 关闭计时动画
    private void stopCountdown() {
        // The null check lets both the timeout and a download reply call this; a second call only
        // dismisses the dialog again.
        dismissDialog();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onMessage(Message msg) {

    }
}
