/*
 * Shows a temperature/humidity sensor's current reading and battery level and, with the cloud
 * layout, its recent history as a two-line chart plus a horizontal list of today's readings.
 * initView picks the local or cloud layout from the "is_local" preference. initData reads the node
 * from LocalCache, and each role callback runs setupDevice, which reads the DeviceConfig from
 * HomeCache and starts the history chain. That chain sends "query_device_status_history" twice:
 * first with queryType "02" over the last six days to draw the chart, then, from inside onResult,
 * with "01" over today to fill the list. Broadcasts, LocalCache messages and swipe-to-refresh
 * either redraw the state through showDeviceState or restart the chain.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.TempHumidityAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.TimeLine;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.HorizontalListView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * description：折线图
 */
public class TempLineDisplayActivity extends ApiActivity implements AdapterView.OnItemClickListener {

    /*折线图*/
    /**
     * 日期横坐标集合
     */
    private List<String> xLabels = new ArrayList<>();

    /**
     * 温度点
     */
    private List<PointValue> tempPoints = new ArrayList<>();
    /**
     * 湿度点
     */
    private List<PointValue> humidPoints = new ArrayList<>();
    /**
     * x坐标刻度点
     */
    private List<lecho.lib.hellocharts.model.AxisValue> axisValues = new ArrayList<>();

    /**
     * Looked up only when a non-empty "02" result arrives in onResult, just before drawLineChart
     * uses it.
     */
    private LineChartView lineChart;

    /**
     * 最终要显示到时间轴上的最近一周的温湿度历史数据
     */
    private List<TimeLine> weekTimeLines = new ArrayList<>();
    /**
     * 今天的温湿度历史数据
     */
    private List<TimeLine> dayTimeLines = new ArrayList<>();
    /**
     * 最近一周的请求到的日期
     */
    private List<String> weekDates = new ArrayList<>();
    /**
     * 今天的请求到的日期
     */
    private List<String> dayDates = new ArrayList<>();


    /**
     * Node read from LocalCache in loadNodeInfo; its raw state bytes are hex-encoded for
     * showDeviceState, and StatusReceiver matches broadcasts against its serial number.
     */
    private ObNode mNode;
    /**
     * Holds just mNode, in the list form that MessageParser.updateNodeState takes.
     */
    private List<ObNode> mNodes = new ArrayList<>();

    private StatusReceiver receiver;
    /**
     * Created and registered only in setupDevice, for the "update_nodes_cloud_2500" action.
     */
    private NodesReceiver receiver2;

    /**
     * Left-pads month, day, hour and minute to two characters, so "7" becomes "07", and joins them
     * as yyyy-MM-dd HH:mm:00 for DateUtils.parseDate; the year is used unpadded and seconds are
     * always 00.
     */
    private String formatDateTime(String year, String month, String day, String hour, String minute) {
        String monthStr = month.length() < 2 ? "0" + month : month;

        String dayStr = day.length() < 2 ? "0" + day : day;

        String hourStr = hour.length() < 2 ? "0" + hour : hour;

        String minuteStr = minute.length() < 2 ? "0" + minute : minute;

        return year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":00";
    }

