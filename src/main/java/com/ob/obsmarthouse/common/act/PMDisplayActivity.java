/*
 * Shows an air-quality sensor's current index and level and a line chart of its recent history.
 * The layout is chosen from the "is_local" preference, and the current reading first comes from
 * the node's state bytes in LocalCache. The role callbacks start two chained requests under the
 * same tag, told apart by queryType. The "02" query covers the last six days and builds the chart,
 * then switches to "01" for today's hourly entries, which set the current reading. The broadcast
 * receiver, onMessage and the swipe refresh each update the reading, and the swipe refresh also
 * restarts the request chain.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.TimeLine;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * PM传感器页面
 */

public class PMDisplayActivity extends ApiActivity {
    private TopTitle topTitle;
    private StatusReceiver statusReceiver;
    private DeviceConfig deviceConfig;
    private ObNode deviceNode;
    private TextView qualityIndexView;
    private TextView qualityLevelView;
    private LineChartView chartView;
    /**
     * Top of the chart's y-axis, set by buildChartPoints to one and a half times the largest
     * charted value.
     */
    private float maxValue;

    /**
     * Window for the "02" history query, in milliseconds; buildParams divides it by 1000 to get
     * seconds.
     */
    private long historyStartMillis;
    private long historyEndMillis;

    /**
     * Window for the "01" query, in seconds, running from today's 00:00 to 23:59.
     */
    private long startSeconds;
    private long endSeconds;
    private SwipeRefreshLayout refreshLayout;

    /**
     * X-axis labels, one per entry of timeStrings, built in the same order so index i labels chart
     * point i.
     */
    private List<AxisValue> axisValues = new ArrayList<>();
    List<String> axisLabels = new ArrayList<>();
    private List<PointValue> chartPoints = new ArrayList<>();
    private String serialNo = "";
    /**
     * Shared by getNodes, findViewsRemote and the "01" result branch, which reads the hour from
     * it, so its time is only as current as the last getNodes call.
     */
    final Calendar calendar = Calendar.getInstance();
    private String queryType = "";
    /**
     * Entries for the "02" window that feed the chart; timeLinesLocal and timeStringsLocal hold
     * the "01" entries separately so one response cannot overwrite the other's data.
     */
    private List<TimeLine> timeLines = new ArrayList<>();

    private List<TimeLine> timeLinesLocal = new ArrayList<>();
    private List<String> timeStrings = new ArrayList<>();
    private List<String> timeStringsLocal = new ArrayList<>();

    /**
     * Holds only deviceNode, in the list form that MessageParser.updateNodeState takes.
     */
    private List<ObNode> nodes = new ArrayList<>();

    /**
     * Sets both query windows before each request chain. The six-day span is 6 * 24 * 60 * 60 *
     * 1000 = 518,400,000 ms back from now, while today's window is built as text and parsed back.
     */
    private void getNodes() {
        long nowMillis = System.currentTimeMillis();
        historyEndMillis = System.currentTimeMillis();
        historyStartMillis = historyEndMillis - 6 * 24 * 60 * 60 * 1000L;
        calendar.setTimeInMillis(nowMillis);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String startTime = formatDateTime(year, month, day, "00", "00");
        String endTime = formatDateTime(year, month, day, "23", "59");
        // Divided by 1000 so these values are in seconds, the same unit buildParams sends for the
        // six-day window.
        startSeconds = DateUtils.parseDate(startTime) / 1000;
        endSeconds = DateUtils.parseDate(endTime) / 1000;
    }

    /**
     * Zero-pads month, day, hour and minute to two digits and always appends ":00" seconds; for
     * example month "3", day "5", hour "0" and minute "0" give "...-03-05 00:00:00".
     */
    private String formatDateTime(String year, String month, String day, String hour, String minute) {
        String string = "";
        month = month.length() < 2 ? "0" + month : month;
        day = day.length() < 2 ? "0" + day : day;
        hour = hour.length() < 2 ? "0" + hour : hour;
        minute = minute.length() < 2 ? "0" + minute : minute;
        string = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + "00";
        return string;
    }

