/*
 * Lists infrared remote brands fetched from the server for one remote type and opens the next
 * setup screen for the brand the user picks. The role hooks call getNodes, which reads the type
 * from the launching intent and sends the "query_ir_brand" action. buildParams and onResult match
 * that same action name: one supplies the type as a parameter, the other fills the brand list. A
 * tap in the list and a pick in the search dialog both go through openNextPage, which forwards the
 * brand id, the type and the hub indexes unchanged.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.adapter.BrandAdapter;
import com.ob.obsmarthouse.common.act.wifiir.bean.Brand;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.SearchDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ChooseWifiIrBrandAct extends ApiActivity {
    /**
     * Filled only by onResult and shared by the list adapter and the search dialog, so a list
     * position is directly an index into this list.
     */
    private List<Brand> brands = new ArrayList<Brand>();

    /**
     * Set only in getNodes, so openNextPage relies on a role hook having run before any brand can
     * be chosen.
     */
    private String irType;

    private ListView brandListView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_choose_ir_brand);

        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.choose_brand), getResources().getDrawable(R.drawable.back), (String) null);
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        brandListView = (ListView) findViewById(R.id.choose_ir_brand_lv);
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The adapter is built from this same list, so the clicked position is the index
                // of its brand.
                Brand brand = brands.get(arg2);
                openNextPage(brand);
            }
        });
        TextView searchView = (TextView) findViewById(R.id.sc_v);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog takes a List of Object, so the brands are copied into one and each
                // selected item is cast back to Brand.
                List<Object> items = new ArrayList<Object>();
                items.addAll(brands);
                new SearchDialog(ChooseWifiIrBrandAct.this, items) {
                    @Override
                    public void onItemSelected(Object obj) {
                        Brand brand = (Brand) obj;
                        openNextPage(brand);
                        dismiss();
                    }

                }.show();
            }
        });
    }

    private void openNextPage(Brand brand) {
        Intent intent = new Intent();
        // The brand id is sent in its string form.
        intent.putExtra("ir_brand", brand.getBid() + "");
        intent.putExtra("ir_type", irType);
        intent.putExtra("index_hub", getIntent().getIntArrayExtra("index_hub"));
        // ChooseWifiIrTypeAct sends the type as text, for example "7", so the choice of the next
        // screen is a string comparison; any other type goes to WifiIrMatchAct.
        if (irType.equals("7")) {
            intent.setClass(this, WifiIrAirconAddProgTypeChooseAct.class);
        } else {
            intent.setClass(this, WifiIrMatchAct.class);
        }
        startActivity(intent);
    }

    private void getNodes() {
        irType = getIntent().getStringExtra("ir_type");
        RequestSender.send(this, "query_ir_brand");
    }

    /**
     * Sends nothing; the brand request starts only from the role hooks below.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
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
            case "query_ir_brand":
                return ApiParams.buildQueryIrBrandParams(irType);
        }
        return null;
    }

    @Override
    public void onResult(String actionName, String obj) {
        switch (actionName) {
            case "query_ir_brand":
                Gson gson = new Gson();
                // Each element of the "rs" array is decoded on its own; an element that cannot be
                // read as a string is logged and skipped, and the rest are still added.
                JSONArray jsonArray = JsonUtils.getJsonArray(obj, "rs");
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        Brand brand = gson.fromJson(jsonArray.getString(i), Brand.class);
                        // Brands are appended without clearing the list, so a later response adds
                        // its brands after those already shown.
                        brands.add(brand);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                BrandAdapter ba = new BrandAdapter(this, brands);
                brandListView.setAdapter(ba);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
    }

}
