/*
 * Lists IR appliance types in a grid, then asks for a brand in a list dialog, then opens the next
 * step with the chosen type and brand. Both lists come from requests sent through RequestSender.
 * buildParams supplies their parameters, onStart shows a wait dialog, and onResult dismisses it
 * and fills deviceTypes or brands from the "rs" array. irType is set on a grid click and read by
 * both the brand request and the intent in openNext, so the brand request must follow a click.
 */
package com.ob.obsmarthouse.common.act.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ir.adapter.DeviceTypeAdapter;
import com.ob.obsmarthouse.common.act.ir.bean.Brand;
import com.ob.obsmarthouse.common.act.ir.bean.DeviceType;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adds a program to the gateway's IR transponder, the sibling of ChooseWifiIrTypeAct: the user
 * picks the kind of appliance ("query_device_type"), then its brand ("query_brand"); an air
 * conditioner (7) goes on to the auto/manual choice, any other kind to matching. The extra
 * "index_hub" (program slots in use) is handed on.
 */
public class ChooseIrTypeAct extends ApiActivity {
    /**
     * Backs the grid adapter, so it is cleared and refilled in place rather than replaced.
     */
    private final List<DeviceType> deviceTypes = new ArrayList<>();
    /**
     * Index-aligned with the names shown in the brand dialog, so the dialog's selected position
     * picks the brand here.
     */
    private final List<Brand> brands = new ArrayList<>();
    /**
     * Type number of the last clicked grid item as a decimal string (for example, 7 becomes "7");
     * null until the first click.
     */
    private String irType;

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
        GridView grid = (GridView) findViewById(R.id.choose_ir_type_grid_view);
        grid.setAdapter(new DeviceTypeAdapter(this, deviceTypes));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click starts a new brand query for the clicked type; the brand dialog is
                // opened from that result.
                irType = String.valueOf(deviceTypes.get(position).getT());
                RequestSender.send(ChooseIrTypeAct.this, "query_brand");
            }
        });
    }

    private void queryTypes() {
        RequestSender.send(this, "query_device_type");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The types are loaded on start and again in each role callback, and every result replaces
        // the list.
        queryTypes();
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "query_device_type":
                return ApiParams.buildQueryDeviceTypeParams();
            case "query_brand":
                return ApiParams.buildQueryBrandParams(irType);
            default:
                return null;
        }
    }

    @Override
    public void onResult(String action, String result) {
        // Dismissed before parsing, so the wait dialog closes on every result, including unknown
        // actions and JSON errors.
        dismissDialog();
        JSONArray array = JsonUtils.getJsonArray(result, "rs");
        Gson gson = new Gson();
        try {
            switch (action) {
                case "query_device_type":
                    deviceTypes.clear();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        deviceTypes.add(gson.fromJson(array.getString(i), DeviceType.class));
                    }
                    ((DeviceTypeAdapter) ((GridView) findViewById(R.id.choose_ir_type_grid_view)).getAdapter()).notifyDataSetChanged();
                    break;
                case "query_brand":
                    brands.clear();
                    // A missing "rs" array gives zero names, so the dialog opens empty and brands
                    // stays empty.
                    String[] names = new String[array == null ? 0 : array.length()];
                    for (int i = 0; i < names.length; i++) {
                        // A JSONException partway through leaves brands partly filled and skips
                        // the dialog.
                        Brand brand = gson.fromJson(array.getString(i), Brand.class);
                        brands.add(brand);
                        names[i] = brand.getName();
                    }
                    showListDialog(getString(R.string.choose_brand), names, new BaseActivity.ItemChoiceListener() {
                        @Override
                        public void onItemSelected(int which) {
                            openNext(brands.get(which));
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openNext(Brand brand) {
        Intent intent = new Intent();
        intent.putExtra("ir_type", irType);
        // The brand id is passed as a decimal string, the same way as the type.
        intent.putExtra("ir_brand", brand.getBid() + "");
        // The array of slots in use is handed on as received; it is null if this screen got none.
        intent.putExtra("index_hub", getIntent().getIntArrayExtra("index_hub"));
        intent.setClass(this, "7".equals(irType) ? IrAirconAddProgTypeChooseAct.class : MatchAndTransIrSourceAct.class);
        startActivity(intent);
    }

    @Override
    public void onStart(String action) {
        showDialog(getString(R.string.wait), getString(R.string.wait), true);
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    protected void onRoleZero() {
        queryTypes();
    }

    @Override
    protected void onRoleOne() {
        queryTypes();
    }

    @Override
    protected void onRoleTwo() {
        queryTypes();
    }

    @Override
    protected void onRoleThree() {
        queryTypes();
    }
}
