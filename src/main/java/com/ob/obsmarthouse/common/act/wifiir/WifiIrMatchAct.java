/*
 * Matches an infrared remote for a WiFi IR hub and binds it. Each request tag sent through
 * RequestSender comes back to buildParams, onStart and onResult. The automatic path sends
 * pair_ir_remotecode and receives candidate remotes later in a "pairIrRemote" broadcast; the
 * manual path gets them in the query_ir_testcode result. Both fill the shared remotes list and
 * open RemoteMatchDialog. Its key presses send control_ir_device, and its confirmation sends
 * bind_ir_remotecode, which ends on a success dialog. The broadcast receiver registered in
 * initView is paired with the unregister in onDestroy.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.ShowIrProgramAct;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.act.wifiir.devicetype.DeviceTypeNames;
import com.ob.obsmarthouse.common.act.wifiir.matching.RemoteMatchDialog;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.common.widget.TransProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 匹配红外信号的界面
 */
@SuppressLint("NewApi")
public class WifiIrMatchAct extends ApiActivity {
    /**
     * Candidate remotes. Each parseRemotes call clears and refills this list, and it is handed to
     * RemoteMatchDialog.
     */
    private List<Remote> remotes = new ArrayList<Remote>();
    private Gson gson = new Gson();
    /**
     * remoteId and remoteName are set when the user confirms a remote and are read when the
     * bind_ir_remotecode parameters are built.
     */
    private String remoteId;
    private String remoteName = "";
    /**
     * remoteIndex and remoteCode are set by a key press in the match dialog and used only for the
     * control_ir_device parameters.
     */
    private int remoteIndex;
    private String remoteCode;

