/*
 * Shows one light's current level and its status history. The stored is_local flag picks the
 * layout; the level text follows the cached node state, and in the remote layout two chained
 * history queries fill a line chart and a horizontal list. Both queries go out as action
 * query_device_status_history, and the shared field queryType decides which time range buildParams
 * sends and which branch of onResult runs. "02" asks for six days for the chart; onResult then
 * sets "01" and sends again for today's records. Node updates from onMessage and from the
 * update_obox_status broadcast both redraw the level through updateLightLevel.
 */
package com.ob.obsmarthouse.common.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.TimeLightAdapter;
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
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.HorizontalListView;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.Calendar;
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

public class LightLineDisplayActivity extends ApiActivity implements AdapterView.OnItemClickListener{
	private LineChartView lineChart;
	private HorizontalListView listView;//列表
	/**
	 * Parallel lists for today's records, holding HH:mm labels and level names; the "01" branch of
	 * onResult clears and refills them, then hands them to TimeLightAdapter or notifies it.
	 */
	private List<String> timeLabels, statusLabels;
	private TimeLightAdapter adapter;
	private List<String> chartLabels = new ArrayList<String>();//实际用来显示的（日，月）
	private List<PointValue> chartPoints = new ArrayList<PointValue>();
	private List<AxisValue> chartColumns = new ArrayList<AxisValue>();   
	private TopTitle topTitle;
	/**
	 * Moment used to pick the current hour; onResult resets it before choosing which status entry
	 * to show.
	 */
	private long selectTime;
	final Calendar calendar = Calendar.getInstance();
	private TextView levelText;
	private StatusReceiver statusReceiver;
	private SwipeRefreshLayout refreshLayout;
	
	private ObNode node;
	private List<ObNode> nodeList = new ArrayList<ObNode>();
	private DeviceConfig deviceConfig;
	private String serialId = "";
	/**
	 * "02" selects the six-day range and the chart branch, "01" selects today's range and the list
	 * branch; any other value makes buildParams return null.
	 */
	private String queryType = "";
	private List<TimeLine> historyLines = new ArrayList<TimeLine>();
	private List<TimeLine> recentLines = new ArrayList<TimeLine>();
	/*
	 * 历史记录的上报时间
	 * */
	private List<String> historyTimes = new ArrayList<String>();
	/*
	 * 当日历史记录的上报时间
	 * */
	private List<String> recentTimes = new ArrayList<String>();
	
	/**
	 * Six-day query window in milliseconds, converted to seconds only when the params are built.
	 */
	private long rangeStart;
	private long rangeEnd;
	
	/**
	 * Today's query window, already in seconds.
	 */
	private long dayStart;
	private long dayEnd;
	
	/**
	 * 拼接时间（年月日时分）
	 * @param y 年
	 * @param m 月
	 * @param d 日
	 * @param h 时
	 * @param mm 分
	 * @return yyyy-mm-dd HH:mm:00
	 */
	private String formatTime(String y, String m,String d,String h,String mm) {
		String time = "";
		if(m.length() < 2) {
			m= "0" + m;
		}
		if(d.length() < 2) {
			d = "0" + d;
		}
		
		if(h.length() < 2) {
			h = "0" + h;
		}
		if(mm.length() < 2) {
			mm = "0" + mm;
		}
		time = y + "-" + m + "-" + d + " " + h + ":" + mm + ":00";
		return time;
	}
	
