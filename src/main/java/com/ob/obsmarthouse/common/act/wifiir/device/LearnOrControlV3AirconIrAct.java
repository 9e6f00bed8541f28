/*
 * Drives a fuller air-conditioner remote screen with power, five modes, fan speed, sleep, and
 * vertical and horizontal swing. setupData first inspects the remote's stored keys to decide which
 * swing controls exist and hides the rows for those that don't. It then looks up the views and
 * calls buildHeader to attach the click listeners. Each listener changes one state field,
 * refreshes its label through a show method and calls sendCommand, which encodes the whole state
 * into one underscore-separated action string for selectKey. Button enabling is layered:
 * setControlsEnabled sets every button alike, and showMode then adjusts the temperature and fan
 * buttons for the chosen mode.
 */
package com.ob.obsmarthouse.common.act.wifiir.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.wifiir.bean.StandardKey;

import java.util.ArrayList;

/**
 * 空调控制界面
 *
 */
public class LearnOrControlV3AirconIrAct extends IrDeviceBaseAct {

    /**
     * 温度显示框
     */
    private TextView temperatureText;
    /**
     * 睡眠模式显示位置
     */
    private TextView sleepText;
    /**
     * 模式显示框
     */
    private TextView modeText;
    /**
     * 风速显示框
     */
    private TextView windSpeedText;
    /**
     * 风向显示框
     */
    private TextView windDirectText;
    /**
     * 风速按钮
     */
    private ImageView windSpeedImage;

    /**
     * 开关机
     */
    private ImageView powerImage;
    /**
     * 模式按钮
     */
    private ImageView modeImage;
    /**
     * 睡眠模式
     */
    private ImageView sleepImage;
    /**
     * 垂直扭转
     */
    private ImageView verticalScanImage;
    /**
     * 水平扭转
     */
    private ImageView horizontalScanImage;

    /**
     * 温度降低
     */
    private ImageView tempCutImage;
    /**
     * 温度增加
     */
    private ImageView tempPlusImage;

    /**
     * 风速
     */
    private int fanSpeed;
    /**
     * 模式
     */
    private int mode;
    /**
     * 睡眠模式
     */
    private boolean sleep;
    /**
     * 垂直扭转
     */
    private boolean swingVertical;
    /**
     * 水平扭转
     */
    private boolean swingHorizontal;
    /**
     * 是否有垂直指令
     */
    private boolean hasVerticalScan;
    /**
     * Set in setupData from the stored keys. When false, the horizontal row is hidden and the
     * horizontal part of every command stays empty.
     */
    private boolean hasHorizontalScan;
    /**
     * 温度
     */
    private int temperature;
    /**
     * 电源状态
     */
    private boolean power;
    // 禁用控件的透明度
    private final float DISABLED_ALPHA = 0.3f;
    // 启用控件的透明度
    private final float ENABLED_ALPHA = 1.0f;

    @Override
    protected void findViews() {
        setContentView(R.layout.act_control_ir_aircon);
    }

    @Override
    protected void setupData() {

        // Only the first key containing "_" is examined; then the loop stops. Swing support is
        // detected when that key holds "u0"/"u1" or "l0"/"l1" and contains no "*", so
        // "r_s1_26_u1_l0_p0" sets both flags. If the list is null or no key has "_", both flags
        // stay false and every swing row is hidden below.
        ArrayList<StandardKey> sks = remote.getKeys();
        if (sks != null) {
            for (int i = 0; i < sks.size(); i++) {

                String key = sks.get(i).getKey();
                // 只检查第一条组合指令
                if (key.contains("_")) {

                    // 判断是否有垂直
                    if (key.contains("u0") || key.contains("u1")) {
                        if (!key.contains("*")) {
                            hasVerticalScan = true;
                        }
                    }
                    // 判断是否有水平
                    if (key.contains("l0") || key.contains("l1")) {
                        if (!key.contains("*")) {
                            hasHorizontalScan = true;
                        }
                    }
                    break;
                }
            }
        }

        if (!hasVerticalScan) {
            findViewById(R.id.virtcal_scan_ll).setVisibility(View.GONE);
        }

        if (!hasHorizontalScan) {
            findViewById(R.id.horizen_scan_ll).setVisibility(View.GONE);
        }

        // 如果没有上下左右搬动的按钮则隐藏扫风的状态栏
        if (!hasVerticalScan && !hasHorizontalScan) {
            // With neither swing direction present the wind-direction status row is hidden as
            // well, because showSwingText could only produce an empty string while on.
            findViewById(R.id.wind_direct_ll).setVisibility(View.GONE);
        }

        temperatureText = (TextView) findViewById(R.id.ir_aircon_temp_tv);
        sleepText = (TextView) findViewById(R.id.ir_aircon_sleep_tv);
        modeText = (TextView) findViewById(R.id.ir_aircon_mode_tv);
        windSpeedText = (TextView) findViewById(R.id.ir_aircon_windspeed_tv);
        windDirectText = (TextView) findViewById(R.id.ir_aircon_winddirect_iv);
        windSpeedImage = (ImageView) findViewById(R.id.wind_speed_iv);

        powerImage = (ImageView) findViewById(R.id.open_off_iv);
        modeImage = (ImageView) findViewById(R.id.aircon_mode_iv);
        sleepImage = (ImageView) findViewById(R.id.sleep_iv);
        verticalScanImage = (ImageView) findViewById(R.id.aircon_up_donw_scan_iv);
        horizontalScanImage = (ImageView) findViewById(R.id.aircon_left_right_scan_iv);

        tempCutImage = (ImageView) findViewById(R.id.aircon_temp_cut);
        tempPlusImage = (ImageView) findViewById(R.id.aircon_temp_plus);

        buildHeader();

    }

