/*
 * Finds gateways on the local network and downloads their configuration, then opens the main
 * screen. A scan, or a manual connect to HostSettings.gatewayHost, fills ips, and currentIndex
 * walks that list one address at a time through connectAt. Replies arrive in onMessage, which has
 * two branches chosen by localMode. When localMode is false, each reply triggers the next request
 * for the same gateway. The replies fill that gateway's node, group and scene lists and store them
 * by serial. advanceIndex then moves to the next address, or opens MainAct after the last one. A
 * static CommandSender and the waitingReply flag are shared between the UI thread and the worker
 * threads that connect and send requests.
 */
package com.ob.obsmarthouse.common.login.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.login.LoginClickListener;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.DisplayUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/*本地登录*/
public class LocalLoginFrag extends ApiFragment {

    /**
     * Static and replaced on every connect, so every handler branch talks to the most recently
     * created sender.
     */
    private static CommandSender client;
    private static LocalLoginFrag instance;

    /**
     * The addresses to visit, in order; currentIndex points into this list.
     */
    private List<String> ips;

    private List<ObNode> obNodes;
    private List<ObGroup> obGroups;
    private List<ObScene> obScenes;
    private List<String> ssids;
    /**
     * These three maps are keyed by gateway serial id. Each gets an entry holding the fresh lists
     * created when that gateway's info reply arrives.
     */
    private Map<String, List<ObNode>> nodesBySerial;
    private Map<String, List<ObGroup>> groupsBySerial;
    private Map<String, List<ObScene>> scenesBySerial;
    /**
     * The gateway currently being loaded when localMode is false; it is replaced on each info
     * reply.
     */
    private Obox newObox;

    private Button loginButton;
    private ListView ssidListView;

    /**
     * Reset to 0 by resetData, and increased only in advanceIndex.
     */
    private int currentIndex;
    /**
     * Starts true, and both click listeners set it to false before they reset data.
     */
    private boolean localMode = true;
    /**
     * Scratch gateway that the localMode branch fills; it is never added to oboxes.
     */
    private Obox tempObox = new Obox();
    private List<Obox> oboxes;
    /**
     * Senders kept by serial while localMode is true, so releaseClients can close them together.
     */
    private Map<String, CommandSender> oboxClients = new HashMap<>();
    public final boolean enabled = false;

