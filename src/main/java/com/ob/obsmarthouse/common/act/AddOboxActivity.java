/*
 * Guides the user onto the gateway's Wi-Fi. The next button opens the system Settings screen with
 * request code 1001, and when Settings returns, onActivityResult reads the current SSID. An SSID
 * containing OBWIFI, OBOX or MBOX moves on to OboxConnectActivity and closes this screen. Any
 * other SSID reopens Settings, so the loop repeats until a matching network is joined or the
 * screen is left. The tip GIF plays from onResume and is paused in onPause and onDestroy.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.base.BaseActivity;
import com.ob.obsmarthouse.common.widget.GifView;
import com.ob.obsmarthouse.common.widget.TopTitle;

public class AddOboxActivity extends BaseActivity {
    /**
     * Looked up once in initView, then shared by the play and pause helpers that the lifecycle
     * callbacks call.
     */
    private GifView gifView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.add_obox_act);

        TopTitle topTitle = (TopTitle) findViewById(R.id.top_title);
        topTitle.setTitle(getString(R.string.bind_gateway), getResources().getDrawable(R.drawable.back),
                (String) null);
        topTitle.setButtonVisible(1, false);

        gifView = (GifView) findViewById(R.id.obox_tips_img);

        View nextBtn = findViewById(R.id.next_click_btn);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This action string opens the main system Settings screen. Code 1001 is the only
                // request code that onActivityResult acts on.
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivityForResult(intent, 1001);
            }
        });

        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * 播放GIF动画
     */
    public void getNodes() {
        // Playing only from the paused state keeps a repeated onResume from restarting an
        // animation that is already running.
        if (gifView != null && gifView.isPaused()) {
            gifView.play();
        }
    }

    /**
     * 停止GIF动画
     */
    public void stopGifAnimation() {
        if (gifView != null && gifView.isPlaying()) {
            gifView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getNodes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopGifAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            String obox = null;
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiManager != null) {
                obox = wifiManager.getConnectionInfo().getSSID();
                // Android reports the SSID wrapped in double quotes, so the first and last
                // characters are cut. For example, "OBOX_01" with its quotes becomes OBOX_01.
                obox = obox.substring(1, obox.length() - 1);
            }
            // obox is still null only when no WifiManager was returned, and in that case the
            // screen closes instead of reopening Settings.
            if (obox != null) {
                if (obox.contains("OBWIFI") || obox.contains("OBOX")
                        || obox.contains("MBOX")) {
                    Intent intent = new Intent();
                    intent.setClass(this, OboxConnectActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivityForResult(intent, 1001);
                }
            } else {
                finish();
            }
        }

    }

    @Override
    public void onDestroy() {
        stopGifAnimation();
        super.onDestroy();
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