    /**
     * Clears both lists first so a repeated response does not append duplicate labels. timeStrings
     * uses the "yyyy-MM-dd HH:mm:ss" pattern, so characters 5–7 are the month and 8–10 the day,
     * each followed by its localized unit string.
     */
    private void buildAxisLabels() {
        if (axisLabels.size() > 0) {
            axisLabels.clear();
        }
        if (axisValues.size() > 0) {
            axisValues.clear();
        }
        for (int i = 0; i < timeStrings.size(); i++) {
            String label = timeStrings.get(i).substring(5, 7) + getResources().getString(R.string.month_tv)
                    + timeStrings.get(i).substring(8, 10) + getResources().getString(R.string.day_tv);
            axisLabels.add(label);
        }
        for (int i = 0; i < axisLabels.size(); i++) {
            axisValues.add(new AxisValue(i).setLabel(axisLabels.get(i)));
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The local layout has no swipe refresh view, so only findViewsRemote sets refreshLayout.
        if (DeviceInfoStore.getBoolean("is_local", this)) {
            setContentView(R.layout.pm_main_act_local);
            findViewsLocal();
        } else {
            setContentView(R.layout.pm_main_act);
            findViewsRemote();
        }
        // Must run after one of the findViews methods, because it uses the topTitle that they look
        // up.
        setupBackClick();
        // 注册广播
        statusReceiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_obox_status");
        registerReceiver(statusReceiver, filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initNodeInfo();
    }

    @Override
    protected void onRoleZero() {
        initDeviceInfo();
    }

    @Override
    protected void onRoleOne() {
        initDeviceInfo();
    }

    @Override
    protected void onRoleTwo() {
        initDeviceInfo();
    }

    @Override
    protected void onRoleThree() {
        initDeviceInfo();
    }

    /**
     * Every role callback ends here, so the history request chain starts whichever role the user
     * has.
     */
    private void initDeviceInfo() {
        deviceConfig = HomeCache.getDeviceConfig();
        loadHistoryData();
        topTitle.setTitle(HomeCache.getDeviceConfig().getName(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
    }

    /**
     * Reads characters 4–6 of the hex state, which is the third byte, as an index from 0 to 255.
     * For example "4B" gives 75, which falls in the 51–100 band and shows quality_tv_2. An index
     * of 0 matches no band and leaves the previous level text in place.
     */
    private void updateQuality(String nodeState) {
        qualityIndexView.setText(String.valueOf(Integer.valueOf(nodeState.substring(4, 6), 16)));
        int i = Integer.valueOf(nodeState.substring(4, 6), 16);
        if (i > 0 && i <= 50) {
            qualityLevelView.setText(getResources().getString(R.string.quality_tv_1));
        } else if (i > 50 && i <= 100) {
            qualityLevelView.setText(getResources().getString(R.string.quality_tv_2));
        } else if (i > 100 && i <= 200) {
            qualityLevelView.setText(getResources().getString(R.string.quality_tv_3));
        } else if (i > 200 && i <= 300) {
            qualityLevelView.setText(getResources().getString(R.string.quality_tv_4));
        } else if (i > 300) {
            qualityLevelView.setText(getResources().getString(R.string.quality_tv_5));
        }
    }

    /**
     * Reads the selected node from LocalCache and registers this activity as a LocalCache
     * listener. currentDevice, an inherited field, is looked up by the node's RF address in hex
     * for later use in onMessage.
     */
    private void initNodeInfo() {
        deviceNode = LocalCache.getInstance().getNode();
        nodes.add(deviceNode);
        LocalCache.getInstance().addListener(this);
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(deviceNode.getRfAddr()));
        String nodeState = HexUtils.bytesToHex(deviceNode.getState());
        if (nodeState != null) {
            updateQuality(nodeState);
        }
        // This listener stores deviceNode back into LocalCache before opening the detail screen;
        // the listener that loadHistoryData installs does not.
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(PMDisplayActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                LocalCache.getInstance().setNode(deviceNode);
                startActivity(intent);
                finish();
            }
        });
        topTitle.setTitle(deviceNode.getNodeId(), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
    }

    /**
     * The chart and the current reading both depend on the chain started here: the "02" response
     * triggers the "01" request from onResult.
     */
    private void loadHistoryData() {
        serialNo = deviceConfig.getSerialId();
        // queryType must be "02" before sending, because buildParams and onResult both branch on
        // it.
        queryType = "02";
        // Recomputes both windows so that the parameters built for this request and the hour read
        // in the "01" branch refer to the current time.
        getNodes();
        RequestSender.send(this, "query_device_status_history");
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(PMDisplayActivity.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                startActivity(intent);
                finish();
            }
        });
    }

