/*
 * Drives a one-page air-conditioner remote screen whose state lives in three fields: power, mode
 * (0 to 4) and temperature (16 to 30). Click listeners wired in buildHeader change a field,
 * refresh the labels through updatePower, showMode or showTemperature, and then call sendCommand.
 * sendCommand turns the current state into a short action string and passes it to selectKey from
 * the base class. setupData must run after findViews has set the layout, because it looks up the
 * views that updatePower and the listeners touch. Toggling power resets mode and temperature to
 * fixed defaults, so nothing chosen before switching off survives.
 */
package com.ob.obsmarthouse.common.act.wifiir.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;

public class LearnOrControlV1AirconIrAct extends IrDeviceBaseAct {

    /**
     * 温度显示框
     */
    private TextView temperatureText;
    /**
     * 模式显示框
     */
    private TextView modeText;


    private ImageView powerImage;
    /**
     * 模式按钮
     */
    private ImageView modeImage;

    /**
     * 温度增加按钮
     */
    private ImageView tempPlusImage;
    /**
     * 温度降低按钮
     */
    private ImageView tempCutImage;

    /**
     * 模式
     */
    private int mode;
    /**
     * 温度
     */
    private int temperature;
    /**
     * 开关机状态
     */
    private boolean powerOn;

    // 禁用控件的透明度
    private final float DISABLED_ALPHA = 0.3f;

    // 启用控件的透明度
    private final float ENABLED_ALPHA = 1.0f;

    @Override
    protected void findViews() {
        setContentView(R.layout.act_control_ir_aircon_v1);
    }

    @Override
    protected void setupData() {

        temperatureText = (TextView) findViewById(R.id.ir_aircon_temp_tv);
        modeText = (TextView) findViewById(R.id.ir_aircon_mode_tv);
        powerImage = (ImageView) findViewById(R.id.open_off_iv);
        modeImage = (ImageView) findViewById(R.id.aircon_mode_iv);

        tempPlusImage = (ImageView) findViewById(R.id.aircon_temp_plus);
        tempCutImage = (ImageView) findViewById(R.id.aircon_temp_cut);

        // powerOn starts false, so the screen opens in the off state: temperature 16, mode 0, the
        // mode and temperature buttons dimmed and disabled, and both labels showing the
        // placeholder string.
        updatePower(powerOn);
        buildHeader();
    }


