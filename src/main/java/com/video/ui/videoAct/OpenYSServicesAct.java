/*
 * Collects a phone number and an SMS code, checks the code, then binds the number through the
 * server. The send button requests an SMS code on a background thread, and the open button runs
 * OpenServiceTask, which checks the code through AccountApi. A positive check shows a dialog
 * asking for the phone again; its confirm stores the number with bindType "01" and sends
 * bind_ys_user. The bind reply closes the screen and returns to the caller's onActivityResult.
 * TextWatchers keep phoneNumber and verifyCode in step with the text fields.
 */
package com.video.ui.videoAct;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.InputValidator;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.video.api.AccountApi;
import com.videogo.exception.BaseException;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public class OpenYSServicesAct  extends ApiActivity{
	Button sendButton;
    Button openButton;
    private TopTitle titleBar;
    private InputDialog inputDialog;
    private EditText phoneEdit;
    private EditText codeEdit;
    private String phoneNumber;
    private String verifyCode;
    private String bindType;
    /**
     * Written by checkOpenService on the background thread; its value is also returned to
     * onPostExecute.
     */
    private boolean isOpenService = false;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.open_ys_act);
	    titleBar = (TopTitle)findViewById(R.id.top_title);
	    titleBar.setTitle(getString(R.string.open_ys), getResources().getDrawable(R.drawable.back), (String)null);
	    titleBar.setButtonVisible(1, false);
	    titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener(){
			@Override
			public void onLeftClick() {
				OpenYSServicesAct.this.finish();
			}
	    });
	    
		phoneEdit = (EditText)findViewById(R.id.phone_edt);
		codeEdit = (EditText)findViewById(R.id.verfy_edt);
		sendButton = (Button)findViewById(R.id.send_btn);
		openButton = (Button)findViewById(R.id.open_btn);
		initListeners();

	}
	
	private void initListeners(){
		// Reads the code field once up front, so a code present at start counts before any edit;
		// after that, the watcher below keeps it current.
		verifyCode = codeEdit.getText().toString();
		phoneEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				phoneNumber = phoneEdit.getText().toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// phoneNumber stays null until the phone field is first edited. A field edited
				// back to empty yields "", which is rejected as well.
				if(phoneNumber ==null || phoneNumber.isEmpty()){
					showToast(getResources().getString(R.string.ph_tv));
					return;
				}
				showToast(getResources().getString(R.string.send_tv));
				// The request runs on its own thread and its outcome is only logged, so the toast
				// above shows before any reply.
				sendVerifyCode(phoneNumber);
			}
			});
		codeEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				verifyCode = codeEdit.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
		});
		openButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty field read at start leaves "", which this check rejects too.
				if(verifyCode ==null || verifyCode.isEmpty()){
					showToast(getResources().getString(R.string.input_code));
					return;
				}
				showToast(getResources().getString(R.string.send_tv));
				// Each tap starts a new task, since an AsyncTask can run only once.
				new OpenServiceTask().execute();
			}
		});
	}
	
	private class OpenServiceTask extends AsyncTask<Void, Void, Boolean>{
		private int errorCode = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return checkOpenService();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onOpenServiceResult(result);
		}
		
	   /**
	    * A null return means the SDK threw. After a JSONException, the method clears
	    * isOpenService and returns false.
	    */
	   protected Boolean checkOpenService() {
			try {
				// Runs on the background thread with the current phoneNumber and verifyCode; the
				// result is kept in isOpenService as well as returned.
				isOpenService = AccountApi.verifySmsCode(phoneNumber, verifyCode);
			} catch (BaseException e) {
				e.printStackTrace();
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
				isOpenService = false;
			}
			return isOpenService;
		}

		protected void onOpenServiceResult(Boolean isOpenYSService) {
				super.onPostExecute(isOpenYSService);
		        Log.d("OpenYSServicesAct", "11111");
		        Log.d("OpenYSServicesAct", "isOpenYSService = " + isOpenYSService);
		        // Null and false both skip the dialog; only a confirmed code asks for the phone
		        // again.
		        if(isOpenYSService != null && isOpenYSService){
		        	showToast(getResources().getString(R.string.send_success));
		        	showToast(getResources().getString(R.string.ys_notbinding));
		        	showInputDialog(OpenYSServicesAct.this,getResources().getString(R.string.input_phone));	
		        }
	        	if(errorCode != 0) {
					handleErrorCode(errorCode);
				}
		}
		
		protected void handleErrorCode(int code) {
			}
	}
	
	private void sendVerifyCode(final String phone){
		new Thread(){
			@Override
			public void run() {
				try {
					AccountApi.requestSmsCode(phone);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}
			
		}.start();
	}
    /**
     * Values that InputValidator.isValid(value, 1, 11) refuses get a toast and leave the dialog
     * open. A valid value replaces phoneNumber, sets bindType "01" and sends bind_ys_user before
     * the dialog closes.
     */
    public void showInputDialog(Context context, String dialogTitle) {
        inputDialog = new InputDialog(context, dialogTitle, null, 
        		11, 0) {
            @Override
            public void onConfirm(String value) {
            	if (!InputValidator.isValid(value, 1, 11)) {
                    OpenYSServicesAct.this.showToast(OpenYSServicesAct.this.getString(R.string.invalid_character));
                    return;
                } 
                // The dialog value overrides the number typed earlier and is what buildParams
                // sends.
                phoneNumber = value;
                bindType = "01";
                OpenYSServicesAct.this.getNodes();
                // Dismissed only after a valid value, so an invalid one can be corrected in place.
                inputDialog.dismiss();
            }
        };
        inputDialog.show();
    }
	
    public void getNodes(){
        RequestSender.send(this, "bind_ys_user");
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
	public List<NameValuePair> buildParams(String apiRoleType) {
		switch (apiRoleType) {
			case "bind_ys_user":
				// bindType and phoneNumber are both set by the dialog confirm just before this
				// role is sent.
				return ApiParams.buildBindYsUserParams(bindType, phoneNumber);
			default:
				break;
		} 
		return null;
	}

	@Override
	public void onResult(String apiRoleType, String errorMsg) {
		switch (apiRoleType) {
			case "bind_ys_user":
				// The bind response arrives through onResult. Closing here returns control to the
				// caller's onActivityResult, which then requests the access token.
				showToast(getResources().getString(R.string.bind_suc));
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onMessage(Message msg) {

	}

	@Override
	public void onStart(String tag) {

	}

}
