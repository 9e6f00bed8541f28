/*
 * Tests MainAct's device grid: what it lists after sign-in, where tapping and long-pressing tiles
 * lead, and what the add menu sends. setUp seeds alice's account with a socket tied to gateway
 * 1122334455, a lamp without a gateway, and that gateway itself. It then launches MainAct and
 * waits until the grid shows both devices. Tests find tiles by serial id or type rather than by a
 * fixed position. HomeCache changes are followed by the update_nodes_cloud broadcast so the grid
 * reloads. tearDown stops the servers and clears HomeCache's device and group lists so they do not
 * carry into the next test.
 */
package com.ob.obsmarthouse.common.linkscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.ChazuoControlActivity;
import com.ob.obsmarthouse.common.act.CtrlLampAct;
import com.ob.obsmarthouse.common.act.EnvironmentSensorAct;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.OboxAct;
import com.ob.obsmarthouse.common.act.sharedevice.AddDeviceForShareCodeAct;
import com.ob.obsmarthouse.common.act.smartconfigact.EspAddCommonAct;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.cloudbean.Groups;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/** MainAct's device tab lists the account's devices, opens each one's screen and offers the add menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {
    private StandIns servers;
    /**
     * Kept so a test can pause and resume MainAct.
     */
    private ActivityController<MainAct> host;
    private MainAct main;
    private GridView grid;
    private CloudServer.Account account;

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        account = Screens.signIn(servers, RuntimeEnvironment.getApplication(), "alice", "secret");
        account.list("config").add(new Gson().fromJson("{\"serialId\":\"s1\",\"name\":\"Socket\",\"device_type\":\"04\","
                + "\"device_child_type\":\"01\",\"state\":\"01000000000000\",\"obox_serial_id\":\"1122334455\"}", JsonObject.class));
        account.list("config").add(new Gson().fromJson("{\"serialId\":\"l1\",\"name\":\"Lamp\",\"device_type\":\"01\","
                + "\"device_child_type\":\"02\",\"state\":\"00640000000000\"}", JsonObject.class));
        account.list("oboxs").add(new Gson().fromJson("{\"obox_serial_id\":\"1122334455\",\"obox_name\":\"Hall\",\"obox_status\":\"1\"}", JsonObject.class));
        main = (host = Robolectric.buildActivity(MainAct.class).setup()).get();
        // grid is assigned inside the poll because the view may not exist yet. A count of 2 means
        // both seeded configs arrived.
        assertTrue(Screens.await(() -> (grid = (GridView) main.findViewById(R.id.device_gv)) != null && grid.getCount() == 2));
    }

    @After
    public void tearDown() {
        servers.stop();
        HomeCache.getDeviceConfigs().clear();
        HomeCache.getGroupList().clear();
    }

    @Test
    public void tapOpensTheDevicesScreen() {
        // Scans forward to the socket's tile. The scan has no bound, so if s1 is missing it ends
        // in an exception.
        int socket = 0;
        while (!"s1".equals(((DeviceConfig) grid.getItemAtPosition(socket)).getSerialId())) socket++;
        grid.performItemClick(null, socket, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChazuoControlActivity.class.getName(), next.getComponent().getClassName());
        // A tap also records the chosen device as HomeCache's current config.
        assertEquals("s1", HomeCache.getDeviceConfig().getSerialId());
    }

    @Test
    public void lampGroupTileOpensTheGroupsLampScreen() throws Exception {
        account.list("config").get(1).addProperty("state", "c8000000000005"); // the member lamp l1, which the screen asks for
        // A group whose only member is l1. It goes straight into HomeCache, so the broadcast below
        // is needed before the grid shows it as a third tile.
        HomeCache.addGroups(new Gson().fromJson("{\"group_id\":\"g1\",\"group_name\":\"Hall lamps\",\"group_type\":\"01\","
                + "\"group_child_type\":\"02\",\"group_state\":\"c8000000000005\",\"group_style\":\"01\",\"group_member\":[{\"serialId\":\"l1\","
                + "\"device_type\":\"01\",\"device_child_type\":\"02\",\"state\":\"00640000000000\"}]}", Groups.class));
        main.sendBroadcast(new Intent("update_nodes_cloud"));
        assertTrue(Screens.await(() -> grid.getCount() == 3));
        int group = 0;
        while (!(grid.getItemAtPosition(group) instanceof Groups)) group++;
        grid.performItemClick(null, group, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Launches the lamp screen from the intent the group tile started. Its percent view may
        // appear late, so it is awaited.
        CtrlLampAct screen = Robolectric.buildActivity(CtrlLampAct.class, next).setup().get();
        assertTrue(Screens.await(() -> screen.findViewById(R.id.percent) != null));
        assertEquals("46%", ((TextView) screen.findViewById(R.id.percent)).getText().toString()); // c8 = 200, less 154
        // 500 is expected for state c8000000000005, which both the group and l1 carry.
        assertEquals("500", ((TextView) screen.findViewById(R.id.time_tv)).getText().toString());
    }

    @Test
    public void environmentSensorTileOpensTheLiveReadings() throws Exception {
        // The sensor is added only to HomeCache, not to the account.
        HomeCache.getDeviceConfigs().add(new Gson().fromJson("{\"serialId\":\"e1\",\"name\":\"Air\",\"device_type\":\"0b\","
                + "\"device_child_type\":\"10\",\"state\":\"00010203370405\"}", DeviceConfig.class));
        main.sendBroadcast(new Intent("update_nodes_cloud"));
        assertTrue(Screens.await(() -> grid.getCount() == 3));
        int sensor = 0;
        while (!"e1".equals(((DeviceConfig) grid.getItemAtPosition(sensor)).getSerialId())) sensor++;
        grid.performItemClick(null, sensor, 0);
        assertEquals(EnvironmentSensorAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tilesShowTheNamesTheCloudHolds() {
        java.util.Set<String> names = new java.util.HashSet<>();
        // Builds each tile's view from the adapter and collects its title. The set ignores tile
        // order.
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((android.widget.TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title_tv)).getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Socket", "Lamp")), names); // not the kinds ("Warm lamp")
    }

    @Test
    public void longPressDeletesTheDevice() throws Exception {
        int lamp = 0;
        while (!"l1".equals(((DeviceConfig) grid.getItemAtPosition(lamp)).getSerialId())) lamp++;
        // Calling the long-click listener directly opens the tile dialog. Its delete row should
        // drop l1 from both the grid and the account's config list.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, lamp, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_obox_tv).performClick();
        assertTrue(Screens.await(() -> grid.getCount() == 1));
        assertEquals("s1", account.list("config").get(0).get("serialId").getAsString());
        assertEquals(1, account.list("config").size());
    }

    @Test
    public void longPressMenuTakesASharedDeviceAndOpensTheGatewaysFirmware() throws Exception {
        // bob owns curtain c9 and shares it under code 424242. alice takes it later through the
        // share-code screen.
        CloudServer.Account bob = servers.cloud.addUser("bob", "pw");
        bob.list("config").add(new Gson().fromJson("{serialId:c9,name:Curtain,device_type:'05',device_child_type:'01'}", JsonObject.class));
        bob.list("share").add(new Gson().fromJson("{serialId:c9,shareCode:'424242'}", JsonObject.class));
        // The gateway rows are checked only after HomeCache's gateway list is loaded.
        assertTrue(Screens.await(() -> !HomeCache.getOboxes().isEmpty()));
        int socket = 0;
        while (!"s1".equals(((DeviceConfig) grid.getItemAtPosition(socket)).getSerialId())) socket++;
        // With two tiles, 1 - socket is the other index, which is the lamp's tile.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1 - socket, 0); // the lamp has no gateway: no such rows
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.update_obox_tv).getVisibility());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, socket, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.update_obox_tv).performClick();
        Intent firmware = shadowOf(main).getNextStartedActivity();
        assertEquals(OboxAct.class.getName(), firmware.getComponent().getClassName());
        // The OboxAct intent carries the socket's gateway as a serializable Obox extra.
        assertEquals("1122334455", ((Obox) firmware.getSerializableExtra("obox")).getObox_serial_id());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, socket, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.get_device_with_code_tv).performClick();
        AddDeviceForShareCodeAct code = Robolectric.buildActivity(AddDeviceForShareCodeAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) code.findViewById(R.id.sharecode_edt)).setText("424242");
        code.findViewById(R.id.ensure_btn).performClick();
        assertTrue(Screens.await(code::isFinishing));
        // Index 2 because c9 is appended after s1 and l1. bob's share_child list then names alice.
        assertEquals("c9", account.list("config").get(2).get("serialId").getAsString());
        assertEquals("alice", bob.list("share_child").get(0).get("userName").getAsString());
        // Pausing and resuming MainAct prompts the grid to reload, so c9 appears as a third tile.
        host.pause().resume(); // back on the Device tab
        assertTrue(Screens.await(() -> grid.getCount() == 3));
    }

    @Test
    public void addMenuAsksTheGatewayToSearchForTheChosenKind() throws Exception {
        assertTrue(Screens.await(() -> !HomeCache.getOboxes().isEmpty()));
        addMenu().performItemClick(null, 5, 0); // the first device kind, the plain lamp (1, 1)
        // Confirming the search dialog should add a search_new_device entry carrying the gateway
        // and the chosen kind.
        ShadowDialog.getLatestDialog().findViewById(R.id.ensure_btn).performClick();
        assertTrue(Screens.await(() -> !account.list("search_new_device").isEmpty()));
        JsonObject search = account.list("search_new_device").get(0);
        assertEquals("1122334455", search.get("obox_serial_id").getAsString());
        assertEquals("01", search.get("device_type").getAsString());
        assertEquals("01", search.get("device_child_type").getAsString());
    }

    @Test
    public void addMenuOpensTheWiredGatewaySetup() {
        ListView list = addMenu();
        // the gateway entries come first: China Mobile (83), wired (86), OBox (10), AP (87), Wi-Fi IR hub (81)
        list.performItemClick(null, 1, 0);
        // Position 1 in the menu is the wired gateway. It opens EspAddCommonAct with type
        // LINE_GATEWAY.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EspAddCommonAct.class.getName(), next.getComponent().getClassName());
        assertEquals("LINE_GATEWAY", next.getStringExtra("type"));
    }

    private ListView addMenu() {
        // The add button sits in the title bar next to the grid, so it is reached through the
        // grid's parent.
        View add = ((ViewGroup) main.findViewById(R.id.device_gv).getParent()).findViewById(R.id.top_title);
        add.findViewById(R.id.top_title_right).performClick();
        // The dialog's list is found by type, with findList, starting from the window's decor
        // view.
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search that checks v itself first, then returns the first ListView below it, or
     * null if there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