    /**
     * Only computes the two query windows read by buildParams: mRangeFrom..mRangeTo in
     * milliseconds for "02", and startStamp..endStamp in seconds for "01".
     */
    private void getNodes() {

        long time = System.currentTimeMillis();
        mRangeTo = System.currentTimeMillis();
        // Six days back: 24*60*60*1000*6 = 518,400,000 ms, which still fits in int arithmetic
        // before it is subtracted from the long.
        mRangeFrom = mRangeTo - 24 * 60 * 60 * 1000 * 6;

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));

        // Today's bounds, 00:00:00 to 23:59:00 local time, converted to epoch seconds below.
        String dateFrom = formatDateTime(year, month, day, "00", "00");
        String dateTo = formatDateTime(year, month, day, "23", "59");

        startStamp = DateUtils.parseDate(dateFrom) / 1000;
        endStamp = DateUtils.parseDate(dateTo) / 1000;
    }

    /**
     * Serial number sent with each history query; set from the DeviceConfig in requestHistory.
     */
    private String serialId = "";

    final Calendar calendar = Calendar.getInstance();
    /**
     * "02" selects the six-day query that draws the chart, "01" today's query that fills the list;
     * onResult switches it from "02" to "01" before re-sending.
     */
    private String queryType = "";
    private GifView batteryGif;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the cloud branch looks up the list and swipe-refresh views, so listView and
        // refreshLayout stay null with the local layout.
        if (DeviceInfoStore.getBoolean("is_local", this)){
            setContentView(R.layout.temp_main_act_local);
            initLocalViews();
        }else{
            setContentView(R.layout.temp_main_act);
            initCloudViews();
        }

        // Needs topTitle, which both init methods assign.
        setBackListener();

        // This receiver is registered in both modes, and onDestroy unregisters it in both.
        receiver = new StatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update_obox_status");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the node from LocalCache, registers this activity as a LocalCache listener and
        // shows the node's current state.
        loadNodeInfo();
    }

    /**
     * All four role callbacks run the same setupDevice, so the role does not change what this
     * screen does.
     */
    @Override
    protected void onRoleZero() {
        setupDevice();
    }

    @Override
    protected void onRoleOne() {
        setupDevice();
    }

    @Override
    protected void onRoleTwo() {
        setupDevice();
    }

    @Override
    protected void onRoleThree() {
        setupDevice();
    }

    /**
     * Shows the cached DeviceConfig state, starts the "02"/"01" history chain, and replaces the
     * title and more-button handler with device-based ones.
     */
    private void setupDevice() {
        device = HomeCache.getDeviceConfig();

        //更新温度，湿度，电量信息
        showDeviceState(device.getState());

        requestHistory();

        // Creates the times, temps and humids lists that the "01" result clears and fills.
        initDataLists();

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                final Intent intent = new Intent();
                intent.setClass(TempLineDisplayActivity.this, MoreDetialAct.class);
                //标识只有一个模块
                intent.putExtra("is_single", true);
                // Hands the device to the next screen through HomeCache, then closes this one.
                HomeCache.setDeviceConfig(device);
                startActivity(intent);
                finish();
            }
        });
        topTitle.setTitle(device.getName(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));


        // Registered here rather than in initView, so it exists only after a role callback has
        // run.
        receiver2 = new NodesReceiver();
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("update_nodes_cloud_2500");
        registerReceiver(receiver2, filter2);
    }

    /**
     * state is a hex string: if chars 0-2 are "00", both readings stay "-"; otherwise chars 2-4
     * minus 30 give °C and chars 6-8 give humidity %, and chars 10-12 give the battery level, so
     * at least 12 characters are needed.
     */
    private void showDeviceState(String state) {

        if (state == null) return;

        String temp = "-";
        String humid = "-";
        if (!state.substring(0, 2).equals("00")) {
            // Example "013C0032000200": 0x3C = 60, minus 30 gives 30℃; 0x32 gives 50%; chars 10-12
            // "02" give battery 2.
            temp = Integer.parseInt(state.substring(2, 4), 16) - 30 + "℃";
            humid = Integer.parseInt(state.substring(6, 8), 16) + "%";
        }

        tempText.setText(temp);
        humidText.setText(humid);

        // battery
        int battery = Integer.parseInt(state.substring(10, 12), 16);
        // The battery is read and shown even when the "00" prefix blanked the readings.
        updateBatteryIcon(battery);
    }

    private void loadNodeInfo() {

        // mNode is dereferenced straight away, so LocalCache must already hold a node.
        mNode = LocalCache.getInstance().getNode();
        mNodes.add(mNode);
        LocalCache.getInstance().addListener(this);
        // Looked up by the node's hex RF address and later passed to MessageParser.updateNodeState
        // in onMessage.
        currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(mNode.getRfAddr()));

        //更新温度，湿度，电量信息
        showDeviceState(HexUtils.bytesToHex(mNode.getState()));

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                final Intent intent = new Intent();
                intent.setClass(TempLineDisplayActivity.this, MoreDetialAct.class);
                //标识只有一个模块
                intent.putExtra("is_single", true);
                LocalCache.getInstance().setNode(mNode);
                startActivity(intent);
                finish();
            }
        });
        // Shows the node id; setupDevice also sets the title, so whichever runs last wins.
        topTitle.setTitle(mNode.getNodeId(), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
    }

    private void initDataLists() {
        times = new ArrayList<String>();
        temps = new ArrayList<String>();
        humids = new ArrayList<String>();
    }

    private HorizontalListView listView;
    private TempHumidityAdapter adapter;
    private List<String> times;
    private List<String> temps;
    private List<String> humids;

    /**
     * Shows the "HH:mm" time of the tapped entry; position indexes times, which is kept parallel
     * to temps and humids.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this, "id=" + times.get(position), Toast.LENGTH_SHORT).show();
    }

    /**
     * Always starts the chain with the six-day "02" query; getNodes refreshes both windows just
     * before sending.
     */
    private void requestHistory() {

        serialId = device.getSerialId();
        queryType = "02";

        getNodes();

        RequestSender.send(this, "query_device_status_history");
    }

    private SwipeRefreshLayout refreshLayout;
    private ImageView batteryImg;
    private TopTitle topTitle;
    private TextView tempText;
    private TextView humidText;

    /**
     * 设备config
     */
    private DeviceConfig device;

    /**
     * The local layout has no list, refresh layout or chart view to look up here.
     */
    private void initLocalViews() {

        batteryImg = (ImageView) findViewById(R.id.battery_img);
        batteryGif = (GifView) findViewById(R.id.battery_gif);

        batteryGif.setGifResource(R.drawable.battery_gif);

        topTitle = (TopTitle) findViewById(R.id.top_title);
        //设置top的返回图标和更多图标
        topTitle.setTitle(getString(R.string.temp_humid_his), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));

        topTitle.setButtonVisible(1, true);

        tempText = (TextView) findViewById(R.id.temp_tv_l);
        humidText = (TextView) findViewById(R.id.humid_level);
    }

    private void initCloudViews() {
        batteryImg = (ImageView) findViewById(R.id.battery_img);
        batteryGif = (GifView) findViewById(R.id.battery_gif);

        batteryGif.setGifResource(R.drawable.battery_gif);

        topTitle = (TopTitle) findViewById(R.id.top_title);
        //设置top的返回图标和更多图标
        topTitle.setTitle(getString(R.string.temp_humid_his), getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));

        topTitle.setButtonVisible(1, true);

        listView = (HorizontalListView) findViewById(R.id.list);


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh restarts the history chain; the "01" result turns the spinner off.
        refreshLayout.setOnRefreshListener(new DateRefreshListener());

        calendar.setTimeInMillis(System.currentTimeMillis());

        tempText = (TextView) findViewById(R.id.temp_tv_l);
        humidText = (TextView) findViewById(R.id.humid_level);
    }

    private void setBackListener() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * 绘制两条折线的方法
     */
    private void drawLineChart() {
        /*构造温度数据*/
        Line tempLine = new Line(tempPoints).a(Color.parseColor("#2782ff"));
        // Both lines take index-based x values from buildChartData, so the nth point of each sits
        // over the nth date label.
        List<Line> lines = new ArrayList<>();
        tempLine.setShape(ValueShape.CIRCLE);
        tempLine.d(false);
        tempLine.f(false);
        tempLine.b(true);
        tempLine.a(true);
        lines.add(tempLine);

        /*构造湿度数据*/
        Line humidLine = new Line(humidPoints)
                .a(Color.parseColor("#ff7200"));
        humidLine.setShape(ValueShape.CIRCLE);
        humidLine.d(false);
        humidLine.f(false);
        humidLine.b(true);
        humidLine.a(true);
        lines.add(humidLine);

        // The left axis carries the temperature unit and the right the humidity unit, but both
        // lines share the single 0..100 vertical range set below.
        LineChartData data = new LineChartData();

        data.setLines(lines);

        /*x轴*/
        lecho.lib.hellocharts.model.Axis xAxis = new lecho.lib.hellocharts.model.Axis();
        xAxis.b(false);
        xAxis.a(Color.parseColor("#D6D6D9"));
        xAxis.b(11);
        xAxis.c(7);
        // axisValues come from buildDateLabels, which onResult runs first.
        xAxis.setValues(axisValues);
        data.a(xAxis);

        /*左侧y轴*/
        lecho.lib.hellocharts.model.Axis tempYAxis = new lecho.lib.hellocharts.model.Axis();
        tempYAxis.a(true);
        tempYAxis.setName(getResources().getString(R.string.temp_tv_unit));
        tempYAxis.b(11);
        data.b(tempYAxis);

        /*右侧y轴*/
        lecho.lib.hellocharts.model.Axis humidYAxis = new lecho.lib.hellocharts.model.Axis();
        humidYAxis.a(true);
        humidYAxis.setName(getResources().getString(R.string.humid_tv_unit));
        humidYAxis.b(11);
        data.c(humidYAxis);

        // Horizontal zoom up to 3x lets the user pan past the first seven points.
        lineChart.setInteractive(true);
        //减少缩放操作
        lineChart.setZoomType(lecho.lib.hellocharts.gesture.ZoomType.HORIZONTAL);
        lineChart.setMaxZoom((float) 3);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);

        // 固定纵轴范围为0~100，并让横轴当前只显示7个点
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom = 0;
        v.top = 100;
        lineChart.setMaximumViewport(v);

        // Copied after setMaximumViewport so it inherits the 0..100 vertical range.
        Viewport v2 = new Viewport(lineChart.getMaximumViewport());
        v2.left = 0;
        v2.right = 6;
        lineChart.setCurrentViewport(v2);
    }

    /**
     * 构建日期横坐标标签
     */
    private void buildDateLabels() {
        // Rebuilt from scratch each time; weekDates entries are "yyyy-MM-dd HH:mm:ss", so
        // substring(5,7) is the month and (8,10) the day, e.g. "…-03-07 …" yields "03" + month
        // suffix + "07" + day suffix.
        if (xLabels.size() > 0) {
            xLabels.clear();
        }
        if (axisValues.size() > 0) {
            axisValues.clear();
        }
        for (int i = 0; i < weekDates.size(); i++) {
            String xLabel = weekDates.get(i).substring(5, 7) + getResources().getString(R.string.month_tv) +
                    weekDates.get(i).substring(8, 10) + getResources().getString(R.string.day_tv);
            xLabels.add(xLabel);
        }
        // Each label's axis value is its list index, matching the x values in buildChartData.
        for (int i = 0; i < xLabels.size(); i++) {
            axisValues.add(new lecho.lib.hellocharts.model.AxisValue(i).setLabel(xLabels.get(i)));
        }
    }

    /**
     * 构建折线图的坐标点
     */
    private void buildChartData() {
        // Rebuilt from scratch; temperature and humidity are decoded from the status the same way
        // as in showDeviceState.
        if (tempPoints.size() > 0) {
            tempPoints.clear();
        }
        if (humidPoints.size() > 0) {
            humidPoints.clear();
        }
        // The float counter is the x value itself and is cast back to int to index weekTimeLines.
        for (float i = 0; i < weekTimeLines.size(); i++) {
            tempPoints.add(new PointValue(i, Integer.parseInt(weekTimeLines.get((int) i).getStatus().substring(2, 4), 16) - 30));
            humidPoints.add(new PointValue(i, Integer.parseInt(weekTimeLines.get((int) i).getStatus().substring(6, 8), 16)));
        }
    }

    @Override
    public void onStart(String actionTag) {
        switch (actionTag) {
            /*网络请求方式查询温湿度历史信息*/
            case "query_device_status_history":
                // Shown for both the "02" and "01" requests, since they share this action tag.
                showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
                break;
            default:
                break;
        }
    }

    /**
     * Millisecond bounds set by getNodes; buildParams divides them by 1000.
     */
    private long mRangeFrom, mRangeTo;

    @Override
    public List<NameValuePair> buildParams(String actionTag) {
        // Stays null for any other tag or for a queryType that is neither "02" nor "01".
        List<NameValuePair> list = null;
        switch (actionTag) {
            /*网络请求方式查询温湿度历史信息*/
            case "query_device_status_history":
                if (queryType.equals("02")) {
                    // The "02" window ends at the moment getNodes ran; the "01" window covers
                    // whole-day seconds.
                    list = ApiParams.buildDeviceStatusHistoryParams(serialId, queryType, String.valueOf(mRangeFrom / 1000)
                            , String.valueOf(mRangeTo / 1000), "", "");
                } else if (queryType.equals("01")) {
                    list = ApiParams.buildDeviceStatusHistoryParams(serialId, queryType, String.valueOf(startStamp), String.valueOf(endStamp), "", "");
                }
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Seconds bounds of today, set by getNodes for the "01" query.
     */
    private long startStamp, endStamp;

    @Override
    public void onResult(String actionTag, String jsonStr) {
        switch (actionTag) {
            case "query_device_status_history":
                if (queryType.equals("02")) {
                    String timeLineHis = jsonStr;
                    if (weekTimeLines == null) {
                        weekTimeLines = new ArrayList<>();
                    }
                    if (weekTimeLines.size() > 0) {
                        weekTimeLines.clear();
                    }
                    if (weekDates.size() > 0) {
                        weekDates.clear();
                    }
                    Gson gson = new Gson();

                    JSONArray jsonArray;

                    jsonArray = JsonUtils.getJsonArray(timeLineHis, "history");

                    // An empty week history skips the chart and goes straight to the today query,
                    // whose "01" branch stops the refresh indicator.
                    if (jsonArray.length() == 0) {
                        queryType = "01";
                        RequestSender.send(this, "query_device_status_history");
                        return;
                    }

                    // Entries that raise JSONException are skipped, so weekTimeLines can be
                    // shorter than the array; weekDates is built from weekTimeLines so the two
                    // stay parallel.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            TimeLine timeLine = gson.fromJson(jsonArray.getString(i), TimeLine.class);
                            weekTimeLines.add(timeLine);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    for (int i = 0; i < weekTimeLines.size(); i++) {
                        // getTime is epoch seconds as a string; times 1000 gives milliseconds
                        // before formatting.
                        String dateStr = DateUtils.formatTimestamp(Long.valueOf(weekTimeLines.get(i).getTime()) * 1000, "yyyy-MM-dd HH:mm:ss");
                        weekDates.add(dateStr);
                        Log.d("xsf", weekDates.get(i) + "=xx");
                    }
                    lineChart = (LineChartView) findViewById(R.id.line_chart);

                    // Labels and points must be rebuilt before drawLineChart reads axisValues,
                    // tempPoints and humidPoints.
                    buildDateLabels();
                    buildChartData();
                    drawLineChart();
                    // Switched before re-sending so that buildParams and this method take the "01"
                    // branch next.
                    queryType = "01";
                    //通知里面的list刷新数据
                    RequestSender.send(this, "query_device_status_history");
                } else if (queryType.equals("01")) {
                    // Stops the spinner at the end of each refresh chain, whether or not today has
                    // data.
                    refreshLayout.setRefreshing(false);
                    if (dayTimeLines == null) {
                        dayTimeLines = new ArrayList<>();
                    }
                    if (dayTimeLines.size() > 0) {
                        dayTimeLines.clear();
                    }
                    if (dayDates.size() > 0) {
                        dayDates.clear();
                    }

                    /*listView的数据清空*/
                    if (times.size() > 0) {
                        times.clear();
                    }
                    if (temps.size() > 0) {
                        temps.clear();
                    }
                    if (humids.size() > 0) {
                        humids.clear();
                    }
                    Gson gson = new Gson();

                    JSONArray jsonArray;

                    jsonArray = JsonUtils.getJsonArray(jsonStr, "history");

                    // On empty history the three list contents are already cleared, so the
                    // adapter is notified before returning.
                    if (jsonArray.length() == 0) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return;
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            TimeLine timeLine = gson.fromJson(jsonArray.getString(i), TimeLine.class);
                            dayTimeLines.add(timeLine);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    for (int i = 0; i < dayTimeLines.size(); i++) {
                        String dateStr = DateUtils.formatTimestamp(Long.valueOf(dayTimeLines.get(i).getTime()) * 1000, "yyyy-MM-dd HH:mm:ss");
                        dayDates.add(dateStr);
                        Log.d("xsf", dayDates.get(i) + "=yy");
                    }

                    // Chars 11-16 of "yyyy-MM-dd HH:mm:ss" are "HH:mm".
                    for (int i = 0; i < dayDates.size(); i++) {
                        times.add(dayDates.get(i).substring(11, 16));
                        Log.d("xsf", times.get(i) + "=time");
                    }

                    // Same decoding as buildChartData, kept as strings for the adapter; times,
                    // temps and humids stay index-aligned.
                    for (int i = 0; i < dayTimeLines.size(); i++) {
                        temps.add(String.valueOf(Integer.parseInt(dayTimeLines.get(i).getStatus().substring(2, 4), 16) - 30));
                        humids.add(String.valueOf(Integer.parseInt(dayTimeLines.get(i).getStatus().substring(6, 8), 16)));
                        Log.d("xsf", temps.get(i) + "=mTemp");
                        Log.d("xsf", humids.get(i) + "=mHumid");

                    }

                    // Created on the first non-empty result and only notified afterwards, since it
                    // reads the lists mutated above.
                    if (adapter == null) {
                        adapter = new TempHumidityAdapter(this, times, temps, humids);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recomputes both windows from the current time and restarts at "02", so a refresh redraws the
     * chart and then the list.
     */
    private class DateRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            getNodes();

            queryType = "02";
            RequestSender.send(TempLineDisplayActivity.this, "query_device_status_history");
        }

    }

    /**
     * 0 shows the animated gif; 1 to 3 pick a static image; any other value shows the image view
     * with whatever image it already had.
     */
    private void updateBatteryIcon(int battery) {
        if (battery == 0) {
            batteryGif.setVisibility(View.VISIBLE);
            batteryImg.setVisibility(View.GONE);
        } else {
            batteryGif.setVisibility(View.GONE);
            batteryImg.setVisibility(View.VISIBLE);
            if (battery == 1) {
                batteryImg.setImageResource(R.drawable.battery_1);
            } else if (battery == 2) {
                batteryImg.setImageResource(R.drawable.battery_2);
            } else if (battery == 3) {
                batteryImg.setImageResource(R.drawable.battery_3);
            }
        }
    }

    private class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "update_obox_status")) {
                // requireNonNull throws if the intent has no extras; the serialId is matched
                // against the hex form of mNode's serial number.
                String serialId = Objects.requireNonNull(intent.getExtras()).getString("serialId");
                String state = intent.getExtras().getString("state");
                if (serialId != null && serialId.equals(HexUtils.bytesToHex(mNode.getSerNum()))) {
                    // Uses the state string carried by the broadcast.
                    showDeviceState(state);
                }
            }
        }
    }

    private class NodesReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), "update_nodes_cloud_2500")) {

                if (intent.getExtras() == null) return;

                String serialId = intent.getExtras().getString("serialId");
                if (serialId != null && serialId.equals(device.getSerialId())) {
                    // Reads only serialId from the intent and redraws from the cached DeviceConfig
                    // state.
                    showDeviceState(device.getState());
                }
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {

            // 节点状态更新 刷新界面
            case 5:
                // Redraws only when updateNodeState returns true for the nodes in mNodes.
                if (MessageParser.updateNodeState(msg, mNodes, currentDevice)){
                    showDeviceState(HexUtils.bytesToHex(mNode.getState()));
                }
                break;

            // 终端返回的各种状态 刷新界面
            case 22:
            case 23:
                // Called before the redraw so any change it makes to mNode is what gets shown.
                MessageParser.applyStateReply(msg, true, false, mNode, null, null, this);

                showDeviceState(HexUtils.bytesToHex(mNode.getState()));
                break;

            // 提示重试
            case 1000:
                // Redraws the last known node state, then prompts a retry.
                showDeviceState(HexUtils.bytesToHex(mNode.getState()));
                showToast(getString(R.string.try_again));
                break;

            // 错误码2004提示
            case 1002:
                showDeviceState(HexUtils.bytesToHex(mNode.getState()));
                showToast(getString(R.string.error_cdoe_2004));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Always unregisters receiver; receiver2 is unregistered in cloud mode.
        unregisterReceiver(receiver);
        if (!isLocalMode){
            unregisterReceiver(receiver2);
        }

        super.onDestroy();
    }
}
