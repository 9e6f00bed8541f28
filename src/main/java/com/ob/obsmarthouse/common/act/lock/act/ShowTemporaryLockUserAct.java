/*
 * Lists the temporary remote-unlock users of the cached lock device and lets the user add, modify
 * or delete them, or send a user's password. Each request name passed to RequestSender.send is
 * also the key that buildParams switches on to build its parameters and that onResult switches on
 * to handle the reply. The user tapped in the list is kept in selectedUser and reused by the
 * detail dialog's button listeners, the request parameters, the delete handler and the edit
 * result. Add and edit screens return a LockTempUser under the "lock_temp_user" extra, and
 * onActivityResult merges it into the shared list.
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
import com.ob.obsmarthouse.common.act.lock.adapter.LockTempUserAdapter;
import com.ob.obsmarthouse.common.act.lock.bean.LockTempUser;
import com.ob.obsmarthouse.common.act.lock.dialog.ShowTemporaryLockUserDialog;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.databinding.RemoteLockUserBaseBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ShowTemporaryLockUserAct extends ApiActivity
{
    /**
     * Binding for the show_temporary_lock_user layout, which holds the title bar and the list
     * view.
     */
    private RemoteLockUserBaseBinding binding;

    /**
     * Read from HomeCache in initView; its serial id is sent with every request this screen makes.
     */
    private DeviceConfig deviceConfig;

    /**
     * Both codes are final fields with constant initializers, so they count as constant
     * expressions; the switch in onActivityResult needs that to use them as case labels.
     */
    private final int modifyRequestCode = 1;

    private final int addRequestCode = 102;

    /**
     * Set on each list tap and used later by the dialog listeners, by buildParams for the delete
     * and send requests, by the delete reply and by the modify result.
     */
    private LockTempUser selectedUser;

    private LockTempUserAdapter adapter;

    private ShowTemporaryLockUserDialog lockUserDialog;

    /**
     * Backing list handed to the adapter; it is only changed in place, never replaced, so
     * notifyDataSetChanged shows each change.
     */
    private List<LockTempUser> lockTempUsers = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        // Must run before anything reads binding.
        binding = DataBindingUtil.setContentView(this, R.layout.show_temporary_lock_user);

        deviceConfig = HomeCache.getDeviceConfig();

        binding.topTitle.setBackgroundColor(getResources().getColor(R.color.white));
        binding.topTitle.setTitle(getString(R.string.remote_lock),
                getResources().getDrawable(R.drawable.backbtn_selector),
                getResources().getDrawable(R.drawable.add_black));
        binding.topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });

        // The right-hand add icon opens the add screen; the new user comes back through
        // onActivityResult under addRequestCode.
        binding.topTitle.setRightOnClickLsn(new TopTitle.RightClickListener()
        {
            @Override
            public void onRightClick()
            {
                Intent intent = new Intent();
                intent.setClass(ShowTemporaryLockUserAct.this, AddTemporaryLockUserAct.class);
                startActivityForResult(intent, addRequestCode);
            }
        });

        // Loads the user list as soon as the view is built; the reply reaches onResult under the
        // same request name.
        RequestSender.send(this, "query_intelligent_remote_unLocking");
    }

    @Override
    public List<NameValuePair> buildParams(String apiname)
    {
        // Any request name not matched below leaves this null.
        List<NameValuePair> nameValuePairs = null;
        switch (apiname)
        {
            case "query_intelligent_remote_unLocking":
                nameValuePairs = ApiParams.buildQueryIntelligentRemoteUnlockParams
                        (deviceConfig.getSerialId(), HomeCache.getExtraInfo());
                break;

            // Uses the id and pin of the user picked in the list, so selectedUser must already be
            // set.
            case "del_intelligent_remote_user":
                nameValuePairs = ApiParams.buildDelIntelligentRemoteUserParams(selectedUser.getId(),
                        deviceConfig.getSerialId(), HomeCache.getExtraInfo(),
                        selectedUser.getPin());
                break;

            // Sends the selected user's pin and mobile number with the device serial id.
            case "send_remote_pwd":
                nameValuePairs = ApiParams.buildSendRemotePwdParams(deviceConfig.getSerialId(),
                        selectedUser.getPin(),
                        HomeCache.getExtraInfo(), selectedUser.getMobile());
                break;
        }

        return nameValuePairs;
    }

    @Override
    public void onResult(String apiname, String value)
    {
        switch (apiname)
        {
            case "query_intelligent_remote_unLocking":

                // Clearing first keeps a repeated query from appending the same users twice.
                if (lockTempUsers.size() > 0)
                {
                    lockTempUsers.clear();
                }

                // Each element of the reply's "list" array is read as a string and mapped to a
                // LockTempUser by Gson; an element that raises JSONException is logged and
                // skipped, so the list can end up shorter than the array.
                JSONArray jsonArray = JsonUtils.getJsonArray(value, "list");
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    try
                    {
                        LockTempUser lockTempUser = gson.fromJson(jsonArray.getString(i), LockTempUser.class);
                        lockTempUsers.add(lockTempUser);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                // A new adapter and click listener are attached on every query reply, both over
                // the same lockTempUsers list.
                adapter = new LockTempUserAdapter(ShowTemporaryLockUserAct.this, lockTempUsers);
                binding.listView.setAdapter(adapter);
                binding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                    {
                        selectedUser = (LockTempUser) adapter.getItem(i);
                        // The dialog's binding is created in its onCreate, which Android runs
                        // during the first show(); show() must therefore come before the binding
                        // fields are read below.
                        lockUserDialog = new ShowTemporaryLockUserDialog(ShowTemporaryLockUserAct.this, selectedUser);
                        lockUserDialog.show();

                        // When getIsEnd() returns 1 the modify button is hidden; delete and send
                        // stay available.
                        if (selectedUser.getIsEnd() == 1)
                        {
                            lockUserDialog.binding.modifyButton.setVisibility(View.GONE);
                        }

                        lockUserDialog.binding.modifyButton.setOnClickListener(new ModifyTempUserListener());
                        lockUserDialog.binding.deleteButton.setOnClickListener(new DeleteTempUserListener());
                        lockUserDialog.binding.sendMsgText.setOnClickListener(new SendRemotePwdListener());
                    }
                });

                break;

            case "del_intelligent_remote_user":

                // Removes by object identity or equals on the user kept from the last tap, then
                // refreshes the list.
                lockTempUsers.remove(selectedUser);
                adapter.notifyDataSetChanged();

                break;

            case "send_remote_pwd":

                showToast(getString(R.string.send_success));

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed child screens change nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case modifyRequestCode:

                    // The modify screen returns an edited copy; its fields are copied onto
                    // selectedUser in place, so the entry already in the list and adapter shows
                    // the new values without being replaced.
                    LockTempUser addLockTempUser = (LockTempUser) data.getSerializableExtra("lock_temp_user");

                    selectedUser.setMobile(addLockTempUser.getMobile());
                    selectedUser.setNickName(addLockTempUser.getNickName());
                    selectedUser.setStart(addLockTempUser.getStart());
                    selectedUser.setEnd(addLockTempUser.getEnd());
                    selectedUser.setTimes(addLockTempUser.getTimes());
                    selectedUser.setPwd(addLockTempUser.getPwd());
                    selectedUser.setIsMax(addLockTempUser.getIsMax());
                    selectedUser.setUseTimes(addLockTempUser.getUseTimes());
                    adapter.notifyDataSetChanged();

                    break;

                // Adding can finish before the first query reply has created an adapter, hence the
                // null check; the adapter made later picks the user up from the same list.
                case addRequestCode:

                    LockTempUser addTempUser = (LockTempUser) data.getSerializableExtra("lock_temp_user");
                    lockTempUsers.add(addTempUser);
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    @Override
    public void onMessage(Message message)
    {

    }

    @Override
    public void onStart(String apiname)
    {

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {

    }

    @Override
    protected void onRoleZero()
    {

    }

    @Override
    protected void onRoleOne()
    {

    }

    @Override
    protected void onRoleTwo()
    {

    }

    @Override
    protected void onRoleThree()
    {

    }

    /**
     * Closes the detail dialog and opens the modify screen with the selected user; the edited user
     * returns under modifyRequestCode.
     */
    private class ModifyTempUserListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            lockUserDialog.dismiss();
            Intent intent = new Intent();
            intent.putExtra("lock_temp_user", selectedUser);
            intent.setClass(ShowTemporaryLockUserAct.this, ModifyTemporaryLockUserAct.class);
            startActivityForResult(intent, modifyRequestCode);
        }
    }

    /**
     * Closes the dialog and sends the delete request; the row is removed only once the reply
     * arrives in onResult.
     */
    private class DeleteTempUserListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            lockUserDialog.dismiss();
            RequestSender.send(ShowTemporaryLockUserAct.this, "del_intelligent_remote_user");
        }
    }

    /**
     * Sends the selected user's password to their mobile; the dialog stays open, and a success
     * toast follows the reply.
     */
    private class SendRemotePwdListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            RequestSender.send(ShowTemporaryLockUserAct.this, "send_remote_pwd");
        }
    }
}
