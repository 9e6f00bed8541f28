/*
 * Each test signs in against the servers that StandIns runs and seeds one device, both in the
 * account's "config" list and in HomeCache. It then opens that device's panel, taps a control and
 * waits for the state the server holds to change. The JsonObject in the account list is the same
 * object the test reads, so what the panel sent shows up there directly. Servers are stopped after
 * every test.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CloudServer;

/** The panels written for the device tab, each driven in the cloud: one tap and what reaches the device. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelsTest {
    private StandIns servers;
    private CloudServer.Account account;
    /**
     * Set by each call to start; deviceStateBecomes reads it, so it only works after a panel was
     * opened.
     */
    private JsonObject stored;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        // The returned account exposes the server's data lists, which the tests both seed and
        // read.
        account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    private <T extends Activity> T open(Class<T> screen, String type, String childType, String state) {
        return start(screen, type, childType, state).get();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> screen, String type, String childType, String state) {
        // The same object goes into the account's "config" list and, converted to DeviceConfig,
        // into HomeCache, so the panel and the server describe the same device "d1".
        stored = new Gson().fromJson("{\"serialId\":\"d1\",\"name\":\"Panel\",\"device_type\":\"" + type
                + "\",\"device_child_type\":\"" + childType + "\",\"state\":\"" + state + "\"}", JsonObject.class);
        account.list("config").add(stored);
        HomeCache.setDeviceConfig(new Gson().fromJson(stored, DeviceConfig.class));
        // setup() runs the activity through create, start and resume, so its views and listeners
        // exist when the caller taps.
        return Robolectric.buildActivity(screen).setup();
    }

    private boolean deviceStateBecomes(String state) throws Exception {
        // The server updates the state asynchronously, so the comparison is handed to
        // Screens.await rather than checked once.
        return Screens.await(() -> state.equals(stored.get("state").getAsString()));
    }

    @Test
    public void breakerTapCutsThePower() throws Exception {
        Activity act = open(BreakerAct.class, "0b", "1f", "01000000000000");
        act.findViewById(R.id.breaker_img).performClick();
        assertTrue(deviceStateBecomes("00000000000000"));
    }

    @Test
    public void failedStatusQueryKeepsThePanelsState() throws Exception {
        BreakerAct act = open(BreakerAct.class, "0b", "1f", "01000000000000");
        // A refused status query is fed in directly; the cached state must stay the one the panel
        // was opened with.
        act.onRefused("query_node_real_status", "{\"success\":false,\"msg\":\"6001\"}");
        assertEquals("01000000000000", HomeCache.getDeviceConfig().getState());
    }

    @Test
    public void carStartSendsItsCommand() throws Exception {
        Activity act = open(CarAct.class, "10", "02", "00000000000000");
        act.findViewById(R.id.start_img).performClick();
        assertTrue(deviceStateBecomes("808080800800a1"));
    }

    @Test
    public void sixSceneKeyTriggersItsScene() throws Exception {
        Activity act = open(SixSceneRedPanelControlActivity.class, "04", "24", "00000000000000");
        act.findViewById(R.id.bl_left_scene).performClick();
        assertTrue(deviceStateBecomes("08000000000000"));
    }

    @Test
    public void doubleSceneLampSwitchesOnAfterASceneKey() throws Exception {
        Activity act = open(DoubleSceneDoubleLampAct.class, "04", "84", "00000000000000");
        act.findViewById(R.id.scene_first_img).performClick();
        assertTrue(deviceStateBecomes("01ff0000000000"));
        // the key's echo is no state of the lamps: the panel keeps its own
        assertTrue(Screens.await(() -> "00000000000000".equals(HomeCache.getDeviceConfig().getState())));
        act.findViewById(R.id.lamp_second_img).performClick();
        assertTrue(deviceStateBecomes("00040000000000"));
    }

    @Test
    public void scenePanelMoreOpensTheDetails() {
        Activity act = open(ScenePanelControlActivity.class, "04", "21", "00000000000000");
        act.findViewById(R.id.top_title_right).performClick();
        // The More button must start MoreDetialAct, and HomeCache must still point at device d1
        // for that screen.
        assertEquals(MoreDetialAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertEquals("d1", HomeCache.getDeviceConfig().getSerialId());
    }

    @Test
    public void fanPowerOnEnablesItsLevels() throws Exception {
        Activity act = open(FanControlActivity.class, "06", "01", "00000000000000");
        act.findViewById(R.id.fan_open).performClick();
        // The level controls are enabled only after the power change, so the wait covers the
        // stored state and both views together.
        assertTrue(Screens.await(() -> stored.get("state").getAsString().startsWith("010101")
                && act.findViewById(R.id.fan_dangwei).isEnabled() && act.findViewById(R.id.wind_image).isEnabled()));
    }

    @Test
    public void ownerAndGuestGetWorkingScreens() throws Exception {
        // the owner (01, as signed in) on the air-con panel
        ActivityController<AirconPanelControlAct> aircon = start(AirconPanelControlAct.class, "0d", "01", "00000000000000");
        aircon.get().findViewById(R.id.open_off_iv).performClick();
        // Only a change away from all zeros is required, not a particular air-con state.
        assertTrue(Screens.await(() -> !stored.get("state").getAsString().equals("00000000000000")));
        // The first panel is destroyed and its device removed from the account, so the switch test
        // that follows finds only its own config entry.
        aircon.pause().stop().destroy();
        account.list("config").remove(stored);

        // The weight is written before the switch screen is built, so the screen starts with the
        // guest's role.
        DeviceInfoStore.putString("cloud_user_weight", "03", RuntimeEnvironment.getApplication()); // a guest given a switch
        ActivityController<SwitchControlActivity> sw = start(SwitchControlActivity.class, "04", "02", "00000000000000");
        sw.get().findViewById(R.id.control_image).performClick();
        assertTrue(Screens.await(() -> stored.get("state").getAsString().startsWith("01")));
        sw.pause().stop().destroy();
    }

    @Test
    public void environmentSensorShowsItsReadings() {
        // temperature is stored with +30: 0x37 = 55 shows 25
        Activity act = open(EnvironmentSensorAct.class, "0b", "10", "00010203370405");
        assertEquals("25", ((TextView) act.findViewById(R.id.temp_tv)).getText().toString());
        assertEquals("4", ((TextView) act.findViewById(R.id.hum_tv)).getText().toString());
    }
}
