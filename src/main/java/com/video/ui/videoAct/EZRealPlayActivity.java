package com.video.ui.videoAct;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.widget.TopTitle;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Live view of a camera (extras "com.videogo.EXTRA_DEVICE_INFO" and "com.videogo.EXTRA_CAMERA_INFO"):
 * the picture area for the camera SDK's player, under the device's name, with the way to the
 * camera's captured pictures and to the recordings on the phone. The player itself belongs to the
 * camera SDK, which is not part of this build, so the area stays dark.
 */
public class EZRealPlayActivity extends BaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.ez_real_play_act);
        EZDeviceInfo device = (EZDeviceInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_DEVICE_INFO");
        TopTitle title = (TopTitle) findViewById(R.id.top_title);
        title.setTitle(device == null ? getString(R.string.camera_video) : device.getDeviceName(),
                getResources().getDrawable(R.drawable.back), (String) null);
        title.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        ((TextView) findViewById(R.id.play_tip_tv)).setText(R.string.live_view_unavailable);
        final String serial = device == null ? null : device.getDeviceSerial();
        findViewById(R.id.pictures_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EZRealPlayActivity.this, LookImageAct.class).putExtra("deviceSerial", serial));
            }
        });
        findViewById(R.id.recordings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EZRealPlayActivity.this, VideoImageAct.class));
            }
        });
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
