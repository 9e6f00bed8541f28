/*
 * Shows the live readings of an environment sensor and opens its history screen; it has no
 * controls, so the three init*Views methods are empty. The text views are collected once in state
 * order, and showState fills each from its state position.
 */
package com.ob.obsmarthouse.common.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.util.BitUtils;
import com.ob.obsmarthouse.common.widget.TopTitle;

/**
 * Environment sensor (11/16), live: the six readings of its state (state positions as in
 * EnvironmentSensorHistoryAct: temperature 3, humidity 4, CO2 5, formaldehyde 0, PM2.5 1, CO 2),
 * with a way to its history.
 */
public class EnvironmentSensorAct extends BaseControlAct {
    private TopTitle topTitle;
    private TextView[] values;

    @Override
    protected void getNodes() {
        setContentView(R.layout.environment_sensor_act);
        topTitle = (TopTitle) findViewById(R.id.top_title);
        // The array order is the state position order (0 formaldehyde to 5 CO2), so values[pos]
        // shows the reading at position pos.
        values = new TextView[]{(TextView) findViewById(R.id.formaldehyde_tv), (TextView) findViewById(R.id.pm_tv),
                (TextView) findViewById(R.id.co_tv), (TextView) findViewById(R.id.temp_tv),
                (TextView) findViewById(R.id.hum_tv), (TextView) findViewById(R.id.co2_tv)};
        findViewById(R.id.history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EnvironmentSensorAct.this, EnvironmentSensorHistoryAct.class));
            }
        });
    }

    @Override
    protected TopTitle getTopTitle() {
        return topTitle;
    }

    @Override
    protected void showState(byte[] state) {
        // BitUtils.getStateText formats reading pos from the raw state. The loop depends on values
        // holding exactly six views, in state order.
        for (int pos = 0; pos < values.length; pos++) {
            values[pos].setText(BitUtils.getStateText(pos, state));
        }
    }

    @Override
    protected void initNodeViews() {
    }

    @Override
    protected void initDeviceViews() {
    }

    @Override
    protected void initSceneViews() {
    }
}
