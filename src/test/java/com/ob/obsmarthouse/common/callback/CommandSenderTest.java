package com.ob.obsmarthouse.common.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import com.ob.obsmarthouse.R;
import com.ob.obsmarthouse.common.act.SwitchControlActivity;
import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.prefs.DeviceInfoStore;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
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
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A local session against the gateway stand-in, in the order of the local login (scan, box info,
 * name, time, nodes), then the switch screen working the node through the same link.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandSenderTest {
    private StandIns servers;
    private CommandSender sender;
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
        servers.gateway.addNode(0x01, 0x01, "lamp", new byte[]{0x10, 0, 0, 0, 0, 0, 1});
        servers.gateway.addNode(0x04, 0x02, "switch", new byte[]{0});
        LocalCache.getInstance().addListener(callback);
    }

    @After
    public void tearDown() {
        if (sender != null) sender.release();
        LocalCache.getInstance().removeListener(callback);
        servers.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next gateway reply. */
    private Message reply() throws InterruptedException {
        await(() -> !replies.isEmpty());
        return replies.remove(0);
    }

    /** As LocalLoginFrag: scan, then per box info, name, time and its nodes into LocalCache; returns the nodes. */
    private List<ObNode> login() throws InterruptedException {
        List<String> ips = new ArrayList<>();
        Handler scanDone = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        RequestSender scanner = new RequestSender(RuntimeEnvironment.getApplication());
        scanner.prepare(RuntimeEnvironment.getApplication(), scanDone, 3000);
        scanner.scan(ips, new ArrayList<String>());
        assertEquals(1, reply().what);
        assertEquals(Collections.singletonList("127.0.0.1"), ips);

        sender = new CommandSender(ips.get(0), LocalCache.getInstance().getMessageHandler());
        assertTrue(sender.connect());
        Obox obox = new Obox();
        sender.requestOboxInfo();
        Message info = reply();
        assertEquals(9, info.what);
        MessageParser.fillBoxInfo(info, obox, sender, RuntimeEnvironment.getApplication().getSharedPreferences("obox", Context.MODE_PRIVATE));
        LocalCache.getInstance().getDeviceStates().put(obox.getObox_serial_id(), sender);
        sender.requestConfig();
        assertEquals(1, reply().what);
        sender.syncTime(new Time());
        assertEquals(34, reply().what);
        List<ObNode> nodes = new ArrayList<>();
        LocalCache.getInstance().getNodesByObox().put(obox.getObox_serial_id(), nodes);
        sender.requestDevices(1, false);
        Message m;
        do {
            m = reply();
            assertEquals(2, m.what);
        } while (!MessageParser.addNodeFromMessage(m, nodes, sender));
        DeviceInfoStore.putBoolean("is_local", true, RuntimeEnvironment.getApplication());
        return LocalCache.getInstance().getNodesBySerial(obox.getObox_serial_id());
    }

    @Test
    public void loginListsNodesAndSwitchScreenTurnsOneOn() throws Exception {
        List<ObNode> nodes = login();
        assertEquals(2, nodes.size());
        final ObNode node = nodes.get(1);
        LocalCache.getInstance().setNode(node);
        Activity screen = Robolectric.buildActivity(SwitchControlActivity.class).setup().get();
        screen.findViewById(R.id.control_image).performClick();
        await(() -> node.getState()[0] == 1);
        assertEquals(1, servers.gateway.nodes.get(1).state[0]);
    }

    @Test
    public void spoiltReplyReachesTheScreensErrorPath() throws Exception {
        LocalCache.getInstance().setNode(login().get(1));
        Activity screen = Robolectric.buildActivity(SwitchControlActivity.class).setup().get();
        servers.gateway.spoilNextReply = true;
        screen.findViewById(R.id.control_image).performClick();
        await(() -> screen.getString(R.string.error_cdoe_2004).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, LocalCache.getInstance().getNode().getState()[0]);
    }
}
