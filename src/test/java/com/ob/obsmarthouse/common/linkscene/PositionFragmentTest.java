/*
 * Signs a cloud user in with Screens.signIn, hosts the fragment PositionFragment.dispatchRole
 * returns inside a bare FragmentActivity, and checks that tapping the top-left title button starts
 * PhoneListAddAct.
 */
package com.ob.obsmarthouse.common.linkscene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.PhoneListAddAct;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The room tab's left title button binds an alert phone. */
@RunWith(RobolectricTestRunner.class)
public class PositionFragmentTest {
    @Test
    public void leftTitleButtonBindsAPhone() throws Exception {
        StandIns servers = new StandIns();
        try {
            Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
            // A plain FragmentActivity is enough to host the fragment; commitNow adds it
            // synchronously, so its view exists for the click below.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            PositionFragment rooms = PositionFragment.dispatchRole();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rooms).commitNow();
            rooms.getView().findViewById(R.id.top_title_left).performClick();
            assertEquals(PhoneListAddAct.class.getName(),
                    shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so the servers shut down even when an assertion fails.
            servers.stop();
        }
    }
}