    private void setupChart() {
        // Points come from buildChartPoints and must be built before this runs; both the line and
        // the x-axis use the values prepared for the current response.
        Line line = new Line(chartPoints).a(Color.parseColor("#ff7200"));
        List<Line> chartLines = new ArrayList<>();
        line.setShape(ValueShape.CIRCLE);
        line.d(false);
        line.a(Color.parseColor("#ff7200"));
        line.f(false);
        line.b(true);
        line.a(true);

        chartLines.add(line);

        LineChartData d = new LineChartData();
        d.setLines(chartLines);

        Axis axisX = new Axis();
        axisX.b(false);
        axisX.a(Color.parseColor("#969696"));
        axisX.b(10);
        axisX.c(7);
        axisX.setValues(axisValues);
        d.a(axisX);
        Axis axisY = new Axis();
        axisY.a(true);
        axisY.setName("");
        axisY.b(11);
        d.b(axisY);

        chartView.setInteractive(true);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setMaxZoom(3f);
        chartView.setLineChartData(d);
        chartView.setVisibility(View.VISIBLE);
        // The maximum viewport is pinned vertically from 0 to maxValue, which leaves headroom
        // above the highest point.
        Viewport v = new Viewport(chartView.getMaximumViewport());
        v.bottom = 0;
        v.top = maxValue;
        chartView.setMaximumViewport(v);
        // Starts the visible range at x 0 to 6, so seven points are shown at once and horizontal
        // zoom or scroll reveals the rest.
        Viewport v2 = new Viewport(chartView.getMaximumViewport());
        v2.left = 0;
        v2.right = 6;
        chartView.setCurrentViewport(v2);
    }

    /**
     * Charts the second byte of each status (hex characters 2–4). For example statuses whose
     * highest byte is 0x50 = 80 give maxValue 80 * 3 / 2 = 120. The values are copied into an
     * array before sorting so that chartPoints keeps its time order.
     */
    private void buildChartPoints() {
        if (chartPoints.size() > 0) {
            chartPoints.clear();
        }
        float[] values = new float[timeLines.size()];
        for (int i = 0; i < timeLines.size(); i++) {
            chartPoints.add(new PointValue(i, Integer.valueOf(timeLines.get(i).getStatus().substring(2, 4), 16)));
            values[i] = Integer.valueOf(timeLines.get(i).getStatus().substring(2, 4), 16);
        }
        Arrays.sort(values);
        maxValue = values[values.length - 1] * 3 / 2;
    }

