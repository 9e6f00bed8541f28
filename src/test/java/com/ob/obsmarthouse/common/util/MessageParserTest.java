/*
 * Builds gateway reply Messages by hand, passes them to MessageParser's static methods and checks
 * the Obox, ObNode, ObGroup and ObScene beans they fill in. frame writes values at the byte
 * offsets the parser reads, and reply wraps a frame in a Message under obkeydata, with the reply
 * kind as what. When the parser asks for the next item, the request goes to an anonymous
 * CommandSender that only records it in asked, so tests can check the parser walks lists one index
 * at a time. A last test pushes a raw status packet through StatusPacketParser and listens on
 * LocalCache.
 */
package com.ob.obsmarthouse.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.ob.obsmarthouse.common.bean.cloudbean.Obox;
import com.ob.obsmarthouse.common.bean.localbean.Flood;
import com.ob.obsmarthouse.common.bean.localbean.Handset;
import com.ob.obsmarthouse.common.bean.localbean.Lamp;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.ObScene;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;
import com.ob.obsmarthouse.common.bean.localbean.Timing;
import com.ob.obsmarthouse.common.callback.CommandSender;
import com.ob.obsmarthouse.common.data.LocalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Gateway reply frames, laid out as MessageParser reads them, turned into the local beans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageParserTest {
    /**
     * Five-byte RF address used as the gateway serial in every frame; its hex form, 0102030405, is
     * the box serial the asserts expect.
     */
    private static final byte[] RF = {1, 2, 3, 4, 5};
    /**
     * Each request the parser makes through sender, as text, in the order made.
     */
    private final List<String> asked = new ArrayList<>();

    /** Records what the parser asks the gateway for next instead of sending it. */
    private final CommandSender sender = new CommandSender("127.0.0.1", null) {
        @Override
        public void requestDevices(int index, boolean isGroup) {
            // For example, nodes 1 means the parser asked for the node at index 1.
            asked.add((isGroup ? "groups " : "nodes ") + index);
        }

        @Override
        public void requestScene(int kind, int serialNo, int index) {
            asked.add("scene " + kind + " " + serialNo + " " + index);
        }

        @Override
        public void queryState(byte[] cplAddr, byte[] unused) {
            // State requests are recorded by the seven-byte cpl address in hex.
            asked.add("state " + HexUtils.bytesToHex(cplAddr));
        }
    };

    /**
     * Wraps a frame as the parser reads it: the kind in what and the bytes under obkeydata.
     */
    private static Message reply(int what, byte[] frame) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle data = new Bundle();
        data.putByteArray("obkeydata", frame);
        msg.setData(data);
        return msg;
    }

    /**
     * Builds a 68-byte frame from offset and value pairs. An Integer sets one byte, a byte[] is
     * copied in at that offset, and any byte left unset stays 0. For example, frame(13, 3) is 68
     * bytes with only byte 13 equal to 3.
     */
    private static byte[] frame(Object... at) {
        byte[] f = new byte[68];
        for (int i = 0; i < at.length; i += 2) {
            int pos = (Integer) at[i];
            if (at[i + 1] instanceof byte[]) {
                byte[] b = (byte[]) at[i + 1];
                System.arraycopy(b, 0, f, pos, b.length);
            } else {
                // The Integer is unboxed and then narrowed, so 0xff is stored as the byte -1.
                f[pos] = (byte) (int) (Integer) at[i + 1];
            }
        }
        return f;
    }

    /**
     * A 16-byte name field: the UTF-8 text first, then 0xff padding to the end. The text must fit
     * in 16 bytes or the copy throws.
     */
    private static byte[] text16(String s) {
        byte[] b = new byte[16];
        Arrays.fill(b, (byte) 0xff);
        byte[] t = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, b, 0, t.length);
        return b;
    }

    /**
     * A node's seven-byte cpl address: the RF bytes, then the group byte and the node address, so
     * cpl(0, 5) is 01 02 03 04 05 00 05.
     */
    private static byte[] cpl(int group, int addr) {
        byte[] c = Arrays.copyOf(RF, 7);
        c[5] = (byte) group;
        c[6] = (byte) addr;
        return c;
    }

    /**
     * The eight state bytes every nodeFrame carries, so a parsed node's getState can be compared
     * with them.
     */
    private static final byte[] STATE = {0x14, 0, 0, 0, 0, 0, 1, 0};

    /**
     * Node reply layout: index at 9 (0xff for the last), RF at 10, address at 15, name at 16, five
     * serial bytes at 32 ending in serial, parent type at 37, type at 38, state at 39, and 7 at
     * byte 47.
     */
    private static byte[] nodeFrame(int index, int addr, String name, int serial, int parentType, int type) {
        return frame(9, index, 10, RF, 15, addr, 16, text16(name), 32, new byte[] {9, 9, 9, 9, (byte) serial},
                37, parentType, 38, type, 39, STATE, 47, 7);
    }

    private List<ObNode> nodes() {
        List<ObNode> nodes = new ArrayList<>();
        // Index 0 is not the last, so the parser asks for index 1; the second frame's index of
        // 0xff ends the list with no further request.
        MessageParser.addNodeFromMessage(reply(2, nodeFrame(0, 5, "Lamp", 1, 0x01, 0x02)), nodes, sender);
        MessageParser.addNodeFromMessage(reply(2, nodeFrame(0xff, 6, "Flood", 2, 0x0b, 0x02)), nodes, sender);
        return nodes;
    }

    @Test
    public void loginRepliesFillTheBoxItsNodesAndGroups() {
        // 9: box info
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("t", Context.MODE_PRIVATE);
        // The box password is looked up under the box serial's hex, so the sender picks up
        // 12345678 from these prefs.
        prefs.edit().putString("0102030405", "12345678").apply();
        Obox obox = new Obox();
        MessageParser.fillBoxInfo(reply(9, frame(8, 0x03, 10, RF, 15, new byte[] {1, 0, 2})), obox, sender, prefs);
        assertEquals("0102030405", obox.getObox_serial_id());
        assertEquals("1", obox.getObox_status());
        assertEquals("12345678", sender.getPassword());
        assertEquals("0102030405", sender.getRfAddr());

        // 1: box name, ending at 0xff
        List<String> names = new ArrayList<>();
        String name = MessageParser.readBoxNameFromMessage(reply(1, frame(8, 1, 9, text16("Hall"))), obox, prefs,
                sender, names, RuntimeEnvironment.getApplication(), false);
        assertEquals("Hall", name);
        assertEquals("Hall", obox.getObox_name());
        assertEquals(Arrays.asList("Hall"), names);

        // 2: one node a reply, typed by parent type and type; 0xff ends, address 0 means none
        List<ObNode> nodes = nodes();
        // Only the first node reply asked for a follow-up.
        assertEquals(Arrays.asList("nodes 1"), asked);
        assertEquals(2, nodes.size());
        assertTrue(nodes.get(0) instanceof Lamp);
        assertEquals("Lamp", nodes.get(0).getNodeId());
        assertArrayEquals(cpl(0, 5), nodes.get(0).getCplAddr());
        assertArrayEquals(STATE, nodes.get(0).getState());
        assertTrue(nodes.get(1) instanceof Flood);
        // A node at address 0 counts as no node, and the call returns true.
        assertTrue(MessageParser.addNodeFromMessage(reply(2, nodeFrame(0, 0, "", 3, 1, 1)), nodes, sender));
        // This frame has the same serial bytes as the Lamp; with the address-0 frame above, the
        // list still holds only two nodes.
        MessageParser.addNodeFromMessage(reply(2, nodeFrame(0xff, 5, "Again", 1, 1, 2)), nodes, sender);
        assertEquals(2, nodes.size());

        // 3: groups
        List<ObGroup> groups = new ArrayList<>();
        // Group layout: 0xff at 9 marks the last group, the address is at 10 and the name at 11;
        // the last group returns true.
        assertTrue(MessageParser.addGroupFromMessage(reply(3, frame(9, 0xff, 10, 3, 11, text16("Kitchen"))), groups, sender));
        assertEquals("Kitchen", groups.get(0).getNodeId());
        assertEquals(3, groups.get(0).getAddr());
    }

    @Test
    public void sceneRepliesBuildScenesWithTheirConditionsAndActions() {
        List<ObNode> nodes = nodes();
        Flood flood = (Flood) nodes.get(1);
        List<ObGroup> groups = new ArrayList<>();
        MessageParser.addGroupFromMessage(reply(3, frame(9, 0xff, 10, 3, 11, text16("Kitchen"))), groups, sender);
        groups.get(0).getObNodes().add(nodes.get(0));
        // The scene's rf address is read from the sender's serial id, so the id is set before the
        // first scene reply.
        sender.setSerialId(RF);
        // Clears the node request made by nodes(), so asked holds only scene requests.
        asked.clear();
        List<ObScene> scenes = new ArrayList<>();

        // kind 1: the scene list, one scene a reply
        assertFalse(MessageParser.handleSceneMessage(reply(14, frame(7, 1, 8, 0x10, 9, 4, 10, 0xff, 11, text16("Night"), 27, 2)),
                scenes, nodes, groups, sender));
        // Kind-1 frame: kind at 7, 0x10 at 8 enabling the scene, serial 4 at 9, 0xff at 10 for the
        // last scene, name at 11 and scene group 2 at 27. This reply itself asks for condition
        // batch 1 of scene 4, the first entry in asked below.
        ObScene scene = scenes.get(0);
        assertEquals(4, scene.getSerisNum());
        assertTrue(scene.isEnable());
        assertEquals(2, scene.getSceneGroup());
        assertEquals("0102030405", scene.getRfAddr());

        // kind 2: a batch of three conditions (timer, device, handset), asked three times
        byte[] timer = {0, 0, 0, 0, 0, 0x16, 0x1e, 0};
        byte[] wet = {1, 0, 0, 0, 0, 0, 0, 0};
        // Condition frame: kind 2 at 7, scene 4 at 9, and at 11 two bits per condition type, 1 |
        // 2<<2 | 3<<4 = 1 + 8 + 48 = 57, read as timer, device and handset. The timer bytes sit at
        // 19, the device's cpl at 27 and its condition at 34.
        byte[] conditions = frame(7, 2, 8, 1, 9, 4, 11, 1 | 2 << 2 | 3 << 4, 19, timer, 27, cpl(0, 6), 34, wet);
        // The same frame is fed three times; the requests show the parser asking kind 2 batches 2
        // and 3, then moving on to kind 3 batch 1.
        for (int i = 0; i < 3; i++) {
            MessageParser.handleSceneMessage(reply(14, conditions), scenes, nodes, groups, sender);
        }
        List<SceneCondition> batch = scene.getSceneCondition().get(0);
        assertTrue(batch.get(0) instanceof Timing);
        assertArrayEquals(timer, batch.get(0).getCondition("4"));
        // The device condition is the Flood object itself, matched by its cpl(0, 6) address, and
        // its condition is stored on it under the scene serial 4.
        assertSame(flood, batch.get(1));
        assertArrayEquals(wet, flood.getCondition("4"));
        assertTrue(batch.get(2) instanceof Handset);
        assertEquals(Arrays.asList("scene 2 4 1", "scene 2 4 2", "scene 2 4 3", "scene 3 4 1"), asked);

        // kind 3: actions for a node and a group; seven 0xff bytes end the list
        byte[] on = {1, 0, 0, 0, 0, 0, 0, 0};
        byte[] off = {2, 0, 0, 0, 0, 0, 0, 0};
        byte[] end = new byte[7];
        Arrays.fill(end, (byte) 0xff);
        // Action layout: scene 4 at 9, then pairs of a 7-byte cpl and 8 action bytes from 11.
        // cpl(3, 0) has group 3 and address 0, so it names the group. The all-0xff cpl at 41 ends
        // the list, and the call returns true.
        assertTrue(MessageParser.handleSceneMessage(reply(14, frame(7, 3, 9, 4, 10, 0xff, 11, cpl(0, 5), 18, on,
                26, cpl(3, 0), 33, off, 41, end)), scenes, nodes, groups, sender));
        // The scene's list holds the node and then the group, in frame order.
        assertEquals(Arrays.asList(nodes.get(0), groups.get(0)), scene.getObNodes());
        assertArrayEquals(on, nodes.get(0).getActions(4));
        assertArrayEquals(off, groups.get(0).getActions(4));
    }

    @Test
    public void controlRepliesUpdateStatesGroupsAndScenes() {
        List<ObNode> nodes = nodes();
        ObNode lamp = nodes.get(0);
        asked.clear();

        // 5: node state, then the next node is asked
        byte[] dim = {0x20, 0, 0, 0, 0, 0, 1, 0};
        // State reply: RF at 7, address 5 at 13 and state at 14. It returns false and asks for the
        // next node's state, the Flood at cpl(0, 6).
        assertFalse(MessageParser.updateNodeState(reply(5, frame(7, RF, 13, 5, 14, dim)), nodes, sender));
        assertArrayEquals(dim, lamp.getState());
        assertEquals(Arrays.asList("state " + HexUtils.bytesToHex(cpl(0, 6))), asked);

        // 22: a control reply sets the state of the node it names, 23 leaves it
        byte[] full = {0x64, 0, 0, 0, 0, 0, 1, 0};
        // Control reply with the cpl at 8 and the state at 15; the second reply names cpl(0, 6),
        // not the lamp, so the lamp keeps full.
        MessageParser.applyStateReply(reply(22, frame(8, cpl(0, 5), 15, full)), true, false, lamp, null, null, null);
        assertArrayEquals(full, lamp.getState());
        MessageParser.applyStateReply(reply(22, frame(8, cpl(0, 6), 15, dim)), true, false, lamp, null, null, null);
        assertArrayEquals(full, lamp.getState());

        // 24 kind 2: renamed
        MessageParser.handleSettingReply(reply(24, frame(8, 2, 16, text16("Desk"))), true, lamp, null, null, null);
        assertEquals("Desk", lamp.getNodeId());

        // 26: bound to a group, and unbound
        ObGroup group = new ObGroup((byte) 0xff, (byte) 3, text16("Kitchen"), new byte[32]);
        // Byte 13 is the group address: 3 binds the lamp and adds it to the group's list, and 0
        // unbinds it and removes it.
        MessageParser.bindNodeToGroup(lamp, group, reply(26, frame(13, 3)));
        assertEquals(3, lamp.getGroupAddr());
        assertEquals(Arrays.asList(lamp), group.getObNodes());
        MessageParser.bindNodeToGroup(lamp, group, reply(26, frame(13, 0)));
        assertEquals(0, lamp.getGroupAddr());
        assertTrue(group.getObNodes().isEmpty());

        // 30 part 1: a scene saved (bits 4-5 enable, bits 0-3 1 = added)
        ObScene scene = new ObScene();
        List<ObScene> list = new ArrayList<>();
        // Scene update: 1 at 8, flags at 9, serial 6 at 10, name at 11 and scene group 5 at 27;
        // 0x11 holds 1 in bits 4-5 and 1 in bits 0-3. The name read back is the UTF-8 text without
        // the 0xff padding.
        MessageParser.applySceneUpdate(false, scene, list, reply(30, frame(8, 1, 9, 0x11, 10, 6, 11, text16("Eve"), 27, 5)), null, nodes);
        assertEquals(6, scene.getSerisNum());
        assertTrue(scene.isEnable());
        assertEquals(5, scene.getSceneGroup());
        assertArrayEquals("Eve".getBytes(StandardCharsets.UTF_8), scene.getSceneId());
        assertEquals(Arrays.asList(scene), list);

        // status push (15-21): a known serial updates the node in place
        Map<String, List<ObNode>> byBox = new HashMap<>();
        // Nodes are grouped under the box serial in hex, which updateNode matches against the RF
        // bytes at 26.
        byBox.put("0102030405", nodes);
        // Push layout: name at 10, RF at 26, serial at 31, new address 7 at 36 and group 3 at 37;
        // the serial bytes match the Lamp's.
        MessageParser.updateNode(reply(20, frame(8, 0x01, 9, 0x02, 10, text16("Lamp2"), 26, RF, 31,
                new byte[] {9, 9, 9, 9, 1}, 36, 7, 37, 3)), byBox);
        // The Lamp object itself changes, and no node is added.
        assertEquals(2, nodes.size());
        assertEquals(7, lamp.getAddr());
        assertEquals(3, lamp.getGroupAddr());
        assertEquals("Lamp2", lamp.getNodeId());
    }

    /** A gateway's status packet reaches the screens listening, by the kind it reads as (A00A, not cleared: 29). */
    @Test
    public void statusPacketReachesTheScreensListening() {
        List<Integer> heard = new ArrayList<>();
        LocalCache.getInstance().addListener(m -> heard.add(m.what));
        // Only bytes 4 and 5 are set; the rest of the ten-byte packet is zero.
        byte[] packet = new byte[10];
        packet[4] = (byte) 0xa0;
        packet[5] = 0x0a;
        StatusPacketParser.handleStatus(packet, "0102030405");
        // Idles the main looper so anything posted for listeners has been delivered before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(29), heard);
    }
}
