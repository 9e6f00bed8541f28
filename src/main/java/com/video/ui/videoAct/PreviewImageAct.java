/*
 * Shows one picture in a ZoomImageView. initView reads the URL that LookImageAct puts in the
 * trans_file_url extra and hands it to an ImageLoader together with the view. The other
 * ApiActivity callbacks are empty because this screen sends no requests.
 */
package com.video.ui.videoAct;

import android.os.Bundle;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.ApiActivity;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.ob.obsmarthouse.common.widget.ZoomImageView;
import com.video.ui.util.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;

public class PreviewImageAct extends ApiActivity {
		private TopTitle titleBar;
		private String imageUrl;
		private ZoomImageView imageView;
		private ImageLoader imageLoader;

		@Override
		protected void initView(Bundle savedInstanceState) {
			setContentView(R.layout.image_look_act);
			imageLoader = new ImageLoader();
			 titleBar = (TopTitle)findViewById(R.id.top_title);
		     titleBar.setTitle(getString(R.string.pic_look), getResources().getDrawable(R.drawable.back), (String)null);
		     titleBar.setButtonVisible(1, false);
		     titleBar.setLeftOnClickLsn(new TopTitle.LeftClickListener(){
				@Override
				public void onLeftClick() {
					PreviewImageAct.this.finish();
				}
		     });
	    	imageView = (ZoomImageView) findViewById(R.id.image_view);
	    	// Read as Serializable and cast, matching how LookImageAct stores the String; a
	    	// missing extra gives null, which is passed on to the loader.
	    	imageUrl = (String) getIntent().getSerializableExtra("trans_file_url");
	    	imageLoader.display(imageView, imageUrl);
	  }

		@Override
		protected void initData(Bundle savedInstanceState) {

		}

		@Override
		public List<NameValuePair> buildParams(String apiRoleType) {
			// No requests are sent from here, so there are no parameters to build.
			return null;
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
		public void onResult(String apiRoleType, String errorMsg) {
		}

		@Override
		public void onMessage(Message msg) {

		}

		@Override
		public void onStart(String tag) {

		}

}
