package com.ob.obsmarthouse.common.act.wifiir.device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ob.obsmarthouse.R;

public class LearnOrControlIrTvAct extends IrDeviceBaseAct {

    /**
     * These view fields stay null until setupData fills them, and buildHeader needs all of them
     * set.
     */
    private ImageView powerIcon;
    private ImageView menuIcon;
    private ImageView sourceIcon;
    private ImageView muteIcon;
    private ImageView backIcon;
    private Button num1Button;
    private Button num2Button;
    private Button num3Button;
    private Button num4Button;
    private Button num5Button;
    private Button num6Button;
    private Button num7Button;
    private Button num8Button;
    private Button num9Button;
    private Button num0Button;
    private ImageView volPlusIcon;
    private ImageView volMinusIcon;
    private ImageView chPlusIcon;
    private ImageView chMinusIcon;
    private ImageView panelUpIcon;
    private ImageView panelDownIcon;
    private ImageView panelLeftIcon;
    private ImageView panelRightIcon;
    private Button panelCenterButton;

    /**
     * Must run before setupData, whose findViewById calls search this layout and return null
     * without it.
     */
    @Override
    protected void findViews() {
        setContentView(R.layout.act_control_ir_tv);
    }

    @Override
    protected void setupData() {
        // Each view is cast to the type given for its id. If the layout gives an id a different
        // widget type, the cast throws ClassCastException.
        powerIcon = (ImageView) findViewById(R.id.tv_on_off_img);
        menuIcon = (ImageView) findViewById(R.id.tv_menu_img);
        sourceIcon = (ImageView) findViewById(R.id.tv_source_img);
        muteIcon = (ImageView) findViewById(R.id.tv_on_quiet_img);
        backIcon = (ImageView) findViewById(R.id.tv_back_img);
        num1Button = (Button) findViewById(R.id.num_1);
        num2Button = (Button) findViewById(R.id.num_2);
        num3Button = (Button) findViewById(R.id.num_3);
        num4Button = (Button) findViewById(R.id.num_4);
        num5Button = (Button) findViewById(R.id.num_5);
        num6Button = (Button) findViewById(R.id.num_6);
        num7Button = (Button) findViewById(R.id.num_7);
        num8Button = (Button) findViewById(R.id.num_8);
        num9Button = (Button) findViewById(R.id.num_9);
        num0Button = (Button) findViewById(R.id.num_0);
        volPlusIcon = (ImageView) findViewById(R.id.tv_vol_plus_img);
        volMinusIcon = (ImageView) findViewById(R.id.tv_vol_cut_img);
        chPlusIcon = (ImageView) findViewById(R.id.tv_channel_plus_img);
        chMinusIcon = (ImageView) findViewById(R.id.tv_channel_cut_img);
        // The pad uses the same panel ids as the projector screen, but here the centre button
        // keeps the label from its layout.
        panelUpIcon = (ImageView) findViewById(R.id.panel_up);
        panelDownIcon = (ImageView) findViewById(R.id.panel_down);
        panelLeftIcon = (ImageView) findViewById(R.id.panel_left);
        panelRightIcon = (ImageView) findViewById(R.id.panel_right);
        panelCenterButton = (Button) findViewById(R.id.panel_center);

        // Wiring comes after the lookups because every listener call dereferences a field filled
        // above.
        buildHeader();
    }

    /**
     * Each call builds new anonymous listeners, and setOnClickListener replaces any earlier one,
     * so calling this again adds no second handler.
     */
    private void buildHeader() {
        powerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("power");
            }
        });

        // Menu has its own icon here, separate from the pad centre, and sends "menu".
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("menu");
            }
        });

        // The source icon sends "signal", not "source" as on the projector screen.
        sourceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("signal");
            }
        });

        // The mute icon sends "mute", the literal the fan and projector screens also use.
        muteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("mute");
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("back");
            }
        });

        // Each digit button sends its digit as text, so num1Button sends "1" and num0Button sends
        // "0"; selectKey receives strings, not numbers.
        num1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("1");
            }
        });

        num2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("2");
            }
        });

        num3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("3");
            }
        });

        num4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("4");
            }
        });

        num5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("5");
            }
        });

        num6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("6");
            }
        });

        num7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("7");
            }
        });

        num8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("8");
            }
        });

        num9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("9");
            }
        });

        num0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("0");
            }
        });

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

        // The channel keys use "ch+" and "ch-", following the same sign-suffix pattern as "vol+"
        // and "vol-".
        chPlusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("ch+");
            }
        });

        chMinusIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("ch-");
            }
        });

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

        // The centre of the pad confirms with "ok", whereas the projector screen maps the same
        // button to "menu".
        panelCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectKey("ok");
            }
        });
    }
}
