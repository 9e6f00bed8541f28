package com.ob.obsmarthouse.common.act.wifiir.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;

public class LearnOrControlIrProjectorAct extends IrDeviceBaseAct {

    private ImageView powerIcon;
    private ImageView pcIcon;
    private ImageView videoIcon;
    private ImageView sourceIcon;
    private ImageView quietIcon;
    private ImageView backIcon;
    private ImageView autoIcon;
    private ImageView lightIcon;
    private ImageView keystoneIcon;
    private ImageView tempPlusIcon;
    private ImageView volPlusIcon;
    private ImageView volMinusIcon;
    private ImageView panelUpIcon;
    private ImageView panelDownIcon;
    private ImageView panelLeftIcon;
    private ImageView panelRightIcon;
    private Button panelCenterButton;
    private ImageView zoomInIcon;
    private ImageView zoomOutIcon;

    /**
     * Must run before setupData, since every findViewById there searches this layout and returns
     * null without it.
     */
    @Override
    protected void findViews() {
        setContentView(R.layout.act_control_ir_projector);
    }

    /**
     * Several ids carry aircon, dvd or panel prefixes, but they are still resolved in the
     * projector layout. That layout must declare each one, or buildHeader throws on the null
     * field.
     */
    @Override
    protected void setupData() {
        powerIcon = (ImageView) findViewById(R.id.projecto_on_off_img);
        pcIcon = (ImageView) findViewById(R.id.projecto_computer_img);
        videoIcon = (ImageView) findViewById(R.id.projecto_video_img);
        sourceIcon = (ImageView) findViewById(R.id.projecto_video_source_img);
        quietIcon = (ImageView) findViewById(R.id.projecto_quiet_img);
        backIcon = (ImageView) findViewById(R.id.projecto_back_img);
        autoIcon = (ImageView) findViewById(R.id.projecto_auto_img);
        lightIcon = (ImageView) findViewById(R.id.projecto_light_img);
        keystoneIcon = (ImageView) findViewById(R.id.projecto_keystone_cut_iv);
        tempPlusIcon = (ImageView) findViewById(R.id.aircon_temp_plus);
        volPlusIcon = (ImageView) findViewById(R.id.dvd_vol_plus_img);
        volMinusIcon = (ImageView) findViewById(R.id.dvd_vol_cut_img);
        panelUpIcon = (ImageView) findViewById(R.id.panel_up);
        panelDownIcon = (ImageView) findViewById(R.id.panel_down);
        panelLeftIcon = (ImageView) findViewById(R.id.panel_left);
        panelRightIcon = (ImageView) findViewById(R.id.panel_right);
        panelCenterButton = (Button) findViewById(R.id.panel_center);
        zoomInIcon = (ImageView) findViewById(R.id.projecto_zoom_in_img);
        zoomOutIcon = (ImageView) findViewById(R.id.projecto_zoom_out_img);

        // Listeners are attached only after all the lookups, because buildHeader dereferences
        // every field.
        buildHeader();
    }

    private void buildHeader() {
        powerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("power");
            }
        });

        pcIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("pc");
            }
        });

        videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("video");
            }
        });

        sourceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("source");
            }
        });

        quietIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("mute");
            }
        });

        // The back icon sends "esc", unlike the TV screen's back key, which sends "back".
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("esc");
            }
        });

        autoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("auto");
            }
        });

        lightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("light");
            }
        });

        // The keystone icon sends "gradient-", and the icon held in tempPlusIcon sends its
        // counterpart "gradient+", so the two form one adjustment pair.
        keystoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("gradient-");
            }
        });

        tempPlusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("gradient+");
            }
        });

        // The volume keys use "vol+" and "vol-", the same literals as the TV screen.
        volPlusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("vol+");
            }
        });

        volMinusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("vol-");
            }
        });

        // The four pad directions send the bare words "up", "down", "left" and "right", the same
        // strings the TV screen uses for its pad.
        panelUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("up");
            }
        });

        panelDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("down");
            }
        });

        panelLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("left");
            }
        });

        panelRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("right");
            }
        });

        // The shared centre button gets its label from the tv_menu string at run time, and it
        // sends "menu" rather than the "ok" the TV screen uses.
        panelCenterButton.setText(getString(R.string.tv_menu));
        panelCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("menu");
            }
        });

        // Zoom in and zoom out send "pic+" and "pic-"; only the view names, not these strings, say
        // zoom.
        zoomInIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("pic+");
            }
        });

        zoomOutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("pic-");
            }
        });
    }
}