    private void findViewsLocal() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.pm_sensor_tv), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        topTitle.setButtonVisible(1, true);
        qualityIndexView = (TextView) findViewById(R.id.quality_index);
        qualityLevelView = (TextView) findViewById(R.id.quality_level);
    }

    private void findViewsRemote() {
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.pm_sensor_tv), getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        topTitle.setButtonVisible(1, true);
        // Also sets the shared calendar at layout time, before getNodes has run.
        long nowMillis = System.currentTimeMillis();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        calendar.setTimeInMillis(nowMillis);
        qualityIndexView = (TextView) findViewById(R.id.quality_index);
        qualityLevelView = (TextView) findViewById(R.id.quality_level);
    }

    private void setupBackClick() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public void onStart(String additionalTag) {
        // Only the history tag shows a wait dialog; other tags fall through with no action.
        switch (additionalTag) {
            case "query_device_status_history":
                showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String additionalTag) {
        // The same tag is sent twice in each chain, so queryType picks the window: the "02" query
        // uses the six-day span in seconds and the "01" query uses today's span. Any other
        // queryType returns null.
        switch (additionalTag) {
            case "query_device_status_history":
                if (queryType.equals("02")) {
                    return ApiParams.buildDeviceStatusHistoryParams(serialNo, queryType, String.valueOf(historyStartMillis / 1000),
                            String.valueOf(historyEndMillis / 1000), "", "");
                } else if (queryType.equals("01")) {
                    return ApiParams.buildDeviceStatusHistoryParams(serialNo, queryType, String.valueOf(startSeconds),
                            String.valueOf(endSeconds), "", "");
                }
                break;
        }
        return null;
    }

    @Override
    public void onResult(String additionalTag, String json) {
        // The chain starts with "02". If either response has an empty "history" array, that branch
        // returns before sending anything further, so the "01" query runs only after a non-empty
        // "02" response.
        switch (additionalTag) {
            case "query_device_status_history":
                if (queryType.equals("02")) {
                    // Entries that throw JSONException are skipped, so timeLines can be shorter
                    // than the response array.
                    if (timeLines == null) {
                        timeLines = new ArrayList<>();
                    }
                    if (timeLines.size() > 0) {
                        timeLines.clear();
                    }
                    if (timeStrings.size() > 0) {
                        timeStrings.clear();
                    }
                    Gson gson = new Gson();
                    JSONArray dArray = JsonUtils.getJsonArray(json, "history");
                    if (dArray.length() == 0) {
                        // Stops the swipe spinner here because this early return ends the chain,
                        // and the "01" branch that would normally stop it never runs.
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    for (int i = 0; i < dArray.length(); i++) {
                        try {
                            TimeLine timeLine = gson.fromJson(dArray.getString(i), TimeLine.class);
                            timeLines.add(timeLine);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Timestamps arrive in seconds and are multiplied by 1000 before formatting;
                    // the resulting text is what buildAxisLabels slices by position.
                    for (int i = 0; i < timeLines.size(); i++) {
                        String time = DateUtils.formatTimestamp(Long.valueOf(timeLines.get(i).getTime()) * 1000,
                                "yyyy-MM-dd HH:mm:ss");
                        timeStrings.add(time);
                    }
                    // The chart view is looked up here, on the first non-empty response, rather
                    // than with the other views.
                    chartView = (LineChartView) findViewById(R.id.line_chart);
                    buildAxisLabels();
                    buildChartPoints();
                    setupChart();
                    // Changing queryType before sending is what routes both buildParams and the
                    // next onResult call to the "01" branch.
                    queryType = "01";
                    RequestSender.send(PMDisplayActivity.this, "query_device_status_history");
                } else if (queryType.equals("01")) {
                    // The spinner stops before parsing because this branch ends the chain whatever
                    // the result.
                    refreshLayout.setRefreshing(false);
                    if (timeLinesLocal == null) {
                        timeLinesLocal = new ArrayList<>();
                    }
                    if (timeLinesLocal.size() > 0) {
                        timeLinesLocal.clear();
                    }
                    if (timeStringsLocal.size() > 0) {
                        timeStringsLocal.clear();
                    }
                    Gson gson = new Gson();
                    JSONArray dArray = JsonUtils.getJsonArray(json, "history");
                    if (dArray.length() == 0) {
                        return;
                    }
                    for (int i = 0; i < dArray.length(); i++) {
                        try {
                            TimeLine timeLine = gson.fromJson(dArray.getString(i), TimeLine.class);
                            timeLinesLocal.add(timeLine);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    for (int i = 0; i < timeLinesLocal.size(); i++) {
                        String time = DateUtils.formatTimestamp(Long.valueOf(timeLinesLocal.get(i).getTime()) * 1000,
                                "yyyy-MM-dd HH:mm:ss");
                        timeStringsLocal.add(time);
                    }
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    if (hour >= timeLinesLocal.size()) {
                        return;
                    }
                    // Indexes today's history by the current hour, so this assumes one entry per
                    // hour starting at midnight, and returns when there are fewer than hour + 1
                    // entries. At 14:xx it reads
                    // entry 14. The hour comes from the calendar that getNodes last set.
                    qualityIndexView.setText(String.valueOf(Integer.valueOf(timeLinesLocal.get(hour).getStatus().substring(2, 4), 16)));
                    // Uses the same thresholds as updateQuality, but takes the second status byte
                    // (characters 2–4), as the chart does, while updateQuality reads the third
                    // byte of the live state.
                    int i = Integer.valueOf(timeLinesLocal.get(hour).getStatus().substring(2, 4), 16);
                    if (i > 0 && i <= 50) {
                        qualityLevelView.setText(getResources().getString(R.string.quality_tv_1));
                    } else if (i > 50 && i <= 100) {
                        qualityLevelView.setText(getResources().getString(R.string.quality_tv_2));
                    } else if (i > 100 && i <= 200) {
                        qualityLevelView.setText(getResources().getString(R.string.quality_tv_3));
                    } else if (i > 200 && i <= 300) {
                        qualityLevelView.setText(getResources().getString(R.string.quality_tv_4));
                    } else if (i > 300) {
                        qualityLevelView.setText(getResources().getString(R.string.quality_tv_5));
                    }
                }
                break;
        }
    }

    /**
     * A pull-to-refresh recomputes both windows and restarts the whole chain at "02", which
     * redraws the chart and then the current reading.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getNodes();
            // Reset is needed because the previous chain left queryType at "01".
            queryType = "02";
            RequestSender.send(PMDisplayActivity.this, "query_device_status_history");
        }
    }

    /**
     * Updates the reading only when the broadcast's "serialId" extra equals the hex form of this
     * node's serial number; broadcasts for other devices or without a state are ignored.
     */
    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "update_obox_status")) {
                String serNum = intent.getStringExtra("serialId");
                String nodeState = intent.getStringExtra("state");
                if (serNum != null) {
                    if (serNum.equals(HexUtils.bytesToHex(deviceNode.getSerNum()))) {
                        if (nodeState != null) {
                            updateQuality(nodeState);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        // Case 5 redraws only when MessageParser reports that the node state changed. Cases 1000
        // and 1002 redraw from the cached node and then show their toasts, and cases 22 and 23
        // apply the reply to deviceNode before redrawing.
        switch (message.what) {
            case 5: {
                if (MessageParser.updateNodeState(message, nodes, currentDevice)) {
                    refreshQuality();
                }
                break;
            }
            case 1000: {
                refreshQuality();
                showToast(getString(R.string.try_again));
                break;
            }
            case 1002: {
                refreshQuality();
                showToast(getString(R.string.error_cdoe_2004));
                break;
            }
            case 23:
            case 22: {
                MessageParser.applyStateReply(message, true, false, deviceNode, null, null, this);
                refreshQuality();
                break;
            }
        }
    }

    /**
     * Re-derives the displayed index from deviceNode's current state bytes, so it shows whatever
     * MessageParser last wrote into that node.
     */
    private void refreshQuality() {
        String nodeState = HexUtils.bytesToHex(deviceNode.getState());
        if (nodeState != null) {
            updateQuality(nodeState);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }
}
