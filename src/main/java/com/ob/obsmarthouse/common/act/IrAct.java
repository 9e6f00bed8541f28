/*
 * Shows the infrared codes stored on a device and lets the user test, learn or delete them; when
 * launched with the SceneAct extra it instead gathers codes from several devices so one can be
 * picked and handed back to the caller. Two paths exist side by side. The cloud path (initDevice,
 * from the role callbacks) sends named requests through RequestSender, builds them in buildParams
 * and reads the replies in onResult and onRefused. The local path (initNode, from initData) reads
 * codes with a CommandRetryHandler and writes states through currentDevice.setNodeState, with
 * replies arriving in onMessage. The opMode, retryCount and pendingValue fields are shared by both
 * paths, so the mode must be set before each command is sent.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.adapter.IrCodeAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.http.HttpRequest;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.CommandRetryHandler;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.StudyAirDialog;
import com.ob.obsmarthouse.common.widget.TextImageDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class IrAct extends ApiActivity {
    private TopTitle topTitle;
    private ListView listView;
    /**
     * Set only when the intent carries SceneAct.actionExtra; it switches the title bar, click
     * handling and result handling into pick mode.
     */
    private boolean fromScene;
    private List<Action> actions;
    private List<SceneAction> sceneActions;
    private IrCodeAdapter irAdapter;
    private DeviceConfig deviceConfig;
    private String serialId;
    private ObNode node;
    private int opMode;
    /**
     * Counts resends for the current add or delete; each path gives up once it reaches 3.
     */
    private int retryCount;
    /**
     * Hex payload read by buildParams when a "setting_node_status" request is built, so it must be
     * assigned before RequestSender.send.
     */
    private String pendingValue;
    /**
     * While true, onMessage hands every message to cfgReader instead of interpreting it here.
     */
    private boolean reading;
    private CommandRetryHandler cfgReader;
    /**
     * One list shared by the adapter and by each CommandRetryHandler that fills it; in scene mode,
     * codes from every device are appended to it.
     */
    private List<byte[]> irCodes;
    /**
     * Code returned to the caller in scene mode; it starts as the value passed in, so backing out
     * without a choice returns that value unchanged.
     */
    private byte[] selectedCode;
    private final int MODE_CHECK = 0;
    private final int MODE_STUDY = 1;
    private final int MODE_ADD = 2;
    private final int MODE_DELETE = 3;
    private final int MODE_RETRY = 4;
    /**
     * Cursor shared by loadNextAction and loadNextNode; starting at -1 makes the first increment
     * point at element 0.
     */
    private int index = -1;

    @Override
    protected void initView(Bundle bundle) {
        setContentView(R.layout.activity_ir);
        topTitle = (TopTitle) findViewById(R.id.activity_ir_toptitle);
        topTitle.setBackgroundColor(getResources().getColor(R.color.iron_gray));
        listView = (ListView) findViewById(R.id.activity_ir_lv);
        // Only pick mode is wired here; the normal title and list handlers are installed later by
        // initDevice, initNode or bindNodeCodes.
        if (getIntent().hasExtra(SceneAct.actionExtra)) {
            fromScene = true;
            selectedCode = getIntent().getByteArrayExtra(SceneAct.actionExtra);
            topTitle.setTitle(getString(R.string.infra_out), getResources()
                    .getDrawable(R.drawable.back), (String) null);
            topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

                @Override
                public void onLeftClick() {
                    // The result is set before finish so the caller receives the current
                    // selection.
                    getNodes();
                    finish();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Adapter items are raw code byte arrays, so the tapped code becomes the
                    // result directly.
                    selectedCode = (byte[]) irAdapter.getItem(position);
                    getNodes();
                    finish();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling finishes the activity, so hardware back
        // behaves like the title-bar back button.
        getNodes();
        super.onBackPressed();
    }

    /**
     * Builds a RESULT_OK intent carrying selectedCode in pick mode only; outside pick mode it does
     * nothing and no result data is set.
     */
    private void getNodes() {
        if (fromScene) {
            Intent intent = new Intent();
            intent.putExtra(SceneAct.actionExtra, selectedCode);
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * In pick mode it starts walking the cached cloud actions one request at a time; otherwise it
     * sets up the single-device screen and asks for that device's code list.
     */
    private void initDevice() {
        if (fromScene) {
            actions = HomeCache.getActions();
            loadNextAction();
            return;
        }
        deviceConfig = HomeCache.getDeviceConfig();
        // serialId is the only value buildParams uses for "query_ir_cfg".
        serialId = deviceConfig.getSerialId();
        topTitle.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back),
                getString(R.string.more));
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                // Pending HTTP requests are cancelled before leaving so no reply is handled after
                // finish.
                HttpRequest.getInstance().cancelAll();
                finish();
            }
        });
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(IrAct.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // The config is put back into HomeCache before MoreDetialAct is started; this
                // screen then finishes.
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last row is treated as the learn entry rather than as a stored code.
                if (position == listView.getCount() - 1) {
                    showActionDialog(2, null,
                            getString(R.string.study_detial_tips), null,
                            getString(R.string.sure), getString(R.string.cancel),
                            new TextImageDialog.OnDialogClickListener() {

                                @Override
                                public void onConfirm() {
                                    // The mode is set before sending so the reply in onResult is
                                    // read as the start of learning, which opens the learn dialog.
                                    opMode = MODE_STUDY;
                                    pendingValue = "";
                                    RequestSender.send(IrAct.this, "setting_node_status");
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    opMode = MODE_CHECK;
                    byte[] bs = (byte[]) irAdapter.getItem(position);
                    // The first byte is reduced to the value BitUtils.getBits(bs[0], 0, 5) returns
                    // before the code is converted to hex and sent as a test.
                    bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                    pendingValue = HexUtils.bytesToHex(bs);
                    RequestSender.send(IrAct.this, "setting_node_status");
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                // Long press on the learn row is consumed without opening a menu.
                if (position == listView.getCount() - 1) {
                    return true;
                }
                String[] datas = new String[] {
                        getString(R.string.delete)
                };
                showListDialog(null, datas, new BaseActivity.ItemChoiceListener() {

                    @Override
                    public void onItemSelected(int index) {
                        if (index == 0) {
                            opMode = MODE_DELETE;
                            byte[] bs = (byte[]) irAdapter.getItem(position);
                            /*
                             * Dynamic remove IR codes
                             */
                            byte first = (byte) (96 + BitUtils.getBits(bs[0], 0, 5));
                            byte[] delIrs = new byte[bs.length];
                            delIrs[0] = first;
                            // Bytes after the first are copied unchanged; for a one-byte code
                            // nothing is copied.
                            System.arraycopy(bs, 1, delIrs, 1, delIrs.length - 1);
                            pendingValue = HexUtils.bytesToHex(delIrs);
                            RequestSender.send(IrAct.this, "setting_node_status");
                        }
                    }
                });
                return true;
            }
        });
        // The reply is handled by the "query_ir_cfg" branch of onResult, which replaces the list.
        RequestSender.send(this, "query_ir_cfg");
    }

    /**
     * Each call moves the cursor forward and queries the next action's device; onResult appends
     * its codes and calls back here. With two actions, the calls at index 0 and 1 send queries and
     * the third call, at index 2, builds the adapter from everything collected.
     */
    private void loadNextAction() {
        index += 1;
        if (index < actions.size()) {
            serialId = actions.get(index).getSerialId();
            RequestSender.send(this, "query_ir_cfg");
        } else {
            // Pick-mode lists pass true to the adapter, as loadNextNode does; single-device lists
            // pass false.
            irAdapter = new IrCodeAdapter(IrAct.this, irCodes, true);
            listView.setAdapter(irAdapter);
        }
    }

    /**
     * Local counterpart of initDevice: in pick mode it reads codes from every cached scene node in
     * turn, otherwise it reads the current node's codes through a CommandRetryHandler and then
     * shows them.
     */
    private void initNode() {
        if (fromScene) {
            sceneActions = LocalCache.getSceneActions();
            irCodes = new ArrayList<byte[]>();
            reading = true;
            // The activity is added as a LocalCache listener before the first command is sent, so
            // the read replies can reach onMessage.
            LocalCache.getInstance().addListener(IrAct.this);
            loadNextNode();
        } else {
            node = LocalCache.getInstance().getNode();
            // The device state is looked up by the hex form of the node's RF address, and
            // setNodeState and retry are later called on it.
            currentDevice = LocalCache.getInstance().getDeviceState(
                    HexUtils.bytesToHex(node.getRfAddr()));
            irCodes = new ArrayList<byte[]>();
            topTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back),
                    getString(R.string.more));
            topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

                @Override
                public void onLeftClick() {
                    // The listener is removed here before finishing.
                    LocalCache.getInstance().removeListener(IrAct.this);
                    finish();
                }
            });
            topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    intent.setClass(IrAct.this, MoreDetialAct.class);
                    intent.putExtra("is_single", true);
                    LocalCache.getInstance().setNode(node);
                    startActivity(intent);
                    finish();
                }
            });
            // Both callbacks end in bindNodeCodes, so the list is shown even when reading stopped
            // early; the only difference is the extra toast when retries ran out.
            cfgReader = new CommandRetryHandler(currentDevice, node, irCodes) {

                @Override
                public void onRetriesUsedUp() {
                    showToast(getString(R.string.read_ircfg_not_complete));
                    bindNodeCodes();
                }

                @Override
                public void onReadingEnded() {
                    bindNodeCodes();
                }
            };
            // reading must be true before sendCommand, or replies would be interpreted as
            // operation results in onMessage.
            reading = true;
            LocalCache.getInstance().addListener(IrAct.this);
            cfgReader.sendCommand();
            // The wait dialog is closed by bindNodeCodes once reading ends.
            showDialog(getString(R.string.wait), getString(R.string.reading_ir_cfg), false);
        }
    }

    /**
     * Walks the scene nodes with the same cursor used by loadNextAction; both handler callbacks
     * advance to the next node, so a node that stops answering is skipped while its earlier codes
     * remain in the shared irCodes list.
     */
    private void loadNextNode() {
        index += 1;
        if (index < sceneActions.size()) {
            node = (ObNode) sceneActions.get(index);
            currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
            cfgReader = new CommandRetryHandler(currentDevice, node, irCodes) {

                @Override
                public void onRetriesUsedUp() {
                    loadNextNode();
                }

                @Override
                public void onReadingEnded() {
                    loadNextNode();
                }
            };
            cfgReader.sendCommand();
        } else {
            // Past the last node, reading ends and the collected codes are shown.
            dismissDialog();
            reading = false;
            irAdapter = new IrCodeAdapter(IrAct.this, irCodes, true);
            listView.setAdapter(irAdapter);
        }
    }

    /**
     * Ends the local read and installs list handlers that mirror those in initDevice, but send
     * through currentDevice.setNodeState so replies come back through onMessage rather than
     * onResult.
     */
    private void bindNodeCodes() {
        dismissDialog();
        reading = false;
        irAdapter = new IrCodeAdapter(IrAct.this, irCodes, false);
        listView.setAdapter(irAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == listView.getCount() - 1) {
                    showActionDialog(2, null,
                            getString(R.string.study_detial_tips), null,
                            getString(R.string.sure), getString(R.string.cancel),
                            new TextImageDialog.OnDialogClickListener() {

                                @Override
                                public void onConfirm() {
                                    opMode = MODE_STUDY;
                                    pendingValue = "";
                                    currentDevice.setNodeState(node,
                                            HexUtils.hexToBytes(pendingValue), false);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    opMode = MODE_CHECK;
                    byte[] bs = (byte[]) irAdapter.getItem(position);
                    // Same first-byte reduction as the cloud path before the code is sent as a
                    // test.
                    bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                    currentDevice.setNodeState(node, bs, false);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                    long id) {
                if (position == listView.getCount() - 1) {
                    return true;
                }
                String[] datas = new String[] {
                        getString(R.string.delete)
                };
                showListDialog(null, datas, new BaseActivity.ItemChoiceListener() {

                    @Override
                    public void onItemSelected(int index) {
                        if (index == 0) {
                            // Resets the counter so a delete gets its own set of retries in
                            // onMessage.
                            retryCount = 0;
                            opMode = MODE_DELETE;
                            byte[] bs = (byte[]) irAdapter.getItem(position);
                            /*
                             * Dynamic remove IR codes
                             */
                            byte first = (byte) (96 + BitUtils.getBits(bs[0], 0, 5));
                            byte[] delIrs = new byte[bs.length];
                            delIrs[0] = first;
                            System.arraycopy(bs, 1, delIrs, 1, delIrs.length - 1);
                            currentDevice.setNodeState(node, delIrs, false);
                        }
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        // Starts the local path; the cloud path is started from the role callbacks below.
        initNode();
    }

    /**
     * Every role callback does the same thing, so the role does not change how the screen is set
     * up.
     */
    @Override
    protected void onRoleZero() {
        initDevice();
    }

    @Override
    protected void onRoleOne() {
        initDevice();
    }

    @Override
    protected void onRoleTwo() {
        initDevice();
    }

    @Override
    protected void onRoleThree() {
        initDevice();
    }

    @Override
    public List<NameValuePair> buildParams(String requestId) {
        switch (requestId) {
            case "query_ir_cfg":
                return ApiParams.buildQueryIrCfgParams(serialId);
            case "setting_node_status":
                return ApiParams.buildNodeStatusRawParams(deviceConfig, pendingValue);
            default:
                return null;
        }
    }

    @Override
    public void onStart(String requestId) {
    }

    @Override
    public void onResult(String requestId, String result) {
        // In pick mode every cloud reply, whatever its id, ends in loadNextAction, so the walk
        // over actions continues after each response.
        if (fromScene) {
            if ("query_ir_cfg".equals(requestId)) {
                JSONArray dataArray = JsonUtils.getJsonArray(result, "");
                // Codes from successive actions are appended to one list, which is created on
                // first use.
                if (irCodes == null) irCodes = new ArrayList<byte[]>();
                for (int i = 0; i < dataArray.length(); i++) {
                    try {
                        String value = dataArray.getString(i);
                        byte[] bs = HexUtils.hexToBytes(value);
                        irCodes.add(bs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            loadNextAction();
        } else {
            switch (requestId) {
                case "query_ir_cfg":
                    JSONArray dataArray = JsonUtils.getJsonArray(result, "");
                    // In single-device mode a fresh list replaces the old one, and a new adapter
                    // is built on it.
                    irCodes = new ArrayList<byte[]>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        try {
                            String value = dataArray.getString(i);
                            byte[] bs = HexUtils.hexToBytes(value);
                            irCodes.add(bs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    irAdapter = new IrCodeAdapter(IrAct.this, irCodes, false);
                    listView.setAdapter(irAdapter);
                    break;
                case "setting_node_status":
                    // The reply is interpreted according to the operation recorded in opMode when
                    // the request was sent.
                    switch (opMode) {
                        case MODE_CHECK:
                            String state = JsonUtils.getJsonString(result, "status");
                            byte[] bs = HexUtils.hexToBytes(state);
                            // When BitUtils.isAllZero reports the bytes after the first as zero,
                            // the slot is treated as holding no code; any other content counts as
                            // success.
                            if (BitUtils.isAllZero(bs, 1, bs.length - 1)) {
                                showToast(getString(R.string.have_not_ircfg));
                            } else {
                                showToast(getString(R.string.suc));
                            }
                            break;
                        case MODE_STUDY:
                            showToast(getString(R.string.study_tips));
                            showStudyDialog();
                            break;
                        case MODE_ADD:
                            state = JsonUtils.getJsonString(result, "status");
                            bs = HexUtils.hexToBytes(state);
                            // The returned code's first byte is reduced the same way as the listed
                            // codes, so it can be compared with them and deleted later.
                            bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                            irCodes.add(bs);
                            irAdapter.notifyDataSetChanged();
                            break;
                        case MODE_DELETE:
                            /*
                             * Dynamic remove IR codes
                             */
                            state = JsonUtils.getJsonString(result, "status");
                            bs = HexUtils.hexToBytes(state);
                            bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                            // Only the first entry equal byte-for-byte is removed; if none
                            // matches, the list stays unchanged.
                            for (int i = 0; i < irCodes.size(); i++) {
                                byte[] cbs = irCodes.get(i);
                                if (Arrays.equals(cbs, bs)) {
                                    irCodes.remove(i);
                                    irAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            break;
                        case MODE_RETRY:
                            state = JsonUtils.getJsonString(result, "status");
                            bs = HexUtils.hexToBytes(state);
                            bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                            irCodes.add(bs);
                            irAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;
            }
        }
    }

    private void showStudyDialog() {
        // A new learn session starts with no resends counted.
        retryCount = 0;
        new StudyAirDialog(IrAct.this) {

            @Override
            public void onSend(byte[] values) {
                // The first byte is rebuilt as 64 plus the extracted bits; for example, if getBits
                // returns 2, the first byte sent is 66.
                values[0] = (byte) (64 + BitUtils.getBits(values[0], 0, 5));
                // ADD is set before sending so either reply path appends the learned code to the
                // list.
                opMode = MODE_ADD;
                // isLocalMode decides whether the code goes straight to the device or through the
                // cloud request.
                if (isLocalMode) {
                    currentDevice.setNodeState(node, values, false);
                } else {
                    pendingValue = HexUtils.bytesToHex(values);
                    RequestSender.send(IrAct.this, "setting_node_status");
                }
            }
        }.show();
    }

    @Override
    public void onMessage(Message msg) {
        // While codes are being read, every message is left to the CommandRetryHandler.
        if (reading) {
            cfgReader.handleMessage(msg);
        } else {
            switch (msg.what) {
                // For message 22, the reply is first applied to node through MessageParser, then
                // node.getState() is read according to the pending operation.
                case 22:
                    dismissDialog();
                    MessageParser.applyStateReply(msg, true, false, node, null, null,
                            IrAct.this);
                    switch (opMode) {
                        case MODE_CHECK:
                            byte[] value = node.getState();
                            // Same empty-slot test as the cloud check, applied to the node's
                            // stored state.
                            if (BitUtils.isAllZero(value, 1, value.length - 1)) {
                                showToast(getString(R.string.have_not_ircfg));
                            } else {
                                showToast(getString(R.string.suc));
                            }
                            break;
                        case MODE_STUDY:
                            showToast(getString(R.string.study_tips));
                            showStudyDialog();
                            break;
                        case MODE_ADD:
                            byte[] bs = node.getState();
                            // Normalised like the listed codes so a later delete can match it with
                            // Arrays.equals.
                            bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                            irCodes.add(bs);
                            irAdapter.notifyDataSetChanged();
                            break;
                        case MODE_DELETE:
                            /*
                             * Dynamic remove IR codes
                             */
                            bs = node.getState();
                            bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                            for (int i = 0; i < irCodes.size(); i++) {
                                byte[] cbs = irCodes.get(i);
                                if (Arrays.equals(cbs, bs)) {
                                    irCodes.remove(i);
                                    irAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            break;
                        case MODE_RETRY:
                            bs = node.getState();
                            bs[0] = (byte) BitUtils.getBits(bs[0], 0, 5);
                            irCodes.add(bs);
                            irAdapter.notifyDataSetChanged();
                            break;
                    }
                    break;
                // Messages 1000 and 1002 are handled alike: adds and deletes are retried, and
                // other modes just report failure.
                case 1000:
                case 1002:
                    dismissDialog();
                    switch (opMode) {
                        case MODE_ADD:
                        case MODE_RETRY:
                            opMode = MODE_RETRY;
                            // retryCount is 0 after showStudyDialog, so the first and second
                            // failures each trigger a resend (counts 1 and 2) and the third (count
                            // 3) gives up with a toast.
                            retryCount = retryCount + 1;
                            pendingValue = "";
                            if (retryCount < 3) {
                                showDialog(getString(R.string.wait),
                                        getString(R.string.ensure_ir), false);
                                // The 300 ms pause runs on a new thread so the UI thread is not
                                // blocked while waiting to resend.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(300);
                                            currentDevice.setNodeState(node,
                                                    HexUtils.hexToBytes(pendingValue), false);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                dismissDialog();
                                showToast(getString(R.string.not_ensure_ir));
                            }
                            break;
                        case MODE_DELETE:
                            // Deletes count from the reset in the long-press handler, so a delete
                            // is resent at most twice through currentDevice.retry.
                            retryCount = retryCount + 1;
                            if (retryCount < 3) {
                                showDialog(getString(R.string.wait),
                                        getString(R.string.ensure_ir_remove), false);
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(300);
                                            currentDevice.retry();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                dismissDialog();
                                showToast(getString(R.string.not_ensure_ir_remove));
                            }
                            break;
                        default:
                            showToast(getString(R.string.operate_fail));
                            break;
                    }
                    break;
                // For message 23, the state is still applied to node, but the operation is
                // reported as failed.
                case 23:
                    MessageParser.applyStateReply(msg, true, false, node, null, null,
                            IrAct.this);
                    showToast(getString(R.string.operate_fail));
                    break;
            }
        }
    }

    @Override
    public void onRefused(String requestId, String result) {
        super.onRefused(requestId, result);
        dismissDialog();
        switch (opMode) {
            case MODE_STUDY:
                break;
            case MODE_ADD:
                opMode = MODE_RETRY;
                pendingValue = "";
                // The counter is shared with onMessage, so the 3-attempt limit counts both local
                // and cloud failures since the learn dialog opened.
                retryCount = retryCount + 1;
                if (retryCount < 3) {
                    showDialog(getString(R.string.wait), getString(R.string.ensure_ir), false);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                RequestSender.send(IrAct.this, "setting_node_status");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    dismissDialog();
                    showToast(getString(R.string.not_ensure_ir));
                }
                break;
            case MODE_CHECK:
                break;
            case MODE_DELETE:
                break;
            case MODE_RETRY:
                break;
        }
    }

}
