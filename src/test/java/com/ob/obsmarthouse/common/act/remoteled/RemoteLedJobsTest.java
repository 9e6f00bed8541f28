/*
 * Drives the remote LED screens under Robolectric against the StandIns servers, with alice signed
 * in and HomeCache's device config set to serial ob1, type 16. The channel test routes through
 * ActivityRouter to ChooseChannelAct. It reads and renames channel names kept in the account's
 * remote_led_names list, then follows a click to ControlRemoteLedAct. The control tests check
 * three things: the status strings the buttons leave in setting_remote_led, the scene action bytes
 * the colour controls rewrite, and which gateway replies raise a toast once a local CommandSender
 * is registered in LocalCache.
 */
package com.ob.obsmarthouse.common.act.remoteled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.remoteled.act.ChooseChannelAct;
import com.ob.obsmarthouse.common.act.periodsceneact.SceneAct;
import com.ob.obsmarthouse.common.act.remoteled.act.ControlRemoteLedAct;
import com.ob.obsmarthouse.common.bean.cloudbean.DeviceConfig;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.data.HomeCache;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.ActivityRouter;
import com.ob.obsmarthouse.common.widget.RemodeLedItem;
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
import standin.GatewayServer;

/** The remote LED (device type 16) on a gateway: its channels' names and the light's controls. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLedJobsTest {
    /**
     * Robolectric's application, used to route intents, read strings and store preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandIns servers;
    private CloudServer.Account alice;

    @Before
    public void setUp() throws Exception {
        // Fresh servers for every test, so lists filled by one test never reach another; tearDown
        // stops them.
        servers = new StandIns();
        // Each test runs signed in as alice; her Account exposes the cloud's stored lists that the
        // assertions read back.
        alice = Screens.signIn(servers, app, "alice", "secret");
        // The screens read the current device from HomeCache; obox_serial_id ob1 is the value the
        // control test later finds in each sent command.
        HomeCache.setDeviceConfig(new Gson().fromJson("{\"serialId\":\"ob1\",\"name\":\"Strip\",\"device_type\":\"16\","
                + "\"device_child_type\":\"01\",\"obox_serial_id\":\"ob1\"}", DeviceConfig.class));
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Channel names come from the cloud; a rename goes back to it; a channel opens the light's controls. */
    @Test
    public void channelsAreNamedAndOpenTheControls() throws Exception {
        // Seeds a stored record naming channel 0 Kitchen before the screen opens, so the first
        // row's name can only come from the cloud.
        JsonObject kept = new JsonObject();
        kept.addProperty("serialId", "ob1");
        kept.add("names", JsonParser.parseString("{\"0\":\"Kitchen\"}"));
        alice.list("remote_led_names").add(kept);
        Intent intent = new Intent().putExtra("is_single", true);
        // The router must accept these arguments before the intent is used to build
        // ChooseChannelAct.
        assertTrue(new ActivityRouter().setTargetClass(intent, app, 0x16, 1, true));
        Activity act = Robolectric.buildActivity(ChooseChannelAct.class, intent).setup().get();
        RemodeLedItem first = act.findViewById(R.id.rlt1), second = act.findViewById(R.id.rlt2);
        // Names arrive asynchronously, so the test polls until the first row shows Kitchen.
        assertTrue(Screens.await(() -> "Kitchen".equals(first.binding.nameTv.getText().toString())));

        // A long click on the second row opens the rename dialog, read back as the latest dialog.
        second.binding.getRoot().performLongClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.input_edt)).setText("Hall");
        rename.findViewById(R.id.ensure_btn).performClick();
        // Waits until the stored record carries Hall, then checks that channel 0 still says
        // Kitchen, so the rename touched only the second channel's entry.
        assertTrue(Screens.await(() -> alice.list("remote_led_names").get(0).toString().contains("Hall")));
        assertEquals("Kitchen", alice.list("remote_led_names").get(0).getAsJsonObject("names").get("0").getAsString());

        // A plain click on the second row starts the control screen; its index extra {2, 0} sets
        // the second channel's bit, where the scene test's first channel uses {1, 0}.
        second.binding.getRoot().performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ControlRemoteLedAct.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new byte[]{2, 0}, next.getByteArrayExtra("index"));
    }

    /** "On" sends the chosen channels to the gateway through the cloud: status 0301 + channel bits. */
    @Test
    public void onButtonSwitchesTheChosenChannels() throws Exception {
        // Opens the controls for the second channel directly, with the index the channel screen
        // passes.
        Activity act = Robolectric.buildActivity(ControlRemoteLedAct.class,
                new Intent().putExtra("index", new byte[]{2, 0})).setup().get();
        act.findViewById(R.id.on_btn).performClick();
        // Commands go out through the cloud, so each step polls until setting_remote_led has grown
        // by one entry, then reads the entries in send order.
        assertTrue(Screens.await(() -> !alice.list("setting_remote_led").isEmpty()));
        JsonObject sent = alice.list("setting_remote_led").get(0);
        // 0301 followed by the index bytes 02 and 00 gives 03010200.
        assertEquals("03010200", sent.get("status").getAsString());
        assertEquals("ob1", sent.get("obox_serial_id").getAsString());
        act.findViewById(R.id.off_btn).performClick(); // off is 03 02, the 30 s timer off 02 03
        assertTrue(Screens.await(() -> alice.list("setting_remote_led").size() == 2));
        // The index bytes 0200 sit right after the 0302 prefix here too, and after 0203 in the
        // timer command below.
        assertEquals("0302020000000002", alice.list("setting_remote_led").get(1).get("status").getAsString());
        act.findViewById(R.id.timer_off_btn).performClick();
        assertTrue(Screens.await(() -> alice.list("setting_remote_led").size() == 3));
        assertEquals("02030200", alice.list("setting_remote_led").get(2).get("status").getAsString());
        View panel = act.findViewById(R.id.color_panel); // the colour panel: a square of its layout's height, no spec's mode in it
        // The AndState values also carry the too-small state bits, so equality means those bits
        // are clear and both sides equal the layout height.
        assertEquals(panel.getLayoutParams().height, panel.getMeasuredHeightAndState());
        assertEquals(panel.getLayoutParams().height, panel.getMeasuredWidthAndState());
    }

    /** A scene's stored single-colour action: a new colour temperature or white level keeps its brightness. */
    @Test
    public void sceneActionKeepsItsBrightnessOnANewColourTemperature() {
        // The stored action is the extra; the test checks that index 4 (brightness 60) survives
        // while index 5 is rewritten by the controls.
        Activity act = Robolectric.buildActivity(ControlRemoteLedAct.class, new Intent().putExtra("index", new byte[]{1, 0})
                .putExtra(SceneAct.actionExtra, new byte[]{3, (byte) 0xfd, 1, 0, 60, 0, 0})).setup().get();
        act.findViewById(R.id.color_temp_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // gentle
        // Only index 5 changes, from 0 to 50.
        assertArrayEquals(new byte[]{3, (byte) 0xfd, 1, 0, 60, 50, 0}, act.getIntent().getByteArrayExtra(SceneAct.actionExtra));
        View panel = act.findViewById(R.id.color_panel); // released up-left, 44° off the vertical: full white, 255 * 0.4
        // At radius 80 and 44°, the release point lies about 55.6 px left (80·sin 44°) and 57.5 px
        // up (80·cos 44°) of the panel's centre.
        double r = 80, a = Math.toRadians(44);
        panel.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP,
                (float) (panel.getWidth() / 2 - r * Math.sin(a)), (float) (panel.getHeight() / 2 - r * Math.cos(a)), 0));
        // Leaving the screen sets the result, whose action now holds 102 (255 × 0.4) at index 5
        // and still 60 at index 4.
        act.onBackPressed();
        assertArrayEquals(new byte[]{3, (byte) 0xfd, 1, 0, 60, 102, 0}, shadowOf(act).getResultIntent().getByteArrayExtra(SceneAct.actionExtra));
    }

    /** By gateway: a switch's reply toasts nothing, an unpairing's reply says it unpaired. */
    @Test
    public void gatewayRepliesToastByTheirKind() throws Exception {
        // Registers a node on the gateway server; its address and serial build the ObNode the
        // screen will address.
        GatewayServer.Node n = servers.gateway.addNode(0x16, 1, "Strip", new byte[8]);
        ObNode node = new ObNode();
        node.setRfAddr(servers.gateway.serial);
        node.setAddr((byte) n.addr);
        node.setSerNum(n.serial);
        // A socket to the gateway server, authenticated with its password; connect must succeed
        // before the sender is registered.
        CommandSender sender = new CommandSender("127.0.0.1", LocalCache.getInstance().getMessageHandler());
        sender.setPassword(servers.gateway.password);
        assertTrue(sender.connect());
        // Registered under the hex form of the same serial given to setRfAddr above.
        LocalCache.getInstance().getDeviceStates().put(HexUtils.bytesToHex(servers.gateway.serial), sender);
        LocalCache.getInstance().setNode(node);
        // With is_local set, the commands are expected to travel through this sender rather than
        // the cloud.
        DeviceInfoStore.putBoolean("is_local", true, app);
        Activity act = Robolectric.buildActivity(ControlRemoteLedAct.class,
                new Intent().putExtra("index", new byte[]{2, 0})).setup().get();
        act.findViewById(R.id.on_btn).performClick();
        act.findViewById(R.id.unpair_btn).performClick();
        // Polls for the unpair toast; a count of 1 then shows that the earlier on reply raised
        // none.
        assertTrue(Screens.await(() -> app.getString(R.string.un_pair_suc).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ShadowToast.shownToastCount());
        // Closes the socket opened above, since tearDown only stops the servers.
        sender.release();
    }
}
