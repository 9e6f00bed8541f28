/*
 * Lists the phone numbers stored in preferences under "phone_list" and lets the user unbind one. A
 * long press on a row offers a single unbind choice. Choosing it sends "msg_alter" with the
 * selected number and a false flag. onResult then removes that number, saves the list back and
 * refreshes. The add button opens PhoneListAddAct; on return the list is reloaded from
 * preferences, which that screen writes before finishing.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.adapter2.PhoneListAdapter;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.PrefsStringList;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PhoneListAct extends ApiActivity{
	
	private ListView listView;
	private PhoneListAdapter adapter;
	/**
	 * Matched by case 1001 in onActivityResult.
	 */
	private final int requestCode = 1001;
	private List<String> phoneList = new ArrayList<String>();
	/**
	 * Set by the long press and read later by buildParams and onResult, so it must be set before
	 * the unbind request is sent.
	 */
	private String selectedPhone = "";
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		// Reuses the permission screen's layout, which supplies the title bar and the list view.
		setContentView(R.layout.permission_act);
		getNodes();
	}
	

	private void getNodes(){
		
		phoneList = PrefsStringList.loadStringList(this, "phone_list");
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.bind_phone), this.getResources().getDrawable(R.drawable.back), this.getResources().getDrawable(R.drawable.scene_add));
		topTitle.setButtonVisible(1, true);
		topTitle.setTitle(getString(R.string.bind_phone), this.getResources()
				.getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				PhoneListAct.this.finish();
			}
		});
		topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {

			@Override
			public void onRightClick() {
				Intent i =new Intent();
				i.setClass(PhoneListAct.this, PhoneListAddAct.class);
				PhoneListAct.this.startActivityForResult(i,requestCode);
			}
		});
		
		listView = (ListView) findViewById(R.id.permission_list);
		// getNodes runs once from initView, so this normally takes the creation branch.
		if(adapter == null){
			adapter = new PhoneListAdapter(PhoneListAct.this, phoneList);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered for buildParams and onResult, which run after the unbind request.
				selectedPhone = phoneList.get(position);
				String[] cityList = new String[] { getString(R.string.unbind)
				};
				// The dialog has a single entry, so position 0 is the only choice handled.
				showListDialog(null, cityList, new BaseActivity.ItemChoiceListener() {

					@Override
					public void onItemSelected(int position) {
						switch (position) {
						case 0:
							//解绑电话
							requestUnbind();
							break;
						}
					}
				});
				return true;
			}
		});
	}
	
	private void requestUnbind(){
		RequestSender.send(this, "msg_alter");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Runs for any result code, including a cancelled add.
		case 1001:
			//添加新电话后更新列表显示
			phoneList.clear();
			phoneList = PrefsStringList.loadStringList(this, "phone_list");
			adapter = new PhoneListAdapter(PhoneListAct.this, phoneList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	@Override
	public List<NameValuePair> buildParams(String tag) {
		switch (tag) {
		case "msg_alter":
			// Same command as the add screen, but with false instead of true.
			return ApiParams.buildMsgAlterParams(selectedPhone,false);
		}
		return null;
	}

	@Override
	public void onResult(String tag, String message) {
		// Only "msg_alter" is sent from this screen, so every reply is handled as a completed
		// unbind without checking the tag or message.
		showToast(getString(R.string.unbind_suc));
		//更新列表显示
		phoneList.remove(selectedPhone);
		PrefsStringList.saveStringList(this, "phone_list", phoneList);
		adapter.notifyDataSetChanged();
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
