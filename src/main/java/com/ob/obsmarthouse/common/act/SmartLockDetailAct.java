/*
 * Shows one fingerprint lock's open log and links to its users and details screens. initView takes
 * the device from HomeCache and builds the title, buttons and log adapter; initData then hides the
 * users button. The role callback fired for the login sends "query_finger_log". Its result refills
 * the shared logs list, which the adapter redraws.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.FingerLogAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.FingerLog;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The fingerprint lock on a gateway (type 20): its open log ("query_finger_log") and the way to
 * its fingerprint users (FingerManagerAct); the title's right button opens its details. On a
 * gateway login it shows the node's name and details only.
 */
public class SmartLockDetailAct extends ApiActivity {
    /**
     * Read from HomeCache once in initView. The log request, the users intent and the mode-3 title
     * all use it, so it must not be null by then.
     */
    private DeviceConfig device;
    /**
     * Final and shared with the adapter, which keeps this same list. Results are therefore written
     * into it in place rather than replacing it.
     */
    private final List<FingerLog> logs = new ArrayList<>();
    private FingerLogAdapter adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.smart_lock_detail_act);
        device = HomeCache.getDeviceConfig();
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        // on a gateway: the node the tile was opened for (HomeCache holds no device there)
        String name = RequestSender.getMode() == 3 ? device.getName() : LocalCache.getInstance().getNode().getNodeId();
        title.setTitle(name, getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        title.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(SmartLockDetailAct.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.users_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SmartLockDetailAct.this, FingerManagerAct.class);
                intent.putExtra("serialID", device.getSerialId());
                intent.putExtra("device_type", device.getDevice_type());
                startActivity(intent);
            }
        });
        adapter = new FingerLogAdapter(this, logs);
        ((ListView) findViewById(R.id.log_lv)).setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // the fingerprint users and the log are the cloud's
        findViewById(R.id.users_btn).setVisibility(View.GONE);
    }

    private void queryLogs() {
        RequestSender.send(this, "query_finger_log");
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        if ("query_finger_log".equals(action)) {
            // Queries this lock's log by its serial id and child type; the remaining arguments are
            // fixed strings.
            return ApiParams.buildQueryFingerLogParams(device.getSerialId(), "0", "20", device.getDevice_child_type(), "00");
        }
        return null;
    }

    @Override
    public void onResult(String action, String result) {
        if (!"query_finger_log".equals(action)) {
            return;
        }
        // Old entries are dropped before parsing, so each result replaces the whole list. A
        // missing "records" array leaves the list empty.
        logs.clear();
        JSONArray records = JsonUtils.getJsonArray(result, "records");
        Gson gson = new Gson();
        try {
            // Each array entry is read as a JSON string and mapped to a FingerLog by Gson. A
            // JSONException stops the loop but keeps the entries already added, and the list is
            // still redrawn.
            for (int i = 0; records != null && i < records.length(); i++) {
                logs.add(gson.fromJson(records.getString(i), FingerLog.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart(String action) {
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    protected void onRoleZero() {
        // Every role loads the log as soon as the screen learns the role.
        queryLogs();
    }

    @Override
    protected void onRoleOne() {
        queryLogs();
    }

    @Override
    protected void onRoleTwo() {
        queryLogs();
    }

    @Override
    protected void onRoleThree() {
        queryLogs();
        // Role three additionally hides the users button after starting the log query.
        findViewById(R.id.users_btn).setVisibility(View.GONE);
    }
}
