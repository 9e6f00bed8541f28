/*
 * Walks the Wi-Fi IR hub screens under Robolectric against the StandIns servers, signed in as
 * alice with hub1 (type 51) as HomeCache's device config. Remotes live in the account's ir_device
 * list. Tests seed that list, then drive listing, deleting, renaming, adding from the library by
 * hand or by auto match, and learning keys, asserting on what the cloud stores and what the
 * adapters show. Screens are chained through next, which builds each activity from the intent its
 * predecessor started, and through pick, which waits for a list's adapter before clicking. Tests
 * that need pushes from the cloud first open a ServerListener and wait until the account holds a
 * listener.
 */
package com.ob.obsmarthouse.common.act.wifiir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.wifiir.bean.Remote;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrOtherAct;
import com.ob.obsmarthouse.common.act.wifiir.device.LearnOrControlIrTvAct;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.http.ApiParams;
import com.ob.obsmarthouse.common.util.ActivityRouter;
import com.ob.obsmarthouse.common.http.ServerListener;
import com.ob.obsmarthouse.tools.Screens;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.CloudServer;

/** The Wi-Fi IR hub (device type 51): its remotes, adding one from the cloud's library, learning keys, the hub's settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiIrJobsTest {
    /**
     * The hub's device config; also seeded into the account's config list when MainAct must show
     * the hub as a tile.
     */
    private static final String HUB = "{\"serialId\":\"hub1\",\"name\":\"IR hub\",\"device_type\":\"51\",\"device_child_type\":\"01\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private CloudServer.Account alice;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        alice = Screens.signIn(servers, app, "alice", "secret");
        HomeCache.setDeviceConfig(new Gson().fromJson(HUB, DeviceConfig.class));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Fails unless the last started activity is the expected class, then builds and sets up that
     * class from the same intent so it sees the extras passed.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(expected, i).setup().get();
    }

    /**
     * Adapters fill asynchronously; a click before the row exists would miss, so it polls for more
     * than position rows.
     */
    private static void pick(Activity act, int listId, int position) throws Exception {
        AdapterView<?> list = act.findViewById(listId);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position));
        list.performItemClick(null, position, 0);
    }

    /** The hub's remote list as the Device tab tile opens it, once it shows count remotes. */
    private Activity remoteList(int count) throws Exception {
        // Same routing as in the first test; the screen is returned only once its adapter holds
        // exactly count remotes.
        Intent intent = new Intent().putExtra("is_single", true);
        assertTrue(new ActivityRouter().setTargetClass(intent, app, 0x51, 1, true));
        Activity act = Robolectric.buildActivity(ShowWifiIrProgramAct.class, intent).setup().get();
        AdapterView<?> list = act.findViewById(R.id.show_ir_program_lv);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count));
        return act;
    }

    private static Intent started(Activity act) throws Exception {
        // A one-element array lets the polling lambda store the intent, since a lambda captures
        // only effectively final locals.
        Intent[] i = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so the value from
        // the poll that first finds it is the one kept.
        assertTrue(Screens.await(() -> (i[0] = shadowOf(act).getNextStartedActivity()) != null));
        return i[0];
    }

    /** The hub's remotes are listed; deleting one takes it out of the cloud. */
    @Test
    public void remoteListShowsAndDeletesTheHubsRemotes() throws Exception {
        // Seeds one TV remote (deviceType 2), index 4 under hub1, with only the power key learnt.
        alice.list("ir_device").add(JsonParser.parseString("{\"serialId\":\"hub1\",\"index\":4,\"name\":\"Bedroom TV\","
                + "\"deviceType\":2,\"keys\":[{\"key\":\"power\"}]}").getAsJsonObject());
        Intent intent = new Intent().putExtra("is_single", true);
        assertTrue(new ActivityRouter().setTargetClass(intent, app, 0x51, 1, true));
        Activity act = Robolectric.buildActivity(ShowWifiIrProgramAct.class, intent).setup().get();
        AdapterView<?> list = act.findViewById(R.id.show_ir_program_lv);
        assertTrue(Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        // Calls the long-click listener directly on row 0, the only row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // rename, delete, ...
        // The cloud's list must empty, and then the adapter must follow it down to zero rows.
        assertTrue(Screens.await(() -> alice.list("ir_device").isEmpty()));
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 0));
    }

    /** Type TV and brand Acme, picked from the cloud's library: the matching offers the library's remotes. */
    private void matchAnAcmeTv() throws Exception {
        // The type screen is built with an empty index_hub array; the types and brands offered
        // come from the cloud's library.
        Activity types = Robolectric.buildActivity(ChooseWifiIrTypeAct.class, new Intent().putExtra("index_hub", new int[0])).setup().get();
        pick(types, R.id.choose_ir_type_grid_view, 1); // TV
        Activity brands = next(types, ChooseWifiIrBrandAct.class);
        pick(brands, R.id.choose_ir_brand_lv, 0); // Acme
        // The match dialog comes up after the match screen starts, so it is awaited rather than
        // read at once.
        next(brands, WifiIrMatchAct.class);
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof com.ob.obsmarthouse.common.act.wifiir.matching.RemoteMatchDialog));
    }

    /** Type and brand come from the cloud's library; a remote chosen by hand becomes the hub's. */
    @Test
    public void aLibraryRemoteIsAddedToTheHub() throws Exception {
        matchAnAcmeTv();
        // Confirming the offered remote by hand binds it to the hub.
        ShadowDialog.getLatestDialog().findViewById(R.id.hand_match_ir_sure_iv).performClick();
        assertTrue(Screens.await(() -> !alice.list("ir_device").isEmpty()));
        JsonObject added = alice.list("ir_device").get(0);
        // The stored remote names hub1 from HomeCache's config, the library remote's rid 2111 and
        // TV type 2.
        assertEquals("hub1", added.get("serialId").getAsString());
        assertEquals("2111", added.get("rid").getAsString());
        assertEquals(2, added.get("deviceType").getAsInt());
    }

    /** With the network gone, the binding is sent three times in all and then given up, saying so. */
    @Test
    public void bindingGivesUpWhenTheNetworkIsGone() throws Exception {
        matchAnAcmeTv();
        // Stopping the cloud after the match dialog is up leaves only the binding request to fail.
        servers.cloud.stop();
        // Toasts are counted from this baseline, so any shown on earlier screens don't count.
        int before = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.hand_match_ir_sure_iv).performClick();
        assertTrue(Screens.await(() -> ShadowToast.shownToastCount() - before >= 3));
        // Waits at least 25 × 20 ms = 500 ms more, each poll sleeping before it returns true, so a
        // late fourth toast would show up.
        for (int i = 0; i < 25; i++) Screens.await(() -> { Thread.sleep(20); return true; });
        // A fourth toast in that wait fails here; the last text shown must be net_err.
        assertEquals(3, ShadowToast.shownToastCount() - before);
        assertEquals(app.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
    }

    /** Auto match of an air conditioner: the library's remote that sends the code the hub caught is offered and added. */
    @Test
    public void autoMatchFindsTheRemoteThatSendsTheCaughtCode() throws Exception {
        // Opens the push connection on HostSettings.pushPort with the signed-in token; the await
        // makes sure the account holds the listener before the caught code is used.
        new ServerListener("127.0.0.1", HostSettings.pushPort, ApiParams.accessToken, "phone-1", "Android:1");
        assertTrue(Screens.await(() -> !alice.listeners.isEmpty()));
        servers.cloud.caughtCode = "070B0201"; // the user pressed "power" on an Acme (0B) air conditioner (07) remote, the second
        Activity types = Robolectric.buildActivity(ChooseWifiIrTypeAct.class, new Intent().putExtra("index_hub", new int[0])).setup().get();
        pick(types, R.id.choose_ir_type_grid_view, 5); // Air conditioner
        Activity brands = next(types, ChooseWifiIrBrandAct.class);
        pick(brands, R.id.choose_ir_brand_lv, 0); // Acme
        // Air conditioners pass through a choice screen before matching; auto_img picks the
        // automatic path.
        Activity choose = next(brands, WifiIrAirconAddProgTypeChooseAct.class);
        choose.findViewById(R.id.auto_img).performClick();
        next(choose, WifiIrMatchAct.class);
        assertTrue(Screens.await(() -> ShadowDialog.getLatestDialog() instanceof com.ob.obsmarthouse.common.act.wifiir.matching.RemoteMatchDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.hand_match_ir_sure_iv).performClick();
        assertTrue(Screens.await(() -> !alice.list("ir_device").isEmpty()));
        // The added remote's rid must be 7112, the library remote tied to the caught code.
        assertEquals("7112", alice.list("ir_device").get(0).get("rid").getAsString());
    }

    /** Learning: a new remote is created in the cloud, a key pressed is learnt, and the screen waits for it until the hub sends it. */
    @Test
    public void learningCreatesTheRemoteAndLearnsTheKey() throws Exception {
        new ServerListener("127.0.0.1", HostSettings.pushPort, ApiParams.accessToken, "phone-1", "Android:1");
        assertTrue(Screens.await(() -> !alice.listeners.isEmpty()));
        Activity types = Robolectric.buildActivity(LearnIrProgramChooseTypeAct.class).setup().get();
        pick(types, R.id.choose_ir_type_grid_view, 1); // TV
        Activity tv = next(types, LearnOrControlIrTvAct.class);
        // Opening the TV screen creates the remote in the cloud; the fres_program broadcast is
        // awaited too before a key is pressed.
        assertTrue(Screens.await(() -> !alice.list("ir_device").isEmpty()));
        assertTrue(Screens.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "fres_program".equals(i.getAction()))));
        tv.findViewById(R.id.tv_on_off_img).performClick();
        // Pressing power, not yet learnt, starts the waiting screen with key_or_name set to power.
        Intent wait = started(tv);
        assertEquals(ReceiveKeyResultAct.class.getName(), wait.getComponent().getClassName());
        assertEquals("power", wait.getStringExtra("key_or_name"));
        Activity waiting = Robolectric.buildActivity(ReceiveKeyResultAct.class, wait).setup().get();
        assertTrue(Screens.await(waiting::isFinishing)); // the hub's push once the user pressed the key
        // The result carries the learnt Remote, whose first key is power; the cloud's copy holds
        // exactly that one key.
        Remote learnt = (Remote) shadowOf(waiting).getResultIntent().getSerializableExtra("remote");
        assertEquals("power", learnt.getKeys().get(0).getKey());
        assertEquals(1, alice.list("ir_device").get(0).getAsJsonArray("keys").size());
    }

    /** A key the remote hasn't learnt is not sent: the screen says so; a learnt one goes. */
    @Test
    public void aKeyNotLearntIsNotSent() throws Exception {
        // The same seeded remote as in the first test: only power is learnt.
        alice.list("ir_device").add(JsonParser.parseString("{\"serialId\":\"hub1\",\"index\":4,\"name\":\"Bedroom TV\","
                + "\"deviceType\":2,\"keys\":[{\"key\":\"power\"}]}").getAsJsonObject());
        Activity list = remoteList(1);
        pick(list, R.id.show_ir_program_lv, 0);
        Activity tv = next(list, LearnOrControlIrTvAct.class);
        tv.findViewById(R.id.tv_on_quiet_img).performClick(); // mute: not learnt
        // Checked at once, with no wait: the unlearnt key is refused right away.
        assertEquals(app.getString(R.string.has_not_this_key), ShadowToast.getTextOfLatestToast());
        tv.findViewById(R.id.tv_on_off_img).performClick();
        assertTrue(Screens.await(() -> !alice.list("control_ir_device").isEmpty()));
        // A size of 1 shows the mute press sent nothing; the single command is power.
        assertEquals(1, alice.list("control_ir_device").size());
        assertEquals("power", alice.list("control_ir_device").get(0).get("key").getAsString());
    }

    /** Learning an "Other" remote: the key named by the user is learnt on the remote the cloud created. */
    @Test
    public void learningAnOtherRemoteLearnsTheNamedKey() throws Exception {
        Activity types = Robolectric.buildActivity(LearnIrProgramChooseTypeAct.class).setup().get();
        pick(types, R.id.choose_ir_type_grid_view, 0); // Other
        // No ServerListener in this test: it stops at the waiting screen's intent and never builds
        // that screen.
        Activity other = next(types, LearnOrControlIrOtherAct.class);
        assertTrue(Screens.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "fres_program".equals(i.getAction()))));
        // add_tv opens a naming dialog; the typed name then leads key_or_name, followed by a |
        // separator.
        other.findViewById(R.id.add_tv).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_edt)).setText("Lamp");
        name.findViewById(R.id.ensure_btn).performClick();
        Intent wait = started(other);
        assertEquals(ReceiveKeyResultAct.class.getName(), wait.getComponent().getClassName());
        assertTrue(wait.getStringExtra("key_or_name").startsWith("Lamp|"));
        // The named key is stored under extendsKeys, not keys.
        assertTrue(Screens.await(() -> alice.list("ir_device").get(0).getAsJsonArray("extendsKeys").size() == 1));
    }

    /** Renaming a remote and deleting a key of it stay so when the list is read again. */
    @Test
    public void renameAndKeyDeleteAreKept() throws Exception {
        // Seeds an Other remote (deviceType 0) with no keys and a single extended key Lamp|1.
        alice.list("ir_device").add(JsonParser.parseString("{\"serialId\":\"hub1\",\"index\":4,\"name\":\"Box\",\"deviceType\":0,"
                + "\"keys\":[],\"extendsKeys\":[{\"key\":\"Lamp|1\"}]}").getAsJsonObject());
        Activity act = remoteList(1);
        AdapterView<?> list = act.findViewById(R.id.show_ir_program_lv);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // rename
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_edt)).setText("Den");
        name.findViewById(R.id.ensure_btn).performClick();
        // The adapter's items are Remote objects; the first must read Den once the rename has gone
        // through.
        assertTrue(Screens.await(() -> "Den".equals(((Remote) list.getAdapter().getItem(0)).getName())));

        pick(act, R.id.show_ir_program_lv, 0);
        // A deviceType 0 remote opens LearnOrControlIrOtherAct, whose list lv holds the extended
        // keys.
        Activity other = next(act, LearnOrControlIrOtherAct.class);
        AdapterView<?> keys = other.findViewById(R.id.lv);
        keys.getOnItemLongClickListener().onItemLongClick(keys, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // delete
        assertTrue(Screens.await(() -> keys.getAdapter().getCount() == 0)); // the key's delete is answered; the list is read again
        // Back on the remote list, the re-read must keep both changes: the name Den and no
        // extended keys.
        assertTrue(Screens.await(() -> list.getAdapter().getCount() == 1
                && "Den".equals(((Remote) list.getAdapter().getItem(0)).getName())
                && ((Remote) list.getAdapter().getItem(0)).getExtendsKeys().isEmpty()));
    }

    /** The waiting screen returns the remote the cloud pushes once the hub has learnt the key. */
    @Test
    public void learntKeyPushReturnsTheRemote() throws Exception {
        new ServerListener("127.0.0.1", HostSettings.pushPort, ApiParams.accessToken, "phone-1", "Android:1");
        assertTrue(Screens.await(() -> !alice.listeners.isEmpty()));
        // The waiting screen is built directly, waiting for the power key.
        Activity act = Robolectric.buildActivity(ReceiveKeyResultAct.class, new Intent().putExtra("key_or_name", "power")).setup().get();
        JsonObject learnt = new JsonObject();
        learnt.addProperty("serialId", "hub1");
        learnt.add("remote", JsonParser.parseString("{\"index\":4,\"name\":\"TV\",\"keys\":[{\"key\":\"power\"}]}"));
        // Sends a learnRemote message to alice's listener; the screen should finish with the
        // pushed remote as its result.
        servers.cloud.push(alice, "learnRemote", learnt);
        assertTrue(Screens.await(act::isFinishing));
        Remote remote = (Remote) shadowOf(act).getResultIntent().getSerializableExtra("remote");
        // Index 4 and key power come straight from the pushed JSON.
        assertEquals(4, remote.getIndex());
        assertEquals("power", remote.getKeys().get(0).getKey());
    }

    /** Deleting the hub in its settings (Device tab tile, more) takes it from the account and from the Device tab. */
    @Test
    public void hubSettingsDeleteTheHub() throws Exception {
        // The hub is added to the account's config list, so MainAct's grid shows exactly one tile.
        alice.list("config").add(JsonParser.parseString(HUB).getAsJsonObject());
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The array holder again lets the poll keep the grid it found, for the final check.
        GridView[] grid = new GridView[1];
        assertTrue(Screens.await(() -> (grid[0] = main.findViewById(R.id.device_gv)) != null && grid[0].getCount() == 1));
        // Clicking the tile opens the remote list, whose title's right button opens the settings.
        grid[0].performItemClick(null, 0, 0);
        Activity remotes = next(main, ShowWifiIrProgramAct.class);
        remotes.findViewById(R.id.top_title_right).performClick();
        Activity settings = next(remotes, WifiDeviceEditAct.class);
        settings.findViewById(R.id.delete_btn).performClick();
        assertTrue(Screens.await(settings::isFinishing));
        // The config list must be empty by the time settings finish, and the grid must then drop
        // to zero tiles.
        assertTrue(alice.list("config").isEmpty());
        assertTrue(Screens.await(() -> grid[0].getCount() == 0));
    }
}
