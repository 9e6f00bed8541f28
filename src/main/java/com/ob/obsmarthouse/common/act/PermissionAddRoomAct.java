/*
 * Lists rooms that are not in the caller's list and binds the chosen ones through a "bind_device"
 * request. On any role callback, loadData first sends "query_location", then reads user_name,
 * admin_name, weight and the "trans_location" list, and installs the confirm handler. When the
 * location reply arrives, parseLocations rebuilds allLocations, filterLocations copies into
 * unselectedLocations only the rooms absent from transLocations, and the adapter shows that list.
 * Confirm turns the selected rooms into a JSON array of "room_" ids in locationsJson and sends the
 * bind. The bind reply returns result code 6 and closes the screen.
 */
package com.ob.obsmarthouse.common.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.PositionAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.Position;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionAddRoomAct extends ApiActivity {

    private TopTitle titleBar;
    private ListView listView;
    private PositionAdapter adapter;
    /**
     * Holds every room from the last query reply; it is cleared and refilled on each reply.
     */
    private List<Position> allLocations = new ArrayList<>();
    /**
     * A room whose location string matches one of these is left out of the list.
     */
    private List<Position> transLocations;  // 界面传入的位置
    /**
     * Stays "" until at least one room is selected on confirm. The empty check on it decides
     * whether the bind is sent.
     */
    private String locationsJson = "";
    /**
     * Sent as the first bind parameter and reset to "" before each bind.
     */
    private String selectedJson = "";
    private String userName = "";
    private String adminName = "";
    private String weight = "";

    /**
     * The adapter holds this exact list, so it is cleared and refilled in place. Assigning a new
     * list would leave the adapter showing old rows.
     */
    private List<Position> unselectedLocations = new ArrayList<>(); // 不在传入列表中的位置


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_device);

        titleBar = (TopTitle) findViewById(R.id.add_device_top_title);
        titleBar.setTitle(getString(R.string.add_room), getResources().getDrawable(R.drawable.back), getString(R.string.sure));
        titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                PermissionAddRoomAct.this.finish();
            }
        });
    }

    /**
     * All four role callbacks run the same load.
     */
    @Override
    protected void onRoleZero() {
        loadData();
    }

    @Override
    protected void onRoleOne() {
        loadData();
    }

    @Override
    protected void onRoleTwo() {
        loadData();
    }

    @Override
    protected void onRoleThree() {
        loadData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMessage(Message message) {

    }



    private void loadData() {
        //向后台发送获取位置集合
        queryLocations();

        // The query goes out before the extras are read. transLocations is read later by
        // filterLocations, when the reply is parsed.
        Bundle bundle = getIntent().getExtras();
        if(null!=bundle){

            adminName= bundle.getString("admin_name");
            userName= bundle.getString("user_name");
            weight = bundle.getString("weight");
        }

        // Unchecked cast: the extra must hold a serializable List of Position.
        transLocations = (List<Position>) getIntent().getSerializableExtra("trans_location");

        titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                if (adapter == null) return; // the rooms have not arrived yet
                // Unchecked cast of the adapter's selection to a list of Position.
                List<Position> selectedLocations = (List<Position>) adapter.getSelected();

                JSONArray serialIdsArray = new JSONArray();
                // One scratch JSONObject is reused. Each put overwrites "serialId" and the get
                // reads it back, so each selected room adds "room_" plus its location, e.g.
                // location "5" gives "room_5".
                JSONObject obj = new JSONObject();
                for(int i=0;i<selectedLocations.size();i++){
                    try {
                        obj.put("serialId","room_"+ selectedLocations.get(i).getLocation());
                        serialIdsArray.put(obj.get("serialId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Re-serialised after each element, so after the loop it holds the full array.
                    locationsJson = serialIdsArray.toString();
                }

                // With nothing selected on a first confirm, the toast shows and the screen closes
                // without sending anything.
                if (TextUtils.isEmpty(locationsJson)) {
                    showToast(getResources().getString(R.string.select_null));
                    finish();
                } else {
                    selectedJson = "";
                    getNodes(); // 发送绑定
                }
            }
        });

        listView = (ListView) findViewById(R.id.device_list_add);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    public void getNodes() {
        // Sends "bind_device". Its parameters carry selectedJson and locationsJson as built by the
        // confirm handler.
        RequestSender.send(this, "bind_device");
    }

    public void queryLocations() {
        RequestSender.send(this, "query_location");
    }

    //网络请求
    @Override
    public void onStart(String key) {
        switch (key) {

            // Both requests show the same waiting dialog.
            case "bind_device":
                showDialog(getString(R.string.wait), getString(R.string.add_new_devices), true);
                break;

            case "query_location":
                showDialog(getString(R.string.wait), getString(R.string.add_new_devices), true);
                break;

        }

    }

    @Override
    public List<NameValuePair> buildParams(String key) {
        switch (key) {


            case "bind_device":
                // locationsJson goes in the second slot, where the device screen puts its serial
                // ids.
                return ApiParams.buildBindDeviceParams(selectedJson, locationsJson, userName, adminName, weight);

            case "query_obox":
                return ApiParams.buildQueryObboxParams();

            case "query_location":
                return ApiParams.buildQueryLocationParams();
        }
        // Keys not listed above get null parameters.
        return null;
    }

    @Override
    public void onResult(String key, String value) {
        switch (key) {
            case "bind_device":
                // Hands result code 6 back to the caller before closing.
                setResult(6);
                finish();
                break;


            case "query_location":
                parseLocations(value);

                break;
        }


    }

    /**
     * Expects a JSON object whose "locations" array holds elements that Gson maps onto Position.
     * On a JSONException the error is printed and the adapter is left as it was, though
     * allLocations may already be empty or partly filled.
     */
    private void parseLocations(String value) {
        Gson gson = new Gson();
        if (allLocations == null) {
            allLocations = new ArrayList<>();
        }
        allLocations.clear();
        try {
            JSONObject locations = new JSONObject(value);
            JSONArray locationsArray = locations.getJSONArray("locations");
            for (int i = 0; i < locationsArray.length(); i++) {
                Position location = gson.fromJson(locationsArray.getString(i), Position.class);
                allLocations.add(location);
            }
            // Runs before the adapter is built or notified, so the list shows only rooms absent
            // from transLocations.
            filterLocations();
            // The first reply creates the adapter over unselectedLocations; later replies only
            // notify it.
            if (adapter == null) {
                adapter = new PositionAdapter(this, unselectedLocations);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 位置不在列表中时返回true
    private boolean isAbsentFrom(Position position, List<Position> positions) {
        // Linear scan comparing location strings with equals, so filtering costs all rooms times
        // passed rooms. For example, rooms A, B and C with B passed in leaves A and C.
        boolean flag = false;
        int count = positions.size();
        for (int i = 0; i < count; i++) {
            Position single = positions.get(i);
            if (position.getLocation().equals(single.getLocation())) {
                return flag;
            }
        }
        flag = true;
        return flag;
    }

    private void filterLocations() {
        // Cleared in place because the adapter shares this list.
        if (unselectedLocations.size() > 0) {
            unselectedLocations.clear();
        }
        int count = allLocations.size();
        for (int i = 0; i < count; i++) {
            Position position = allLocations.get(i);
            if (isAbsentFrom(position, transLocations)) {
                unselectedLocations.add(position);
            }
        }
    }

}
