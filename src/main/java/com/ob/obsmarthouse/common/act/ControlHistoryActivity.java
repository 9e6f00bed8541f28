/*
 * Lists a device's status history in pages of 20. A role callback reads the cached DeviceConfig,
 * parses its hex type and subtype for TimeLineAdapter and sends "query_device_status_history", and
 * buildParams sends serialId, "00", the current offset and the page size "20". Pull-to-refresh
 * resets offset to 0 and clears the list, while load-more asks for the next page by adding 20. The
 * refreshing and loadingMore flags tell onResult which case a reply belongs to. An empty page
 * during load-more turns load-more off until the next refresh.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.TimeLine;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.adapter2.TimeLineAdapter;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.LoadMoreListView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能描述：设备状态，历史二合一
 */

public class ControlHistoryActivity extends ApiActivity {

    private TopTitle topTitle;
    private DeviceConfig deviceConfig;
    private LoadMoreListView listView;
    private TimeLineAdapter adapter;
    private  SwipeRefreshLayout refreshLayout;
    /**
     * Holds every page loaded so far, and the adapter is built on this list.
     */
    private List<TimeLine> timeLines = new ArrayList<TimeLine>();
    private String serialId = "";
    /**
     * offset is the index of the first record requested. It moves in steps of 20 to match the page
     * size in buildParams.
     */
    private int offset = 0, deviceType, deviceSubType;
    private List<String> timeStrings = new ArrayList<String>();
    /**
     * showWaitDialog starts as true. The listeners set loadingMore and refreshing before each
     * request, and onResult reads them.
     */
    private boolean showWaitDialog = true,loadingMore=false,refreshing=false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.control_his_activity);
        initViews();
        bindLeftClick();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Needs a cached config. device_type and device_child_type are hex strings, so "0A" gives 10.
     */
    private void getNodes() {
        deviceConfig = HomeCache.getDeviceConfig();
        serialId = deviceConfig.getSerialId();
        deviceType = Integer.parseInt(deviceConfig.getDevice_type(), 16);
        deviceSubType = Integer.parseInt(deviceConfig.getDevice_child_type(), 16);
        queryDeviceStatus();
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(ControlHistoryActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // The config is written back to HomeCache before MoreDetialAct opens.
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initViews() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getResources().getString(R.string.his_tv), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setBackgroundColor(getResources().getColor(R.color.et_color));
        topTitle.setButtonVisible(1, true);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView = (LoadMoreListView) findViewById(R.id.lvTrace);
        // onResult detaches this load-more listener when a page comes back empty, and attaches a
        // new one on refresh.
        listView.setOnRefreshListener(new LoadMoreListener());
    }

    private void queryDeviceStatus() {
        RequestSender.send(this, "query_device_status_history");
    }

    Runnable initialQueryTask = new Runnable() {

        @Override
        public void run() {
            showWaitDialog = false;
            RequestSender.send(ControlHistoryActivity.this, "query_device_status_history");
        }
    };

    private void bindLeftClick() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public void onStart(String tag) {
        switch (tag) {
            case "query_device_status_history":
                // The dialog appears only while showWaitDialog is true.
                if (showWaitDialog)
                    showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        switch (tag) {
            case "query_device_status_history":
                // Asks for 20 records starting at offset, passing both numbers as strings.
                return ApiParams.buildDeviceStatusHistoryParams(serialId,"00", "", "", String.valueOf(offset), "20");
        }
        return null;
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onResult(String tag, String response) {
        switch (tag) {
            case "query_device_status_history":
                // The matching progress indicator is stopped first, whether or not the page holds
                // data.
                if (refreshing){
                    refreshLayout.setRefreshing(false);
                }
                if (loadingMore){
                    listView.resetFooter();
                }
                if (timeLines == null) {
                    timeLines = new ArrayList<TimeLine>();
                }
                // A refresh replaces everything: the lists are cleared, load-more is re-enabled
                // and a fresh listener is attached, which undoes an earlier end-of-data state.
                if (refreshing) {
                    if (timeLines.size() > 0) {
                        timeLines.clear();
                    }
                    if (timeStrings.size() > 0) {
                        timeStrings.clear();
                    }
                    listView.setFlag(true);
                    listView.resetFooter();
                    listView.setOnRefreshListener(new LoadMoreListener());
                }
                Gson gson = new Gson();
                JSONArray historyArray = JsonUtils.getJsonArray(response, "history");
                // An empty page during load-more means there is nothing further, so load-more is
                // disabled and its listener removed.
                if (loadingMore && historyArray.length() == 0) {
                    listView.setFlag(false);
                    listView.resetFooter();
                    listView.setOnRefreshListener(null);
                }
                // With no records the method notifies the adapter and returns here, so the code
                // below runs only for a non-empty page.
                if (historyArray.length() == 0) {
                    if (adapter != null) adapter.notifyDataSetChanged();
                    return;
                }
                // Elements that throw JSONException are logged and skipped.
                for (int i = 0; i < historyArray.length(); i++) {
                    try {
                        TimeLine history = gson.fromJson(historyArray.getString(i), TimeLine.class);
                        timeLines.add(history);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                int size = timeLines.size();
                for (int i=0 ; i<size ;i++){
                    String mToolbarTitle = DateUtils.formatTimestamp(Long.valueOf(timeLines.get(i).getTime())*1000, "yyyy-MM-dd HH:mm:ss");
                    timeStrings.add(mToolbarTitle);
                }
                // The first page creates the adapter over timeLines. Later pages only notify it,
                // and setSelection moves the list to its end.
                if (adapter == null) {
                    adapter = new TimeLineAdapter(this, timeLines, deviceType, deviceSubType);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                    listView.setSelection(timeLines.size());
                }
                long time = Long.valueOf(timeLines.get(0).getTime())*1000;
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(time);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //上拉加载更多
    private class LoadMoreListener implements LoadMoreListView.OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            loadingMore = true;
            refreshing = false;
            offset += 20;
            RequestSender.send(ControlHistoryActivity.this, "query_device_status_history");
        }
    }

    //下拉刷新
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            loadingMore = false;
            refreshing = true;
            offset = 0;
            RequestSender.send(ControlHistoryActivity.this, "query_device_status_history");
        }
    }

    /**
     * All four role callbacks do the same loading through getNodes.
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
}