    // set while a request to the obox awaits its reply
    private boolean waitingReply;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                case 1:
                    dismissDialog();
                    Log.d("LocalFrg", "oboxIps.size()" + ips.size());
                    for (String ip : ips) {
                        Log.i("LocalFrg", "ip: =  " + ip);
                    }
                    // An empty address list ends the flow with a toast and no connection attempt.
                    if (ips.size() > 0) {
                        // connect one by one
                        connectAt(currentIndex);
                        showDialog(getString(R.string.wait), getString(R.string.get_config), false);
                    } else {
                        showToast(getString(R.string.no_obox));
                    }
                    break;
            }
        }
    };

    /**
     * 重置数据
     */
    private void resetData() {
        // Takes the cache's oboxes, serial lists and per-gateway maps, clears each one and keeps
        // references to them in fields. It then registers this fragment as a cache listener and
        // rewinds currentIndex.
        LocalCache localCache = LocalCache.getInstance();
        oboxes = localCache.getOboxes();
        oboxes.clear();
        ssids = localCache.getPendingSerials();
        ssids.clear();
        ips = localCache.getSelectedSerials();
        ips.clear();
        // init obox data
        nodesBySerial = localCache.getNodesByObox();
        nodesBySerial.clear();
        groupsBySerial = localCache.getGroupsByObox();
        groupsBySerial.clear();
        scenesBySerial = localCache.getScenesByObox();
        scenesBySerial.clear();

        localCache.addListener(this);
        currentIndex = 0;

        // Any sender left over from an earlier attempt is handed to releaseClients along with the
        // cache's device-state map before a new round starts.
        RequestSender.releaseClients(client, LocalCache.getInstance().getDeviceStates());
    }

    @SuppressLint("ValidFragment")
    public LocalLoginFrag() {
    }

    /**
     * The instance is created lazily under a class lock, and each later call returns that same
     * object.
     */
    public static LocalLoginFrag getInstance() {
        synchronized (LocalLoginFrag.class) {
            if (instance == null)
                instance = new LocalLoginFrag();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_local_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
    protected void initDataView(View view, Bundle savedInstanceState) {
        // loginButton must already be assigned in initView; otherwise this call throws.
        loginButton.setOnClickListener(new ScanClickListener());
    }

    @Override
    protected void initOnlineView(View view, Bundle savedInstanceState) {
        loginButton.setOnClickListener(new ManualConnectListener());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        //云+本地
        TextView cloud_tv = (TextView) view.findViewById(R.id.login_local_choose).findViewById(R.id.login_cloud_tv);
        cloud_tv.setTextColor(getResources().getColor(R.color.night_black));
        cloud_tv.setOnClickListener(new LoginClickListener(getActivity(), false));

        loginButton = (Button) view.findViewById(R.id.login_local_btn);
        // Until a local login has finished the mode is 3 (cloud), whose role hooks set nothing: the
        // first local login scans. Modes 1 and 2 replace this in initOnlineView/initDataView.
        loginButton.setOnClickListener(new ScanClickListener());
        ssidListView = (ListView) view.findViewById(R.id.ssid_lv);

        view.setPadding(0, DisplayUtils.dpToPx(getContext(), 60), 0, 0);
        // reset here
        resetData();

        // When getNetworkState returns 1, the SSID of the current Wi-Fi connection is taken, added
        // to ssids and listed.
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        if (RequestSender.getNetworkState() == 1) {
            // strip the quotes around the SSID
            ssid = ssid.substring(1, ssid.length() - 1);
            ssids.add(ssid);

            showSsidList();
        }
    }

    @Override
    public List<NameValuePair> buildParams(String interfaceName) {
        // No HTTP parameters are built; this fragment talks to gateways only through
        // CommandSender.
        return null;
    }

    @Override
    public void onStart(String intefaceName) {

    }

    @Override
    public void onResult(String interfaceName, String errorMsg) {
    }

    @Override
    public void onMessage(Message msg) {
        // Branch taken while localMode is true: it only reads each gateway's name, releases the
        // senders and shows the SSID list. It never opens the main screen.
        if (localMode) {
            switch (msg.what) {
                // After the name is read, the flow advances to the next address straight away,
                // with no node or group queries.
                case 1:
                    // use trash obox here
                    MessageParser.readBoxNameFromMessage(msg, tempObox, DeviceInfoStore.getDeviceInfo(getContext()), client, ssids, getContext(), false);
                    advanceIndex();
                    break;
                // The info reply clears waitingReply, fills a fresh scratch gateway and keeps the
                // sender under its serial, then asks for configuration.
                case 9:
                    waitingReply = false;
                    tempObox = new Obox();
                    MessageParser.fillBoxInfo(msg, tempObox, client, DeviceInfoStore.getDeviceInfo(getContext()));
                    oboxClients.put(tempObox.getObox_serial_id(), client);
                    client.requestConfig();
                    break;
                // The sender is released and the list shown without advancing, so any addresses
                // left in ips are not visited.
                case 1000:
                    RequestSender.releaseClients(client, oboxClients);
                    dismissDialog();
                    showSsidList();
                    break;
                // The request is re-sent only while a reply is still awaited; once a message with
                // what 9 has cleared the flag, this is ignored.
                case 1001:
                    if (waitingReply) {
                        reconnectClient();
                    }
                    break;
                case 1004:
                    RequestSender.releaseClients(client, oboxClients);
                    dismissDialog();
                    break;
            }
        } else {
            switch (msg.what) {
                // Stores the name on the current gateway, then syncs the gateway's time with a new
                // Time object.
                case 1:
                    MessageParser.readBoxNameFromMessage(msg, newObox, DeviceInfoStore.getDeviceInfo(getContext()), client, ssids, getContext(), false);
                    client.syncTime(new Time());
                    break;
                // While the node parser reports true, an empty node list moves on to the next
                // gateway. Otherwise another node query goes out with a second argument of true.
                case 2:
                    if (MessageParser.addNodeFromMessage(msg, obNodes, client)) {
                        if (obNodes.size() == 0) {
                            advanceIndex();
                        } else {
                            client.sendQuery(1, true);
                        }
                    }
                    Log.d("LocalFrg", "obNodes.size = " + obNodes.size());
                    break;
                // Groups are bound to nodes only when nodes exist; with zero nodes the binding and
                // the group query are skipped, and the next gateway starts.
                case 3:
                    if (MessageParser.addGroupFromMessage(msg, obGroups, client)) {
                        if (obNodes.size() == 0) {
                            // next obox
                            advanceIndex();
                            break;
                        }
                        BitUtils.bindNodesToGroups(obGroups, obNodes, false);
                        client.sendGroupQuery(1, 0, 1);
                    }
                    break;
                // First reply per gateway: it creates the gateway and its three empty tables, and
                // records the sender in the cache's device states. It also registers the tables in
                // the per-serial maps, so later replies fill the tables for this serial.
                case 9:
                    // get obox serial
                    waitingReply = false;
                    newObox = new Obox();
                    MessageParser.fillBoxInfo(msg, newObox, client, DeviceInfoStore.getDeviceInfo(getContext()));

                    LocalCache.getInstance().getDeviceStates().put(newObox.getObox_serial_id(), client);//保存客户端
                    // The sender keeps the serial so that later code can tell which gateway it
                    // belongs to.
                    client.setSerialId(newObox.getObox_serial_id());//保留客户端serial

                    oboxes.add(newObox);
                    LocalCache.getInstance().setObox(newObox);
                    // init obox tables
                    obNodes = new ArrayList<>();
                    nodesBySerial.put(newObox.getObox_serial_id(), obNodes);
                    obGroups = new ArrayList<>();
                    groupsBySerial.put(newObox.getObox_serial_id(), obGroups);
                    obScenes = new ArrayList<>();
                    scenesBySerial.put(newObox.getObox_serial_id(), obScenes);
                    // Configuration is requested only after the tables exist, because the replies
                    // that follow add to obNodes, obGroups and obScenes.
                    client.requestConfig();
                    break;
                case 14:
                    // When the scene parser reports true, this gateway is finished and the next
                    // address begins; scenes are the last step of the chain.
                    if (MessageParser.handleSceneMessage(msg, obScenes, obNodes, obGroups, client)) {
                        advanceIndex();
                    }
                    break;
                // Both codes start the node query, which uses false where the node branch's
                // follow-up query uses true.
                case 34:
                case 35:
                    client.sendQuery(1, false);
                    break;
                // Retries on the same sender without reconnecting or advancing.
                case 1000:
                    Log.d("LocalFrg", "NOT_REPLY+tcpSend's ip = " + client.getIp());
                    client.retry();
                    break;
                case 1001:
                    if (waitingReply) {
                        reconnectClient();
                    }
                    break;
                case 1002:
                    client.retry();
                    break;
            }
        }
    }

    /**
     * With 2 addresses, finishing the first gateway makes the index 1, so connectAt(1) runs.
     * Finishing the second makes it 2, which is not less than 2, so the flow ends with
     * enterMainScreen, or with the SSID list in localMode.
     */
    private void advanceIndex() {
        currentIndex++;
        if (currentIndex < ips.size()) {
            connectAt(currentIndex);
        } else if (localMode) {
            dismissDialog();
            showSsidList();
            RequestSender.releaseClients(client, oboxClients);
        } else {
            enterMainScreen();
        }
    }

    private void showSsidList() {
        // A new adapter is built over ssids on every call, so the list shows whatever that list
        // holds at that moment.
        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item, ssids);
        ssidListView.setAdapter(adapter);
    }

    private void enterMainScreen() {
        //保存当前的网络状态
        RequestSender.setNetworkState(RequestSender.getNetworkState());
        RequestSender.setLastNetworkState(RequestSender.getNetworkState());

        dismissDialog();
        // The is_local flag is read by the profile screen to decide which entries to offer.
        DeviceInfoStore.putBoolean("is_local", true, getActivity());
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainAct.class);
        startActivity(intent);
        // The login activity is finished so that going back from MainAct does not return to it.
        getActivity().finish();
    }

    /***************************************************************************************/
    //扫描方式
    private class ScanClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The flag is cleared before resetData so that every reply from this scan goes through
            // the loading branch.
            localMode = false;
            resetData();

            showDialog(getString(R.string.find_obox), getString(R.string.long_time), false);
            RequestSender mSender = new RequestSender(getActivity());
            // The found addresses are written into ips, the same list that resetData cleared. The
            // handler receives the result with what 100 or 1; 3000 is passed as the third
            // argument.
            mSender.prepare(getActivity(), handler, 3000);
            mSender.scan(ips, new ArrayList<String>());
        }
    }

    /***************************************************************************************/
    //扫描转连接
    private void connectAt(int index) {
        // Replaces the shared static sender with one for the chosen address, using the cache's
        // message handler for replies.
        client = new CommandSender(ips.get(index),LocalCache.getInstance().getMessageHandler());

        // Connecting and sending run on a new thread, off the UI thread. waitingReply is set
        // before the request so that a 1001 message can trigger a resend.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (client.connect()) {
                    waitingReply = true;
                    client.requestOboxInfo();
                }
            }
        }).start();

    }

    /**
     * Re-sends the info request on the existing sender without connecting again, and sets
     * waitingReply again.
     */
    private void reconnectClient() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                waitingReply = true;
                client.requestOboxInfo();
            }
        }).start();
    }

    /***************************************************************************************/
    //手动管理
    private class ManualConnectListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            localMode = false;
            resetData();
            // Manual mode visits exactly one address, so the first completed gateway makes
            // advanceIndex reach the end and open the main screen.
            ips.add(HostSettings.gatewayHost);

            showDialog(getString(R.string.find_obox), getString(R.string.long_time), false);
            // Built without an address, unlike connectAt, while ips holds the gateway host only so
            // the index logic counts one target.
            client = new CommandSender(LocalCache.getInstance().getMessageHandler());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (client.connect()) {
                        waitingReply = true;
                        client.requestOboxInfo();
                    } else {
                        // The dismissal is posted through the handler so that it runs on the
                        // handler's thread rather than on this worker thread.
                        handler.post(new Runnable() {
                            @Override public void run() { dismissDialog(); }
                        });
                        showToast(getString(R.string.net_err));
                    }
                }
            }).start();
        }
    }
}
