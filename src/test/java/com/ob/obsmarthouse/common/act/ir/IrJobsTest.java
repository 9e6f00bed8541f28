/*
 * Drives the IR transponder's screens under Robolectric against a signed-in cloud account and
 * checks what reaches that account. Setup stores one device twice: in the account's "config" list
 * and as HomeCache's current device. The panels act on that device, and each key press surfaces as
 * a change to that record's "state". Tests cover the program list leading to a panel, the TV and
 * DVD panels' state frames, the air conditioner match-mode choice and the learning dialog's
 * output. Screens.await polls for results that arrive asynchronously, and teardown stops the
 * servers.
 */
package com.ob.obsmarthouse.common.act.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.ActivityRouter;
import com.ob.obsmarthouse.common.widget.StudyAirDialog;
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

/** The IR transponder on the OBox (device type 0e/01): its programs, their panels, matching a program. */
@RunWith(RobolectricTestRunner.class)
public class IrJobsTest {
    /**
     * The state starts at "00", and the key tests wait to see that value change.
     */
    private static final String DEVICE = "{\"serialId\":\"ir1\",\"name\":\"Hall IR\",\"device_type\":\"0e\","
            + "\"device_child_type\":\"01\",\"obox_serial_id\":\"ob1\",\"addr\":\"05\",\"state\":\"00\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private CloudServer.Account alice;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        alice = Screens.signIn(servers, app, "alice", "secret");
        // The account's copy of the device; the panels' key frames are written into this record's
        // "state".
        alice.list("config").add(JsonParser.parseString(DEVICE).getAsJsonObject());
        // The app-side copy, which the screens read as the device being controlled.
        HomeCache.setDeviceConfig(new Gson().fromJson(DEVICE, DeviceConfig.class));
    }

    @After
    public void tearDown() {
        // Stops the servers started in setup, so each test begins with its own.
        servers.stop();
    }

    /** A program bound in the cloud is listed; tapping it opens its panel with the program's index and brand. */
    @Test
    public void programListOpensTheProgramsPanel() throws Exception {
        JsonObject bound = new JsonObject();
        bound.addProperty("index", 2111);
        bound.addProperty("name", "Acme TV 1");
        bound.addProperty("t", 2);
        bound.addProperty("bid", 11);
        bound.addProperty("num", 4);
        bound.addProperty("serialId", "ir1");
        // The bound program is linked to serialId "ir1", the device from setup, and carries the
        // index 2111 and brand 11 that the panel must receive.
        alice.list("bind_remote_control").add(bound);
        Intent intent = new Intent().putExtra("is_single", true);
        // Fills the intent's target for type 0x0e, child type 1, which matches the setup device's
        // "0e"/"01". It must report success before the activity is built from the intent.
        assertTrue(new ActivityRouter().setTargetClass(intent, app, 0x0e, 1, true));
        Activity act = Robolectric.buildActivity(ShowIrProgramAct.class, intent).setup().get();
        ListView list = act.findViewById(R.id.show_ir_program_lv);
        // The list is filled from the cloud asynchronously, so the test waits for its single row.
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        // Robolectric records the started intent instead of launching it, so the panel's class and
        // extras can be read directly.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ControlIrTvAct.class.getName(), next.getComponent().getClassName());
        assertEquals(2111, next.getIntExtra("index", 0));
        assertEquals(11, next.getIntExtra("bid", 0));
    }

    /** A key on the TV panel goes to the cloud as the transponder's 7-byte state: type, index, brand, key. */
    @Test
    public void tvPanelSendsTheKeyFrame() throws Exception {
        Activity act = Robolectric.buildActivity(ControlIrTvAct.class, new Intent().putExtra("type", 2)
                .putExtra("index", 2111).putExtra("bid", 11)).setup().get();
        act.findViewById(R.id.tv_on_off_img).performClick();
        // Waiting for the state to leave "00" lets the next line compare the finished value.
        assertTrue(Screens.await(() -> !alice.list("config").get(0).get("state").getAsString().equals("00")));
        // Traced from the extras: type 2 gives 02, index 2111 = 0x083f gives 083f, and brand 11
        // gives 000b. The key byte for this button is 12, and a final 00 closes the frame. The
        // value is lowered so hex case does not matter.
        assertEquals("02083f000b1200", alice.list("config").get(0).get("state").getAsString().toLowerCase());
    }

    /** The DVD panel's play key plays (1c) on the first tap and pauses (1b) on the next. */
    @Test
    public void dvdPlayKeyPlaysThenPauses() throws Exception {
        Activity act = Robolectric.buildActivity(ControlIrDVDAct.class, new Intent().putExtra("type", 3)
                .putExtra("index", 2111).putExtra("bid", 11)).setup().get();
        act.findViewById(R.id.dvd_play_img).performClick();
        // With type 3, the type, index and brand bytes build the same way as in the TV frame. Only
        // the key byte differs between the two taps, so the panel must keep its play/pause state
        // across clicks.
        assertTrue(Screens.await(() -> "03083f000b1c00".equals(alice.list("config").get(0).get("state").getAsString().toLowerCase())));
        act.findViewById(R.id.dvd_play_img).performClick();
        assertTrue(Screens.await(() -> "03083f000b1b00".equals(alice.list("config").get(0).get("state").getAsString().toLowerCase())));
    }

    /** Adding an air conditioner: "auto" opens the matching screen in auto mode with the brand and the hub's programs. */
    @Test
    public void airconMatchModeChoiceOpensAutoMatching() {
        // Type and brand travel as strings and the hub indexes as an int array; the assertions
        // below check that the auto choice forwards them unchanged.
        Activity act = Robolectric.buildActivity(IrAirconAddProgTypeChooseAct.class, new Intent().putExtra("ir_type", "7")
                .putExtra("ir_brand", "11").putExtra("index_hub", new int[]{3})).setup().get();
        act.findViewById(R.id.auto_img).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MatchAndTransIrSourceAct.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_auto", false));
        assertEquals("11", next.getStringExtra("ir_brand"));
        assertEquals(3, next.getIntArrayExtra("index_hub")[0]);
    }

    /** The air conditioner's learning dialog: a mode and one degree up; Sure hands over power, mode and temperature. */
    @Test
    public void studyAirDialogSendsTheChosenModeAndTemperature() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One-slot holder, so the anonymous subclass can record what it receives; null means
        // nothing was sent.
        byte[][] sent = new byte[1][];
        StudyAirDialog dialog = new StudyAirDialog(host) {
            @Override
            public void onSend(byte[] state) {
                // Copies the bytes, so later changes to the passed array cannot alter what the
                // test checks.
                sent[0] = state.clone();
            }
        };
        dialog.show();
        dialog.findViewById(R.id.top_title_right).performClick(); // no mode yet: nothing is sent
        assertNull(sent[0]);
        // Picks the warm mode through its panel's up button; before this, with no mode set, the
        // Sure tap sent nothing.
        dialog.findViewById(R.id.study_aircon_dialog_model_warm_panel).findViewById(R.id.up_img).performClick();
        dialog.findViewById(R.id.study_aircon_dialog_temp_puls).performClick();
        // One tap on plus must leave the temperature label at 27.
        assertEquals("27", ((TextView) dialog.findViewById(R.id.study_aircon_dialog_temp_panel).findViewById(R.id.up_tv)).getText().toString());
        dialog.findViewById(R.id.top_title_right).performClick();
        // The 27 shown above reappears in the sent array. The whole array is compared, so any
        // change to its layout fails here.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 1, 2, 27, 0}, sent[0]);
    }
}
