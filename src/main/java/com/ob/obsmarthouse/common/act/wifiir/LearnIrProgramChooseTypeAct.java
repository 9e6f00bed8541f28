/*
 * Lets the user pick a device type whose infrared keys are to be learned, then opens the matching
 * learn-or-control screen with a blank remote of that type. getNodes sends the
 * "query_ir_device_type" action from initData and from each role hook. onResult puts a locally
 * made type 0 entry first and then adds the server's types, leaving out a fixed set of codes. A
 * grid tap maps the type code to one screen class and sends it with an empty Remote and
 * "iscontrol" set to false. It then closes this screen.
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
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrDVDAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrFanAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrNetTvBoxAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrOtherAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrProjectorAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrTvAct;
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

public class LearnIrProgramChooseTypeAct extends ApiActivity {
    private GridView typeGridView;
    /**
     * After a response its first entry is the local type 0 item, so the server's types start at
     * index 1; grid positions index this list directly.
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
                // Example: tapping the first cell gives type 0 and opens LearnOrControlIrOtherAct,
                // while a type the switch does not list leaves the tap with no effect.
                int irType = deviceTypes.get(arg2).getT();
                Intent intent = new Intent();
                // Every screen started from here receives iscontrol as false.
                intent.putExtra("iscontrol", false);
                // 0其他
                {
                    // Types 1 and 2 share LearnOrControlIrTvAct; any code not listed, such as 4,
                    // reaches default and returns before an intent is started or this screen is
                    // finished.
                    switch (irType) {
                        case 0:
                        {
                            intent.setClass(LearnIrProgramChooseTypeAct.this, LearnOrControlIrOtherAct.class);
                            break;
                        }
                        case 1:
                            case 2:
                        {
                            intent.setClass(LearnIrProgramChooseTypeAct.this, LearnOrControlIrTvAct.class);
                            break;
                        }
                        case 3:
                        {
                            intent.setClass(LearnIrProgramChooseTypeAct.this, LearnOrControlIrDVDAct.class);
                            break;
                        }
                        case 5:
                        {
                            intent.setClass(LearnIrProgramChooseTypeAct.this, LearnOrControlIrProjectorAct.class);
                            break;
                        }
                        case 6:
                        {
                            intent.setClass(LearnIrProgramChooseTypeAct.this, LearnOrControlIrFanAct.class);
                            break;
                        }
                        case 10:
                        {
                            intent.setClass(LearnIrProgramChooseTypeAct.this, LearnOrControlIrNetTvBoxAct.class);
                            break;
                        }
                        default:
                            // Returning here skips both startActivity and finish, so the user
                            // stays on this grid.
                            return;
                    }
                }
                
                // The remote is built from scratch with the chosen type, two new empty lists and
                // null for its last four fields.
                Remote remote = new Remote(0, "", 0, irType, new ArrayList<>(), new ArrayList<>(), null, null, null, null);
                
                intent.putExtra("type", irType);
                intent.putExtra("remote", remote);
                startActivity(intent);
                // Closing this screen means that leaving the next screen does not come back to the
                // type grid.
                finish();
            }
        });
    }

    private void getNodes() {
        RequestSender.send(this, "query_ir_device_type");
    }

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
                // 添加其他类型
                DeviceType mDeviceType = new DeviceType(0, getString(R.string.other_type_device));
                deviceTypes.add(mDeviceType);
                
                Gson gson = new Gson();
                JSONArray jsonArray = JsonUtils.getJsonArray(obj, "rs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        DeviceType deviceType = gson.fromJson(jsonArray.getString(i), DeviceType.class);
                        // 过滤不在此处提供的设备类型
                        switch (deviceType.getT()) {
                            // Besides the codes ChooseWifiIrTypeAct drops (8, 12, 15, 13), code 7
                            // is dropped here too, so it never reaches the click switch.
                            case 8:
                            case 12:
                            case 15:
                            case 7:
                            case 13:
                                break;
                            default:
                                deviceTypes.add(deviceType);
                                break;
                        }
                    } catch (JSONException e) {
                        // A bad entry is logged and skipped while the remaining entries are still
                        // read.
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

	@Override
	protected void onRoleThree() {
		// Like the other role hooks, only resends the type query.
		getNodes();
	}

}
