/*
 * Shows the history of one environment sensor: a line chart of readings over roughly the last six
 * days and a list of today's readings, for whichever of six measured quantities is selected. The
 * device comes from HomeCache. getNodes requests the multi-day range, and its result triggers
 * loadDayHistory, whose result finally calls selectSensor to draw both views and stop the refresh
 * spinner. The shared queryType field tells buildParams which time range to send and tells
 * onResult which list to fill, so it must match the request in flight. Each record's hex status is
 * decoded by BitUtils at a position chosen per indicator tile.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.TimeLightAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.TimeLine;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.HorizontalListView;
import com.ob.obsmarthouse.common.widget.TTIView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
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
 * 历史记录界面
 */
public class EnvironmentSensorHistoryAct extends ApiActivity {

    /**
     * Records from the multi-day query; only the chart reads them.
     */
    private List<TimeLine> weekTimeLines = new ArrayList<TimeLine>();
    /**
     * Records from today's query; only the horizontal list reads them.
     */
    private List<TimeLine> dayTimeLines = new ArrayList<TimeLine>();
    private LineChartView chart;

    /**
     * Today's bounds, 00:00 to 23:59, set by loadDayHistory for the "01" query.
     */
    private long startTime;
    private long endTime;
    /**
     * Bounds of the "02" query in seconds: from six days before the moment getNodes runs up to
     * that moment.
     */
    private long rangeStart, rangeEnd;
    /**
     * Holds "02" while the multi-day query runs and "01" while today's runs. buildParams and
     * onResult both branch on it, and any other value makes buildParams return null and onResult
     * do nothing.
     */
    private String queryType;
    private DeviceConfig device;

    private HorizontalListView historyList;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The six tiles in the order the click handlers pass to selectSensor, so a tile's list index
     * is its selector index.
     */
    private List<TTIView> indicators;

