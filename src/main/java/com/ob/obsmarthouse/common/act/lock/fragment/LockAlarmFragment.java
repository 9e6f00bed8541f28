/*
 * Shows the alarm history of the current lock device. initView reads the device config from
 * HomeCache, shows the refresh spinner and sends the "query_intelligent_warningRecord" request.
 * The same tag selects the request parameters in buildParams and the reply handling in onResult.
 * onResult stops the spinner, rebuilds the alarm list from the reply's "warnRecord" array with
 * Gson and binds a new adapter. A pull-to-refresh sends the same request again.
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
import com.ob.obsmarthouse.databinding.LockAlarmHistoryBindingBase;
import com.ob.obsmarthouse.common.act.lock.adapter.LockAlarmAdapter;
import com.ob.obsmarthouse.common.act.lock.bean.LockAlarm;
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

public class LockAlarmFragment extends ApiFragment{
    /**
     * Set in onCreateView; initView and onResult dereference it, so both rely on the view having
     * been created first.
     */
    private LockAlarmHistoryBindingBase binding;
    public static LockAlarmFragment instance;
    /**
     * Assigned in initView before the first request is sent; buildParams reads the serial id from
     * it.
     */
    private DeviceConfig deviceConfig;

    /**
     * One list object is kept for the fragment's lifetime: each result empties it and refills it
     * in place.
     */
    private List<LockAlarm> alarms = new ArrayList<>();

    /**
     * Returns a new fragment instance and keeps it as the current one.
     */
    public static LockAlarmFragment newInstance() {
        // Each call creates a new fragment, so the alarm list and device config belong to it;
        // the static reference is cleared when that fragment is destroyed.
        synchronized (LockHistoryFragment.class) {
            instance = new LockAlarmFragment();
            return instance;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (LockHistoryFragment.class) {
            // The identity check stops the destruction of an older fragment from clearing the
            // reference to a newer one created since.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.lock_alarm_history_frag, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        deviceConfig = HomeCache.getDeviceConfig();

        binding.alarmSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // This tag must match the one in buildParams and onResult; for any other tag
                // buildParams returns null and onResult ignores the reply.
                RequestSender.send(LockAlarmFragment.this, "query_intelligent_warningRecord");
            }
        });
        // The first load is not started by a swipe, so the spinner is switched on by hand here;
        // onResult switches it off.
        binding.alarmSwipeRefresh.setRefreshing(true);
        RequestSender.send(this, "query_intelligent_warningRecord");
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
            case "query_intelligent_warningRecord":
                return ApiParams.buildQueryIntelligentWarningRecordParams(deviceConfig.getSerialId());
        }
        // Any other tag gets null parameters.
        return null;
    }

    @Override
    public void onStart(String tag) {

    }

    @Override
    public void onResult(String tag, String jsonStr) {
        switch (tag) {
            case "query_intelligent_warningRecord":
                // The spinner is stopped before parsing, so it ends even when the reply holds no
                // records.
                binding.alarmSwipeRefresh.setRefreshing(false);
                if (alarms.size() > 0) {
                    alarms.clear();
                }
                Gson gson = new Gson();
                JSONArray records = JsonUtils.getJsonArray(jsonStr, "warnRecord");
                // Each array element is read back as a JSON string and deserialized on its own. An
                // element that throws JSONException is skipped and the rest still load.
                for (int i = 0; i < records.length(); i++) {
                    LockAlarm alarm;
                    try {
                        alarm = gson.fromJson(records.getString(i), LockAlarm.class);
                        alarms.add(alarm);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A new adapter is built for every result and is handed the same list object that
                // was just refilled.
                LockAlarmAdapter adapter = new LockAlarmAdapter(getContext(), alarms);
                binding.alarmHistoryList.setAdapter(adapter);
                break;
        }
    }
}
