/*
 * Drives MainAct's device tab against the GatewayServer that StandIns holds. Each test adds nodes,
 * and sometimes a group, to the gateway. It then calls open, which signs in once through
 * LoginActivity's local button, finds the named tile in the device grid, clicks it and builds
 * whatever activity that click started. Tests tap the device screen's controls and poll with
 * CloudUser.await until the gateway's node state bytes and the screen agree. Every screen built is
 * recorded so tearDown can destroy it, and the shared LocalCache and LocalLoginFrag instances are
 * unhooked so no listener carries into the next test.
 */
package com.ob.obsmarthouse.common.linkscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.LoginActivity;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.ir.ControlIrTvAct;
import com.ob.obsmarthouse.common.act.ir.ShowIrProgramAct;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.callback.MessageCallback;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.login.local.LocalLoginFrag;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.tools.CloudUser;
import com.ob.obsmarthouse.tools.StandIns;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.GatewayServer;

/** The device tab in gateway mode: signed in to the gateway stand-in, a tile opens its screen and works the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabGatewayTest {
    /**
     * Created fresh for each test; its gateway field is the server the app logs in to and whose
     * node state the tests read back.
     */
    private StandIns servers;
    private GatewayServer gateway;
    private ActivityController<LoginActivity> login;
    /**
     * host and main are set together on the first open call and reused by later calls in the same
     * test, so one sign-in serves several tiles.
     */
    private ActivityController<MainAct> host;
    private MainAct main;
    /**
     * Every device screen that open builds, kept so tearDown can take each one down before the
     * login and main screens.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        gateway = servers.gateway;
        // Set before any activity is built, so the flag is already stored when the first
        // LoginActivity starts.
        DeviceInfoStore.putBoolean("is_local", true, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) screen.pause().stop().destroy(); // off LocalCache
        if (login != null) login.pause().stop().destroy(); // lets go of the one LocalLoginFrag
        if (host != null) host.pause().stop().destroy(); // and of MainAct's one Scene and Mine tabs
        // LocalLoginFrag.getInstance() hands out one shared fragment, so its LocalCache listener
        // is removed by hand to keep it from hearing the next test's messages.
        LocalCache.getInstance().removeListener(LocalLoginFrag.getInstance());
        // Stopped last, after every screen that talks to the servers has been destroyed.
        servers.stop();
    }

    /** Signs in to the gateway from the login screen (once) and taps the device tab's tile of that name. */
    private Activity open(String name) throws Exception {
        // Only the first call signs in: it clicks the local login button, waits until
        // LoginActivity is finishing, then builds MainAct itself.
        if (main == null) {
            login = Robolectric.buildActivity(LoginActivity.class).setup();
            LocalLoginFrag.getInstance().getView().findViewById(R.id.login_local_btn).performClick();
            CloudUser.await(login.get()::isFinishing);
            main = (host = Robolectric.buildActivity(MainAct.class).setup()).get();
        }
        GridView grid = main.findViewById(R.id.device_gv);
        // The grid fills only after the node list has arrived, so the search waits for at least
        // one tile.
        CloudUser.await(() -> grid.getCount() > 0);
        int tile = 0;
        // Linear search by the tile's name. A group tile carries an ObGroup and any other tile an
        // ObNode, and both are named by getNodeId. There is no end check, so the name must be on
        // some tile.
        while (!name.equals(grid.getItemAtPosition(tile) instanceof ObGroup ? ((ObGroup) grid.getItemAtPosition(tile)).getNodeId()
                : ((ObNode) grid.getItemAtPosition(tile)).getNodeId())) tile++;
        grid.performItemClick(null, tile, 0);
        // getNextStartedActivity takes the Intent off MainAct's queue, so each open call sees only
        // the Intent its own tile started.
        Intent next = shadowOf(main).getNextStartedActivity();
        // The class named in the Intent is loaded by reflection and built with that Intent, so the
        // screen gets the same extras the tile click put in.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        screens.add(screen);
        return screen.get();
    }

    @Test
    public void lampGroupTileSwitchesTheGroupOn() throws Exception {
        // Two lamps of the same type with eight zero state bytes, joined below to group address 1.
        GatewayServer.Node one = gateway.addNode(1, 2, "lamp one", new byte[8]);
        GatewayServer.Node two = gateway.addNode(1, 2, "lamp two", new byte[8]);
        GatewayServer.Group hall = new GatewayServer.Group();
        hall.addr = 1;
        // The name is the UTF-8 of hall zero-padded to 16 bytes; open("hall") finding the tile
        // relies on it reading back as hall.
        hall.id = Arrays.copyOf("hall".getBytes(StandardCharsets.UTF_8), 16);
        gateway.groups.add(hall);
        one.group = two.group = hall.addr;
        Activity screen = open("hall");
        // The control image is polled for, not looked up at once, since the screen may not have it
        // right after setup.
        CloudUser.await(() -> screen.findViewById(R.id.control_image) != null);
        ImageView control = screen.findViewById(R.id.control_image);
        control.performClick();
        // One tap must set state byte 0 of both lamps to 0xff and switch the image to lamp_on; the
        // await fails if either lamp or the image lags.
        CloudUser.await(() -> one.state[0] == (byte) 0xff && two.state[0] == (byte) 0xff && shows(control, R.drawable.lamp_on));
        control.performClick();
        CloudUser.await(() -> one.state[0] == 0 && two.state[0] == 0 && shows(control, R.drawable.lamp_off)); // the screen follows the group
    }

    /**
     * Compares the resource id the current drawable was created from, as Robolectric's drawable
     * shadow records it.
     */
    private static boolean shows(ImageView image, int drawable) {
        return shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
    }

    @Test
    public void irTransponderListsItsProgramsByBrandAndDeletesOne() throws Exception {
        // Node type 0x0e whose programs list holds the raw seven-byte program records the screen
        // lists.
        GatewayServer.Node ir = gateway.addNode(0x0e, 1, "hall ir", new byte[8]);
        ir.programs.add(new byte[]{2, 0x08, 0x3f, 0, 11, 0, 4}); // TV, index 2111, brand 11
        ir.programs.add(new byte[]{3, 0x0b, (byte) 0xc8, 0, 12, 0, 4}); // DVD, index 3016, brand 12
        Activity screen = open("hall ir");
        ListView list = screen.findViewById(R.id.show_ir_program_lv);
        // Waits for both rows and for the latest dialog to be hidden, so any dialog shown while
        // loading has closed before rows are read.
        CloudUser.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Rows keep the gateway's order: the brand 11 program first, then brand 12.
        assertEquals("Acme", text(list.getAdapter().getView(0, null, list), R.id.tv));
        assertEquals("Globex", text(list.getAdapter().getView(1, null, list), R.id.tv));
        list.performItemClick(null, 0, 0); // a program opens its panel
        Intent panel = shadowOf(screen).getNextStartedActivity();
        assertEquals(ControlIrTvAct.class.getName(), panel.getComponent().getClassName());
        // Program 0's index bytes 0x08 0x3f read as 0x083f = 2048 + 63 = 2111, the value the panel
        // Intent must carry.
        assertEquals(2111, panel.getIntExtra("index", 0));
        // Long-pressing row 1, the brand 12 program, opens the alert dialog that the next line
        // answers.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // delete
        // The deletion must reach the gateway's program list and also shrink the adapter; the row
        // left is the brand 11 program.
        CloudUser.await(() -> ir.programs.size() == 1 && list.getAdapter().getCount() == 1);
        assertEquals("Acme", text(list.getAdapter().getView(0, null, list), R.id.tv));

        LocalCache.setSceneActions(new ArrayList<>(Arrays.asList(LocalCache.getInstance().getNode()))); // as a scene's IR action opens it
        // Built directly with eight zero bytes under SceneAct.actionExtra instead of through a
        // tile; the list must still show the one remaining program.
        ActivityController<ShowIrProgramAct> pick = Robolectric.buildActivity(ShowIrProgramAct.class,
                new Intent().putExtra(SceneAct.actionExtra, new byte[8])).setup();
        screens.add(pick);
        ListView programs = pick.get().findViewById(R.id.show_ir_program_lv);
        CloudUser.await(() -> programs.getAdapter() != null && programs.getAdapter().getCount() == 1);
        assertEquals("Acme", text(programs.getAdapter().getView(0, null, programs), R.id.tv));
    }

    @Test
    public void sceneLampPanelSwitchesOneLampAfterASceneKey() throws Exception {
        // A scene panel node. State byte 1 is checked after the scene key, and bytes 0 and 1 after
        // the lamp key.
        GatewayServer.Node panel = gateway.addNode(4, 0x84, "panel", new byte[8]);
        Activity screen = open("panel");
        List<Integer> replies = new ArrayList<>();
        // Records the what of each message LocalCache passes to listeners; 22 is the kind
        // MessageParserTest treats as a control reply.
        MessageCallback seen = m -> replies.add(m.what);
        LocalCache.getInstance().addListener(seen);
        try {
            screen.findViewById(R.id.scene_first_img).performClick();
            // Waits for a 22 reply and for state byte 1 to reach 0xff at the gateway, so the lamp
            // key is tapped only after the scene key has landed.
            CloudUser.await(() -> replies.contains(22) && panel.state[1] == (byte) 0xff);
            screen.findViewById(R.id.lamp_firt_img).performClick();
            CloudUser.await(() -> panel.state[0] == 0 && panel.state[1] == 1); // lamp one on, the others off
        } finally {
            LocalCache.getInstance().removeListener(seen);
        }
    }

    @Test
    public void sensorScreensShowTheirReadings() throws Exception {
        // Four type-11 sensors with different kinds and raw readings; each open reuses the
        // signed-in MainAct.
        gateway.addNode(11, 2, "water", new byte[]{0, 1});
        gateway.addNode(11, 10, "light", new byte[]{0, 0, 2});
        gateway.addNode(11, 20, "pm", new byte[]{0, 0, 0x23});
        gateway.addNode(11, 11, "temp", new byte[]{1, 55, 0, 40, 0, 100});
        Activity water = open("water");
        assertEquals(water.getString(R.string.water_find), text(water, R.id.status_display));
        Activity light = open("light");
        assertEquals(light.getString(R.string.light_3), text(light, R.id.light_level));
        // 0x23 is 35 in decimal, which the air-quality screen shows as text.
        assertEquals("35", text(open("pm"), R.id.quality_index));
        Activity temp = open("temp");
        assertEquals("25℃", text(temp, R.id.temp_tv_l));
        assertEquals("40%", text(temp, R.id.humid_level));
    }

    /**
     * Searches the activity's decor view, so the View overload can serve both whole screens and
     * list rows.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void humidifierOffHasItsStallLockedUntilPoweredOn() throws Exception {
        // Starts with state byte 0 at 0, which the screen shows as powered off.
        GatewayServer.Node humid = gateway.addNode(3, 1, "humid", new byte[]{0, 0, 45, 0, 0, 0, 0});
        Activity screen = open("humid");
        assertEquals(false, screen.findViewById(R.id.humi_stall).isEnabled()); // off: no stall to step
        screen.findViewById(R.id.humi_on_off).performClick();
        // Power-on must set byte 0 to 0x10 at the gateway and enable the stall button; a stall tap
        // then moves byte 0 to 0x20.
        CloudUser.await(() -> humid.state[0] == 0x10 && screen.findViewById(R.id.humi_stall).isEnabled());
        screen.findViewById(R.id.humi_stall).performClick();
        CloudUser.await(() -> humid.state[0] == 0x20);
    }

    @Test
    public void fanPowerTapsTurnItOnThenOff() throws Exception {
        // Two type-6 fans: the small one has three state bytes, and the big one has seven with
        // byte 5 at 3, the value the seek bar checks read.
        GatewayServer.Node fan = gateway.addNode(6, 1, "fan", new byte[]{0, 1, 1});
        GatewayServer.Node big = gateway.addNode(6, 1, "big fan", new byte[]{1, 1, 1, 0, 0, 3, 0});
        Activity screen = open("fan");
        screen.findViewById(R.id.fan_open).performClick();
        // The first tap sets byte 0 to 1 and enables the speed control; the second sets it back to
        // 0 and disables it.
        CloudUser.await(() -> fan.state[0] == 1 && screen.findViewById(R.id.fan_dangwei).isEnabled());
        screen.findViewById(R.id.fan_open).performClick();
        CloudUser.await(() -> fan.state[0] == 0 && !screen.findViewById(R.id.fan_dangwei).isEnabled());

        // The big fan's screen is opened through the same grid, and its SeekBar is driven
        // directly.
        android.widget.SeekBar speed = open("big fan").findViewById(R.id.time_sb);
        speed.setProgress(6); // between two bands, before any band: the speed stays
        CloudUser.await(() -> big.state[5] == 3);
        Thread.sleep(250); // past the bar's 200 ms throttle
        speed.setProgress(92);
        // After the wait, a new value does reach the gateway and sets byte 5 to 0x0f.
        CloudUser.await(() -> big.state[5] == 0x0f);
    }
}
