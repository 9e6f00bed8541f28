/*
 * Lists the infrared remotes bound to one hub, or collected across several hubs when opened to
 * edit a scene action, and opens the matching control screen for each entry. The list is filled by
 * one of two paths. Cloud requests go through RequestSender, and the build, start and result
 * callbacks are keyed by API name. Local reads go through CommandRetryHandler, which collects raw
 * 7-byte records into responses; parseRemotes then turns these into Remote entries. Long-pressing
 * an entry deletes it. In scene mode, payload is passed to each control screen and handed back to
 * the caller on exit.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MoreDetialAct;
import com.ob.obsmarthouse.common.act.ir.adapter.RemoteListAdapter;
import com.ob.obsmarthouse.common.act.ir.helper.BidNameResolver;
import com.ob.obsmarthouse.common.act.ir.bean.Remote;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.act.wifiir.LearnIrProgramChooseTypeAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Action;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.CommandRetryHandler;
import com.ob.obsmarthouse.common.util.DialogLayoutHelper;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.common.widget.TransProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 红外遥控器列表界面
 */
public class ShowIrProgramAct extends ApiActivity {

    /**
     * These are the values of operation that onMessage and onRefused tell apart. Only 3 and 4
     * are referred to by name.
     */
    private final int stateOne = 1;
    private final int stateTwo = 2;
    private final int stateThree = 3;
    private final int stateFour = 4;
    private TopTitle topTitle;
    private ListView listView;
    private ImageView addRespoImg;
    private ImageView addStudyImg;
    /**
     * Hex command sent to the device when a failed add is confirmed again. It is converted to
     * bytes just before each send.
     */
    private String ensureCode;
    private DeviceConfig deviceConfig;
    /**
     * Backs the adapter. showRemotes replaces the whole list and builds a new adapter, while the
     * cloud path clears, refills and notifies the existing one.
     */
    private List<Remote> remotes = new ArrayList<>();
    private RemoteListAdapter adapter;
    private TransProgressDialog progressDialog;
    /**
     * Set whenever a remote is opened. returnResult only sends payload back once this is true.
     */
    private boolean resultChanged;

