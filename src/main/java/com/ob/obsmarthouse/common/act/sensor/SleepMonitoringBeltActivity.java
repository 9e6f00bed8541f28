/*
 * Shows one sleep belt device, taken from HomeCache's device config, as a chart of heart rate and
 * breath rate over a chosen time range, with the latest values as text. initView sets the range to
 * the last seven days at day granularity and queries at once. The hour/day toggles and the two
 * date pickers each change state that buildParams reads, then query again. The range is stored
 * only as text in the two date views, which buildParams parses back into epoch seconds. onResult
 * parses the history array into SleepBelt items, and showChart redraws the chart and the rate
 * texts from them.
 */
package com.ob.obsmarthouse.common.act.sensor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.d.e;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MoreDetialAct;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.SleepBelt;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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

/**
 * 功  能: 睡眠脉率仪
 */
public class SleepMonitoringBeltActivity extends ApiActivity implements View.OnClickListener {
    private LineChartView chartView;
    private TextView heartRateView;
    private TextView breathRateView;
    /**
     * The selected state of these two views is the granularity flag read by buildParams.
     * selectHourType and selectDayType keep exactly one of them selected.
     */
    private TextView hourTypeView;
    private TextView dayTypeView;
    /**
     * These views hold the range as text in fullDateFormat. buildParams and showDatePicker parse
     * that text back, so anything written into them must use the same format.
     */
    private TextView fromTimeView;
    private TextView toTimeView;

    /**
     * shortDateFormat builds the two-row x-axis labels, and fullDateFormat builds the range text.
     * Both use the default time zone, and "\n" puts the date and the time on separate rows.
     */
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd\nHH:mm:ss");
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");

