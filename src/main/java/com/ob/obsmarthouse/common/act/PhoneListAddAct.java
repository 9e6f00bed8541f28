/*
 * Binds a new phone number entered by the user. The bind button rejects empty text and text
 * failing InputValidator.isValid(…, 1, 20), each with its own toast, and otherwise sends
 * "msg_alter". buildParams sends the number with a true flag. On a reply, onResult appends the
 * number to the list loaded when the screen opened, saves it under "phone_list" and finishes.
 * PhoneListAct then reloads that saved list.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.PrefsStringList;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.TopTitle;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class PhoneListAddAct extends ApiActivity {
	private Button bindBtn;
	private EditText phoneEdit;
	/**
	 * Captured on click so buildParams sends exactly the text that passed validation.
	 */
	private String phoneNumber = "";
	private List<String> phoneList = new ArrayList<String>();
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.phone_add_act);
		getNodes();
	}
	
	private void getNodes(){
		
		// Loaded once here, so onResult appends to the list as it was when this screen opened.
		phoneList = PrefsStringList.loadStringList(this, "phone_list");
		TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
		topTitle.setTitle(getString(R.string.bind_phone), this.getResources().getDrawable(R.drawable.back), (String) null);
		topTitle.setButtonVisible(1, true);
		topTitle.setTitle(getString(R.string.bind_phone), this.getResources()
				.getDrawable(R.drawable.back), (String) null);
		topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {

			@Override
			public void onLeftClick() {
				PhoneListAddAct.this.finish();
			}
		});
		
		phoneEdit = (EditText) findViewById(R.id.phone_edit);
		bindBtn = (Button) findViewById(R.id.bind_btn);
		bindBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNumber = phoneEdit.getText().toString();
				// Empty input is caught first so it gets its own message before the validator
				// runs.
				if(phoneNumber.equals("")){
					showToast(getString(R.string.phone_null));
					return;
				}
				if(!InputValidator.isValid(phoneNumber,1,20)){
					showToast(getString(R.string.phone_check));
					return;
				}
				// The request is sent only when both checks pass; the number is added to the list
				// only after a reply.
				RequestSender.send(PhoneListAddAct.this, "msg_alter");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public List<NameValuePair> buildParams(String tag) {
		switch (tag) {
		case "msg_alter":
			return ApiParams.buildMsgAlterParams(phoneNumber,true);
		}
		return null;
	}

	@Override
	public void onResult(String tag, String message) {
		// Every reply is handled as a successful bind, because this screen sends no other request.
		showToast(getString(R.string.bind_suc));
		phoneList.add(phoneNumber);
		// Saving before finishing lets the caller's onActivityResult read the updated list.
		PrefsStringList.saveStringList(this, "phone_list", phoneList);
		finish();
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
