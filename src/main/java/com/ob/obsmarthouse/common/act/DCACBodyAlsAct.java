/*
 * Shows a body and light sensor: its current presence, light level and battery, and a paged
 * history list filled by query_device_status_history. In device mode, initDeviceMode wires
 * pull-to-refresh and load-more and sends the first query. buildParams turns pageOffset and
 * pageSize into request parameters. onResult appends each returned entry to timeLines, updates the
 * paging controls and draws the list's first entry through showState. Refresh resets the offset
 * and empties the list; load-more advances the offset by one page.
 */
package com.ob.obsmarthouse.common.act;

import android.databinding.DataBindingUtil;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.TimeLineAdapter;
import com.ob.obsmarthouse.common.bean.cloudbean.TimeLine;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.LoadMoreListView;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.RefreshListBaseBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class DCACBodyAlsAct extends BaseControlAct {
    private List<TimeLine> timeLines = new ArrayList<>();
    private TimeLineAdapter timeLineAdapter;
    /**
     * Entries per request; a reply with exactly this many entries is taken to mean more may
     * follow.
     */
    private final int pageSize = 20;
    /**
     * Offset of the page to request, stepping 0, 20, 40 and so on.
     */
    private int pageOffset = 0;
    private RefreshListBaseBinding binding;

    @Override
    protected void getNodes() {
        binding = DataBindingUtil.setContentView(this, R.layout.body_als_act);
        binding.titleBar.setBackgroundColor(getResources().getColor(R.color.top_scene_panel_color));
    }

    @Override
    protected TopTitle getTopTitle() {
        return binding.titleBar;
    }

    @Override
    public void initDeviceMode() {
        super.initDeviceMode();
        binding.refreshLayout.setVisibility(View.VISIBLE);

        timeLineAdapter = new TimeLineAdapter(this, timeLines, 0x0b, 0x17);
        binding.listView.setAdapter(timeLineAdapter);
        binding.refreshLayout.setOnRefreshListener(new RefreshListener());
        binding.listView.setOnRefreshListener(new LoadMoreListener());
        // First history request; its reply both fills the list and sets the state view.
        RequestSender.send(this, "query_device_status_history");
    }

    @Override
    protected void initNodeViews() {

    }

    @Override
    protected void initDeviceViews() {

    }

    @Override
    protected void initSceneViews() {

    }

    @Override
    public List<NameValuePair> buildParams(String tag) {
        switch (tag) {
            case "query_device_status_history":
                // Sends the device serial, a fixed "00", two empty strings, then offset and size
                // as decimal strings, such as "20" and "20" for the second page.
                return ApiParams.buildDeviceStatusHistoryParams(device.getSerialId(), "00", "", "", String.valueOf(pageOffset), String.valueOf(pageSize));
            default:
                break;
        }
        return super.buildParams(tag);
    }

    @Override
    public void onResult(String tag, String json) {
        super.onResult(tag, json);
        switch (tag) {
            case "query_device_status_history":
                Gson gson = new Gson();
                JSONArray history = JsonUtils.getJsonArray(json, "history");
                // A reply of 20 entries gives hasNext true and keeps load-more on. A reply of 7
                // clears the footer flag and removes the load-more listener, so scrolling stops
                // asking for more.
                boolean hasNext = history.length() == pageSize;
                binding.refreshLayout.setRefreshing(false);
                binding.listView.setFlag(hasNext);
                binding.listView.resetFooter();
                binding.listView.setOnRefreshListener(hasNext ? new LoadMoreListener() : null);
                // Entries are appended to what timeLines already holds; an entry that fails to
                // read is skipped.
                for (int i = 0; i < history.length(); i++) {
                    try {
                        TimeLine timeLine = gson.fromJson(history.getString(i), TimeLine.class);
                        timeLines.add(timeLine);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                timeLineAdapter.notifyDataSetChanged();
                // The state shown is timeLines' first entry, which after a load-more is still the
                // first entry of the first page. Its status is decoded for showState and broadcast
                // along with the device.
                if (timeLines.size() > 0) {
                    String status = timeLines.get(0).getStatus();
                    showState(HexUtils.hexToBytes(status));
                    broadcastDeviceState(device,status);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initNodeMode() {
        super.initNodeMode();
    }

    @Override
    protected void showState(byte[] bytes) {
        // The state needs at least 8 bytes: a non-zero byte 1 means a person is present, byte 3 is
        // the light level and byte 7 is the battery.
        boolean hasMan = BitUtils.toUnsigned(bytes[0x01]) != 0;
        int lightValue = BitUtils.toUnsigned(bytes[0x03]);
        int power = BitUtils.toUnsigned(bytes[0x07]);

        if (hasMan) {
            binding.loadingGif.setVisibility(View.VISIBLE);
            binding.loadingGif.play();
            binding.emptyText.setText(getString(R.string.have_person));
        } else {
            binding.loadingGif.setVisibility(View.INVISIBLE);
            binding.emptyText.setText(getString(R.string.no_person));
        }

        // Levels 1 to 5 map to (level - 1) × 25 percent, so 1 gives 0%, 3 gives 50% and 5 gives
        // 100%. Any other value shows the unknown status text and leaves the image unchanged.
        if (lightValue < 1 || lightValue > 5) {
            binding.refreshText.setText(getString(R.string.unknow_status));
        } else {
            binding.refreshText.setText((lightValue - 1) * 25 + "%");
        }

        switch (lightValue) {
            case 1:
                binding.refreshImage.setImageResource(R.drawable.light_sensor_one);
                break;
            case 2:
                binding.refreshImage.setImageResource(R.drawable.light_sensor_two);
                break;
            case 3:
                binding.refreshImage.setImageResource(R.drawable.light_sensor_three);
                break;
            case 4:
                binding.refreshImage.setImageResource(R.drawable.light_sensor_four);
                break;
            case 5:
                binding.refreshImage.setImageResource(R.drawable.light_sensor_full);
                break;
            default:
                break;
        }

        // Battery values 0 to 3 pick an image; any other value leaves the previous image in place.
        switch (power){
            case 0:
                binding.emptyImage.setImageResource(R.drawable.battery_0);
                break;
            case 1:
                binding.emptyImage.setImageResource(R.drawable.battery_1);
                break;
            case 2:
                binding.emptyImage.setImageResource(R.drawable.battery_2);
                break;
            case 3:
                binding.emptyImage.setImageResource(R.drawable.battery_3);
                break;
        }
    }

    /**
     * Pull-to-refresh restarts from offset 0 and clears the list before the query, so onResult
     * fills it from scratch.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            pageOffset = 0;
            timeLines.clear();
            RequestSender.send(DCACBodyAlsAct.this, "query_device_status_history");
        }
    }

    /**
     * Advances by one page, for example from 0 to 20, and requests it; onResult appends the new
     * entries.
     */
    private class LoadMoreListener implements LoadMoreListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            pageOffset += pageSize;
            RequestSender.send(DCACBodyAlsAct.this, "query_device_status_history");
        }
    }
}