    private void buildHeader() {

        // 设置风速
        windSpeedImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Fan speed cycles from 0 (auto) up to 3. After 3 it wraps to 0, except in mode 3,
                // where it wraps to 1 so auto is skipped.
                if (fanSpeed < 3) {
                    fanSpeed++;
                } else {

                    // 只送风模式无自动风速
                    if (mode == 3) {
                        fanSpeed = 1;
                    } else {
                        fanSpeed = 0;
                    }
                }

                // 显示风速并发送指令
                showFanSpeed(fanSpeed, power);
                sendCommand(false, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                        false);

            }
        });

        // 开关按钮
        powerImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // updatePower runs before sendCommand, so mode, fan and temperature are already
                // reset when the command goes out. The power command itself carries only "on" or
                // "off".
                power = !power;
                updatePower(power);
                sendCommand(power, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                        true);
            }
        });

        // 模式按钮
        modeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Modes cycle 0 to 4 and back to 0. showMode can change temperature and fanSpeed,
                // and the command below uses those updated fields; for example, entering mode 2
                // forces fan 1 and temperature 16.
                if (mode < 4) {
                    mode++;
                } else {
                    mode = 0;
                }
                showMode(mode, power);
                sendCommand(false, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                        false);
            }
        });

        // 睡眠模式
        sleepImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This toggle relies on the button being disabled while off; the label shows the
                // placeholder whenever power is false.
                sleep = !sleep;
                showSleepText(sleep, power);
                sendCommand(false, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                        false);
            }
        });

        // 上下扭转
        verticalScanImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                swingVertical = !swingVertical;
                showSwingText(swingVertical, swingHorizontal, power);
                sendCommand(false, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                        false);
            }
        });

        // 左右扭转
        horizontalScanImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                swingHorizontal = !swingHorizontal;
                showSwingText(swingVertical, swingHorizontal, power);
                sendCommand(false, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                        false);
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
                    showTemperature(temperature, power);
                    sendCommand(false, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                            false);
                }
            }
        });
        // 增加温度
        tempPlusImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (temperature < 30) {
                    temperature++;
                    showTemperature(temperature, power);
                    sendCommand(false, sleep, temperature, mode, fanSpeed, swingVertical, swingHorizontal,
                            false);
                }
            }
        });

        // power starts false, so every button is disabled and dimmed until the first power click.
        setControlsEnabled(power);
    }

    /**
     * 显示当前扫风的状态
     *
     * @param swingVertical
     * @param swingHorizontal
     */
    private void showSwingText(boolean swingVertical, boolean swingHorizontal, boolean isOn) {

        // Labels for both directions are concatenated, and a direction counts only if the remote
        // supports it, so swing enabled on an unsupported axis shows nothing. When off, only the
        // placeholder is shown.
        String staStr = "";
        if (isOn) {

            if (swingVertical && hasVerticalScan) {
                staStr += getString(R.string.vittical);
            }

            if (swingHorizontal && hasHorizontalScan) {
                staStr += getString(R.string.horizen);
            }

        } else {
            staStr += getString(R.string.ir_aircon_default_show);
        }
        windDirectText.setText(staStr);
    }

    /**
     * 显示睡眠模式的状态
     *
     * @param sleep
     */
    private void showSleepText(boolean sleep, boolean isOn) {

        if (isOn) {
            sleepText.setText(getString(sleep ? R.string.status_on : R.string.status_off));
        } else {
            sleepText.setText(getString(R.string.ir_aircon_default_show));
        }
    }

    /**
     * 显示当前模式
     *
     * @param mode
     */
    private void showMode(int mode, boolean isOn) {

        String modestr;
        // Modes 0, 2 and 3 reset the shared temperature field to 16 and disable the temperature
        // buttons; cool and heat enable them and keep the current temperature. Dry and fan-only
        // also force fanSpeed to 1 and disable the fan button. Power off or an unknown mode only
        // updates the mode label.
        int temp = 16;
        if (isOn) {

            switch (mode) {
                case 0:
                    modestr = getString(R.string.aircon_mode_auto);
                    tempPlusImage.setEnabled(false);
                    tempCutImage.setEnabled(false);
                    windSpeedImage.setEnabled(true);

                    tempPlusImage.setAlpha(DISABLED_ALPHA);
                    tempCutImage.setAlpha(DISABLED_ALPHA);
                    windSpeedImage.setAlpha(ENABLED_ALPHA);

                    temperature = temp;
                    showTemperature(temperature, true);
                    break;
                case 1:
                    modestr = getString(R.string.aircon_mode_cool);
                    tempPlusImage.setEnabled(true);
                    tempCutImage.setEnabled(true);
                    windSpeedImage.setEnabled(true);

                    tempPlusImage.setAlpha(ENABLED_ALPHA);
                    tempCutImage.setAlpha(ENABLED_ALPHA);
                    windSpeedImage.setAlpha(ENABLED_ALPHA);

                    showTemperature(temperature, true);
                    break;
                case 2:
                    modestr = getString(R.string.aircon_mode_dry);
                    tempPlusImage.setEnabled(false);
                    tempCutImage.setEnabled(false);
                    windSpeedImage.setEnabled(false);

                    tempPlusImage.setAlpha(DISABLED_ALPHA);
                    tempCutImage.setAlpha(DISABLED_ALPHA);
                    windSpeedImage.setAlpha(DISABLED_ALPHA);

                    fanSpeed = 1;
                    showFanSpeed(fanSpeed, power);
                    temperature = temp;
                    showTemperature(temperature, true);
                    break;
                case 3:
                    modestr = getString(R.string.aircon_mode_just_wind);
                    tempPlusImage.setEnabled(false);
                    tempCutImage.setEnabled(false);
                    windSpeedImage.setEnabled(false);

                    tempPlusImage.setAlpha(DISABLED_ALPHA);
                    tempCutImage.setAlpha(DISABLED_ALPHA);
                    windSpeedImage.setAlpha(DISABLED_ALPHA);

                    fanSpeed = 1;
                    showFanSpeed(fanSpeed, power);
                    temperature = temp;
                    showTemperature(temperature, true);
                    break;
                case 4:
                    modestr = getString(R.string.aircon_mode_hot);
                    tempPlusImage.setEnabled(true);
                    tempCutImage.setEnabled(true);
                    windSpeedImage.setEnabled(true);

                    tempPlusImage.setAlpha(ENABLED_ALPHA);
                    tempCutImage.setAlpha(ENABLED_ALPHA);
                    windSpeedImage.setAlpha(ENABLED_ALPHA);

                    showTemperature(temperature, true);
                    break;
                default:
                    modestr = getString(R.string.ir_aircon_default_show);
                    break;
            }
        } else {
            modestr = getString(R.string.ir_aircon_default_show);
        }
        modeText.setText(modestr);
    }

    /**
     * 更新开关状态
     *
     * @param isOn
     */
    private void updatePower(boolean isOn) {

        // 设置控件的禁用状态和透明度
        setControlsEnabled(isOn);
        // Switching on starts at cool (1), auto fan (0) and 26, and switching off stores mode 0
        // and 16. sleep, swingVertical and swingHorizontal are left untouched, so their labels
        // show the old values again when power returns.
        mode = isOn ? 1 : 0;
        fanSpeed = 0;
        int temp = isOn ? 26 : 16;
        temperature = temp;

        showFanSpeed(fanSpeed, isOn);
        // showMode runs after setControlsEnabled, so its per-mode choice for the temperature and
        // fan buttons is the one that sticks.
        showMode(mode, isOn);
        showSleepText(sleep, isOn);

        showSwingText(swingVertical, swingHorizontal, isOn);
        showTemperature(temperature, isOn);
    }

    /**
     * 统一设置控件的禁用状态和透明度
     *
     * @param enabled
     */
    private void setControlsEnabled(boolean enabled) {
        // Every button is set alike, including both swing buttons even when their rows are hidden.
        windSpeedImage.setEnabled(enabled);
        modeImage.setEnabled(enabled);
        sleepImage.setEnabled(enabled);
        verticalScanImage.setEnabled(enabled);
        horizontalScanImage.setEnabled(enabled);
        tempCutImage.setEnabled(enabled);
        tempPlusImage.setEnabled(enabled);

        // 设置透明度
        float alpha = enabled ? ENABLED_ALPHA : DISABLED_ALPHA;
        windSpeedImage.setAlpha(alpha);
        modeImage.setAlpha(alpha);
        sleepImage.setAlpha(alpha);
        verticalScanImage.setAlpha(alpha);
        horizontalScanImage.setAlpha(alpha);
        tempCutImage.setAlpha(alpha);
        tempPlusImage.setAlpha(alpha);

    }

    private void showFanSpeed(int fan, boolean isOn) {

        String fanStr;
        if (isOn) {
            // Values 0 to 3 map to auto, low, middle and high. Any other value, or power off,
            // shows the placeholder.
            switch (fan) {

                case 0: // 自动
                    fanStr = getString(R.string.aircon_speed_auto);
                    break;
                case 1: // 低风速
                    fanStr = getString(R.string.aircon_speed_low);
                    break;
                case 2:
                    fanStr = getString(R.string.aircon_speed_mid);
                    break;
                case 3:
                    fanStr = getString(R.string.aircon_speed_high);
                    break;
                default:
                    fanStr = getString(R.string.ir_aircon_default_show);
                    break;
            }
        } else {
            fanStr = getString(R.string.ir_aircon_default_show);

        }
        windSpeedText.setText(fanStr);
    }

    /**
     * 显示当前温度
     *
     * @param temperature 当前温度
     */
    private void showTemperature(int temperature, boolean isOn) {
        String tempStr = temperature + "";
        if (isOn) {
            temperatureText.setText(tempStr);
        } else {
            temperatureText.setText(getString(R.string.ir_aircon_default_show));
        }
    }

    /**
     * 发送控制指令
     *
     * @param powerOn         总开关状态
     * @param sleep           睡眠模式
     * @param mode            当前模式
     * @param temperature     工作温度
     * @param fanSpeed        工作风速
     * @param swingVertical   垂直
     * @param swingHorizontal 水平
     * @param isOnOffCommand  是否电源指令
     */
    private void sendCommand(boolean powerOn, boolean sleep, int temperature, int mode, int fanSpeed,
                             boolean swingVertical, boolean swingHorizontal, boolean isOnOffCommand) {

        // Power commands are just "on" or "off". Every other command has six underscore-separated
        // parts: the mode letter, the fan part "s0" to "s3", the temperature (only for modes 1, 3
        // and 4), "u0"/"u1" when vertical swing exists, "l0"/"l1" when horizontal swing exists,
        // and a fixed "p0". For example, mode 1, fan 2, 24 degrees, vertical swing on and no
        // horizontal support give "r_s2_24_u1__p0". Empty parts keep their separators, so each
        // field stays in the same position.
        String action = "";
        if (isOnOffCommand) {
            action = powerOn ? "on" : "off";
        } else {

            StringBuilder sb = new StringBuilder();

            // 模式
            switch (mode) {
                case 0:// 自动
                    sb.append("a");
                    break;
                case 1:// 制冷
                    sb.append("r");
                    break;
                case 2:// 除湿
                    sb.append("d");
                    break;
                case 3:// 制风
                    sb.append("w");
                    break;
                case 4:// 制热
                    sb.append("h");
                    break;
            }

            sb.append("_");
            // 工作风速
            switch (fanSpeed) {

                case 0:// 自动
                    sb.append("s0");
                    break;
                case 1:// 风速1
                    sb.append("s1");
                    break;
                case 2:// 风速2
                    sb.append("s2");
                    break;
                case 3:// 风速3
                    sb.append("s3");
                    break;
            }

            sb.append("_");
            // 温度
            if (mode == 1 || mode == 3 || mode == 4) {
                sb.append(temperature);
            }

            sb.append("_");
            // 垂直扭转状态
            if (hasVerticalScan)
                sb.append(swingVertical ? "u1" : "u0");

            sb.append("_");
            // 水平扭转状态
            if (hasHorizontalScan)
                sb.append(swingHorizontal ? "l1" : "l0");

            sb.append("_");
            sb.append("p0");

            action = sb.toString();
        }

        selectKey(action);
    }

}
