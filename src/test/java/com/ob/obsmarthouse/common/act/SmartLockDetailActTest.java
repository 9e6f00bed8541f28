/*
 * Seeds HomeCache with a device config, builds SmartLockDetailAct and presses users_btn. The test
 * checks that FingerManagerAct is started with the cached serial and type under serialID and
 * device_type. Servers from StandIns are started and signed in before each test and stopped after
 * it.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fingerprint lock's screen leads to the lock's fingerprint users. */
@RunWith(RobolectricTestRunner.class)
public class SmartLockDetailActTest {
    private StandIns servers;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
        // The activity reads the current device from HomeCache, so the device is set before the
        // activity is built.
        HomeCache.setDeviceConfig(new Gson().fromJson("{\"serialId\":\"f1f2f3f4f5\",\"name\":\"Door\","
                + "\"device_type\":\"14\",\"device_child_type\":\"01\"}", DeviceConfig.class));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void usersButtonOpensTheLocksUsers() {
        Activity act = Robolectric.buildActivity(SmartLockDetailAct.class).setup().get();
        act.findViewById(R.id.users_btn).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(FingerManagerAct.class.getName(), next.getComponent().getClassName());
        // The extra key is serialID, the same key FingerManagerActTest passes when it builds that
        // screen.
        assertEquals("f1f2f3f4f5", next.getStringExtra("serialID"));
        assertEquals("14", next.getStringExtra("device_type"));
    }
}
