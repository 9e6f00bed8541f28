/*
 * Shows the users a device has been shared with, for the device whose serial id arrives in the
 * serialId extra. It loads the list with share_child_list. Each row's buttons store the tapped
 * user in selectedUser before sending control_transfer or unbind_share_child, whose parameters
 * take that user's id and the serial id. A transfer reply shows a toast; an unbind reply starts a
 * fresh list load.
 */
package com.ob.obsmarthouse.common.act.sharedevice;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.UserOfDevice;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.TitledListBaseBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ShowUserOfDeviceAct extends ApiActivity {
    private TitledListBaseBinding binding;
    private String serialId;
    /**
     * Shared with the adapter by reference and refilled in place on each list reply. It is cleared
     * first, so a reload does not append duplicates.
     */
    private List<UserOfDevice> users = new ArrayList<>();
    /**
     * Set by the row callbacks just before their request is sent. buildParams reads it when that
     * request is built, so the assignment must come first.
     */
    private UserOfDevice selectedUser;
    /**
     * Replaced by a new adapter on every list reply.
     */
    private UserOfDeviceAdapter adapter;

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
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.show_user_of_device_act);
        serialId = getIntent().getStringExtra("serialId");

        binding.topTitle.setTitle(getString(R.string.user_of_device), getResources()
                .getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        RequestSender.send(this, "share_child_list");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onMessage(Message msg) {

    }

    @Override
    public void onStart(String id) {
        // Only the list load shows the waiting dialog; transfer and unbind run without it.
        if ("share_child_list".equals(id)) {
            showDialog(getString(R.string.wait), getString(R.string.search), true);
        }
    }

    @Override
    public List<NameValuePair> buildParams(String id) {
        switch (id) {
            case "share_child_list":
                return ApiParams.buildShareChildListParams(serialId);

            case "control_transfer":
                // The user id is sent as its decimal text, so an id of 42 becomes the string 42,
                // next to the device serial id.
                return ApiParams.buildControlTransferParams("" + selectedUser.getId(), serialId);

            case "unbind_share_child":
                return ApiParams.buildUnbindShareChildParams("" + selectedUser.getId(), serialId);

            // Unknown ids get no parameters.
            default:
                return null;
        }
    }

    @Override
    public void onResult(String id, String json) {
        switch (id) {
            case "share_child_list":
                Gson gson = new Gson();
                users.clear();

                JSONArray shareChildJsonArray = JsonUtils.getJsonArray(json, "childs");
                // Parsing stops at the first bad element and keeps the users added before it.
                try {
                    for (int i = 0; i < shareChildJsonArray.length(); i++) {
                        UserOfDevice user = gson.fromJson(shareChildJsonArray.getString(i), UserOfDevice.class);
                        users.add(user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The anonymous callbacks capture this activity, so row taps route back into its
                // RequestSender calls and its shared selectedUser field.
                adapter =
                        new UserOfDeviceAdapter(this, users) {
                            @Override
                            public void onUnbindClick(UserOfDevice user) {
                                selectedUser = user;
                                RequestSender.send(ShowUserOfDeviceAct.this, "unbind_share_child");
                            }

                            @Override
                            public void onTransferClick(UserOfDevice user) {
                                selectedUser = user;
                                RequestSender.send(ShowUserOfDeviceAct.this, "control_transfer");
                            }
                        };

                binding.listView.setAdapter(adapter);
                break;

            case "control_transfer":
                // The user list is not reloaded after a transfer.
                showToast(getString(R.string.suc));
                break;
            case "unbind_share_child":
                // The reply does not say which user was unbound, so the list is reloaded from the
                // server instead of removing a row here.
                RequestSender.send(this, "share_child_list");
                break;
        }
    }
}
