/*
 * Builds ShowAddDeviceAct with two DeviceConfig entries passed as PositionNode items, ticks the
 * second row's checkbox and confirms. The returned add_node_position list must hold only the
 * ticked node, which shows the unticked row is dropped.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking devices for a room plan hands back only the ticked ones. */
@RunWith(RobolectricTestRunner.class)
public class ShowAddDeviceActTest {
    @SuppressWarnings("unchecked")
    @Test
    public void returnsTheTickedDevices() {
        ArrayList<PositionNode> nodes = new ArrayList<>();
        for (String serial : new String[]{"aa01", "aa02"}) {
            // Each DeviceConfig goes into the PositionNode list, which compiles only because
            // DeviceConfig is a PositionNode.
            nodes.add(new Gson().fromJson("{\"serialId\":\"" + serial + "\",\"device_type\":\"04\",\"device_child_type\":\"01\"}",
                    DeviceConfig.class));
        }
        Activity act = Robolectric.buildActivity(ShowAddDeviceAct.class,
                new Intent().putExtra("add_node_position", (Serializable) nodes)).setup().get();
        ListView list = (ListView) act.findViewById(R.id.device_lv);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.device_select)).setChecked(true);
        act.findViewById(R.id.sure_btn).performClick();
        ShadowActivity shadow = shadowOf(act);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // This cast is unchecked, hence the suppression on the method.
        List<PositionNode> picked = (List<PositionNode>) shadow.getResultIntent().getSerializableExtra("add_node_position");
        assertEquals(1, picked.size());
        assertEquals("aa02", picked.get(0).getSerialId());
    }
}
