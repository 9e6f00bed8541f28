/*
 * Runs the request and reply exchange with one gateway over TCP. connect opens the socket and
 * starts a daemon reader thread; each public request builds an argument array, send frames and
 * encrypts it, and a single-thread executor writes the frames in call order. The reader decrypts
 * each 68-byte reply, checks its 16-bit sum and posts a what code to the handler, using awaiting
 * and sentAt to notice a reply that is overdue. The password is read on both the caller's thread
 * and the reader's, and release stops the reader loop and further writes.
 */
package com.ob.obsmarthouse.common.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import com.ob.obsmarthouse.common.bean.localbean.Handset;
import com.ob.obsmarthouse.common.bean.localbean.ObGroup;
import com.ob.obsmarthouse.common.bean.localbean.ObNode;
import com.ob.obsmarthouse.common.bean.localbean.SceneAction;
import com.ob.obsmarthouse.common.bean.localbean.SceneCondition;
import com.ob.obsmarthouse.common.bean.localbean.Timing;
import com.ob.obsmarthouse.common.config.HostSettings;
import com.ob.obsmarthouse.common.util.HexUtils;
import com.ob.obsmarthouse.common.util.PacketCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The TCP link to one OBox. Each request is a 68-byte PacketCipher frame: content [0..1] the
 * opcode below, [3..] its arguments (frame bytes 7..). Each reply frame, unmasked, goes to the
 * handler as a Message whose data holds it under "obkeydata"; what comes from the reply opcode
 * (request | 0xA000) and, for commands, [7] (1 done, 0 refused = what + 1); a remote LED reply goes by
 * the kind it echoes at [8]: 50 paired, 51 unpaired, 52 another command done, 53 refused.
 * 1000 no reply in time, 1001 link lost, 1002 bad frame.
 */
public class CommandSender {
    /**
     * Request opcodes go big-endian into content [0..1]; the gateway's reply carries the same code
     * with 0xA000 set, as listed in WHAT.
     */
    private static final int NAME = 0x0001, NODES = 0x0002, GROUPS = 0x0003, SETTING = 0x0004, STATE = 0x0005,
            BIND = 0x0006, INFO = 0x0009, SCENES = 0x000E, SCENE_SAVE = 0x001E, SCENE_RUN = 0x0020, TIME = 0x0022,
            LED = 0x0032, CONTROL = 0x0100;
    /** reply opcode -> what; a negative value marks a command whose [7] picks what or what + 1. */
    private static final int[][] WHAT = {{0xA001, 1}, {0xA002, 2}, {0xA003, 3}, {0xA005, 5}, {0xA009, 9},
            {0xA00E, 14}, {0xA100, -22}, {0xA004, -24}, {0xA006, -26}, {0xA00A, -28}, {0xA01E, -30},
            {0xA020, -32}, {0xA022, -34}, {0xA032, -50}};

    private final String ip;
    private final Handler handler;
    private final PacketCipher cipher = new PacketCipher();
    /**
     * One thread, so frames leave in the order send and retry queue them and no two writes
     * interleave on the stream.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private Socket socket;
    private OutputStream out;
    private volatile boolean closed;
    /**
     * True from a write until a frame arrives (unless multiPacket) or the timeout is posted; 1000
     * is only reported while it is set.
     */
    private volatile boolean awaiting;
    private volatile long sentAt;
    /**
     * Copied into awaiting after each received frame, so true keeps the wait open for a following
     * frame, still timed from the original send.
     */
    private boolean multiPacket;
    private byte[] lastFrame;
    /**
     * Source of the 8-byte key in both directions; null also selects flag 0 in encrypt.
     */
    private String password;
    private byte[] serialId = new byte[5];
    private String oboxName;
    private int cloudFlag;

    public CommandSender(String ip, Handler handler) {
        this.ip = ip;
        this.handler = handler;
    }

    /** The gateway of the setting (manual login). */
    public CommandSender(Handler handler) {
        // gatewayHost is read here, so a later change to it does not move an existing sender.
        this(HostSettings.gatewayHost, handler);
    }

