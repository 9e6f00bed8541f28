/*
 * Drives a local session, with is_local stored, against the gateway from StandIns, which is given
 * two nodes before each test. The first test clicks the local login button and waits for the login
 * screen to finish with MainAct started next. It then works the second node through
 * SwitchControlActivity until both the cached node and the gateway's record show state 1. The
 * second test sends the box-info and device requests by hand through a CommandSender, capturing
 * replies with a MessageCallback registered on LocalCache. It then spoils the gateway's next reply
 * and checks that the switch screen shows the 2004 error toast and leaves the node's state at 0.
 */
package com.ob.obsmarthouse.common.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.LoginActivity;
import com.ob.obsmarthouse.common.act.MainAct;
import com.ob.obsmarthouse.common.act.SwitchControlActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.login.local.LocalLoginFrag;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A local session against the gateway stand-in: the local login screen scans, reads the box and
 * its nodes into LocalCache, then the switch screen works a node through the same link.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandSenderTest {
    private StandIns servers;
    private CommandSender sender;
    /**
     * Replies are stored as copies made by Message.obtain, because the looper recycles a Message
     * once its dispatch returns.
     */
    private final List<Message> replies = new ArrayList<>();
    private final MessageCallback callback = new MessageCallback() {
        @Override
        public void onMessage(Message message) {
            replies.add(Message.obtain(message));
        }
    };

    @Before
    public void setUp() throws Exception {
        servers = new StandIns();
        // The node bytes are given to the gateway as they are; the switch's single 0 byte is the
        // state both tests later read at index 0.
        servers.gateway.addNode(0x01, 0x01, "lamp", new byte[]{0x10, 0, 0, 0, 0, 0, 1});
        servers.gateway.addNode(0x04, 0x02, "switch", new byte[]{0});
        // Stored before any activity is built, so the screens start with the local flag already
        // set.
        DeviceInfoStore.putBoolean("is_local", true, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Only the second test creates a sender, hence the null check.
        if (sender != null) sender.release();
        // LocalCache is a singleton that outlives each test, so the listeners added by the test
        // and by LocalLoginFrag are removed to keep them from receiving the next test's messages.
        LocalCache.getInstance().removeListener(callback);
        LocalCache.getInstance().removeListener(LocalLoginFrag.getInstance());
        servers.stop();
    }

    /**
     * Polls up to 1500 times with a 20 ms sleep, about 30 seconds in all. Each round idles the
     * main looper so posted handler work runs. It fails with "timed out" if the condition still
     * does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void localLoginListsNodesAndSwitchScreenTurnsOneOn() throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LocalLoginFrag.getInstance().getView().findViewById(R.id.login_local_btn).performClick();
        await(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        // The nodes are looked up under the serial of the box that the login read into LocalCache.
        List<ObNode> nodes = LocalCache.getInstance().getNodesBySerial(LocalCache.getInstance().getObox().getObox_serial_id());
        assertEquals(2, nodes.size());

        // Takes the second node, the one whose state starts at 0, and makes it the current node
        // before the switch screen is built.
        final ObNode node = nodes.get(1);
        LocalCache.getInstance().setNode(node);
        Activity screen = Robolectric.buildActivity(SwitchControlActivity.class).setup().get();
        screen.findViewById(R.id.control_image).performClick();
        // The wait is on the cached node's own state, so it ends once the reply has been applied.
        // The gateway's record is then checked as well.
        await(() -> node.getState()[0] == 1);
        assertEquals(1, servers.gateway.nodes.get(1).state[0]);
    }

    @Test
    public void spoiltReplyReachesTheScreensErrorPath() throws Exception {
        LocalCache.getInstance().addListener(callback);
        // Connects to the gateway on loopback with LocalCache's handler, so replies pass through
        // LocalCache to the registered callback.
        sender = new CommandSender("127.0.0.1", LocalCache.getInstance().getMessageHandler());
        assertTrue(sender.connect());
        Obox obox = new Obox();
        sender.requestOboxInfo();
        await(() -> !replies.isEmpty());
        // fillBoxInfo fills the Obox from the first reply; its serial is then the key under which
        // the sender is stored in getDeviceStates.
        MessageParser.fillBoxInfo(replies.remove(0), obox, sender,
                RuntimeEnvironment.getApplication().getSharedPreferences("obox", Context.MODE_PRIVATE));
        LocalCache.getInstance().getDeviceStates().put(obox.getObox_serial_id(), sender);
        List<ObNode> nodes = new ArrayList<>();
        sender.requestDevices(2, false);
        await(() -> !replies.isEmpty());
        // The first reply after requestDevices is parsed into a node, and only that node is used
        // below.
        MessageParser.addNodeFromMessage(replies.remove(0), nodes, sender);
        LocalCache.getInstance().setNode(nodes.get(0));

        Activity screen = Robolectric.buildActivity(SwitchControlActivity.class).setup().get();
        // Set only after the setup replies have been read, so just the reply to the click is
        // spoilt.
        servers.gateway.spoilNextReply = true;
        screen.findViewById(R.id.control_image).performClick();
        await(() -> screen.getString(R.string.error_cdoe_2004).equals(ShadowToast.getTextOfLatestToast()));
        // A spoilt reply must leave the node's state at 0.
        assertEquals(0, nodes.get(0).getState()[0]);
    }
}