    private void buildHeader() {

        // 开关
        powerImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // updatePower runs before sendCommand, so temperature and mode already hold the
                // new defaults (26 and 1 when turning on) when the power command is built.
                powerOn = !powerOn;
                updatePower(powerOn);
                sendCommand(powerOn, temperature, mode, true);
            }
        });

        // 模式按钮
        modeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Modes cycle 0, 1, 2, 3, 4 and back to 0. showMode may overwrite the shared
                // temperature with 18, and the command below carries that value. For example, from
                // cool at 26, three clicks pass through modes 2 and 3 and reach heat at 18,
                // sending "ah18".
                if (mode < 4) {
                    mode++;
                } else {
                    mode = 0;
                }
                showMode(mode, powerOn);
                sendCommand(powerOn, temperature, mode, false);
            }
        });

        // 降低温度
        tempCutImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Temperature stays within 16 to 30; a click at a limit changes nothing and sends
                // no command.
                if (temperature > 16) {
                    temperature--;
                    showTemperature(temperature, powerOn);
                    sendCommand(powerOn, temperature, mode, false);
                }
            }
        });

        // 增加温度
        tempPlusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (temperature < 30) {
                    temperature++;
                    showTemperature(temperature, powerOn);
                    sendCommand(powerOn, temperature, mode, false);
                }
            }
        });
    }

    /**
     * 更新开关是状态
     *
     * @param isOn
     */
    private void updatePower(boolean isOn) {

        // These defaults replace any previous mode and temperature, so switching on always starts
        // at cool, 26.
        if (isOn) {
            temperature = 26;
            mode = 1;
        } else {
            temperature = 16;
            mode = 0;
        }
        modeImage.setEnabled(isOn);
        modeImage.setAlpha(isOn ? ENABLED_ALPHA : DISABLED_ALPHA);

        float alpha = isOn ? ENABLED_ALPHA : DISABLED_ALPHA;
        // showMode, called below, may change the temperature buttons again for the chosen mode, so
        // it has to run after this blanket setting to decide their final state.
        setTempButtons(isOn, alpha);

        showTemperature(temperature, isOn);
        showMode(mode, isOn);
    }

    private void setTempButtons(boolean enabled, float alpha) {
        tempPlusImage.setEnabled(enabled);
        tempCutImage.setEnabled(enabled);

        tempPlusImage.setAlpha(alpha);
        tempCutImage.setAlpha(alpha);
    }

    /**
     * 显示当前模式
     *
     * @param mode
     * @param isOn
     */
    private void showMode(int mode, boolean isOn) {

        // Modes 0, 2 and 3 disable the temperature buttons and set the shared temperature field to
        // 18; cool and heat enable them and keep the current value. A mode outside 0 to 4, or
        // power off, only updates the mode label.
        String modestr;
        if (isOn) {

            switch (mode) {

                case 0:// 自动
                    modestr = getString(R.string.aircon_mode_auto);
                    setTempButtons(false, DISABLED_ALPHA);
                    temperature = 18; // 自动模式显示默认温度
                    showTemperature(temperature, isOn);
                    break;

                case 1:// 制冷
                    modestr = getString(R.string.aircon_mode_cool);
                    setTempButtons(true, ENABLED_ALPHA);
                    showTemperature(temperature, isOn);
                    break;

                case 2:// 除湿
                    modestr = getString(R.string.aircon_mode_dry);
                    setTempButtons(false, DISABLED_ALPHA);
                    temperature = 18; // 除湿模式显示默认温度
                    showTemperature(temperature, isOn);
                    break;

                case 3:// 只送风
                    modestr = getString(R.string.aircon_mode_just_wind);
                    setTempButtons(false, DISABLED_ALPHA);
                    temperature = 18; // 只送风显示默认温度
                    showTemperature(temperature, isOn);
                    break;

                case 4:// 制热
                    modestr = getString(R.string.aircon_mode_hot);
                    setTempButtons(true, ENABLED_ALPHA);
                    showTemperature(temperature, isOn);
                    break;

                default:// 默认显示为空
                    modestr = getString(R.string.ir_aircon_default_show);
                    break;
            }
        } else {
            modestr = getString(R.string.ir_aircon_default_show);
        }
        modeText.setText(modestr);
    }

    /**
     * 显示当前温度
     *
     * @param temperature
     * @param isOn
     */
    private void showTemperature(int temperature, boolean isOn) {
        // When off, the placeholder string replaces the number whatever temperature is stored.
        String temp = temperature + "";
        if (isOn) {
            temperatureText.setText(temp);
        } else {
            temperatureText.setText(getString(R.string.ir_aircon_default_show));
        }
    }

    /**
     * 发送控制指令
     *
     * @param isOn
     * @param temperature
     * @param mode
     */
    private void sendCommand(boolean isOn, int temperature, int mode, boolean isPower) {

        // Power commands are plain "on" or "off". Other commands start with "a" followed by a mode
        // letter, and only cool and heat add the temperature: mode 1 at 25 gives "ar25", and mode
        // 2 gives "ad". A mode outside 0 to 4 yields just "a".
        String action = "";
        if (isPower) {
            action = isOn ? "on" : "off";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("a");

            switch (mode) {
                case 0:
                    sb.append("a"); // auto
                    break;
                case 1:
                    sb.append("r").append(temperature);
                    break;
                case 2:
                    sb.append("d");
                    break;
                case 3:
                    sb.append("w");
                    break;
                case 4:
                    sb.append("h").append(temperature);
                    break;
            }

            action = sb.toString();
        }

        selectKey(action);
    }
}