    /**
     * Starts at 0, so after the first load the temperature tile is highlighted. It is kept across
     * refreshes so a pull-to-refresh redraws the same quantity.
     */
    private int selectedIndex;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.environmentsensor_history_act);

        TopTitle mTopTitle = (TopTitle) findViewById(R.id.top_title);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // A pull restarts the whole chain from the multi-day query; the spinner is cleared only
        // when today's result arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNodes();
            }
        });

        historyList = (HorizontalListView) findViewById(R.id.horiz_lv);
        chart = (LineChartView) findViewById(R.id.line_chart);

        // The device is handed over through HomeCache rather than the intent; its name titles the
        // screen and its serial id goes into every query.
        device = HomeCache.getDeviceConfig();
        mTopTitle.setTitle(device.getName(),
                getResources().getDrawable(R.drawable.back),
                getResources().getDrawable(R.drawable.more_icon));
        mTopTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        mTopTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent();
                intent.setClass(EnvironmentSensorHistoryAct.this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // The device is put back into HomeCache for MoreDetialAct, which is opened with
                // is_single set, and this screen closes instead of staying underneath.
                HomeCache.setDeviceConfig(device);
                startActivity(intent);
                finish();
            }
        });

        TTIView temp_tti = (TTIView) findViewById(R.id.temp_tti);
        TTIView hum_tti = (TTIView) findViewById(R.id.hum_tti);
        TTIView co2_tti = (TTIView) findViewById(R.id.co2_tti);
        TTIView formaldehyde_tti = (TTIView) findViewById(R.id.formaldehyde_tti);
        TTIView pm_tti = (TTIView) findViewById(R.id.pm_tti);
        TTIView co_tti = (TTIView) findViewById(R.id.co_tti);

        temp_tti.setUpTv(getString(R.string.ev_temp_text));
        hum_tti.setUpTv(getString(R.string.ev_humi_text));
        co2_tti.setUpTv(getString(R.string.ev_co2_text));
        formaldehyde_tti.setUpTv(getString(R.string.ev_formaldehyde_text));
        pm_tti.setUpTv(getString(R.string.ev_pm_text));
        co_tti.setUpTv(getString(R.string.ev_co_text));


        temp_tti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSensor(0);
            }
        });

        hum_tti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSensor(1);
            }
        });

        co2_tti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSensor(2);
            }
        });

        formaldehyde_tti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSensor(3);
            }
        });

        pm_tti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSensor(4);
            }
        });

        co_tti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSensor(5);
            }
        });

        indicators = new ArrayList<TTIView>();
        indicators.add(temp_tti);
        indicators.add(hum_tti);
        indicators.add(co2_tti);
        indicators.add(formaldehyde_tti);
        indicators.add(pm_tti);
        indicators.add(co_tti);

        // Loading starts only after indicators is filled, because the final selectSensor call of
        // the chain indexes into it.
        getNodes();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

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

    /**
     * First step of the two-step load. 60 * 60 * 24 * 6 is 518400 seconds, six days, measured back
     * from the current time taken in seconds.
     */
    private void getNodes() {
        queryType = "02";
        rangeEnd = System.currentTimeMillis() / 1000;
        rangeStart = rangeEnd - 60 * 60 * 24 * 6;
        RequestSender.send(this, "query_device_status_history");
    }

    /**
     * Second step, run from onResult after the multi-day records arrive. It builds today's 00:00
     * and 23:59 as text, parses them back and divides by 1000 to match the seconds used in
     * getNodes.
     */
    private void loadDayHistory() {
        queryType = "01";
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so one is added to get the calendar month.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);

        String start_time = formatDateTime(String.valueOf(year), String.valueOf(month), String.valueOf(day), "00", "00");
        String end_time = formatDateTime(String.valueOf(year), String.valueOf(month), String.valueOf(day), "23", "59");

        startTime = DateUtils.parseDate(start_time) / 1000;
        endTime = DateUtils.parseDate(end_time) / 1000;

        RequestSender.send(this, "query_device_status_history");
    }

    /**
     * Builds "year-MM-dd HH:mm:00" text, zero-padding any one-character month, day, hour or
     * minute; month "3" and day "7" become "03" and "07". The year is used as given.
     */
    private String formatDateTime(String year, String month, String day, String hour, String min) {
        String tmMonth = month;
        String tmDay = day;
        String tmHour = hour;
        String tmMin = min;
        if (month.length() < 2)
            tmMonth = "0" + month;
        if (day.length() < 2)
            tmDay = "0" + day;
        if (hour.length() < 2)
            tmHour = "0" + hour;
        if (min.length() < 2)
            tmMin = "0" + min;
        return year + "-" + tmMonth + "-" + tmDay + " " + tmHour + ":" + tmMin + ":00";
    }


    /**
     * Highlights tile i and redraws both views for the matching quantity. Tile 0 reads status
     * position 3, tile 1 position 4, tile 2 position 5, tile 3 position 0, tile 4 position 1 and
     * tile 5 position 2, the same for list and chart. An index outside 0 to 5 throws from
     * indicators.get before either switch is reached.
     */
    private void selectSensor(int i) {
        selectedIndex = i;

        // Every marker is cleared first so only tile i stays marked.
        for (TTIView ttiView : indicators) {
            ttiView.setBelowIvVisble(false);
        }
        indicators.get(i).setBelowIvVisble(true);

        switch (i) {
            case 0:
                showHistoryList(historyList, dayTimeLines, 3);
                break;
            case 1:
                showHistoryList(historyList, dayTimeLines, 4);
                break;
            case 2:
                showHistoryList(historyList, dayTimeLines, 5);
                break;
            case 3:
                showHistoryList(historyList, dayTimeLines, 0);
                break;
            case 4:
                showHistoryList(historyList, dayTimeLines, 1);
                break;
            case 5:
                showHistoryList(historyList, dayTimeLines, 2);
                break;
        }

        switch (i) {
            case 0:
                showChart(chart, weekTimeLines, 3);
                break;
            case 1:
                showChart(chart, weekTimeLines, 4);
                break;
            case 2:
                showChart(chart, weekTimeLines, 5);
                break;
            case 3:
                showChart(chart, weekTimeLines, 0);
                break;
            case 4:
                showChart(chart, weekTimeLines, 1);
                break;
            case 5:
                showChart(chart, weekTimeLines, 2);
                break;

        }

    }


    /**
     * Fills the list with one entry per record: the time as HH:mm and the text BitUtils gives for
     * position pos of the decoded status bytes.
     */
    private void showHistoryList(HorizontalListView list, List<TimeLine> timeLines, int pos) {
        List<String> times = new ArrayList<String>();
        List<String> states = new ArrayList<String>();
        for (int i = 0; i < timeLines.size(); i++) {
            TimeLine timeLine = timeLines.get(i);
            // Record times are epoch seconds, so they are scaled to milliseconds before
            // formatting.
            long t = Long.valueOf(timeLine.getTime()) * 1000L;
            String formatTime = DateUtils.formatTimestamp(t, "yyyy-MM-dd HH:mm:ss");
            // Characters 11 to 15 of "yyyy-MM-dd HH:mm:ss" are the hour and minute, e.g. "14:05".
            times.add(formatTime.substring(11, 16));
            String state = timeLine.getStatus();
            String stateText = BitUtils.getStateText(pos, HexUtils.hexToBytes(state));
            states.add(stateText);
        }
        // A new adapter is made on every call, so the list always reflects the records passed in.
        TimeLightAdapter adapter = new TimeLightAdapter(this, times, states);
        list.setAdapter(adapter);
    }


    /**
     * Plots the numeric value at position pos for each record, using the record's list index as x,
     * and sets the vertical bounds from the smallest and largest values.
     */
    private void showChart(LineChartView chart, List<TimeLine> timeLines, int pos) {
        // 没有数据时无法计算最大和最小
        if (timeLines.isEmpty()) {
            return;
        }
        double[] infos = new double[timeLines.size()];
        List<PointValue> points = new ArrayList<PointValue>();


        for (int i = 0; i < timeLines.size(); i++) {
            // Each value goes into infos, for the bounds, and into a point. The point keeps its
            // own float, so sorting infos afterwards leaves the plotted order unchanged.
            infos[i] = BitUtils.getStateValue(pos, HexUtils.hexToBytes(timeLines.get(i).getStatus()));
            PointValue point = new PointValue(i, (float) infos[i]);
            points.add(point);
        }
        //最大和最小
        Arrays.sort(infos);
        // The bottom is half the smallest value and the top one and a half times the largest, so
        // values from 20 to 30 give a range of 10 to 45 with room above and below the line.
        float min = (float) (infos[0] / 2.0);
        float max = (float) (infos[infos.length - 1] * 3.0 / 2.0);
        //viewport边界
        Viewport maxViewport = new Viewport(chart.getMaximumViewport());
        maxViewport.bottom = min;
        maxViewport.top = max;
        chart.setMaximumViewport(maxViewport);

        // The visible window starts from the new maximum bounds and is narrowed to x from 0 to 6,
        // seven records wide; further records are reached by scrolling.
        Viewport currentViewport = new Viewport(chart.getMaximumViewport());
        currentViewport.left = 0;
        currentViewport.right = 6;
        chart.setCurrentViewport(currentViewport);

        //展示数据
        List<Line> lines = new ArrayList<Line>();
        Line line = new Line(points).a(getResources().getColor(R.color.blue));
        line.setShape(ValueShape.CIRCLE);
        line.d(false);
        line.f(false);
        line.c(true);
        line.b(true);
        line.a(true);
        lines.add(line);
        LineChartData data = new LineChartData(lines);
        //设置x
        List<AxisValue> xValues = new ArrayList<AxisValue>();
        // Labels are built from the same records in the same order, so label i sits under point i.
        // Characters 5 to 6 and 8 to 9 of the formatted time are month and day, each followed by
        // its localized suffix.
        for (int i = 0; i < timeLines.size(); i++) {
            long t = Long.valueOf(timeLines.get(i).getTime()) * 1000L;
            String time = DateUtils.formatTimestamp(t, "yyyy-MM-dd HH:mm:ss");
            String formatTime = time.substring(5, 7) + getResources().getString(R.string.month_tv)
                    + time.substring(8, 10) + getResources().getString(R.string.day_tv);

            AxisValue value = new AxisValue(i);

            value.setLabel(formatTime);
            xValues.add(value);
        }
        Axis axisX = new Axis();
        axisX.a(Color.BLACK);
        axisX.b(8);
        axisX.setValues(xValues);
        data.a(axisX);
        Axis axisY = new Axis();
        axisY.a(Color.BLACK);
        axisY.a(true);
        data.b(axisY);
        chart.setLineChartData(data);
        chart.setInteractive(true);
        chart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
        chart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
    }

    @Override
    public void onStart(String action) {
        // The waiting dialog uses the same history message whatever the action.
        showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        // Sends the device serial id, queryType and the range for that type in seconds; the two
        // trailing arguments are left empty.
        switch (action) {
            case "query_device_status_history":
                if (queryType.equals("02")) {
                    return ApiParams.buildDeviceStatusHistoryParams(device.getSerialId(), queryType,
                            String.valueOf(rangeStart), String.valueOf(rangeEnd), "", "");
                } else if (queryType.equals("01")) {
                    return ApiParams.buildDeviceStatusHistoryParams(device.getSerialId(), queryType,
                            String.valueOf(startTime), String.valueOf(endTime), "", "");
                }
                // Reached when queryType is neither code.
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onResult(String action, String body) {
        switch (action) {
            case "query_device_status_history":
                // The multi-day result is stored and immediately chained into today's query. That
                // query changes queryType to "01" before its parameters are built.
                if (queryType.equals("02")) {
                    parseHistory(weekTimeLines, body);
                    loadDayHistory();
                } else if (queryType.equals("01")) {
                    // Only the day result triggers drawing, so chart and list are redrawn together
                    // once both lists are current.
                    parseHistory(dayTimeLines, body);
                    selectSensor(selectedIndex);
                    refreshLayout.setRefreshing(false);
                }
                break;
        }
    }


    /**
     * Replaces the contents of timeLines in place with the entries under "history", each parsed by
     * Gson into a TimeLine.
     */
    private void parseHistory(List<TimeLine> timeLines, String body) {
        Gson gson = new Gson();
        JSONArray jsonArray = JsonUtils.getJsonArray(body, "history");
        // An empty history returns before clearing, so the views keep showing the last records
        // rather than going blank.
        if (jsonArray.length() == 0) {
            return;
        }
        timeLines.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            String timeJson = null;
            try {
                timeJson = jsonArray.getString(i);
                TimeLine timeLine = gson.fromJson(timeJson, TimeLine.class);
                timeLines.add(timeLine);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMessage(Message msg) {

    }
}
