/*
 * Lists the fingerprint users of the device whose serial id and type arrive as intent extras. It
 * opens AddUserFingerActivity either with only the device or with a chosen user's pin and name,
 * and it can unbind a user after a long press. Every server call goes through RequestSender with
 * an action name. buildParams turns that name into request parameters from the fields, and
 * onResult reloads after add_user_finger or rebuilds the list from a query_fingerprint_user
 * response. The pin and userName fields are set by the click handlers and read later by
 * buildParams, carrying the chosen user from the tap to the request.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.FingerUserAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.FingerUser;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class FingerManagerAct extends ApiActivity {
    private TopTitle titleBar;
    private ListView listView;
    /**
     * Set inside buildParams: "01" for add_fingerprint and "00" for add_user_finger.
     */
    private String opCode = "";
    private String serialId = "";
    private String deviceType = "";
    /**
     * Pin and name of the last tapped or long-pressed user, read by buildParams for
     * add_user_finger.
     */
    private String pin = "";
    private String userName = "";
    private String typeCode = "";
    private String bindFlag = "";
    private FingerUserAdapter userAdapter = null;
    /**
     * A single list instance shared with the adapter. It is cleared and refilled in place so
     * notifyDataSetChanged sees the new data.
     */
    private List<FingerUser> users = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.finger_list_act);
        // Without extras, serialId and deviceType keep their empty defaults.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            serialId = extras.getString("serialID");
            deviceType = extras.getString("device_type");
        }
        // Views and listeners must exist before the first query, because onResult uses
        // refreshLayout and listView.
        initViews();
        setListeners();
        queryUsers();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    private void queryUsers() {
        RequestSender.send(this, "query_fingerprint_user");
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            //刷新用户信息
            RequestSender.send(FingerManagerAct.this, "query_fingerprint_user");

        }
    }

    @Override
    public void onStart(String action) {
        switch (action) {
            case "query_fingerprint_user":
                showDialog(getString(R.string.wait), getString(R.string.query_finger), false);

                break;
        }
    }

    @Override
    public List<NameValuePair> buildParams(String action) {
        switch (action) {
            case "add_fingerprint":
                opCode = "01";
                return ApiParams.buildAddFingerprintParams(opCode, serialId);
            case "add_user_finger":
                // deviceType is read as hexadecimal, so "15" gives 21 and "14" gives 20.
                // Integer.parseInt throws NumberFormatException for a null, empty or non-hex
                // value.
                if (Integer.parseInt(deviceType, 16) == 21) {
                    typeCode = "";
                } else if (Integer.parseInt(deviceType, 16) == 20) {
                    typeCode = "";
                }

                opCode = "00";
                bindFlag = "1";
                return ApiParams.buildAddUserFingerParams(userName, opCode, typeCode, serialId, pin, bindFlag);

            case "query_fingerprint_user":
                if (Integer.parseInt(deviceType, 16) == 21) {
                    typeCode = "";
                } else if (Integer.parseInt(deviceType, 16) == 20) {
                    typeCode = "";
                }
                // Asks for users between 0 and Integer.MAX_VALUE, the widest positive int range,
                // with the type code from above.
                return ApiParams.buildQueryFingerprintUserParams(serialId, String.valueOf(0), String.valueOf(Integer.MAX_VALUE), typeCode);
        }
        // Any other action gets no parameters.
        return null;
    }

    @Override
    public void onResult(String action, String body) {
        switch (action) {
            case "add_user_finger":
                // After an add_user_finger call the list is reloaded so it shows the server's
                // current users.
                queryUsers();
                break;
            case "query_fingerprint_user":
                Gson gson = new Gson();
                JSONArray jsonArray = JsonUtils.getJsonArray(body, "users");
                // The spinner is stopped as soon as a response arrives, before parsing.
                refreshLayout.setRefreshing(false);
                if (users.size() > 0) {
                    users.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    String user_json = null;
                    try {
                        user_json = jsonArray.getString(i);
                        FingerUser user = gson.fromJson(user_json, FingerUser.class);
                        users.add(user);

                    } catch (JSONException e) {
                        // A user entry that cannot be read is skipped and the rest are still
                        // listed.
                        e.printStackTrace();
                    }

                }
                // The adapter is built on the first response around the users list; later
                // responses only notify it.
                if (userAdapter == null) {
                    userAdapter = new FingerUserAdapter(FingerManagerAct.this, users);
                    listView.setAdapter(userAdapter);
                } else {
                    userAdapter.notifyDataSetChanged();

                }
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {

    }

    private void initViews() {
        titleBar = (TopTitle) findViewById(R.id.top_title);
        titleBar.setTitle(
                getString(R.string.finger_mag),
                getResources().getDrawable(R.drawable.back),
                (Drawable) null);
        titleBar.setButtonVisible(1, false);

        listView = (ListView) findViewById(R.id.list_act);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new RefreshListener());

    }

    private void setListeners() {
        titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                // Opens AddUserFingerActivity with only the device extras, under request code 102.
                Intent intent = new Intent();
                intent.putExtra("serialID", serialId);
                intent.putExtra("device_type", deviceType);
                intent.setClass(FingerManagerAct.this, AddUserFingerActivity.class);
                startActivityForResult(intent, 102);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent();
                // The tapped user's pin and name are stored in the fields and passed on under
                // request code 101, so the next screen works on that user.
                pin = users.get(position).getPin();
                userName = users.get(position).getName();
                intent.putExtra("serialID", serialId);
                intent.putExtra("device_type", deviceType);
                intent.putExtra("pin", pin);
                intent.putExtra("name", userName);
                intent.setClass(FingerManagerAct.this, AddUserFingerActivity.class);
                startActivityForResult(intent, 101);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Offers a single unbind choice. Picking it copies the pressed user's pin and name
                // into the fields and sends add_user_finger, whose parameters are built from them.
                showListDialog(null, new String[]{getString(R.string.unbind)}, new BaseActivity.ItemChoiceListener() {
                    @Override
                    public void onItemSelected(int item) {
                        if (item == 0) {
                            pin = users.get(position).getPin();
                            userName = users.get(position).getName();
                            getNodes();
                            // The adapter is set again and notified straight after sending, before
                            // any reply; the list contents change only when the follow-up query
                            // returns.
                            listView.setAdapter(userAdapter);
                            userAdapter.notifyDataSetChanged();
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * Sends add_user_finger; buildParams then uses opCode "00", bindFlag "1" and the stored pin
     * and userName.
     */
    public void getNodes() {
        RequestSender.send(FingerManagerAct.this, "add_user_finger");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Both request codes trigger a reload only on RESULT_OK; a cancelled screen leaves the
        // list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    queryUsers();
                    break;
                case 102:
                    queryUsers();
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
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
}
