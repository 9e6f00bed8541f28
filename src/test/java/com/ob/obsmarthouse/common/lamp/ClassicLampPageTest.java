/*
 * Checks that the 50 button on ClassicLampPage changes the lamp's stored state on the cloud. setUp
 * signs alice in, adds one lamp config to the account's config list and puts the same config into
 * HomeCache before the page is built. The test keeps the stored JsonObject so it can watch its
 * state field change.
 */
package com.ob.obsmarthouse.common.lamp;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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

import standin.CloudServer;

/** The classic lamp page sets a brightness step on the cloud device. */
@RunWith(RobolectricTestRunner.class)
public class ClassicLampPageTest {
    private StandIns servers;
    /**
     * The lamp's record as held in the account; the server is expected to write the new state into
     * this object.
     */
    private JsonObject stored;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        CloudServer.Account account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
        // The same JsonObject is stored in the account and parsed into the DeviceConfig, so both
        // carry serial id 0a0b0c0d0e.
        stored = new Gson().fromJson("{\"serialId\":\"0a0b0c0d0e\",\"name\":\"Lamp\",\"device_type\":\"01\","
                + "\"device_child_type\":\"02\",\"state\":\"00640000000000\"}", JsonObject.class);
        account.list("config").add(stored);
        HomeCache.setDeviceConfig(new Gson().fromJson(stored, DeviceConfig.class));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void fiftyPercentReachesTheDevice() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ClassicLampPage page = new ClassicLampPage();
        // commitNow makes getView non-null straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(R.id.classic_50_btn).performClick();
        // The write happens off the click, so poll until the state becomes 00320000000000. await
        // returns a boolean, which assertTrue checks.
        assertTrue(Screens.await(() -> "00320000000000".equals(stored.get("state").getAsString())));
    }
}
