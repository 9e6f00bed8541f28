/*
 * Remote-control screen for a fan. It inflates the fan layout, looks up the button views, and
 * gives each one a click listener that passes one fixed key name to the inherited selectKey. The
 * views can only be found after findViews has set the layout, so the lookups in setupData depend
 * on that order. No state is kept beyond the view references.
 */
package com.ob.obsmarthouse.common.act.wifiir.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ob.obsmarthouse.R;

public class LearnOrControlIrFanAct extends IrDeviceBaseAct {

    private ImageView powerIcon;
    private ImageView timingIcon;
    private ImageView windTypeIcon;
    private ImageView scanIcon;
    private ImageView quietIcon;
    private ImageView lightIcon;
    private ImageView anionIcon;
    private ImageView coolIcon;
    private LinearLayout windSpeedLayout;


    /**
     * The view lookups run first and the listeners are attached after them, because buildHeader
     * dereferences every field and would throw on any one still null.
     */
    @Override
    public void setupData() {
        powerIcon = (ImageView) findViewById(R.id.ir_fan_on_off_iv);
        timingIcon = (ImageView) findViewById(R.id.ir_fan_timing_iv);
        windTypeIcon = (ImageView) findViewById(R.id.ir_fan_wind_type_iv);
        scanIcon = (ImageView) findViewById(R.id.ir_fan_scan_iv);
        quietIcon = (ImageView) findViewById(R.id.ir_fan_quiet_iv);
        lightIcon = (ImageView) findViewById(R.id.ir_fan_light_iv);
        anionIcon = (ImageView) findViewById(R.id.ir_fan_anion_iv);
        coolIcon = (ImageView) findViewById(R.id.ir_fan_cool_iv);
        windSpeedLayout = (LinearLayout) findViewById(R.id.wind_speed_ll);

        buildHeader();
    }

    /**
     * Sets the fan layout. The findViewById calls in setupData return null unless this has run
     * first.
     */
    @Override
    protected void findViews() {
        setContentView(R.layout.act_control_ir_fan);
    }

    /**
     * Each listener sends its own literal key string, and that string, not the view, tells
     * selectKey which button was pressed. Changing a literal changes which key a tap uses.
     */
    private void buildHeader(){
        powerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("power");
            }
        });

        timingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("timer");
            }
        });

        windTypeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("mode");
            }
        });

        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("oscillation");
            }
        });

        quietIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("mute");
            }
        });

        lightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("lamp");
            }
        });

        anionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("anion");
            }
        });
        coolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("cool");
            }
        });
        // The whole wind speed row, not a single icon, is the click target, and it sends
        // "fanspeed".
        windSpeedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("fanspeed");
            }
        });

    }
}
