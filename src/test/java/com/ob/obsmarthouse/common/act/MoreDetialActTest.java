/*
 * Exercises MoreDetialAct with a device config that setUp writes both into the signed-in account's
 * config list and into HomeCache, so the screen and the cloud start from the same record. The
 * rename test goes through InputDialog. An empty confirm keeps the dialog open; a typed name is
 * then awaited in the shared JsonObject, in HomeCache and in the name row. The other two tests
 * click a row and inspect the next started Intent. Each test builds its own activity with
 * is_single set.
 */
package com.ob.obsmarthouse.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.widget.InputDialog;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/** A device's detail screen renames the device in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class MoreDetialActTest {
    private StandIns servers;
    /**
     * The same object sits in the account's config list, so a rename applied there shows up here
     * without another fetch.
     */
    private JsonObject stored;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        CloudServer.Account account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
        stored = new Gson().fromJson("{\"serialId\":\"0a0b0c0d0e\",\"name\":\"Lamp\",\"device_type\":\"01\","
                + "\"device_child_type\":\"02\",\"state\":\"00640000000000\",\"obox_serial_id\":\"1122334455\"}", JsonObject.class);
        account.list("config").add(stored);
        // Seeds HomeCache from the same JSON; the activity reads it as the current device.
        HomeCache.setDeviceConfig(new Gson().fromJson(stored, DeviceConfig.class));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void renameReachesTheCloudAndTheScreen() throws Exception {
        MoreDetialAct act = Robolectric.buildActivity(MoreDetialAct.class, new Intent().putExtra("is_single", true)).setup().get();
        act.findViewById(R.id.rename_rl).performClick();
        // The latest dialog is the one opened by the rename row click.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ensure_btn).performClick(); // empty: a toast, and the dialog stays for the name
        assertTrue(dialog.isShowing());
        dialog.getInputView().setText("Desk lamp");
        dialog.findViewById(R.id.ensure_btn).performClick();
        // Polls the shared JsonObject until the server-side record carries the new name.
        assertTrue(Screens.await(() -> "Desk lamp".equals(stored.get("name").getAsString())));
        assertFalse(dialog.isShowing());
        // The cache may update after the cloud record does, so it is awaited separately before the
        // assertions.
        Screens.await(() -> "Desk lamp".equals(HomeCache.getDeviceConfig().getName()));
        assertEquals("Desk lamp", HomeCache.getDeviceConfig().getName());
        assertEquals("Desk lamp", ((android.widget.TextView) act.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void gatewayRowOpensTheGatewaysDetails() {
        // Adds a gateway whose obox_serial_id equals the device's obox_serial_id, which lets the
        // gateway row resolve to it.
        HomeCache.getOboxes().add(new Gson().fromJson("{\"obox_serial_id\":\"1122334455\",\"obox_name\":\"Hall box\"}",
                com.ob.obsmarthouse.common.bean.cloudbean.Obox.class));
        MoreDetialAct act = Robolectric.buildActivity(MoreDetialAct.class, new Intent().putExtra("is_single", true)).setup().get();
        act.findViewById(R.id.obox_tv).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(act).getNextStartedActivity();
        assertEquals(OboxAct.class.getName(), next.getComponent().getClassName());
        assertEquals("Hall box", ((com.ob.obsmarthouse.common.bean.cloudbean.Obox) next.getSerializableExtra("obox")).getObox_name());
        // Empties the gateway list so later tests do not see this entry.
        HomeCache.getOboxes().clear();
    }

    @Test
    public void historyOpensTheStateHistory() {
        MoreDetialAct act = Robolectric.buildActivity(MoreDetialAct.class, new Intent().putExtra("is_single", true)).setup().get();
        // Only the target of the started Intent is checked, not its extras.
        act.findViewById(R.id.history_tv).performClick();
        assertEquals(ControlHistoryActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
