/*
 * Builds PositionDetialShowAct for one room in cloud mode with an empty node list. The test checks
 * that the right and left tabs of top_select move the ViewPager to pages 1 and 0. Servers from
 * StandIns run during the test and are stopped in finally.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.PositionNode;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.StandIns;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A room's detail screen: the top tabs switch between its devices and its scenes. */
@RunWith(RobolectricTestRunner.class)
public class PositionDetialShowActTest {
    @Test
    public void scenesTabTurnsToTheScenePage() throws Exception {
        StandIns servers = new StandIns();
        try {
            // Cloud mode is set before the activity is built, since creation follows at once.
            DeviceInfoStore.putBoolean("is_local", false, RuntimeEnvironment.getApplication());
            PositionDetialShowAct act = Robolectric.buildActivity(PositionDetialShowAct.class, new Intent()
                    .putExtra("room", "Hall").putExtra("location", "1")
                    .putExtra("trans_node_position", (Serializable) new ArrayList<PositionNode>())).setup().get();
            ViewPager pager = (ViewPager) act.findViewById(R.id.viewpager);
            // Both tabs live inside the top_select layout, so they are looked up through it.
            act.findViewById(R.id.top_select).findViewById(R.id.right_tab).performClick();
            assertEquals(1, pager.getCurrentItem());
            act.findViewById(R.id.top_select).findViewById(R.id.left_tab).performClick();
            assertEquals(0, pager.getCurrentItem());
        } finally {
            servers.stop();
        }
    }
}
