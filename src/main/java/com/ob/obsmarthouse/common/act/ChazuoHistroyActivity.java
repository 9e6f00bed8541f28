/*
 * Shows a device's history screen. A role callback reads the cached DeviceConfig, shows two values
 * decoded from its hex state string and sends "query_user_operation_history" for the last six
 * days. ApiActivity drives that request through onStart, buildParams and onResult, and the shared
 * operationType field decides both the query parameters and how a reply is handled. An "04" reply
 * fills powerRecords and draws the line chart from month labels and hex power values, then sends
 * the request again. An "03" reply fills dateLabels and powerLabels for the horizontal list
 * adapter, and pull-to-refresh resets the time range and resends.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceControlHistory;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.adapter2.TimeLightAdapter;
import com.ob.obsmarthouse.common.util.DateUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.HorizontalListView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

public class ChazuoHistroyActivity extends ApiActivity {

    private TopTitle topTitle;
    private LineChartView lineChart;
    private SwipeRefreshLayout refreshLayout;

    /**
     * X-axis labels for the chart, one per dayTimes entry, rebuilt by buildMonthAxis on every "04"
     * reply.
     */
    private List<AxisValue> axisValues = new ArrayList<AxisValue>();
    private List<String> monthLabels = new ArrayList<String>() ;
    /**
     * Vertical chart bounds: computePowerBounds sets them and drawChart applies them as the bottom
     * and top of the maximum viewport.
     */
    private float minY,maxY;
    private TextView powerText,energyText;

    /**
     * Chart points: x is the record index and y is the record's hex power parsed as an integer.
     */
    private List<PointValue> points = new ArrayList<PointValue>();
    /**
     * Query window in milliseconds; buildParams divides both by 1000, so the server receives
     * seconds.
     */
    private long startTime,endTime;
    private DeviceConfig deviceConfig;
    private String serialId = "";
    /**
     * Chooses which history is queried and how onResult treats the reply: "04" feeds the chart and
     * "03" feeds the list. buildParams builds parameters only for these two values.
     */
    private String operationType = "" ;
    private TimeLightAdapter adapter;
    private HorizontalListView listView;
    /**
     * Parsed records paired with their "yyyy-MM-dd HH:mm:ss" timestamps: powerRecords and dayTimes
     * serve the chart, dayRecords and dateTimes serve the list.
     */
    private List<DeviceControlHistory> powerRecords = new ArrayList<DeviceControlHistory>();
    private List<DeviceControlHistory> dayRecords = new ArrayList<DeviceControlHistory>();
    private List<String> dayTimes = new ArrayList<String>();
    private List<String> dateTimes = new ArrayList<String>();
    private List<String> dateLabels = new ArrayList<String>();;
    private List<String> powerLabels = new ArrayList<String>();
    /**
     * Only inflates and wires the views. Loading starts from the role callbacks, which need
     * topTitle, powerText and energyText to be bound already.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.chazuo_histroy_act);
        bindViews();
        bindLeftClick();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    // Query range: the last six days up to now
    private void getNodes(){
        endTime = System.currentTimeMillis();
        // Six days is 1000*3600*24*6 = 518,400,000 ms, which still fits in an int before it is
        // subtracted from the long endTime.
        startTime = endTime -1000*3600*24*6;
    }

    /**
     * Turns each dayTimes entry into a month label: characters 5–6 of "yyyy-MM-dd ..." are MM, and
     * month_tv is appended. Axis value i gets label i, which lines up with point x = i in
     * computePowerBounds.
     */
    private void buildMonthAxis(){
      // Both lists are cleared first so that repeated replies replace the labels instead of
      // appending to them.
      monthLabels.clear();
        axisValues.clear();
        for (int i = 0;i<dayTimes.size();i++){
           String month = dayTimes.get(i).substring(5,7) + getResources().getString(R.string.month_tv);
            monthLabels.add(month) ;
        }
      int size =monthLabels.size();
      for (int i = 0;i<size;i++){
        axisValues.add(new AxisValue(i).setLabel(monthLabels.get(i)));
      }

    }

    /**
     * HomeCache must hold a config here, because initDeviceData dereferences it straight away.
     */
    private void loadDeviceConfig(){
        deviceConfig = HomeCache.getDeviceConfig();
        initDeviceData();
    }

    private void initDeviceData(){
        serialId = deviceConfig.getSerialId();
        // The right button opens MoreDetialAct with "is_single" set to true and closes this
        // screen.
        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent() ;
                intent.setClass(ChazuoHistroyActivity.this,MoreDetialAct.class);
                intent.putExtra("is_single",true);
                startActivity(intent);
                finish();
            }
        });

        // Characters 10–13 of the state are read as a four-digit hex number in tenths. For
        // example, "08FC" is 2300, which gives 230.0. The state must be at least 14 characters
        // long or substring throws.
        double volt = Integer.parseInt(deviceConfig.getState().substring(10,14),16);
        volt = volt*0.1;
        // Characters 6–9 are decoded the same way and also scaled by 0.1.
        double elec = Integer.parseInt(deviceConfig.getState().substring(6,10),16);
        elec = elec*0.1;
        String voltage = String.format("",volt) ;
        String eleci = String.format("",elec);
        // The value from characters 10–13 goes to powerText and the one from characters 6–9 goes
        // to energyText.
        powerText.setText(voltage);
        energyText.setText(eleci);
        // The six-day window is set before sending, because buildParams reads startTime and
        // endTime.
        getNodes();
        operationType = "";
        RequestSender.send(this, "query_user_operation_history");
    }

    /**
     * Builds one circle-shaped line from points, an X axis labelled with axisValues and a Y axis.
     * It then fixes the vertical range to minY..maxY and shows x from 0 to 11, so 12 index
     * positions are visible until the user pans. Horizontal zoom is capped at 3x.
     */
    private void drawChart(){
        Line line = new Line(points).a(Color.parseColor(""));
        List<Line> lines = new ArrayList<Line>();

        line.setShape(ValueShape.CIRCLE);
        line.d(false);
        line.a(Color.parseColor(""));
        line.f(false);
        line.b(true);
        line.a(true);
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);
        Axis axisX = new Axis();
        axisX.b(false);
        axisX.a(Color.parseColor(""));
        axisX.b(10);
        axisX.c(7);
        axisX.setValues(axisValues);
        data.a(axisX);
        Axis axisY = new Axis();
        axisY.a(true);
        axisY.setName("");
        axisY.b(11);
        data.b(axisY);
        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setMaxZoom((float) 3);
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
        // The maximum viewport is adjusted first, so the current viewport copied from it below
        // inherits minY and maxY.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.bottom=minY;
        v.top=maxY;
        lineChart.setMaximumViewport(v);
        v = new Viewport(lineChart.getMaximumViewport());
        v.left = 0 ;
        v.right=11;
        lineChart.setCurrentViewport(v);
    }

    /**
     * Rebuilds points and the vertical bounds from powerRecords. Each power is a hex string, so
     * "C8" gives 200.
     */
    private void computePowerBounds(){
        points.clear();
        int size = powerRecords.size();
        float[] powers = new float[size*3] ;
        for (int i=0 ; i<powerRecords.size();i++){
            points.add(new PointValue(i, Integer.parseInt(powerRecords.get(i).getPower(),16)));
            powers[i] = Integer.parseInt(powerRecords.get(i).getPower(),16);
        }
        // The bounds change only when there are records; otherwise minY and maxY keep their
        // earlier values, which are 0 at first. After sorting, minY is half the first element and
        // maxY is 1.5 times the last, so a largest value of 200 gives 300.
        if (powers.length>0){
           Arrays.sort(powers);
            minY = powers[0]/2;
            maxY = powers[powers.length-1]*3/2;
        }

    }
    /**
     * Looks up the views and hooks up swipe-to-refresh. lineChart is not bound here; onResult
     * binds it before the first draw.
     */
    private void bindViews(){
        topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.his_tv), getResources().getDrawable(R.drawable.back), (Drawable) null);
        topTitle.setButtonVisible(1, true);
        listView = (HorizontalListView)findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        powerText = (TextView)findViewById(R.id.power_value);
        energyText = (TextView)findViewById(R.id.gonglv_value);
    }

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
        // Shows the wait dialog when the history request starts.
        switch (tag) {
            case "query_user_operation_history":
                showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        switch (tag) {
            case "query_user_operation_history":
                if (operationType.equals("04")){
                    return ApiParams.buildUserOperationHistoryParams(serialId, operationType, String.valueOf(startTime/1000), String.valueOf(endTime/1000),"","");
                }else if (operationType.equals("03")){
                    return ApiParams.buildUserOperationHistoryParams(serialId, operationType, String.valueOf(startTime/1000), String.valueOf(endTime/1000),"","");
                }
        }
        return null;
    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onResult(String tag, String response) {
        switch (tag) {
            case "query_user_operation_history":
                // Chart branch: rebuilds powerRecords and dayTimes from the reply's "history"
                // array. An element that throws JSONException is logged and skipped.
                if (operationType.equals("04")) {
                    refreshLayout.setRefreshing(false);
                    powerRecords.clear();
                    dayTimes.clear();
                    Gson gson = new Gson();
                    JSONArray historyArray = JsonUtils.getJsonArray(response, "history");
                    for (int i = 0; i < historyArray.length(); i++) {
                        try {
                            DeviceControlHistory history = gson.fromJson(historyArray.getString(i), DeviceControlHistory.class);
                            powerRecords.add(history);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    int size2 = powerRecords.size();
                    for (int i=0 ; i<size2;i++){
                        // getDay() holds seconds, which are multiplied by 1000 for DateUtils.
                        String mToolbarTitle = DateUtils.formatTimestamp(Long.valueOf(powerRecords.get(i).getDay())*1000, "yyyy-MM-dd HH:mm:ss");
                        dayTimes.add(mToolbarTitle);                    }
                    // The chart view is looked up here, so drawChart can only run after this
                    // point.
                    lineChart = (LineChartView) findViewById(R.id.line_chart);
                    // The order matters: the axis labels need dayTimes, and drawChart needs points
                    // and the bounds from computePowerBounds.
                    buildMonthAxis() ;
                    computePowerBounds();
                    drawChart();
                    // After drawing, operationType is reset and the same request is sent again.
                    operationType = "";
                    RequestSender.send(this, "query_user_operation_history");
                }else {
                    // List branch: the previous day data is cleared so that each reply replaces
                    // it.
                    if (operationType.equals("03")) {
                        refreshLayout.setRefreshing(false);
                        if (dayRecords ==null){
                            dayRecords = new ArrayList<DeviceControlHistory>();
                        }

                        if (dayRecords.size()>0){
                            dayRecords.clear();
                        }
                        if (dateTimes.size()>0){
                            dateTimes.clear();
                        }

                        if (dateLabels.size()>0){
                            dateLabels.clear();
                        }
                        if (powerLabels.size()>0){
                            powerLabels.clear();
                        }
                        Gson gson = new Gson();
                        JSONArray historyArray = JsonUtils.getJsonArray(response, "history");
                        for (int i = 0; i < historyArray.length(); i++) {
                            try {
                                DeviceControlHistory history = gson.fromJson(historyArray.getString(i), DeviceControlHistory.class);
                                dayRecords.add(history);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        int size1 = dayRecords.size();
                        for (int i=0 ; i<size1;i++){
                            String mToolbarTitle = DateUtils.formatTimestamp(Long.valueOf(dayRecords.get(i).getDay())*1000, "yyyy-MM-dd HH:mm:ss");
                            dateTimes.add(mToolbarTitle);
                        }

                        for (int i = 0;i<dateTimes.size();i++){
                            // Each label is MM + month_tv + dd + day_tv, taken from characters 5–6
                            // and 8–9 of the formatted timestamp.
                            String date = dateTimes.get(i).substring(5,7) + getResources().getString(R.string.month_tv) + dateTimes.get(i).substring(8,10)+getResources().getString(R.string.day_tv);
                            dateLabels.add(date) ;
                        }

                        int size3 = dayRecords.size();
                        for (int i=0 ; i<size3;i++){
                            // Each power is parsed from hex and stored as decimal text, so "1F"
                            // becomes "31".
                            int day = Integer.parseInt(dayRecords.get(i).getPower(),16);
                            powerLabels.add(String.valueOf(day));
                        }
                            // The adapter is created once with dateLabels and powerLabels. Later
                            // replies refill those same list objects and only call
                            // notifyDataSetChanged.
                            if (adapter ==null) {
                                adapter = new TimeLightAdapter(this, dateLabels, powerLabels);
                                listView.setAdapter(adapter);
                            }else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                break;
        }
    }

    /**
     * Pull-to-refresh recomputes the six-day window ending now and resends the history request.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh() {
            getNodes();
            operationType = "";
            RequestSender.send(ChazuoHistroyActivity.this, "query_user_operation_history");
        }
    }

    /**
     * All four role callbacks do the same work: load the cached config and start the query.
     */
    @Override
    protected void onRoleZero() {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleOne() {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleTwo() {
        loadDeviceConfig();
    }

    @Override
    protected void onRoleThree() {
        loadDeviceConfig();
    }
}