    private DeviceConfig deviceConfig;
    /**
     * Starts from the is_auto extra, but onStart rewrites it for pair and query requests, so it
     * follows whichever of those was sent last.
     */
    private boolean autoMatch;
    private PairReceiver pairReceiver;
    /**
     * Numeric form of irType, used to look up the device type name appended when binding.
     */
    private int irTypeCode;
    private String irType;
    private String irBrand;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog. Code must
     * call showLoadingDialog before calling setters on it.
     */
    private TransProgressDialog loadingDialog;
    private ImageView tipImage;
    private TextView tipText;
    private RemoteMatchDialog matchDialog;
    private int bindRetries; // resends of the binding after a network error, two at most

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message whose what is 10000 has an effect: it dismisses the wait dialog.
            if (msg.what == 10000) {
                dismissDialog();
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_matchandtrans_irsource);
        autoMatch = getIntent().getBooleanExtra("is_auto", false);
        irType = getIntent().getStringExtra("ir_type");
        irBrand = getIntent().getStringExtra("ir_brand");
        // irType must be a numeric string for this parse to succeed.
        irTypeCode = Integer.valueOf(irType);
        tipImage = (ImageView) findViewById(R.id.connect_blue_tip_img);
        // Cleared here; the press-remote tip image is shown only once the pair request returns.
        tipImage.setImageDrawable(null);
        tipText = (TextView) findViewById(R.id.tip_tv);
        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.add_ir_remote), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        pairReceiver = new PairReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("pairIrRemote");
        // Registered before any request is sent, so the receiver is already listening when the
        // pairing broadcast arrives.
        registerReceiver(pairReceiver, filter);
        // The cached hub's serial id goes into every request and is used to filter pairing
        // broadcasts.
        deviceConfig = HomeCache.getDeviceConfig();
        if (autoMatch) {// 自动匹配
            RequestSender.send(this, "pair_ir_remotecode");
        } else {// 手动匹配
            RequestSender.send(this, "query_ir_testcode");
        }
    }

    @Override
    public void onStart(String tag) {
        // Shows a wait dialog for each request. Setting autoMatch in the pair and query cases
        // means a manual query sent after a failed automatic pairing switches the dialog to manual
        // mode.
        switch (tag) {
            case "pair_ir_remotecode":
                autoMatch = true;
                showDialog(getString(R.string.wait), getString(R.string.match_ir), false);
                break;
            case "query_ir_testcode":
                autoMatch = false;
                showDialog(getString(R.string.wait), getString(R.string.manual_match_ir), false);
                break;
            case "control_ir_device":
                showDialog(getString(R.string.wait), getString(R.string.match_ir), false);
                break;
            case "bind_ir_remotecode":
                showDialog(getString(R.string.wait), getString(R.string.add_ir_program), true);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        switch (tag) {
            case "pair_ir_remotecode":
                return ApiParams.buildPairIrRemoteCodeParams(deviceConfig.getSerialId(), 60, irBrand);
            case "control_ir_device":
                return ApiParams.buildControlIrDeviceParams(deviceConfig.getSerialId(), remoteIndex, remoteCode, 2);
            case "query_ir_testcode":
                return ApiParams.buildQueryIrTestCodeParams(irType, irBrand, deviceConfig.getSerialId());
            case "bind_ir_remotecode":
                DeviceTypeNames deviceTypeNames = new DeviceTypeNames();
                // The bound name is the remote's name followed directly by the device type name,
                // with no separator. For example, a remote named "A1" whose type name is "AC" is
                // bound as "A1AC".
                return ApiParams.buildBindIrRemoteCodeParams(deviceConfig.getSerialId(), irType, irBrand, remoteId,
                        remoteName + deviceTypeNames.nameOf(irTypeCode, this));
        }
        // Any other tag builds no parameters.
        return null;
    }

    @Override
    public void onResult(String tag, String msg) {
        switch (tag) {
            case "pair_ir_remotecode":
                // A successful pair request only shows the press-the-remote tip. The candidate
                // remotes come later through PairReceiver.
                tipImage.setImageDrawable(getResources().getDrawable(R.drawable.press_ir_remote_tip));
                tipText.setText(getString(R.string.press_remote_tip));
                break;
            case "query_ir_testcode":
                parseRemotes(msg);
                // One or more candidates opens the match dialog. An empty list means no remote
                // fits, so a failure dialog is shown whose only button closes this screen.
                if (remotes.size() >= 1) {//展示列表，手动去按键
                    getNodes();
                    break;
                } else {// 已遍所有，未匹配成功
                    showLoadingDialog();
                    loadingDialog.setImage(R.drawable.ir_match_fal);
                    loadingDialog.setSubtitle(getString(R.string.not_match));
                    loadingDialog.setSingleButton(getString(R.string.sure), true, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dismissLoadingDialog();
                            finish();
                        }
                    });
                }
                break;
            case "bind_ir_remotecode":
                // A successful bind replaces the match dialog with the success dialog.
                showMatchSuccess();
                break;
        }
    }

    /**
     * 解析远程控制
     *
     * @param msg 来源json
     */
    private void parseRemotes(String msg) {
        // Cleared first so the list holds only this response. Any entry whose getString throws is
        // skipped, so the list can end up shorter than the array.
        remotes.clear();
        JSONArray remoteArray = JsonUtils.getJsonArray(msg, "rs");
        for (int i = 0; i < remoteArray.length(); i++) {
            try {
                String jsonString = remoteArray.getString(i);
                Remote remote = gson.fromJson(jsonString, Remote.class);
                remotes.add(remote);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示遥控器列表
     */
    private void getNodes() {
        // The loading dialog is dropped before the match dialog opens, so only one dialog shows
        // and later calls build a fresh loading dialog.
        dismissLoadingDialog();
        matchDialog = new RemoteMatchDialog(this, remotes, autoMatch) {

            @Override
            protected void onGiveUp() {
                dismissDialog();
                dismissLoadingDialog();
                finish();
            }

            // Sends the test-code query again; its onStart sets autoMatch to false.
            @Override
            protected void onManualMatch() {
                dismissDialog();
                dismissLoadingDialog();
                RequestSender.send(WifiIrMatchAct.this, "query_ir_testcode");
            }

            @Override
            protected void onBack() {
                dismissDialog();
                dismissLoadingDialog();
                finish();
            }

            @Override
            protected void onRemoteConfirmed(Remote remote) {
                remoteId = remote.getRid();
                remoteName = remote.getName();
                // Reuses the loading dialog as a progress view while the binding request runs.
                showLoadingDialog();
                loadingDialog.setProgress(100);
                loadingDialog.setTitle(getString(R.string.match_ir_src));
                loadingDialog.setCancelable(true);
                loadingDialog.setSubtitle(getString(R.string.down_load_ir_src_declare));
                loadingDialog.startProgress(10, 1000);
                // Reset here so each confirmation gets its own allowance of resends in
                // onException.
                bindRetries = 0;
                RequestSender.send(WifiIrMatchAct.this, "bind_ir_remotecode");
            }

            @Override
            protected void onKeySelected(Remote remote, String irCode) {
                // Sends the chosen code to the hub, so the user can check whether the device
                // responds before confirming.
                remoteCode = irCode;
                remoteIndex = remote.getIndex();
                RequestSender.send(WifiIrMatchAct.this, "control_ir_device");
            }
        };
        matchDialog.show();
    }

    @Override
    public void onErrorBody(String tag, String msg) {
        super.onErrorBody(tag, msg);
    }

    /**
     * 匹配成功
     */
    private void showMatchSuccess() {
        // Guarantees loadingDialog is non-null before the setters below; if the binding progress
        // dialog is still showing, it is reused.
        showLoadingDialog();
        if (matchDialog != null && matchDialog.isShowing()) {
            matchDialog.dismiss();
        }
        loadingDialog.setTitle(null);
        loadingDialog.setSubtitle(null);
        loadingDialog.setImage(R.drawable.ir_match_suc);
        loadingDialog.setSingleButton(getString(R.string.sure), true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(WifiIrMatchAct.this, ShowWifiIrProgramAct.class);
                startActivity(intent);
                finish();
            }
        });
        // Sent as soon as binding succeeds, whether or not the user presses the button.
        Intent intent = new Intent();
        intent.setAction("fres_program");
        sendBroadcast(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TransProgressDialog(this, R.style.Dialog);
        }
        // The dialog is shown only when it is not already visible, so repeated calls just return
        // the same dialog.
        if (!loadingDialog.isShowing()) {
            new DialogLayoutHelper().show(loadingDialog, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Setting this to null makes the next showLoadingDialog create a new dialog without
            // the old title, image or buttons.
            loadingDialog = null;
        }
    }

    @Override
    public void onFailureCode(String tag, int code) {
        // A failure code for any tag ends the whole flow: all three dialogs close and the IR
        // program list opens in place of this screen.
        super.onFailureCode(tag, code);
        dismissDialog();
        dismissLoadingDialog();
        if (matchDialog != null && matchDialog.isShowing()) {
            matchDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.setClass(this, ShowIrProgramAct.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initView.
        unregisterReceiver(pairReceiver);
    }

    private class PairReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is stored under an extra with the same key as the action. It is ignored
            // when that extra is missing or when its serialId differs from this hub's.
            String json = intent.getStringExtra("pairIrRemote");
            if (json != null) {
                String serialId = JsonUtils.getJsonString(json, "serialId");
                if (deviceConfig.getSerialId().equals(serialId)) {
                    parseRemotes(json);
                    // Branches the same way as the query result, but a failure here offers manual
                    // matching as a fallback.
                    if (remotes.size() >= 1) {
                        getNodes();
                    } else {
                        showLoadingDialog();
                        loadingDialog.setTitle("");
                        loadingDialog.setImage(R.drawable.ir_match_fal);
                        loadingDialog.setSubtitle(getString(R.string.auto_match_fail_tip));
                        loadingDialog.setDoubleButtons(getString(R.string.cancel), getString(R.string.manual_match),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dismissLoadingDialog();
                                        finish();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The loading dialog stays open: it gets a new title, its
                                        // progress is reset, and then the manual test-code query
                                        // is sent.
                                        loadingDialog.setTitle(getString(R.string.query_manual_remote));
                                        loadingDialog.setSubtitle(getString(R.string.query_manual_remote_declare));
                                        loadingDialog.setProgress(0);
                                        RequestSender.send(WifiIrMatchAct.this, "query_ir_testcode");
                                    }
                                });
                    }
                }
            }
        }
    }

    @Override
    public void onException(String tag, java.lang.Exception e) {
        super.onException(tag, e);
        switch (tag) {
            case "bind_ir_remotecode":
                // For example, the first failure raises the count to 1 and resends, the second
                // raises it to 2 and resends, and the third raises it to 3 and stops. Other tags
                // get only the base class handling.
                if (++bindRetries < 3) RequestSender.send(WifiIrMatchAct.this, "bind_ir_remotecode");
                break;
        }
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