	/*
	 * 计算查询历史记录的时间范围，以及当日
	 * */
	private void getNodes() {
		long now = System.currentTimeMillis();
		
		rangeEnd = System.currentTimeMillis();
		// 518400000 ms is 6 × 86400000, six days before now.
		rangeStart = rangeEnd - 518400000L;
		/*
		 * 根据手机当前时间，动态计算当日0点到23点59分的时间戳
		 * */
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(now);
		String year = String.valueOf(calendar2.get(Calendar.YEAR));
		String month = String.valueOf(calendar2.get(Calendar.MONTH)+1);
		String day = String.valueOf(calendar2.get(Calendar.DAY_OF_MONTH));
		
		String start = formatTime(year, month, day, "00", "00");
		String end = formatTime(year, month, day, "23", "59");
		// parseDate gives milliseconds, divided here to seconds, which is the unit the history
		// parameters use.
		dayStart = DateUtils.parseDate(start) / 1000;
		dayEnd = DateUtils.parseDate(end) / 1000;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		if(DeviceInfoStore.getBoolean("is_local", this)) {
			setContentView(R.layout.light_main_act_local);
			initLocalViews();
		} else {
			setContentView(R.layout.light_main_act);
			initRemoteViews();
		}
		
		initLeftTitle();
		
		statusReceiver = new StatusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_obox_status");
		// Registered here and unregistered in onDestroy.
		registerReceiver(statusReceiver, filter);
	}
	