    /** Blocking; call off the main thread. */
    public boolean connect() {
        try {
            socket = new Socket();
            // Connect wait and read timeout both use replyTimeoutMs; the read timeout makes
            // readFully wake up regularly so the reader can check for an overdue reply.
            socket.connect(new InetSocketAddress(ip, HostSettings.gatewayPort), HostSettings.replyTimeoutMs);
            socket.setSoTimeout(HostSettings.replyTimeoutMs);
            out = socket.getOutputStream();
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(in);
                }
            }, "obox-" + ip);
            reader.setDaemon(true);
            reader.start();
            return true;
        } catch (IOException e) {
            // Any failure connecting or getting the streams returns false with no reader started.
            return false;
        }
    }

    private void read(DataInputStream in) {
        byte[] frame = new byte[68];
        // A decrypt instance of its own, so the reader thread never touches the cipher used under
        // send's lock.
        PacketCipher unmask = new PacketCipher();
        while (!closed) {
            try {
                in.readFully(frame);
            } catch (SocketTimeoutException e) {
                // Fires once per wait, since awaiting is cleared, and is measured from the send,
                // not the read: with replyTimeoutMs 3000, a request sent 1000 ms into a read
                // window is 2000 ms old at that timeout and keeps waiting; the next wake-up finds
                // it 5000 ms old and posts 1000.
                if (awaiting && System.currentTimeMillis() - sentAt >= HostSettings.replyTimeoutMs) {
                    awaiting = false;
                    post(1000, null);
                }
                continue;
            } catch (IOException e) {
                // After release the close itself causes this exception, so nothing is posted then;
                // either way the reader ends.
                if (!closed) post(1001, null);
                return;
            }
            byte[] data = new byte[68];
            // Bytes 0..3 stay as received; only the 64 after them are decrypted, with the current
            // password's key.
            System.arraycopy(frame, 0, data, 0, 4);
            System.arraycopy(unmask.decrypt(frame, key()), 0, data, 4, 64);
            int sum = 0;
            // The check is the 16-bit sum of bytes 4..65 against bytes 66 (high) and 67 (low):
            // bytes summing to 0x1234 need 0x12 and 0x34 there.
            for (int i = 4; i < 66; i++) sum += data[i] & 0xff;
            // Set before the check, so even a corrupt frame ends the wait unless multiPacket asks
            // for more.
            awaiting = multiPacket;
            if ((sum & 0xffff) != (((data[66] & 0xff) << 8) | (data[67] & 0xff))) {
                post(1002, data);
                continue;
            }
            int op = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
            for (int[] w : WHAT) {
                if (w[0] == op && op == 0xA032) post(data[7] != 1 ? 53 : data[8] == 1 ? 50 : data[8] == 2 ? 51 : 52, data); // remote LED: by the command's kind [8]
                else if (w[0] == op) post(w[1] > 0 ? w[1] : -w[1] + (data[7] == 1 ? 0 : 1), data);
            }
        }
    }

    private void post(int what, byte[] data) {
        Message msg = handler.obtainMessage(what);
        Bundle b = new Bundle();
        b.putByteArray("obkeydata", data);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * The password's bytes in the platform charset, cut or zero-filled to exactly 8: "12345678901"
     * keeps "12345678", "abcd" gets four zero bytes after it. It is read per frame, so a new
     * password applies to the next frame either way.
     */
    private byte[] key() {
        return Arrays.copyOf((password == null ? "" : password).getBytes(), 8);
    }

    /** Frames and queues one request; args land at frame bytes 7.. . */
    private synchronized void send(int op, byte[] args) {
        // The lock makes cipher use and the lastFrame update one step for retry. Layout: [0..1]
        // opcode, [2] zero, [3..61] the first 59 argument bytes; any more are dropped.
        byte[] content = new byte[62];
        content[0] = (byte) (op >> 8);
        content[1] = (byte) op;
        System.arraycopy(args, 0, content, 3, Math.min(args.length, 59));
        // Flag 1 when a password is set, else 0; clone gives lastFrame an array apart from the one
        // encrypt returned.
        lastFrame = cipher.encrypt(content, key(), password == null ? 0 : 1, false).clone();
        write(lastFrame);
    }

    private void write(final byte[] frame) {
        if (closed) return; // a released link sends nothing more
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set when the frame really goes out, not when queued, so a long queue does
                    // not eat into the reply timeout.
                    sentAt = System.currentTimeMillis();
                    awaiting = true;
                    out.write(frame);
                    out.flush();
                } catch (IOException | NullPointerException e) {
                    awaiting = false;
                    post(1001, null);
                }
            }
        });
    }

    /**
     * Packs parts in order into a zeroed array of size bytes: a byte[] is copied, clipped to the
     * room left, and a Number gives its low 8 bits, so 300 becomes 44. Example: args(8, 1, rf, 3,
     * 9) with a 5-byte rf gives 1, rf[0..4], 3, 9.
     */
    private static byte[] args(int size, Object... parts) {
        byte[] a = new byte[size];
        int at = 0;
        for (Object p : parts) {
            if (p instanceof byte[]) {
                byte[] b = (byte[]) p;
                System.arraycopy(b, 0, a, at, Math.min(b.length, size - at));
                at += b.length;
            } else {
                a[at++] = ((Number) p).byteValue();
            }
        }
        return a;
    }

    /** node's rf (5) + group + node address, or, for the node's group, rf + group address + 0. */
    private static byte[] cpl(ObNode node, boolean isGroup) {
        byte[] c = Arrays.copyOf(node.getCplAddr(), 7);
        if (isGroup) {
            // Group form: the rf part [0..4] stays, [5] takes the group address and [6] is zeroed;
            // either form is first cut or zero-filled to 7 bytes.
            c[5] = node.getGroupAddr();
            c[6] = 0;
        }
        return c;
    }

    public void release() {
        // closed goes first so the exception the close causes in the reader is not reported, and
        // write refuses any frame asked for afterwards.
        closed = true;
        writer.shutdown();
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
    }

    public String getIp() {
        return ip;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setSerialId(byte[] serialId) {
        this.serialId = serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = HexUtils.hexToBytes(serialId);
    }

    public String getRfAddr() {
        return HexUtils.bytesToHex(serialId);
    }

    public String getRfAddress() {
        return getRfAddr();
    }

    public void setOboxName(String oboxName) {
        this.oboxName = oboxName;
    }

    public void setCloudFlag(int cloudFlag) {
        this.cloudFlag = cloudFlag;
    }

    /** A reply that comes in two frames keeps the wait for the second one. */
    public void setMultiPacket(boolean multiPacket) {
        this.multiPacket = multiPacket;
    }

    public void requestOboxInfo() {
        send(INFO, new byte[0]);
    }

    public void requestConfig() {
        send(NAME, new byte[0]);
    }

    public void syncTime(Time t) {
        t.setToNow();
        // Month + 1 because Time counts months from 0; the year goes as two digits, 2025 as 25,
        // and weekDay counts from Sunday = 0. setToNow above overwrites the Time passed in. The
        // reply posts 34 or 35.
        send(TIME, args(7, t.year % 100, t.month + 1, t.monthDay, t.hour, t.minute, t.second, t.weekDay));
    }

    /** Node (or group) number index, from 1. */
    public void requestDevices(int index, boolean isGroup) {
        // The index goes as one byte, so values above 255 wrap. The reply posts 2 for nodes, 3 for
        // groups.
        send(isGroup ? GROUPS : NODES, args(1, index));
    }

    public void sendQuery(int index, boolean isGroup) {
        requestDevices(index, isGroup);
    }

    /** kind 1 scene list (index from 1), 2 condition batch index of scene serialNo, 3 action batch. */
    public void requestScene(int kind, int serialNo, int index) {
        send(SCENES, args(3, kind, serialNo, index));
    }

    public void sendGroupQuery(int kind, int serialNo, int index) {
        requestScene(kind, serialNo, index);
    }

    public void queryNodeState(byte[] cplAddr, byte[] unused) {
        // The second argument is not sent; the address is cut or zero-filled to 7 bytes. The reply
        // posts 5.
        send(STATE, args(7, cplAddr));
    }

    public void queryState(byte[] cplAddr, byte[] unused) {
        queryNodeState(cplAddr, unused);
    }

    public void queryNodeStatus(byte[] cplAddr, byte[] unused) {
        queryNodeState(cplAddr, unused);
    }

    public void queryStatus(byte[] cplAddr, byte[] unused) {
        queryNodeState(cplAddr, unused);
    }

    public void setTarget(byte[] cplAddr, byte[] unused) {
        queryNodeState(cplAddr, unused);
    }

    public void setAddresses(byte[] cplAddr, byte[] unused) {
        queryNodeState(cplAddr, unused);
    }

    /** Sets a node's state (8 bytes); with isGroup, the state of the node's group. */
    public void setNodeState(ObNode node, byte[] state, boolean isGroup) {
        // Arguments: [0..6] the address from cpl, [7..14] the state cut or zero-filled to 8 bytes,
        // [15] 1 for a group, 0 for a node. The reply posts 22 when done, 23 when refused.
        send(CONTROL, args(16, cpl(node, isGroup), Arrays.copyOf(state, 8), isGroup ? 1 : 0));
    }

    public void sendState(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void sendNodeState(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void sendCommand(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void sendNodeCommand(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void sendNodeControl(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void setNodeStatus(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void sendRaw(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void sendData(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    public void send(ObNode node, byte[] state, boolean isGroup) {
        setNodeState(node, state, isGroup);
    }

    /** Sends the last request again. */
    public synchronized void retry() {
        // Writes the stored encrypted bytes again without rebuilding them, so the key used is the
        // one of the first send; before any request it does nothing.
        if (lastFrame != null) write(lastFrame);
    }

    public void resend() {
        retry();
    }

    public void sendRemove() {
        retry();
    }

    /** op 0 delete, 1 new group (name), 2 rename; a node's when node is given, else the group's. */
    public void setGroup(int op, ObNode node, ObGroup group, byte[] name, boolean isGroup) {
        // The rf address comes from the node, else the group if it has one, else the gateway's
        // serial id; the node address is only sent for a node operation.
        byte[] rf = node != null ? node.getRfAddr() : group != null && group.getRfAddr() != null ? group.getRfAddr() : serialId;
        int groupAddr = group != null ? group.getAddr() : 0;
        int nodeAddr = node != null && !isGroup ? node.getAddr() : 0;
        // With a 5-byte rf: [0] 0, [1] op, [2..6] rf, [7] group address, [8] node address, [9..24]
        // the padded name, or zeros without one. The reply posts 24 when done, 25 when refused.
        send(SETTING, args(25, 0, op, rf, groupAddr, nodeAddr, name == null ? new byte[0] : pad16(name)));
    }

    public void operateNode(int op, ObNode node, ObGroup group, byte[] name, boolean isGroup) {
        setGroup(op, node, group, name, isGroup);
    }

    public void setNodeGroup(ObNode node, ObGroup group, boolean add) {
        // Layout: [0] 1 to add or 0 to remove, [1..5] the node's rf, [6] group address, [7] node
        // address; the reply posts 26 or 27.
        send(BIND, args(8, add ? 1 : 0, node.getRfAddr(), group.getAddr(), node.getAddr()));
    }

    private static byte[] pad16(byte[] name) {
        byte[] b = new byte[16];
        // Unused name bytes are 0xff, not zero, and longer names are cut: "Hall" is followed by
        // twelve 0xff bytes.
        Arrays.fill(b, (byte) 0xff);
        System.arraycopy(name, 0, b, 0, Math.min(16, name.length));
        return b;
    }

    /** enable 0/1 with op 0 delete, 1 add, 2 change; enable 2 runs the scene. */
    public void sendSceneCommand(int enable, int op, int serialNo, byte[] id, int group) {
        if (enable == 2) {
            send(SCENE_RUN, args(3, 0, 0, serialNo));
        } else {
            // [2] packs enable in the high half and op in the low, so enable 1 with op 2 gives
            // 0x12; [4..19] the padded id or 16 zero bytes; [20] group. The reply posts 30 or 31,
            // a run 32 or 33.
            send(SCENE_SAVE, args(21, 0, 1, (enable << 4) | op, serialNo, id == null ? new byte[16] : pad16(id), group));
        }
    }

    /** One batch (1-3) of up to three conditions: 1 timer, 2 device, 3 handset, 7-byte address and 8 data bytes each. */
    public void sendSceneConditions(int serialNo, int batch, List<SceneCondition> conditions) {
        // Header: [1] 2 for conditions, [3] the scene, [4] the batch, [5] the slot types; then
        // three 15-byte slots, address at 6 + 15j and data at 13 + 15j, the last ending at byte
        // 50.
        byte[] a = args(51, 0, 2, 0, serialNo, batch, 0);
        for (int j = 0; j < conditions.size() && j < 3; j++) {
            SceneCondition c = conditions.get(j);
            int type = c instanceof Timing ? 1 : c instanceof Handset ? 3 : 2;
            // Two bits per slot: timer, device, handset in slots 0..2 give 1 | 2 << 2 | 3 << 4 =
            // 0x39. Conditions past the third are ignored, and only an ObNode fills its address.
            a[5] |= type << (j * 2);
            if (c instanceof ObNode) System.arraycopy(((ObNode) c).getCplAddr(), 0, a, 6 + 15 * j, 7);
            byte[] data = c.getCondition(serialNo + "");
            if (data != null) System.arraycopy(data, 0, a, 13 + 15 * j, Math.min(8, data.length));
        }
        send(SCENE_SAVE, a);
    }

    /** Up to three actions; isRemove removes (else adds) them, isMoveIn marks a move between scenes. */
    public void sendSceneActions(int serialNo, List<SceneAction> actions, boolean isRemove, boolean isMoveIn) {
        int n = Math.min(3, actions.size());
        // [4] holds the count with 0x10 to add and 0x20 for a move: two added actions give 0x12,
        // two removed ones 0x02. Slots start at 5 + 15i, data at 12 + 15i.
        byte[] a = args(50, 0, 3, 0, serialNo, n | (isRemove ? 0 : 0x10) | (isMoveIn ? 0x20 : 0));
        for (int i = 0; i < n; i++) {
            System.arraycopy(actions.get(i).getAddrs(), 0, a, 5 + 15 * i, 7);
            byte[] data = actions.get(i).getActions(serialNo);
            if (data != null) System.arraycopy(data, 0, a, 12 + 15 * i, Math.min(8, data.length));
        }
        send(SCENE_SAVE, a);
    }

    /** Remote LED: kind 1 pair, 2 unpair, 3 on, 4 off, 5 colour, 6 two-channel, 7 off in 30 s, 8 night light. */
    private void led(int kind, byte[] channels, byte[] data, ObNode node) {
        send(LED, args(20, kind, channels, node.getCplAddr(), data == null ? new byte[0] : data));
    }

    public void pair(byte[] channels, ObNode node) {
        led(1, channels, null, node);
    }

    public void pairRemoteLed(byte[] channels, ObNode node) {
        pair(channels, node);
    }

    public void unpair(byte[] channels, ObNode node) {
        led(2, channels, null, node);
    }

    public void unPairRemoteLed(byte[] channels, ObNode node) {
        unpair(channels, node);
    }

    public void turnOn(byte[] channels, ObNode node) {
        led(3, channels, null, node);
    }

    public void turnOff(byte[] channels, ObNode node) {
        led(4, channels, null, node);
    }

    public void setRgb(byte[] channels, byte[] colour, ObNode node) {
        led(5, channels, colour, node);
    }

    public void setDouble(byte[] channels, byte[] colour, ObNode node) {
        led(6, channels, colour, node);
    }

    public void timerOff30s(byte[] channels, ObNode node) {
        led(7, channels, null, node);
    }

    public void nightLight(byte[] channels, ObNode node) {
        led(8, channels, null, node);
    }
}