    private List<Action> actions;
    /**
     * Raw 7-byte records handed to every CommandRetryHandler. In scene mode, every hub appends to
     * this one list, so all of its remotes end up in a single list.
     */
    private List<byte[]> responses;
    private BidNameResolver nameResolver;
    private Remote selectedRemote;
    /**
     * While true, onMessage forwards every message to retryHandler and skips its own handling.
     */
    private boolean usingRetry;
    /**
     * Remote index sent as a string in the bind_remote_control request.
     */
    private String selectedIndex;
    private CommandRetryHandler retryHandler;
    /**
     * Serial id of the hub currently being queried in scene mode. buildParams reads it.
     */
    private String serialId;
    /**
     * True only when the launching intent carries SceneAct.actionExtra. loadRemotes and onRoleZero
     * branch on it, so initView must set it before either of them runs.
     */
    private boolean isAction;
    /**
     * Scene action bytes. They are replaced by the launching intent and by each control screen's
     * result, then returned to the caller.
     */
    private byte[] payload = new byte[7];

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
                // isAction doubles as lastResult, so in scene mode the control screen is started
                // for a result.
                openRemote(position, isAction);
            }
        });
        addRespoImg = (ImageView) findViewById(R.id.add_ir_from_respo);
        addStudyImg = (ImageView) findViewById(R.id.add_ir_study);

        // Scene mode hides the add buttons and swaps the back handler so the edited payload is
        // returned before the screen closes.
        if (getIntent().hasExtra(SceneAct.actionExtra)) {
            isAction = true;
            hideAddLayout();
            payload = getIntent().getByteArrayExtra(SceneAct.actionExtra);
            topTitle.setTitle(getString(R.string.infra_out), getResources().getDrawable(R.drawable.back), (String) null);
            topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    returnResult();
                    finish();
                }
            });
        }

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pulling to refresh only stops the spinner and loads nothing.
                        refreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Sets a result only in scene mode and only after a remote was opened. Otherwise the caller
     * gets no result, and the payload it sent is kept.
     */
    private void returnResult() {
        if (!isAction) {
            return;
        }
        if (!resultChanged) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SceneAct.actionExtra, payload);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    private void openChooseIrType() {
        Intent aircondIntent = new Intent();
        // Passes the index of every listed remote, plus counts split by type. Type 7 counts as air
        // conditioner and every other type as other. For example, types 7, 1 and 7 give aircon_sum
        // 2 and other_sum 1.
        int[] listAircond = new int[remotes.size()];
        int aircondCount = 0;
        int otherCount = 0;
        for (int i = 0; i < remotes.size(); i++) {
            Remote remote = remotes.get(i);
            listAircond[i] = remote.getIndex();
            if (remote.getT() == 7) {
                ++aircondCount;
            } else {
                ++otherCount;
            }
        }
        aircondIntent.putExtra("index_hub", listAircond);
        aircondIntent.putExtra("aircon_sum", aircondCount);
        aircondIntent.putExtra("other_sum", otherCount);
        aircondIntent.setClass(this, ChooseIrTypeAct.class);
        startActivity(aircondIntent);
    }

    private void openLearnIrType() {
        Intent aircondIntent = new Intent();
        aircondIntent.setClass(this, LearnIrProgramChooseTypeAct.class);
        startActivity(aircondIntent);
    }

    /**
     * Cursor shared by queryNextRemote and learnNextNode. It starts at -1, so the first increment
     * points at element 0.
     */
    private int currentIndex = -1;

    /**
     * Queries hubs one at a time. onResult of each query calls back here, and the cursor moves to
     * the next action's serial id. After the last action, the collected remotes are shown, reusing
     * the adapter if one exists.
     */
    private void queryNextRemote() {
        ++currentIndex;
        dismissDialog();
        if (currentIndex < actions.size()) {
            serialId = actions.get(currentIndex).getSerialId();
            RequestSender.send(this, "query_bind_remote_control");
        } else {
            if (adapter == null) {
                adapter = new RemoteListAdapter(this, remotes);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * In scene mode this starts the cloud query chain over the cached actions. Otherwise it wires
     * the more, delete and add buttons for the single cached device config.
     */
    @Override
    protected void onRoleZero() {
        if (isAction) {
            actions = HomeCache.getActions();
            queryNextRemote();
        } else {
            deviceConfig = HomeCache.getDeviceConfig();
            topTitle.setTitle(deviceConfig.getName(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
            topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
                @Override
                public void onRightClick() {
                    Intent mdIntent = new Intent();
                    mdIntent.setClass(ShowIrProgramAct.this, MoreDetialAct.class);
                    mdIntent.putExtra("is_single", true);
                    HomeCache.setDeviceConfig(deviceConfig);
                    startActivity(mdIntent);
                    finish();
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    String[] options = {getString(R.string.delete)};
                    showListDialog(null, options, new BaseActivity.ItemChoiceListener() {
                        @Override
                        public void onItemSelected(int which) {
                            // The position is captured when the long press happens and read when
                            // the dialog choice is made.
                            selectedRemote = remotes.get(position);
                            // Entries without a name are not deleted.
                            if (selectedRemote.getName() == null) {
                                return;
                            }
                            // delete command: remote type flagged with 0x30, then the remote index
                            byte[] state = new byte[7];
                            // For example, type 7 with index 300 gives 0x37, 0x01, 0x2C, and the
                            // remaining four bytes stay zero.
                            state[0] = (byte) (selectedRemote.getT() | 0x30);
                            state[1] = (byte) (selectedRemote.getIndex() >> 8);
                            state[2] = (byte) selectedRemote.getIndex();
                            // The state travels inside the device config. When setting_node_status
                            // succeeds, onResult calls bindRemote, which removes the binding in
                            // the cloud.
                            deviceConfig.setState(HexUtils.bytesToHex(state));
                            RequestSender.send(ShowIrProgramAct.this, "setting_node_status");
                        }
                    });
                    return true;
                }
            });
            addRespoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChooseIrType();
                }
            });
            addStudyImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLearnIrType();
                }
            });
        }
    }

    @Override
    protected void onRoleOne() {
        // Every role gets the same behaviour as role zero.
        onRoleZero();
    }

    @Override
    protected void onRoleTwo() {
        onRoleZero();
    }

    @Override
    protected void onRoleThree() {
        onRoleZero();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code 1 matches startRemoteAct's for-result launch. The edited payload becomes
        // the one returned by returnResult.
        switch (requestCode) {
            case 1:
                payload = data.getByteArrayExtra(SceneAct.actionExtra);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the control screen by remote type and passes the index, type, key count, bid and
     * current payload. Types not listed in the switch start nothing.
     */
    private void openRemote(int position, boolean lastResult) {
        // This is set before the type is checked, so even a type that opens no screen marks the
        // result as changed.
        resultChanged = true;
        Remote remote = remotes.get(position);
        int type = remote.getT();
        int sum = remote.getNum();
        Intent intent = new Intent();
        intent.putExtra("index", remote.getIndex());
        intent.putExtra("is_action", lastResult);
        intent.putExtra(SceneAct.actionExtra, payload);
        intent.putExtra("type", type);
        intent.putExtra("sum", remote.getNum());
        intent.putExtra("bid", remote.getBid());
        switch (type) {
            case 10:
                intent.setClass(ShowIrProgramAct.this, ControlIrNetTvBoxAct.class);
                startRemoteAct(lastResult, intent);
                break;
            case 1:
            case 2:
                intent.setClass(ShowIrProgramAct.this, ControlIrTvAct.class);
                startRemoteAct(lastResult, intent);
                break;
            case 5:
                intent.setClass(ShowIrProgramAct.this, ControlIrProjectorAct.class);
                startRemoteAct(lastResult, intent);
                break;
            case 6:
                intent.setClass(ShowIrProgramAct.this, ControlIrFanAct.class);
                startRemoteAct(lastResult, intent);
                break;
            case 7:
                // Air conditioners are split by key count: 1 to 99 opens the V1 screen, 100 or
                // more opens V3. A count of 0 or less opens nothing.
                if (sum > 0 && sum < 100) {
                    intent.setClass(ShowIrProgramAct.this, ControlV1IrAirconAct.class);
                } else if (sum >= 100) {
                    intent.setClass(ShowIrProgramAct.this, ControlV3IrAirconAct.class);
                } else {
                    break;
                }
                startRemoteAct(lastResult, intent);
                break;
            case 3:
                intent.setClass(ShowIrProgramAct.this, ControlIrDVDAct.class);
                startRemoteAct(lastResult, intent);
            default:
                break;
        }
    }

    /**
     * A result is only awaited in scene mode, where onActivityResult picks up the edited payload.
     */
    private void startRemoteAct(boolean lastResult, Intent intent) {
        if (lastResult) {
            startActivityForResult(intent, 1);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Outside local mode and scene mode, the bound remotes are queried from the cloud each
        // time the screen resumes.
        if (!isLocalMode && !isAction) {
            RequestSender.send(this, "query_bind_remote_control");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRemotes();
    }

    /**
     * Reads remotes over the local link. Scene mode walks every cached scene action node. Single
     * mode reads one cached node, wires its title buttons and long-press delete, and shows a
     * waiting dialog until reading ends.
     */
    private void loadRemotes() {
        // The add buttons are hidden in both modes.
        hideAddLayout();
        responses = new ArrayList<>();
        nameResolver = new BidNameResolver(this);
        if (isAction) {
            sceneActions = LocalCache.getSceneActions();
            usingRetry = true;
            // The listener is registered so device replies reach onMessage, which routes them to
            // the retry handler.
            LocalCache.getInstance().addListener(this);
            learnNextNode();
        } else {
            node = LocalCache.getInstance().getNode();
            topTitle.setTitle(node.getNodeId(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
            // The device state is looked up by the node's RF address in hex.
            currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
            topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    finish();
                }
            });
            topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
                @Override
                public void onRightClick() {
                    Intent mdIntent = new Intent();
                    mdIntent.setClass(ShowIrProgramAct.this, MoreDetialAct.class);
                    mdIntent.putExtra("is_single", true);
                    LocalCache.getInstance().setNode(node);
                    startActivity(mdIntent);
                    finish();
                }
            });
            // Whether retries run out or reading ends normally, the list is shown from whatever
            // responses arrived. Running out also shows a notice.
            retryHandler = new CommandRetryHandler(currentDevice, node, responses) {
                @Override
                public void onRetriesUsedUp() {
                    showToast(getString(R.string.read_ircfg_not_complete));
                    finishReading();
                }

                @Override
                public void onReadingEnded() {
                    finishReading();
                }
            };
            // This is set before the first command is sent, so the earliest reply goes to the
            // retry handler.
            usingRetry = true;
            LocalCache.getInstance().addListener(this);
            retryHandler.sendCommand();
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    String[] options = {getString(R.string.delete)};
                    showListDialog(null, options, new BaseActivity.ItemChoiceListener() {
                        @Override
                        public void onItemSelected(int which) {
                            selectedRemote = remotes.get(position);
                            if (selectedRemote.getName() == null) {
                                return;
                            }
                            // Operation 3 tells onMessage to treat a state reply as a completed
                            // delete and a failure as a cue to retry removal.
                            operation = 3;
                            // delete command: remote type flagged with 0x30, then the remote index
                            byte[] state = new byte[7];
                            state[0] = (byte) (selectedRemote.getT() | 0x30);
                            state[1] = (byte) (selectedRemote.getIndex() >> 8);
                            state[2] = (byte) selectedRemote.getIndex();
                            // Local delete uses the same byte layout as the cloud delete, but
                            // sends it straight to the node.
                            currentDevice.sendRaw(node, state, false);
                        }
                    });
                    return true;
                }
            });
            showDialog(getString(R.string.wait), getString(R.string.reading_ir_cfg), false);
        }
    }

    private void hideAddLayout() {
        findViewById(R.id.add_ir_ll).setVisibility(View.GONE);
    }

    /**
     * Clearing usingRetry returns later messages, such as delete replies, to onMessage's own
     * handling.
     */
    private void finishReading() {
        dismissDialog();
        usingRetry = false;
        showRemotes();
    }

    /**
     * Decodes each 7-byte record. The type comes from byte 0. Index, bid and key count are
     * big-endian unsigned pairs in bytes 1–2, 3–4 and 5–6. The display name is looked up by type
     * and bid.
     */
    private List<Remote> parseRemotes(List<byte[]> responses) {
        List<Remote> remotes = new ArrayList<>();
        for (int i = 0, size = responses.size(); i < size; i++) {
            byte[] data = responses.get(i);
            int type = BitUtils.getBits(data[0], 0, 4);
            // For example, bytes 0x01 and 0x2C give 256 + 44 = 300. toUnsigned keeps bytes of 0x80
            // and above from turning negative.
            int index = (BitUtils.toUnsigned(data[1]) << 8) + BitUtils.toUnsigned(data[2]);
            int bid = (BitUtils.toUnsigned(data[3]) << 8) + BitUtils.toUnsigned(data[4]);
            String name = nameResolver.findName(type, bid);
            int sum = (BitUtils.toUnsigned(data[5]) << 8) + BitUtils.toUnsigned(data[6]);
            // The fourth constructor argument is always 0 for locally read remotes.
            remotes.add(new Remote(index, name, type, 0, sum, bid));
        }
        return remotes;
    }

    private List<SceneAction> sceneActions;
    private ObNode node;

    /**
     * Reads each scene node in turn, with a new retry handler per node. All records go into the
     * shared responses list. After the last node, the list is parsed and shown.
     */
    private void learnNextNode() {
        ++currentIndex;
        if (currentIndex < sceneActions.size()) {
            // Each scene action is cast to ObNode. An element of any other class would throw here.
            node = (ObNode) sceneActions.get(currentIndex);
            currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
            retryHandler = new CommandRetryHandler(currentDevice, node, responses) {
                @Override
                public void onRetriesUsedUp() {
                    // Running out of retries also moves on to the next node, so one silent hub
                    // does not stop the walk.
                    learnNextNode();
                }

                @Override
                public void onReadingEnded() {
                    learnNextNode();
                }
            };
            retryHandler.sendCommand();
        } else {
            dismissDialog();
            usingRetry = false;
            showRemotes();
        }
    }

    /**
     * Rebuilds remotes from every collected record and attaches a new adapter.
     */
    private void showRemotes() {
        remotes = parseRemotes(responses);
        adapter = new RemoteListAdapter(this, remotes);
        listView.setAdapter(adapter);
    }

    /**
     * This second step of the cloud delete runs after setting_node_status succeeds. It sends the
     * remote index with the fixed value "01".
     */
    private void bindRemote(Remote remote) {
        selectedIndex = remote.getIndex() + "";
        RequestSender.send(this, "bind_remote_control");
    }

    /**
     * Shows a blocking wait dialog per request. The bind request reuses the delete message because
     * it only runs as part of deletion.
     */
    @Override
    public void onStart(String API_NAME) {
        switch (API_NAME) {
            case "query_bind_remote_control":
                showDialog(getString(R.string.wait), getString(R.string.quering_ir_remote), false);
                break;
            case "bind_remote_control":
                showDialog(getString(R.string.wait), getString(R.string.delete_ir_remote), false);
                break;
            case "setting_node_status":
                showDialog(getString(R.string.wait), getString(R.string.delete_ir_remote), false);
                break;
        }
    }

    /**
     * The query uses the current scene hub's serial id in scene mode, otherwise the device
     * config's. The bind request reads the serial id from HomeCache rather than from the field.
     * Unknown API names get null.
     */
    @Override
    public List<NameValuePair> buildParams(String API_NAME) {
        switch (API_NAME) {
            case "query_bind_remote_control":
                return ApiParams.buildQueryBindRemoteControlParams(isAction ? serialId : deviceConfig.getSerialId());
            case "bind_remote_control":
                return ApiParams.buildBindRemoteControlParams(selectedIndex, HomeCache.getDeviceConfig().getSerialId(), "01");
            case "setting_node_status":
                return ApiParams.buildNodeStatusParams(deviceConfig);
        }
        return null;
    }

    @Override
    public void onResult(String API_NAME, String errorMsg) {
        switch (API_NAME) {
            case "query_bind_remote_control":
                Gson gson = new Gson();
                // The callback's second argument carries the response body, and the remote list is
                // read from its "rs" array.
                JSONArray jsonArray = JsonUtils.getJsonArray(errorMsg, "rs");
                // Scene mode appends each hub's remotes and then continues the chain.
                // queryNextRemote shows the list once every hub has answered.
                if (isAction) {
                    parseRemoteList(gson, jsonArray);
                    queryNextRemote();
                } else {
                    // Single mode replaces the list, so repeated queries from onResume do not
                    // duplicate entries.
                    remotes.clear();
                    parseRemoteList(gson, jsonArray);
                    if (adapter == null) {
                        adapter = new RemoteListAdapter(this, remotes);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case "setting_node_status":
                bindRemote(selectedRemote);
                break;
            case "bind_remote_control":
                // After the binding is removed, a bottom progress dialog runs for about ten
                // seconds while the entry is dropped from the list straight away.
                progressDialog = new TransProgressDialog(this, R.style.Dialog);
                new DialogLayoutHelper().show(progressDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                progress = 0;
                progressDialog.setTitle(getString(R.string.wait));
                progressDialog.setProgress(progress);
                progressHandler.sendEmptyMessageDelayed(0, 1000);
                remotes.remove(selectedRemote);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Appends to the remotes field. An element that cannot be read as a string is logged and
     * skipped.
     */
    private void parseRemoteList(Gson gson, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            Remote remote;
            try {
                remote = gson.fromJson(jsonArray.getString(i), Remote.class);
                remotes.add(remote);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private int progress;

    /**
     * Drives the fake progress bar. Each message adds 10 and schedules the next one a second
     * later.
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Starting from 0, the bar shows 10 through 90. The tenth tick reaches 100 and
                // dismisses the dialog instead of rescheduling.
                progress += 10;
                if (progress < 100) {
                    progressDialog.setProgress(progress);
                    progressHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Handles local device messages once the reading phase is over. Message 1000 or 1002 leads to
     * a retry chosen by operation. Message 22 applies the node's state reply. Message 23 applies
     * the reply and reports failure.
     */
    @Override
    public void onMessage(Message msg) {
        int what = msg.what;
        // During reading, every message belongs to the retry handler, including the ones handled
        // below.
        if (usingRetry) {
            retryHandler.handleMessage(msg);
            return;
        }
        switch (what) {
            case 1000:
            case 1002:
                dismissDialog();
                switch (operation) {
                    case 2:
                    case 4:
                        // Operation 2 is moved to 4, so later failures keep resending the ensure
                        // code.
                        operation = stateFour;
                        retryCount++;
                        ensureCode = "c000000000000000";
                        // retryCount starts at 0 and is shared by every retry branch. The first
                        // two failures retry, and the third shows the give-up notice.
                        if (retryCount < 3) {
                            showDialog(getString(R.string.wait), getString(R.string.ensure_ir), false);
                            // The send runs on a separate thread after a 300 ms pause, so the UI
                            // thread is not blocked while it waits.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(300);
                                        currentDevice.sendRaw(node, HexUtils.hexToBytes(ShowIrProgramAct.this.ensureCode), false);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            dismissDialog();
                            showToast(getString(R.string.not_ensure_ir));
                        }
                        break;
                    // A failed delete retries by asking the device to remove rather than resending
                    // the delete bytes.
                    case stateThree:
                        ++retryCount;
                        if (retryCount < 3) {
                            showDialog(getString(R.string.wait), getString(R.string.ensure_ir_remove), false);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(300);
                                        currentDevice.sendRemove();
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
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
            case 22:
                dismissDialog();
                MessageParser.applyStateReply(msg, true, false, node, null, null, this);
                switch (operation) {
                    case 2:
                        byte[] state = node.getState();
                        // The first byte is masked with getBits before the record is stored. The
                        // other six bytes are kept as the node reported them.
                        state[0] = (byte) BitUtils.getBits(state[0], 0, 5);
                        responses.add(state);
                        adapter.notifyDataSetChanged();
                        break;
                    case stateThree:
                        remotes.remove(selectedRemote);
                        adapter.notifyDataSetChanged();
                        break;
                    case stateFour:
                        state = node.getState();
                        state[0] = (byte) BitUtils.getBits(state[0], 0, 5);
                        responses.add(state);
                        adapter.notifyDataSetChanged();
                        break;
                }
                break;
            // A rejected command still updates the node from the reply before failure is reported.
            case 23:
                MessageParser.applyStateReply(msg, true, false, node, null, null, this);
                showToast(getString(R.string.operate_fail));
                break;
        }
    }

    /**
     * Selects what onMessage and onRefused do with a reply. It stays 0 until a delete sets it to
     * 3, and 0 leads to the failure toast.
     */
    private int operation;
    private int retryCount;

    /**
     * Only operation 2 is retried. The cloud status request is sent again after 300 ms, and after
     * three refusals it gives up.
     */
    @Override
    public void onRefused(String API_NAME, String actionName) {
        super.onRefused(API_NAME, actionName);
        dismissDialog();
        switch (operation) {
            case 2:
                operation = stateFour;
                ensureCode = "c000000000000000";
                retryCount++;
                if (retryCount < 3) {
                    showDialog(getString(R.string.wait), getString(R.string.ensure_ir), false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(300);
                                RequestSender.send(ShowIrProgramAct.this, "setting_node_status");
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    dismissDialog();
                    showToast(getString(R.string.not_ensure_ir));
                }
                break;
        }
    }

}