	private void initTitle(){
		// deviceConfig must be set before requestHistory reads its serial id; every role callback
		// calls this method.
		deviceConfig = HomeCache.getDeviceConfig();
		requestHistory();
		timeLabels = new ArrayList<String>();
		statusLabels = new ArrayList<String>();
		topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

			@Override
			public void onRightClick() {
				Intent intent = new Intent();
		        intent.setClass(LightLineDisplayActivity.this, MoreDetialAct.class);
		        intent.putExtra("is_single", true);
		        // The config is written back to HomeCache so the detail screen can read it, and
		        // this screen then finishes.
		        HomeCache.setDeviceConfig(deviceConfig);
		        startActivity(intent);
		        finish();
			}
		});
		topTitle.setTitle(deviceConfig.getName(),getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));

	}
	
	/*
	 * 根据灯状态更新灯当前的等级
	 * */
	private void updateLightLevel(String hex) {
		// Reads characters 4–6 of the state hex as one byte: for "0102030405", "03" gives 3, which
		// shows light_4. Values above 3 leave the text unchanged.
		String dec = String.valueOf(Integer.parseInt(hex.substring(4,6),16));
		switch(dec) {
		case "0":
			levelText.setText(getResources().getString(R.string.light_1));
			break;
		case "1":
			levelText.setText(getResources().getString(R.string.light_2));
			break;
		case "2":
			levelText.setText(getResources().getString(R.string.light_3));
			break;
		case "3":
			levelText.setText(getResources().getString(R.string.light_4));
			break;
		}
	}
	private void initNode() {
		// The node is wrapped in nodeList because MessageParser.updateNodeState takes a list; the
		// activity also registers itself with LocalCache as a listener.
		node = LocalCache.getInstance().getNode();
		nodeList.add(node);
		LocalCache.getInstance().addListener(LightLineDisplayActivity.this);
		currentDevice = LocalCache.getInstance().getDeviceState(HexUtils.bytesToHex(node.getRfAddr()));
		String hex = HexUtils.bytesToHex(node.getState());
		if(hex!=null) {
			updateLightLevel(hex);
		}
		// The more button stores this node back in LocalCache before opening the detail screen and
		// closing this one.
		topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
			
			@Override
			public void onRightClick() {
				Intent intent = new Intent();
		        intent.setClass(LightLineDisplayActivity.this, MoreDetialAct.class);
		        intent.putExtra("is_single", true);
		        LocalCache.getInstance().setNode(node);
		        startActivity(intent);
		        finish();
			}
		});
		topTitle.setTitle(node.getNodeId(),getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shows the HH:mm label of the tapped hour.
		Toast.makeText(this, "id=" + timeLabels.get(position),Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initNode();
	}
	
	private void requestHistory() {
		// A history load always starts with "02"; the "01" query follows from onResult.
		serialId = deviceConfig.getSerialId();
		queryType = "02";
		getNodes();
		RequestSender.send(LightLineDisplayActivity.this, "query_device_status_history");
	}
	
	/*
	 * 本地模式界面
	 * */
	private void initLocalViews() {
		topTitle = (TopTitle)findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.light_display),getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
		topTitle.setButtonVisible(1, true);
		levelText = (TextView)findViewById(R.id.light_level);
	}
	
	@SuppressLint("SetTextI18n") 
	private void initRemoteViews() {
		topTitle = (TopTitle)findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.light_display),getResources().getDrawable(R.drawable.back), getResources().getDrawable(R.drawable.more_icon));
		topTitle.setButtonVisible(1, true);
		
		listView = (HorizontalListView) findViewById(R.id.list);
		TextView weekText = (TextView)findViewById(R.id.week_display);
		TextView timeText = (TextView)findViewById(R.id.time_display);
		levelText = (TextView)findViewById(R.id.light_level);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		
		selectTime = System.currentTimeMillis();
		calendar.setTimeInMillis(selectTime);
		weekText.setText(DateUtils.getWeekdayName());
		if (calendar.get(Calendar.MINUTE) > 9) {
			timeText.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(calendar.get(Calendar.MINUTE)));
		} else {
			timeText.setText(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":0" + String.valueOf(calendar.get(Calendar.MINUTE)));
		}
	}

	/*
	 * 标题栏左上角返回按钮
	 * */
	private void initLeftTitle() {
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				finish();
			}

		});
	}
	
	/*
	 * 画折线图
	 * */
	private void drawChart() {
		// Draws chartPoints against chartColumns, which share index i, so both lists must be
		// rebuilt before this runs.
		Line line = new Line(chartPoints).a(Color.parseColor("#ff7200"));
		List<Line> lines = new ArrayList<Line>();
		line.setShape(ValueShape.CIRCLE);
	    line.d(false);
		line.a(Color.parseColor("#ff7200"));
		line.f(false);
		line.b(true);
		line.a(true); 
		lines.add(line);
		
		LineChartData data = new LineChartData();
		data.setLines(lines);
		Axis axisX = new Axis();  //X轴
		axisX.b(false);
		axisX.a(Color.parseColor("#969696"));
		axisX.b(10);
		axisX.c(7);
		axisX.setValues(chartColumns);
		data.a(axisX);
		
		Axis axisY = new Axis();  //Y轴
		axisY.a(true); 
		axisY.setName("");
		axisY.b(11);
		data.b(axisY);
		
		lineChart.setInteractive(true);
		lineChart.setZoomType(ZoomType.HORIZONTAL);
		lineChart.setMaxZoom((float) 3);//最大放大比例  
		lineChart.setLineChartData(data);
		lineChart.setVisibility(View.VISIBLE);
		
		// Fixes the y-range at 0 to 4, so level values 0–3 fit below the top edge.
		Viewport v = new Viewport(lineChart.getMaximumViewport());
		v.bottom = 0;
		v.top = 4;
		lineChart.setMaximumViewport(v);
		
		// Only x from 0 to 6 shows at first (seven points). The rest is reached by horizontal zoom
		// and scroll, up to 3×.
		Viewport v1 = new Viewport(lineChart.getMaximumViewport());
		v1.left = 0;  
		v1.right= 6; 
		lineChart.setCurrentViewport(v1);
	}
	
	/*
	 * 根据查询的时间来建立标签
	 * */
	private void buildChartLabels() {
		// Builds month/day labels from positions 5–7 and 8–10 of each "yyyy-MM-dd HH:mm:ss"
		// string. Each AxisValue i is labelled for the point with x = i.
		if(chartLabels.size() > 0) {
			chartLabels.clear();
		}
		if(chartColumns.size() > 0) {
			chartColumns.clear();
		}
		for(int i = 0; i < historyTimes.size(); i++) {
			String newTimes = historyTimes.get(i).substring(5, 7) + getResources().getString(R.string.month_tv) + historyTimes.get(i).substring(8, 10) + getResources().getString(R.string.day_tv);
			chartLabels.add(newTimes);
		}
		int times = chartLabels.size();
		for (int i = 0; i < times; ++i) {
            chartColumns.add(new AxisValue(i).setLabel(chartLabels.get(i)));
        }
	}
	
	/*
	 * 根据查询的状态来建立点
	 * */
	private void buildChartPoints() {
		// The y value is characters 2–4 of the status read as hex; for a status starting "0102",
		// "02" gives y = 2.
		if(chartPoints.size() > 0) {
			chartPoints.clear();
		}
		int times = historyLines.size();
		for(int i=0;i < times; i++) {
			chartPoints.add(new PointValue(i,Integer.parseInt(historyLines.get(i).getStatus().substring(2,4),16)));
		}
	}
	
	@Override
	public void onStart(String action) {
		switch(action) {
		case "query_device_status_history"://查询历史状态
			showDialog(getString(R.string.wait), getString(R.string.query_device_history), true);
			break;
		}
	}

	@Override
	public List<NameValuePair> buildParams(String action) {
		switch(action) {
		case "query_device_status_history":
			if(queryType.equals("02")) {
				return ApiParams.buildDeviceStatusHistoryParams(serialId,queryType, String.valueOf(rangeStart/1000), String.valueOf(rangeEnd/1000), "", "");
			} else if (queryType.equals("01")) {
				return ApiParams.buildDeviceStatusHistoryParams(serialId,queryType, String.valueOf(dayStart), String.valueOf(dayEnd), "", "");
			}
			break;
		}
		return null;
	}

	@Override
	public void onResult(String action, String response) {
		switch(action) {
		case "query_device_status_history":
			// Six-day branch: it fills the chart and then chains the today query.
			if(queryType.equals("02")) {
				if(historyLines == null) {
					historyLines = new ArrayList<TimeLine>();
				}
				historyLines.clear();
				if(historyTimes != null) {
					historyTimes.clear();
				}
				Gson gson = new Gson();
				JSONArray jsonArray = JsonUtils.getJsonArray(response, "history");
				// With no six-day records, the chart is skipped and the today query is sent at
				// once.
				if(jsonArray.length() == 0) {
					queryType = "01";
					RequestSender.send(LightLineDisplayActivity.this, "query_device_status_history");
					return;
				}
				for(int i=0; i < jsonArray.length(); i ++) {
					try {
						// An entry whose getString fails is logged and skipped, so historyLines
						// can be shorter than the array.
						TimeLine timeLine = gson.fromJson(jsonArray.getString(i),TimeLine.class);
						historyLines.add(timeLine);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				for(int i =0;i < historyLines.size(); i ++) {
					// The API time is in seconds; it is multiplied by 1000 before formatting.
					Long timestamp = Long.valueOf(historyLines.get(i).getTime()) * 1000;
					//格式化上报时间（yyyy-mm-dd HH:mm:ss）
					String mstime = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");
					historyTimes.add(mstime);
					LogUtil.log("xsf", historyTimes.get(i) + "=xx");
				}
				// The chart view is first looked up here, the first place it is drawn.
				lineChart = (LineChartView)findViewById(R.id.line_chart);
				buildChartLabels();
				buildChartPoints();
				drawChart();
				// Chains the today query; its result comes back through this method in the "01"
				// branch.
				queryType = "01";
				RequestSender.send(LightLineDisplayActivity.this, "query_device_status_history");
			} else if(queryType.equals("01")) {
				// The "01" branch is the last step of every query chain, both initial and
				// pull-to-refresh, so the spinner stops here.
				refreshLayout.setRefreshing(false);
				if(recentLines == null) {
					recentLines = new ArrayList<TimeLine>();
				}
				recentLines.clear();
				if(recentTimes.size() > 0) {
					recentTimes.clear();
				}
				if(timeLabels.size() > 0) {
					timeLabels.clear();
				}
				if(statusLabels.size() > 0) {
					statusLabels.clear();
				}
				Gson gson = new Gson();
				JSONArray jsonArray = JsonUtils.getJsonArray(response, "history");
				// An empty today result still notifies the adapter, so the list shows the cleared
				// labels.
				if(jsonArray.length() == 0) {
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
					return;
				}
				for(int i=0; i < jsonArray.length(); i ++) {
					try {
						TimeLine timeLine = gson.fromJson(jsonArray.getString(i),TimeLine.class);
						recentLines.add(timeLine);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				for(int i =0;i < recentLines.size(); i ++) {
					Long timestamp = Long.valueOf(recentLines.get(i).getTime()) * 1000;
					//格式化上报时间（yyyy-mm-dd HH:mm:ss）
					String mstime = DateUtils.formatTimestamp(timestamp, "yyyy-MM-dd HH:mm:ss");
					recentTimes.add(mstime);
					LogUtil.log("xsf", recentTimes.get(i) + "=yy");
				}
				for(int i =0;i < recentTimes.size(); i ++) {
					// Characters 11–16 of "yyyy-MM-dd HH:mm:ss" give "HH:mm".
					timeLabels.add(recentTimes.get(i).substring(11, 16));
					LogUtil.log("xsf", timeLabels.get(i) + "=time");
				}
				for(int i=0;i<recentLines.size(); i++) {
					// Uses the same status byte as the chart. Values outside 0–3 add no label, so
					// statusLabels can end up shorter than timeLabels.
					switch(String.valueOf(Integer.parseInt(recentLines.get(i).getStatus().substring(2,4),16))) {
					case "0":
						statusLabels.add(getResources().getString(R.string.light_1));
						break;
					case "1":
						statusLabels.add(getResources().getString(R.string.light_2));
						break;
					case "2":
						statusLabels.add(getResources().getString(R.string.light_3));
						break;
					case "3":
						statusLabels.add(getResources().getString(R.string.light_4));
						break;
					}
				}
				if(adapter==null) {
					adapter = new TimeLightAdapter(this, timeLabels, statusLabels);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The level shown is the entry whose index equals the current hour: at 14:xx it is
				// entry 14, and only when there are at least 15 labels; otherwise the text stays
				// as it was.
				selectTime = System.currentTimeMillis();
				calendar.setTimeInMillis(selectTime);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				if(hour < statusLabels.size()) {
					levelText.setText(statusLabels.get(hour));
				}
				
			}
			break;
		}
	}
	
	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 5:
			if(MessageParser.updateNodeState(msg, nodeList, currentDevice)) {
				refreshLightLevel();
			}
			break;
		case 22:
		case 23:
			MessageParser.applyStateReply(msg, true, false, node, null, null, LightLineDisplayActivity.this);
			refreshLightLevel();
			break;
		case 1000:
			refreshLightLevel();
			showToast(getString(R.string.try_again));
			break;
		case 1002:
			refreshLightLevel();
			showToast(getString(R.string.error_cdoe_2004));
			break;
		default:
			break;
		}
	}
	
	private void refreshLightLevel() {
		// Re-reads the node's state bytes so the text matches the latest cached state.
		String hex = HexUtils.bytesToHex(node.getState());
		if(hex!=null) {
			updateLightLevel(hex);
		}
	}
		
	@Override
	public void onDestroy() {
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	/*
	 * 接收广播(更新当前灯状态)
	 * */
	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null && intent.getAction().equals("update_obox_status")) {
				String serId = intent.getStringExtra("serialId");
				String status = intent.getStringExtra("state");
				if(serId.equals(HexUtils.bytesToHex(node.getSerNum()))) {
					updateLightLevel(status);
				}
			}
		}

	}
	
	/*
	 * 下拉刷新
	 * */
	private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh() {
			getNodes();
			queryType = "02";
			RequestSender.send(LightLineDisplayActivity.this, "query_device_status_history");
			
		}
		
	}

	@Override
	protected void onRoleZero() {
		initTitle();
	}

	@Override
	protected void onRoleOne() {
		initTitle();	
	}

	@Override
	protected void onRoleTwo() {
		initTitle();
	}

	@Override
	protected void onRoleThree() {
		initTitle();
	}
}
