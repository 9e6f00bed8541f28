/*
 * Hosts the login screen: a two-page ViewPager with LoginFragment at index 0 and LocalLoginFrag at
 * index 1, branding that depends on SmartApp.packInfo, and a receiver that closes the activity on
 * the cellphonlogin broadcast. A fresh RequestSender is started on every resume. The BaseActivity
 * init and role hooks are empty, and onCreate does all the setup.
 */
package com.ob.obsmarthouse.common.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.aplction.SmartApp;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.login.local.LocalLoginFrag;
import com.ob.obsmarthouse.common.login.local.LoginFragment;
import com.ob.obsmarthouse.common.util.RequestSender;

public class LoginActivity extends BaseActivity {
	private final int pageRegister = 1;
	private final int pageLogin = 0;
	private ViewPager viewPager;
	private ExitReceiver exitReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		viewPager = (ViewPager) findViewById(R.id.vp);

		TextView tv = (TextView) findViewById(R.id.login_logo_tv);
		// 0 shows the app name as text; 1 keeps the layout's defaults; 2 hides the text and the
		// declaration and swaps in another logo image.
		switch (SmartApp.packInfo) {
			case 0 : 
				tv.setText(getResources().getString(R.string.app_name));
				break;
			case 1 :
				
				break;
			case 2 :
				tv.setVisibility(View.INVISIBLE);
				ImageView logoImg = (ImageView) findViewById(R.id.login_logo_img);
				logoImg.setImageDrawable(getResources().getDrawable(R.drawable.gtq_logo));
				TextView declare = (TextView) findViewById(R.id.login_declare);
				declare.setVisibility(View.INVISIBLE);
				break;
		}
		LoginPagerAdapter mPageAdapter = new LoginPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mPageAdapter);
		exitReceiver = new ExitReceiver();
		// Any cellphonlogin broadcast finishes this activity; the receiver is removed in
		// onDestroy.
		registerReceiver(exitReceiver, new IntentFilter("cellphonlogin"));
		getNodes();
	}
	
	/**
	 * 设置界面显示的fragment
	 * @param isLogin true：显示注册页面
	 *                 false：登陆页面
	 */
	public void setCurrentPage(boolean isLogin) {
		// true selects index 1 (LocalLoginFrag) and false selects index 0 (LoginFragment).
		viewPager.setCurrentItem(isLogin ? pageRegister : pageLogin);
	}
	
	private class LoginPagerAdapter extends FragmentPagerAdapter {

		LoginPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			switch (index) {
				case 0 :
					return LoginFragment.newInstance();
				case 1 :
					return LocalLoginFrag.getInstance();
			}

			return null;
		}

		@Override
		public int getCount() {
			return 2;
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
		// A new RequestSender is built and started on each resume, with this activity passed in
		// both times.
		RequestSender requestSender = new RequestSender(this);
		requestSender.start(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}
	
	private void getNodes() {
	}
	
	private class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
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
}
