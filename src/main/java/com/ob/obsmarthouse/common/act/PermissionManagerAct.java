/*
 * Shows the user accounts returned by a "query_user" request and keeps that list current. initView
 * sends the request through RequestSender, and buildParams supplies command code "04" for it.
 * onResult rebuilds userList from the reply's "admin" array followed by its "guest" array. Tapping
 * a row opens PermissionEditAct with that user's fields, and returning from it or from
 * PermissionAddAct sends the query again. A receiver registered in initView and unregistered in
 * onDestroy edits the same userList and name fields on "update_modify_user" broadcasts.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.UserPermissionAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.bean.UserManager;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.JsonUtils;
import com.ob.obsmarthouse.common.util.LogUtil;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class PermissionManagerAct extends ApiActivity {
	
	private TopTitle topTitle;
	private ListView listView;
	private UserPermissionAdapter adapter;
	/**
	 * Set only inside buildParams, just before it is passed to ApiParams.
	 */
	private String cmdCode = "";
	/**
	 * The adapter is built around this instance, and both onResult and the broadcast receiver edit
	 * it in place before notifying the adapter.
	 */
	private List<UserManager> userList = new ArrayList<UserManager>();
	private String rootName = "";
	private String adminName = "";
	private String userName = "";
	private String password = "";
	/**
	 * Starts as the stored "cloud_user_weight" value, then is overwritten by row taps and
	 * broadcasts.
	 */
	private String weight = "";
	private String modifyType = "";
	private UpdateUserReceiver userUpdateReceiver;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.permission_act);
		initViews();
		getNodes();
		
		userUpdateReceiver = new UpdateUserReceiver();
		IntentFilter filter = new IntentFilter();
        filter.addAction("update_modify_user");
        // Stays registered for the life of the activity; onDestroy unregisters it, so the two
        // calls must stay paired.
        registerReceiver(userUpdateReceiver, filter);
	}
	
	private void getNodes(){
		RequestSender.send(this, "query_user");
	}
	
	private void initViews(){
		
		weight = DeviceInfoStore.getString("cloud_user_weight", PermissionManagerAct.this);
		topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.permission), this.getResources()
				.getDrawable(R.drawable.back), this.getResources()
				.getDrawable(R.drawable.scene_add));
		topTitle.setButtonVisible(1, true);
		topTitle.setTitle(getString(R.string.permission), this.getResources()
				.getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				PermissionManagerAct.this.finish();
			}
		});
		topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

			@Override
			public void onRightClick() {
				Intent i =new Intent();
				i.setClass(PermissionManagerAct.this, PermissionAddAct.class);
				// Request code 1002 is matched in onActivityResult to refresh the list after
				// adding.
				PermissionManagerAct.this.startActivityForResult(i, 1002);
			}
		});
		
		listView = (ListView) findViewById(R.id.permission_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes userList directly, which holds admin entries first and then
				// guest entries, in reply order.
				rootName = userList.get(position).getRoot_name();
				adminName = userList.get(position).getAdmin_name();
				userName = userList.get(position).getUser_name();
				password = userList.get(position).getPassword();
				weight = userList.get(position).getWeight();
				Intent i = new Intent();
				i.putExtra("root_name", rootName);
				i.putExtra("admin_name", adminName);
				i.putExtra("user_name", userName);
				// The password travels under "psw" here, while the update broadcast reads it under
				// "pwd".
				i.putExtra("psw", password);
				i.putExtra("weight", weight);
				i.setClass(PermissionManagerAct.this, PermissionEditAct.class);
				PermissionManagerAct.this.startActivityForResult(i, 102);
			}
		});		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both request codes re-query whatever the result code, so cancelling the child screen
		// also refreshes.
		if(requestCode == 1002){
			getNodes();
		}
		
		if(requestCode == 102){
			getNodes();
		}
    }
	
	@Override
	public List<NameValuePair> buildParams(String tag) {
		// Only "query_user" produces parameters; any other tag gets null.
		switch (tag) {
		case "query_user":
			cmdCode = "04";
			return ApiParams.buildQueryUserParams(cmdCode);
		}
		return null;
	}

	@Override
	public void onResult(String tag, String message) {
		switch (tag) {
		case "query_user":	
			// Cleared before refilling so a repeated query does not duplicate entries.
			if(userList.size() > 0 ){
				userList.clear();
			}
			Gson gson = new Gson();
            JSONArray adminArray = JsonUtils.getJsonArray(message,"admin");
            JSONArray guestArray = JsonUtils.getJsonArray(message,"guest");
            for (int i = 0; i < adminArray.length(); i++) {
                try {
                    // Each element is parsed on its own, so a JSONException skips only that
                    // element and the rest still load.
                    UserManager modelResponse = gson.fromJson(adminArray.getString(i), UserManager.class);
                    userList.add(modelResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < guestArray.length(); i++) {
                try {
                    UserManager modelResponse = gson.fromJson(guestArray.getString(i), UserManager.class);
                    userList.add(modelResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
			
			// The adapter is created on the first reply and only notified on later ones.
			if(adapter == null){
				adapter = new UserPermissionAdapter(this, userList);
				listView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onMessage(Message msg) {

	}

	@Override
	public void onStart(String tag) {

	}
	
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
	
	private class UpdateUserReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.log("xsf", "PermissionManagerAct receive");
            // The extras carry the changed user's fields plus a "modify_type" code that selects
            // the edit.
            if (intent.getAction().equals("update_modify_user")) {
                rootName = intent.getExtras().getString("root_name");
                adminName = intent.getExtras().getString("admin_name");
                userName = intent.getExtras().getString("user_name");
                weight = intent.getExtras().getString("weight");
                password = intent.getExtras().getString("pwd");
                modifyType = intent.getExtras().getString("modify_type");
                
                // Type "00" deletes by matching user name, and type "01" appends an entry built
                // from the extras. With any other type the list is unchanged but the adapter is
                // still notified.
                if(modifyType.equals("00")){
                	for(int i=0;i<userList.size();i++){
    					if(userName.equals(userList.get(i).getUser_name())){
    						userList.remove(i);
    					}
    				}
        		}else if(modifyType.equals("01")){
        			UserManager userone = new UserManager();
        			userone.setUser_name(userName);
        			userone.setWeight(weight);
        			// Weight "02" keeps only the root name and "03" keeps only the admin name.
        			// Other weights set neither.
        			if(weight.equals("02")){
        				userone.setRoot_name(rootName);
        			}else if(weight.equals("03")){
        				userone.setAdmin_name(adminName);
        			}
        			userone.setPassword(password);
        			userList.add(userone);
        		}
                
                // Null if a broadcast arrives before the first query reply; the edited list is
                // then shown once onResult creates the adapter.
                if(adapter != null){
                	adapter.notifyDataSetChanged();
                }
            }
		}
		
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in initView.
		unregisterReceiver(userUpdateReceiver);
		super.onDestroy();
	}
}
