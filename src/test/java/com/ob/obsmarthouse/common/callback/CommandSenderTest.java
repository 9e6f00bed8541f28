package com.ob.obsmarthouse.common.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.data.LocalCache;
import com.ob.obsmarthouse.common.util.MessageParser;
import com.ob.obsmarthouse.common.util.RequestSender;
import com.ob.obsmarthouse.tools.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A local session against the gateway stand-in, as the local login (scan, info, name, time, nodes) and the device screens run it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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
        LocalCache.getInstance().addListener(callback);
    }

    private void connect(String ip) {
        sender = new CommandSender(ip, LocalCache.getInstance().getMessageHandler());
        assertTrue(sender.connect());
    }

    @After
    public void tearDown() {
        if (sender != null) sender.release();
        LocalCache.getInstance().removeListener(callback);
        servers.stop();
    }

    /** The next reply, within 5 s. */
    private Message reply() throws InterruptedException {
        for (int i = 0; i < 250 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply", !replies.isEmpty());
        return replies.remove(0);
    }

    /** As LocalLoginFrag finds gateways: RequestSender scans the configured addresses, what 1 ends it. */
    private List<String> scan() throws InterruptedException {
        final List<String> ips = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
        RequestSender scanner = new RequestSender(RuntimeEnvironment.getApplication());
        scanner.prepare(RuntimeEnvironment.getApplication(), handler, 3000);
        scanner.scan(ips, new ArrayList<String>());
        assertEquals(1, reply().what);
        return ips;
    }

    @Test
    public void listsNodesIntoLocalCacheAndChangesOne() throws Exception {
        servers.gateway.addNode(0x01, 0x01, "lamp", new byte[]{0x10, 0, 0, 0, 0, 0, 1});
        servers.gateway.addNode(0x04, 0x01, "socket", new byte[]{0});
        List<String> ips = scan();
        assertEquals(Collections.singletonList("127.0.0.1"), ips);
        connect(ips.get(0));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE);
        Obox obox = new Obox();
        sender.requestOboxInfo();
        Message info = reply();
        assertEquals(9, info.what);
        MessageParser.fillBoxInfo(info, obox, sender, prefs);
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
        assertEquals(2, LocalCache.getInstance().getNodesBySerial(obox.getObox_serial_id()).size());

        ObNode socket = nodes.get(1);
        byte[] on = socket.getState().clone();
        on[0] = 1;
        sender.setNodeState(socket, on, false);
        m = reply();
        assertEquals(22, m.what);
        MessageParser.applyStateReply(m, true, false, socket, null, null, null);
        assertEquals(1, socket.getState()[0]);
        assertEquals(1, servers.gateway.nodes.get(1).state[0]);
    }

    @Test
    public void badFrameGoesToErrorPathAndRetrySendsAgain() throws Exception {
        connect("127.0.0.1");
        servers.gateway.spoilNextReply = true;
        sender.requestOboxInfo();
        assertEquals(1002, reply().what);
        sender.retry();
        assertEquals(9, reply().what);
    }
}
