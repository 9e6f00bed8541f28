/*
 * Lets the user build an air-conditioner setting (power, mode and temperature) in an 8-byte array,
 * and hands it to the subclass through onSend when the title bar's right button is pressed.
 * onCreate seeds the array, looks up every view and only then wires the listeners, so the fields
 * exist before any click can reach them. The mode buttons, the temperature buttons and the power
 * toggle all write into the same state array, and they restyle their views to match. Confirming
 * with power on requires a chosen mode, while confirming with power off sends zeroed power, mode
 * and temperature bytes.
 */
package com.ob.obsmarthouse.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.BitUtils;

/**
 * Abstract, so each use supplies its own onSend to decide what happens to the finished state
 * array.
 */
public abstract class StudyAirDialog extends Dialog {

    private LinearLayout panel;
    private LinearLayout powerButton;

    private ImageView powerIcon;

    private TextView tempValue;
    private TextView modeValue;

    private ImageView coolIcon;
    private ImageView warmIcon;
    private ImageView dryIcon;
    private TextView coolLabel;
    private TextView warmLabel;
    private TextView dryLabel;

    private ImageView tempUpIcon;
    private ImageView tempDownIcon;


    private Context context;
    private String tempText;

    private TopTitle topTitle;

    /**
     * Holds the temperature and mode buttons so that setPowerState can enable or disable them
     * together. onCreate fills it in the order up, down, cool, warm, dry.
     */
    private View[] controls;

    // state[4]: power (1 on, 0 off), state[5]: mode, state[6]: temperature
    private byte[] state = new byte[8];

    /**
     * UI-side power flag toggled by the power button. It starts true to match state[4] = 1 from
     * onCreate, and the confirm handler reads this flag rather than state[4].
     */
    private boolean powerOn = true;

    public StudyAirDialog(Context context) {
        super(context, R.style.AppTheme);

        this.context = context;
    }

