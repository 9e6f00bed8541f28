/*
 * Shows the infrared device types offered by the server in a grid and passes the chosen type on to
 * ChooseWifiIrBrandAct. getNodes sends the "query_ir_device_type" action from initData and from
 * each role hook. buildParams supplies the parameters for that action, and onResult decodes the
 * "rs" array into deviceTypes, leaving out a fixed set of type codes, before building the grid
 * adapter. A grid tap reads the type at the tapped position and forwards it together with the hub
 * indexes received from the launching intent.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.adapter.DeviceTypeAdapter;
import com.ob.obsmarthouse.common.act.wifiir.bean.DeviceType;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ChooseWifiIrTypeAct extends ApiActivity {
    private GridView typeGridView;
    /**
     * Holds only the types kept by the filter in onResult, in server order, and backs the grid
     * adapter, so grid positions index it directly.
     */
    private List<DeviceType> deviceTypes = new ArrayList<DeviceType>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_choose_add_ir_type);

        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.choose_ir_type), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        typeGridView = (GridView) findViewById(R.id.choose_ir_type_grid_view);
        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The numeric type is forwarded as a string, for example 7 becomes "7", which
                // ChooseWifiIrBrandAct later compares as text when it picks its next screen.
                int irType = deviceTypes.get(arg2).getT();
                Intent intent = new Intent();
                intent.putExtra("ir_type", irType + "");
                // The hub indexes are not used here, only carried on to the next screen.
                intent.putExtra("index_hub", getIntent().getIntArrayExtra("index_hub"));
                intent.setClass(ChooseWifiIrTypeAct.this, ChooseWifiIrBrandAct.class);
                startActivity(intent);
            }
        });
    }

    private void getNodes() {
    	RequestSender.send(this, "query_ir_device_type");
    }

    /**
     * The request is sent from initData as well as from every role hook, and each response appends
     * to deviceTypes without clearing it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        getNodes();
    }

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

    @Override
    public void onStart(String actionName) {
        showDialog(getString(R.string.wait), getString(R.string.wait), true);
    }

    @Override
    public List<NameValuePair> buildParams(String actionName) {
        switch (actionName) {
            case "query_ir_device_type":
                return ApiParams.buildQueryIrDeviceTypeParams();
        }
        return null;
    }

    @Override
    public void onResult(String actionName, String obj) {
        switch (actionName) {
            case "query_ir_device_type":
                Gson gson = new Gson();
                JSONArray jsonArray = JsonUtils.getJsonArray(obj, "rs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        DeviceType deviceType = gson.fromJson(jsonArray.getString(i), DeviceType.class);
                        // 过滤不在此处提供的设备类型
                        switch (deviceType.getT()) {
                            case 8:
                            case 12:
                            case 15:
                            case 13:
                                break;
                            default:
                                deviceTypes.add(deviceType);
                                break;
                        }
                    } catch (JSONException e) {
                        // A bad entry is logged and skipped, and the loop goes on with the next
                        // one.
                        e.printStackTrace();
                    }
                }
                DeviceTypeAdapter dta = new DeviceTypeAdapter(this, deviceTypes);
                typeGridView.setAdapter(dta);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
    }

}