    /**
     * Read once in initView from HomeCache; it supplies both the title and the serial id sent with
     * each query.
     */
    private DeviceConfig deviceConfig;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sleep_monitoring_belt);

        deviceConfig = HomeCache.getDeviceConfig();

        chartView = (LineChartView) findViewById(R.id.lcv_chart);
        TextView nameView = (TextView) findViewById(R.id.tv_title);
        heartRateView = (TextView) findViewById(R.id.tv_heart_rate);
        breathRateView = (TextView) findViewById(R.id.tv_breath_rate);
        hourTypeView = (TextView) findViewById(R.id.tv_type_hour);
        dayTypeView = (TextView) findViewById(R.id.tv_type_day);
        fromTimeView = (TextView) findViewById(R.id.tv_datetime_from);
        toTimeView = (TextView) findViewById(R.id.tv_datetime_to);

        hourTypeView.setOnClickListener(this);
        dayTypeView.setOnClickListener(this);
        fromTimeView.setOnClickListener(this);
        toTimeView.setOnClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);

        nameView.setText(deviceConfig.getName());

        // Day granularity is the default.
        selectDayType();
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.getInstance is lenient, so a day of month below 1 rolls back into the previous
        // month. For example, on March 3 the day becomes -4, which normalises to February 24 in a
        // non-leap year, exactly seven days earlier.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 7);
        String fromDate = fullDateFormat.format(calendar.getTime());
        String toDate = fullDateFormat.format(date);
        fromTimeView.setText(fromDate);
        toTimeView.setText(toDate);

        // The first query is sent straight from initView with these defaults.
        queryHistory();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onStart(String api) {
        // Both rate texts are blanked before each query so old values are not shown while waiting.
        // They stay blank if the result is empty.
        showHeartRate("");
        showBreathRate("");
        showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
    }

    @Override
    public List<NameValuePair> buildParams(String api) {
        if (TextUtils.equals("query_senor_sleep_history", api)) {
            // "01": hourly data, "02": daily data
            String timeType = hourTypeView.isSelected() ? "01" : "02";
            String from = null, to = null;
            try {
                // Dividing the parsed milliseconds by 1000 gives epoch seconds, so
                // 1,700,000,000,000 ms becomes "1700000000". If parsing fails, the value stays
                // null and is passed on as it is.
                from = String.valueOf(fullDateFormat.parse(fromTimeView.getText().toString())
                        .getTime() / 1000l);
                to = String.valueOf(fullDateFormat.parse(toTimeView.getText().toString()).getTime() / 1000l);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return ApiParams.buildSleepHistoryParams(deviceConfig.getSerialId(), timeType, from, to);
        }
        return null;
    }

    @Override
    public void onResult(String api, String response) {
        if (TextUtils.equals("query_senor_sleep_history", api)) {
            // The response must be an object with a "history" array, whose elements
            // JsonUtils.parseList maps to SleepBelt items.
            JsonObject jo = new JsonParser().parse(response).getAsJsonObject();
            JsonArray ja = jo.getAsJsonArray("history");
            List<SleepBelt> sleeps = JsonUtils.parseList(ja.toString(), SleepBelt.class);
            showChart(sleeps);
        }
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_more:
                Intent intent = new Intent();
                intent.setClass(this, MoreDetialAct.class);
                intent.putExtra("is_single", true);
                // Puts this screen's config back into HomeCache before starting MoreDetialAct with
                // is_single set to true. This screen then finishes.
                HomeCache.setDeviceConfig(deviceConfig);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_type_day:
                // Switching granularity queries again with the current range.
                selectDayType();
                queryHistory();
                break;
            case R.id.tv_type_hour:
                selectHourType();
                queryHistory();
                break;
            case R.id.tv_datetime_from:
                // The date views only open the picker; the query is sent from the picker callback.
                showDatePicker(fromTimeView);
                break;
            case R.id.tv_datetime_to:
                showDatePicker(toTimeView);
                break;
            default:
                break;
        }
    }

    private void selectHourType() {
        dayTypeView.setSelected(false);
        hourTypeView.setSelected(true);
    }

    private void selectDayType() {
        dayTypeView.setSelected(true);
        hourTypeView.setSelected(false);
    }

    private void showHeartRate(String rate) {
        String txt = getString(R.string.sensor_sleep_monitoring_belt_heart_rate, rate);
        heartRateView.setText(txt);
    }

    private void showBreathRate(String rate) {
        String txt = getString(R.string.sensor_sleep_monitoring_belt_breath_rate, rate);
        breathRateView.setText(txt);
    }

    private void showDatePicker(final TextView target) {
        Calendar calendar = Calendar.getInstance();

        // The picker starts at the date in the target text. If the text is empty or fails to
        // parse, the calendar keeps the current time.
        if (!TextUtils.isEmpty(target.getText())) {
            String from = target.getText().toString();
            try {
                calendar.setTime(fullDateFormat.parse(from));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String year = getString(R.string.pickerview_year);
        String month = getString(R.string.pickerview_month);
        String day = getString(R.string.pickerview_day);
        String hour = getString(R.string.pickerview_hours);
        String min = getString(R.string.pickerview_minutes);
        String sec = getString(R.string.pickerview_seconds);
        String confirm = getString(R.string.pickerview_submit);
        String cancel = getString(R.string.pickerview_cancel);

        boolean[] type = new boolean[]{true, true, true, true, true, true};
        // The callback writes the received Date into the target view in fullDateFormat and queries
        // again, so the next buildParams reads the new bound.
        new com.bigkoo.pickerview.b.a(this, new e() {
            @Override
            public void a(Date date, View v) {
                String time = fullDateFormat.format(date);
                target.setText(time);
                queryHistory();
            }
        }).a(type).a(year, month, day, hour, min, sec).a(confirm).b(cancel)
                .a(calendar).a().c();
    }

    private void queryHistory() {
        // Every trigger sends the query through here, so all of them share the one API name that
        // buildParams and onResult match.
        RequestSender.send(this, "query_senor_sleep_history");
    }

    private void showChart(List<SleepBelt> sleeps) {
        // On a null or empty list the chart keeps whatever it showed before, and the rate texts
        // stay blank from onStart.
        if (sleeps == null || sleeps.isEmpty()) {
            return;
        }
        int pointAmount = sleeps.size();
        // The last element is treated as the latest reading, and its values fill the two rate
        // texts.
        SleepBelt lastSleeps = sleeps.get(pointAmount - 1);
        showHeartRate(String.valueOf(lastSleeps.heartRate));
        showBreathRate(String.valueOf(lastSleeps.breathRate));

        List<PointValue> heartRates = new ArrayList<>(pointAmount);
        List<PointValue> breathRates = new ArrayList<>(pointAmount);
        List<AxisValue> axisValues = new ArrayList<>(pointAmount);

        // x is the list index, not the timestamp, so points are evenly spaced whatever the time
        // gaps are. The time appears only in the label: seconds are multiplied by 1000 for Date,
        // so time 1700000000 becomes 1700000000000 ms.
        for (int i = 0; i < pointAmount; i++) {
            SleepBelt sleep = sleeps.get(i);
            heartRates.add(new PointValue(i, sleep.heartRate));
            breathRates.add(new PointValue(i, sleep.breathRate));

            String label = shortDateFormat.format(new Date((long) sleep.time * 1000l));
            axisValues.add(new AxisValue(i).setLabel(label));
        }

        List<Line> lines = new ArrayList<>(2);
        Line line2 = new Line(heartRates).a(Color.parseColor("#E20C0C"));
        line2.setShape(ValueShape.CIRCLE);
        line2.d(false);
        line2.f(false);
        line2.c(true);
        line2.b(true);
        line2.a(true);

        Line line1 = new Line(breathRates).a(Color.parseColor("#527DEE"));
        line1.setShape(ValueShape.CIRCLE);
        line1.d(false);
        line1.f(false);
        line1.c(true);
        line1.b(true);
        line1.a(true);

        // The heart-rate line is added before the breath-rate line.
        lines.add(line2);
        lines.add(line1);

        LineChartData linesData = new LineChartData();
        linesData.setLines(lines);

        Axis xAxis = new Axis();
        xAxis.b(true);
        xAxis.a(Color.GRAY);
        xAxis.b(10);
        xAxis.c(8);
        xAxis.setValues(axisValues);
        linesData.a(xAxis);
        xAxis.a(true);

        Axis yAxis = new Axis().a(true);
        List<AxisValue> yAxisValues = new ArrayList<>();
        int step = 10;
        int maxLabel = 100;
        // The loop stops before maxLabel, giving ten labels: 0, 10, 20, … 90.
        for (int i = 0; i < maxLabel; i += step) {
            AxisValue value = new AxisValue(i);
            String label = String.valueOf(i);
            value.setLabel(label);
            yAxisValues.add(value);
        }
        yAxis.setValues(yAxisValues);
        linesData.b(yAxis);

        // Allows zooming only horizontally, up to 2x, and horizontal scrolling inside a scrolling
        // container.
        chartView.setInteractive(true);
        chartView.setZoomType(ZoomType.HORIZONTAL);
        chartView.setMaxZoom(2f);
        chartView.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartView.setLineChartData(linesData);
        chartView.setVisibility(View.VISIBLE);

        // The viewport is copied from the maximum viewport after setLineChartData, so it follows
        // the new data. Its x range is then narrowed to 0..7, which first shows indices 0 to 7,
        // i.e. eight points, while keeping the vertical range.
        Viewport v = new Viewport(chartView.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        chartView.setCurrentViewport(v);
    }

    @Override
    public void onMessage(Message msg) {
    }

    /**
     * Error bodies are ignored here, so the chart keeps its previous content.
     */
    @Override
    public void onErrorBody(String api, String response) {

    }
}
