/*
 * Shows the open and operation history of the current lock device. initView takes the device
 * config from HomeCache, shows the spinner and sends the "query_intelligent_openRecord" request.
 * buildParams answers that tag with the device's serial id, and onResult turns the reply's
 * "records" array into a list bound to the history view. Swiping down repeats the request, and a
 * static field points to the most recently created instance.
 */
package com.ob.obsmarthouse.common.act.lock.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.databinding.LockHistoryBindingBase;
import com.ob.obsmarthouse.common.act.lock.adapter.LockHistoryAdapter;
import com.ob.obsmarthouse.common.act.lock.bean.LockHistory;
import com.ob.obsmarthouse.common.base.ApiFragment;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class LockHistoryFragment extends ApiFragment{

    /**
     * Created in onCreateView and used by initView and onResult, so neither works before the view
     * exists.
     */
    private LockHistoryBindingBase binding;
    public static LockHistoryFragment instance;
    /**
     * Filled from HomeCache in initView; buildParams depends on it to get the serial id.
     */
    private DeviceConfig deviceConfig;

    /**
     * Cleared and refilled on each reply rather than replaced, so it stays the same object across
     * refreshes.
     */
    private List<LockHistory> histories = new ArrayList<>();

    /**
     * Returns a new fragment instance and keeps it as the current one.
     */
    public static LockHistoryFragment newInstance() {
        // Each call creates a new fragment, so the history list and device config belong to it;
        // the static reference is cleared when that fragment is destroyed.
        synchronized (LockHistoryFragment.class) {
            instance = new LockHistoryFragment();
            return instance;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (LockHistoryFragment.class) {
            // Only clears the static reference if no newer fragment has replaced it since this one
            // was created.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is returned without attaching it; the framework places it in the
        // container.
        binding = DataBindingUtil.inflate(inflater, R.layout.lock_history_frag, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        deviceConfig = HomeCache.getDeviceConfig();

        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This tag must match the one in buildParams and onResult; any other tag gets
                // null parameters and its reply is ignored.
                RequestSender.send(LockHistoryFragment.this, "query_intelligent_openRecord");
            }
        });
        // The spinner is started by hand because this first request does not come from a swipe.
        binding.swipeRefresh.setRefreshing(true);
        RequestSender.send(this, "query_intelligent_openRecord");
    }

    @Override
    protected void initDataView(View view, Bundle savedInstanceState) {
    }

    @Override
    protected void initOnlineView(View view, Bundle savedInstanceState) {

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
    public void onMessage(Message msg) {

    }


    @Override
    public List<NameValuePair> buildParams(String tag) {
        switch (tag) {
            case "query_intelligent_openRecord":
                return ApiParams.buildQueryIntelligentOpenRecordParams(deviceConfig.getSerialId());
        }
        // Tags other than the open-record query get null.
        return null;
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onResult(String tag, String jsonStr) {
        switch (tag) {
            case "query_intelligent_openRecord":
                // Ends the spinner first, whatever the parsing below produces.
                binding.swipeRefresh.setRefreshing(false);
                if (histories.size() > 0) {
                    histories.clear();
                }
                Gson gson = new Gson();
                JSONArray records = JsonUtils.getJsonArray(jsonStr, "records");
                // Elements are parsed one by one, so a single bad element, one that throws
                // JSONException, is logged and skipped without dropping the others.
                for (int i = 0; i < records.length(); i++) {
                    LockHistory history;
                    try {
                        history = gson.fromJson(records.getString(i), LockHistory.class);
                        histories.add(history);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Each reply creates a fresh adapter over the refilled list instead of updating
                // the previous adapter.
                LockHistoryAdapter adapter = new LockHistoryAdapter(getContext(), histories);
                binding.historyList.setAdapter(adapter);
                break;
        }
    }
}
