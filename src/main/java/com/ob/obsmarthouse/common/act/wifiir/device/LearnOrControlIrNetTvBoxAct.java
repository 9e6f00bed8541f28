/*
 * Builds the network TV box remote screen. findViews sets its layout, and setupData then ties each
 * button to a fixed key name that a click passes to the inherited selectKey. The layout must be
 * set before bind runs, as findViewById looks the buttons up in it.
 */
package com.ob.obsmarthouse.common.act.wifiir.device;

import android.view.View;

import com.ob.obsmarthouse.R;

/**
 * Network TV box remote screen. Each key sends (or learns) its own key name through selectKey, like the TV and projector
 * screens.
 */
public class LearnOrControlIrNetTvBoxAct extends IrDeviceBaseAct {

    @Override
    protected void findViews() {
        setContentView(R.layout.act_control_ir_net_tv_box);
    }

    @Override
    protected void setupData() {
        // The strings reach selectKey unchanged; the number pad sends "0" to "9" and the panel
        // centre sends "ok".
        bind(R.id.net_tv_box_on_off_img, "power");
        bind(R.id.net_tv_box_tv_power_img, "tv_power");
        bind(R.id.net_tv_box_menu_img, "menu");
        bind(R.id.net_tv_box_back_img, "back");
        bind(R.id.net_tv_box_app_img, "app");
        bind(R.id.net_tv_box_video_img, "video");
        bind(R.id.net_box_vol_plus_img, "vol+");
        bind(R.id.net_box_vol_cut_img, "vol-");
        bind(R.id.num_0, "0");
        bind(R.id.num_1, "1");
        bind(R.id.num_2, "2");
        bind(R.id.num_3, "3");
        bind(R.id.num_4, "4");
        bind(R.id.num_5, "5");
        bind(R.id.num_6, "6");
        bind(R.id.num_7, "7");
        bind(R.id.num_8, "8");
        bind(R.id.num_9, "9");
        bind(R.id.panel_up, "up");
        bind(R.id.panel_down, "down");
        bind(R.id.panel_left, "left");
        bind(R.id.panel_right, "right");
        bind(R.id.panel_center, "ok");
    }

    /**
     * Each listener captures its own final key and, on click, calls selectKey with it.
     */
    private void bind(int id, final String key) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey(key);
            }
        });
    }
}
