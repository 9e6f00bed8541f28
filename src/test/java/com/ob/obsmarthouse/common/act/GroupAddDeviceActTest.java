/*
 * Builds three DeviceConfig lamps from JSON and passes them as a Serializable list with the
 * new-group flag. The test ticks rows 0 and 2 of device_lv and confirms with sure_btn. The result
 * must be RESULT_OK, with serial_id holding the ticked serials in row order.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking the lamps of a new cloud group hands back the serials of the ticked lamps. */
@RunWith(RobolectricTestRunner.class)
public class GroupAddDeviceActTest {
    @Test
    public void returnsTheTickedSerials() {
        ArrayList<DeviceConfig> lamps = new ArrayList<>();
        for (String serial : new String[]{"l1", "l2", "l3"}) {
            // Gson fills only serialId and name, and the name repeats the serial.
            lamps.add(new Gson().fromJson("{\"serialId\":\"" + serial + "\",\"name\":\"" + serial + "\"}", DeviceConfig.class));
        }
        Activity act = Robolectric.buildActivity(GroupAddDeviceAct.class, new Intent()
                .putExtra("isFromNewGroup", true).putExtra("trans_lamp_group_add", (Serializable) lamps)).setup().get();
        ListView list = (ListView) act.findViewById(R.id.device_lv);
        // Rows 0 and 2 map to l1 and l3. The expected list skips l2, the unticked middle row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 0);
        act.findViewById(R.id.sure_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals(Arrays.asList("l1", "l3"), shadowOf(act).getResultIntent().getStringArrayListExtra("serial_id"));
    }
}