    /**
     * Receives the dialog's own state array, the same instance that the listeners have been
     * editing.
     */
    public abstract void onSend(byte[] state);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_air_dialog);

        // Sets the defaults: state[0] is fixed at 1, power is on and the temperature is 26.
        // state[5] stays 0, meaning no mode is chosen yet, which the confirm handler refuses while
        // power is on.
        state[0] = 1;
        state[4] = 1;
        state[6] = 26;



        topTitle = (TopTitle) findViewById(R.id.study_aircon_dialog_toptitle);
        topTitle.setBackgroundColor(context.getResources().getColor(R.color.aircon_blue));
        topTitle.setTitle(context.getString(R.string.air_con),
                context.getResources().getDrawable(R.drawable.back), context.getString(R.string.sure));

        powerIcon = (ImageView) findViewById(R.id.study_aircon_dialog_aircon_img);
        powerIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.air_con_on));

        panel = (LinearLayout) findViewById(R.id.study_aircon_dialog_show_panel);

        // The temperature and mode panels reuse one layout with up_tv and bl_tv children, so each
        // child is found inside its panel. up_tv shows the value and bl_tv the caption.
        tempValue = (TextView) findViewById(R.id.study_aircon_dialog_temp_panel).findViewById(R.id.up_tv);
        tempText = state[6] + "";
        tempValue.setText(tempText);
        ((TextView) findViewById(R.id.study_aircon_dialog_temp_panel).findViewById(R.id.bl_tv)).setText(context.getString(R.string.temp_tv));

        modeValue = (TextView) findViewById(R.id.study_aircon_dialog_model_panel).findViewById(R.id.up_tv);
        ((TextView) findViewById(R.id.study_aircon_dialog_model_panel).findViewById(R.id.bl_tv)).setText(context.getString(R.string.air_con_model));

        coolIcon = (ImageView) findViewById(R.id.study_aircon_dialog_model_cool_panel).findViewById(R.id.up_img);
        coolLabel = (TextView) findViewById(R.id.study_aircon_dialog_model_cool_panel).findViewById(R.id.bl_tv);
        coolLabel.setText(R.string.cool);

        warmIcon = (ImageView) findViewById(R.id.study_aircon_dialog_model_warm_panel).findViewById(R.id.up_img);
        warmLabel = (TextView) findViewById(R.id.study_aircon_dialog_model_warm_panel).findViewById(R.id.bl_tv);
        warmLabel.setText(R.string.hot);
        dryIcon = (ImageView) findViewById(R.id.study_aircon_dialog_model_dry_panel).findViewById(R.id.up_img);
        dryLabel = (TextView) findViewById(R.id.study_aircon_dialog_model_dry_panel).findViewById(R.id.bl_tv);
        dryLabel.setText(R.string.dry);

        tempUpIcon = (ImageView) findViewById(R.id.study_aircon_dialog_temp_puls);
        tempDownIcon = (ImageView) findViewById(R.id.study_aircon_dialog_temp_less);

        powerButton = (LinearLayout) findViewById(R.id.study_aircon_dialog_on_off);

        controls = new View[5];
        controls[0] = tempUpIcon;
        controls[1] = tempDownIcon;
        controls[2] = coolIcon;
        controls[3] = warmIcon;
        controls[4] = dryIcon;

        // Starts with all three mode icons in their unselected look, which is consistent with
        // state[5] being 0.
        resetModeIcons();
        bindListeners();

    }

    private void bindListeners() {
        topTitle.setLeftOnClickLsn(new TopTitle.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });

        topTitle.setRightOnClickLsn(new TopTitle.RightClickListener() {
            @Override
            public void onRightClick() {
                // With power off, the power, mode and temperature bytes are all zeroed before
                // sending, so any mode or temperature picked earlier is not sent.
                if(!powerOn){
                    state[4] = 0;
                    state[5] = 0;
                    state[6] = 0;
                    onSend(state);
                }else{
                    // With power on, a mode must have been picked. The early return skips dismiss,
                    // so the dialog stays open after the toast.
                    if(state[5] == 0){
                        Toast.makeText(context, context.getString(R.string.choose_mode), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    onSend(state);
                }
                dismiss();
            }
        });

        tempUpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustTemperature(true , tempValue, state);
            }
        });

        tempDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustTemperature(false , tempValue, state);
            }
        });

        coolIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(1 , modeValue);
            }
        });

        warmIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(2 , modeValue);
            }
        });

        dryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(3 , modeValue);
            }
        });

        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first, so setPowerState receives the new power state.
                powerOn = !powerOn;
                setPowerState(powerOn ,state ,panel ,powerButton , controls);
            }
        });
    }

    /**
     * Returns every mode icon and label to its normal drawable and gray text. selectMode calls it
     * first, so at most one mode looks selected afterwards.
     */
    private void resetModeIcons(){
        coolIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.aircon_cool_normal));
        warmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.aircon_warm_normal));
        dryIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.dry_normal));

        coolLabel.setTextColor(context.getResources().getColor(R.color.gray_dark));
        warmLabel.setTextColor(context.getResources().getColor(R.color.gray_dark));
        dryLabel.setTextColor(context.getResources().getColor(R.color.gray_dark));
    }

    /**
     * Maps 1, 2 and 3 to cool, warm and dry. It writes the code into state[5], highlights that
     * icon and label in blue and shows the mode name. Any other value only clears the highlight
     * and leaves state[5] unchanged.
     */
    private void selectMode(int mode , TextView modelValue){
        resetModeIcons();
        switch (mode) {
            case 1:
                state[5] = 1;
                coolIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.aircon_cool_prssed));
                coolLabel.setTextColor(context.getResources().getColor(R.color.aircon_blue));
                modelValue.setText(context.getString(R.string.cool));
                break;
            case 2:
                state[5] = 2;
                warmIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.aircon_warm_prssed));
                warmLabel.setTextColor(context.getResources().getColor(R.color.aircon_blue));
                modelValue.setText(context.getString(R.string.hot));
                break;
            case 3:
                state[5] = 3;
                dryIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.dry_prssed));
                dryLabel.setTextColor(context.getResources().getColor(R.color.aircon_blue));
                modelValue.setText(context.getString(R.string.dry));
                break;
        }
    }

    /**
     * Steps state[6] by one degree, up when bl is true and down otherwise, then redraws the value.
     * It does nothing while state[4] says the power is off.
     */
    private void adjustTemperature(boolean bl , TextView tv , byte[] state){
        if(state[4] == 0){
            return;
        }

        // keep the temperature within 16..32
        if((bl && BitUtils.toUnsigned(state[6]) < 32) || (!bl && BitUtils.toUnsigned(state[6]) > 16)){
            // Example: from 26, "up" gives 27. At 32 "up", or at 16 "down", the condition fails,
            // so neither the byte nor the display changes.
            if(bl){
                state[6]++;
            }else{
                state[6]--;
            }

            tempText = state[6] + "";
            tv.setText(tempText);
        }
    }

    /**
     * Enables or disables every control, writes state[4], swaps the power icon and shows or hides
     * the panel. INVISIBLE keeps the panel's space so the layout does not shift, and the power
     * button is dimmed to half opacity while off. The mode and temperature bytes are left as they
     * are, so switching back on keeps the earlier selection.
     */
    private void setPowerState(boolean on , byte[] state , View panel , View powerButton , View[] controls){
        // Disabled views do not deliver clicks, which is what keeps the mode and temperature
        // buttons inert while the power is off.
        for (View v:controls) {
            v.setEnabled(on);
        }

        if(on){
            state[4] = 1;
            powerIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.air_con_on));
            panel.setVisibility(View.VISIBLE);
            powerButton.setAlpha(1);
        }else{
            powerIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.air_con_off));
            state[4] = 0;
            panel.setVisibility(View.INVISIBLE);
            powerButton.setAlpha(0.5f);
        }
    }
}
