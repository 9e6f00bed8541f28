/*
 * Lists the lock's users. initView sends "query_intelligent_useringRecord" for the cached device,
 * and the result is parsed into userList and shown through a new LockUserAdapter. Tapping a row
 * opens the read-only detail screen. The adapter's edit callback instead opens the edit screen for
 * a result, with request code 100. That callback stores the row's user in selectedUser, and
 * onActivityResult copies the edited nickname, identity, mobile and pin into that object before
 * refreshing the list.
 */
package com.ob.obsmarthouse.common.act.lock.act;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.lock.adapter.LockUserAdapter;
import com.ob.obsmarthouse.common.act.lock.bean.LockUser;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.LockUserBaseBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户列表界面
 *
 */
public class ShowLockUserAct extends ApiActivity {

    private LockUserBaseBinding binding;
    private DeviceConfig deviceConfig;
    private List<LockUser> userList = new ArrayList<>();
    private LockUserAdapter userAdapter;
    /**
     * The user whose edit screen is open. It is set only by the edit callback and read when the
     * result for request 100 comes back.
     */
    private LockUser selectedUser;

    @Override
    protected void initView(Bundle savedInstanceState) {
        binding = DataBindingUtil.setContentView(this, R.layout.setting_lock_user_act);

        deviceConfig = HomeCache.getDeviceConfig();

        binding.topTitle.setBackgroundColor(getResources().getColor(R.color.white));
        binding.topTitle.setTitle(getString(R.string.user_list), getResources().getDrawable(R.drawable.backbtn_selector), (String) null);
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

            @Override
            public void onLeftClick() {
                ShowLockUserAct.this.finish();
            }
        });

        binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's user is passed under "lock_user", the key the detail screen reads. No
                // result is expected back.
                LockUser temp = (LockUser) userAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("lock_user", temp);
                intent.setClass(ShowLockUserAct.this, ShowLockUserDetialAct.class);
                startActivity(intent);
            }
        });

        RequestSender.send(this, "query_intelligent_useringRecord");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only edit-screen results with RESULT_OK are applied; a cancelled edit leaves the list
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 100){
            LockUser temp = (LockUser) data.getSerializableExtra("lock_user");
            // Only these four fields are copied into selectedUser, and then the adapter is told to
            // redraw.
            selectedUser.setNickName(temp.getNickName());
            selectedUser.setIdentity(temp.getIdentity());
            selectedUser.setMobile(temp.getMobile());
            selectedUser.setPin(temp.getPin());
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public List<NameValuePair> buildParams(String url) {
        switch (url) {
            case "query_intelligent_useringRecord":
                return ApiParams.buildQueryIntelligentUserRecordParams(deviceConfig.getSerialId());
        }

        return null;
    }

    @Override
    public void onResult(String url, String error) {
        switch (url) {
            case "query_intelligent_useringRecord":

                // Cleared before refilling, so a repeated query does not append to the old
                // entries.
                if (userList.size() > 0) {
                    userList.clear();
                }

                // The users come from the "list" member of the response text passed in as error.
                // Elements that throw JSONException are printed and skipped.
                JSONArray array = JsonUtils.getJsonArray(error, "list");
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        LockUser user = gson.fromJson(array.getString(i), LockUser.class);
                        userList.add(user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // A new adapter is created on each result and the edit listener is attached to it,
                // so the listener belongs to the adapter currently shown.
                userAdapter = new LockUserAdapter(this, userList);
                binding.listView.setAdapter(userAdapter);
                userAdapter.setOnEditListener(new LockUserAdapter.OnUserEditListener() {
                    @Override
                    public void onEditClick(int position) {
                        LockUser user = (LockUser) userAdapter.getItem(position);
                        // Remembered so that onActivityResult knows which object to update; the
                        // request code 100 used here is the one checked there.
                        selectedUser = user;
                        Intent intent = new Intent();
                        intent.putExtra("lock_user", user);
                        intent.setClass(ShowLockUserAct.this, EditLockUserDetialAct.class);
                        startActivityForResult(intent, 100);
                    }
                });
        }
    }

    /**
     * Nothing is loaded here; the query is started from initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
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
