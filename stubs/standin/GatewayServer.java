/*
 * Stand-in for the OBox gateway, a device that cannot be had here. A TCP server on 127.0.0.1 that
 * reads the app's 68-byte frames (util/PacketCipher, keyed by the box password), holds nodes,
 * groups and scenes, changes them on control commands and answers in the reply layouts that
 * util/MessageParser reads. Also answers the setup-mode HTTP POST of ConfigOBoxActivity.
 * Request opcodes are those of common.callback.CommandSender; a reply carries opcode | 0xA000,
 * [7] = 1 (done) or 0 (refused) where the layout has a result byte.
 */
package standin;

import com.ob.obsmarthouse.common.util.PacketCipher;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GatewayServer {
    public static class Node {
        public int addr, group, parentType, type;
        public byte[] id = new byte[16], serial = new byte[5], state = new byte[8];
        /** An IR transponder's programs (type, index, brand, key count: 7 bytes; the phone hands them over BLE). */
        public final List<byte[]> programs = new ArrayList<>();
        int read;
    }
    public static class Group {
        public int addr;
        public byte[] id = new byte[16], state = new byte[8];
    }
    public static class Scene {
        public int no, group;
        public boolean enable;
        public byte[] id = new byte[16];
        public byte[][] conditions = new byte[3][];   // per batch: [types] + 3 slots of 15 bytes
        public List<byte[]> actions = new ArrayList<>(); // 15 bytes each: 7 address + 8 data
    }

    public final byte[] serial = {0x0a, 0x0b, 0x0c, 0x0d, 0x01};
    public final byte[] version = "1.0.0-sd".getBytes(StandardCharsets.US_ASCII);
    public String name = "OBOX-standin";
    public String password = "88888888";
    public final List<Node> nodes = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    public final List<Scene> scenes = new ArrayList<>();
    /** Set by a test: the next reply goes out with a spoiled checksum. */
    public volatile boolean spoilNextReply;
    /** The settings last posted in set-up mode (JSON: ssid, password, url, token, ...). */
    public volatile String setupSettings;

    private ServerSocket server;
    private HttpServer setup;

    /** Starts on 127.0.0.1 (port 0 = any free one); returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "gateway-client").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "gateway-accept");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** The setup-mode answer (ConfigOBoxActivity posts the Wi-Fi settings to "/"). */
    public synchronized int startSetup(int port) throws IOException {
        setup = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        setup.createContext("/", ex -> {
            setupSettings = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("{\"status\":\"OK\",\"oboxSerialId\":\"" + hex(serial) + "\",\"oboxName\":\"" + name
                    + "\",\"oboxVersion\":\"" + new String(version, StandardCharsets.US_ASCII) + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        setup.start();
        return setup.getAddress().getPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        if (setup != null) setup.stop(0);
    }

    public synchronized Node addNode(int parentType, int type, String id, byte[] state) {
        Node n = new Node();
        n.addr = nodes.size() + 1;
        n.parentType = parentType;
        n.type = type;
        putName(n.id, id.getBytes(StandardCharsets.UTF_8));
        n.serial = new byte[]{0x20, 0, 0, 0, (byte) n.addr};
        System.arraycopy(state, 0, n.state, 0, Math.min(8, state.length));
        nodes.add(n);
        return n;
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            OutputStream out = sock.getOutputStream();
            byte[] frame = new byte[68];
            while (true) {
                in.readFully(frame);
                int mark = frame[3] == '1' ? 1 : 0;
                byte[] plain = new PacketCipher().decrypt(frame, key()).clone();
                if (sum(plain) != (((plain[62] & 0xff) << 8) | (plain[63] & 0xff))) continue; // bad frame: no answer
                byte[] req = new byte[68];
                System.arraycopy(plain, 0, req, 4, 64);
                for (byte[] reply : answer(req)) {
                    byte[] f = new PacketCipher().encrypt(Arrays.copyOfRange(reply, 4, 66), key(), mark, false).clone();
                    if (spoilNextReply) {
                        spoilNextReply = false;
                        f[67] ^= 0x5a;
                    }
                    out.write(f);
                }
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private byte[] key() {
        return Arrays.copyOf(password.getBytes(StandardCharsets.US_ASCII), 8);
    }

    static int sum(byte[] b) {
        int s = 0;
        for (int i = 0; i < 62; i++) s += b[i] & 0xff;
        return s & 0xffff;
    }

    private static byte[] reply(byte[] req, boolean ok) {
        byte[] r = new byte[68];
        r[4] = (byte) (req[4] | 0xA0);
        r[5] = req[5];
        r[7] = (byte) (ok ? 1 : 0);
        return r;
    }

    /** One request frame (plain, 68 bytes) to its reply frames. */
    synchronized List<byte[]> answer(byte[] q) {
        List<byte[]> out = new ArrayList<>();
        int op = ((q[4] & 0xff) << 8) | (q[5] & 0xff);
        byte[] r = reply(q, true);
        out.add(r);
        if (op == 0x0100 && irTransponder(q, r)) return out;
        switch (op) {
            case 0x0009: // box info: [8] bit0 activated, bit1 online; [10..14] serial; [15..22] version
                r[8] = 3;
                System.arraycopy(serial, 0, r, 10, 5);
                System.arraycopy(version, 0, r, 15, 8);
                break;
            case 0x0001: // box name: [8] bit0 cloud flag; [9..24] name, 0xff ends
                Arrays.fill(r, 9, 25, (byte) 0xff);
                byte[] nb = name.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(nb, 0, r, 9, Math.min(16, nb.length));
                break;
            case 0x0022: // time
                break;
            case 0x0002: { // node at 1-based index [7]
                int i = (q[7] & 0xff) - 1;
                r[9] = (byte) (i + 1 >= nodes.size() ? 0xff : i + 1);
                System.arraycopy(serial, 0, r, 10, 5);
                if (i < nodes.size()) {
                    Node n = nodes.get(i);
                    r[15] = (byte) n.addr;
                    System.arraycopy(n.id, 0, r, 16, 16);
                    System.arraycopy(n.serial, 0, r, 32, 5);
                    r[37] = (byte) n.parentType;
                    r[38] = (byte) n.type;
                    System.arraycopy(n.state, 0, r, 39, 8);
                    r[47] = (byte) (24 - scenes.size());
                }
                break;
            }
            case 0x0003: { // group at index [7]: [10] addr, [11..26] id, [27..58] member map (bit addr % 8 of byte addr / 8)
                int i = (q[7] & 0xff) - 1;
                r[9] = (byte) (i + 1 >= groups.size() ? 0xff : i + 1);
                if (i < groups.size()) {
                    Group g = groups.get(i);
                    r[10] = (byte) g.addr;
                    System.arraycopy(g.id, 0, r, 11, 16);
                    for (Node m : nodes) if (m.group == g.addr) r[27 + m.addr / 8] |= (byte) (1 << (m.addr % 8));
                }
                break;
            }
            case 0x0005: { // state of node at [7..13] (cpl): [7..11] serial, [12] group, [13] addr, [14..21] state
                Node n = node(q[13]);
                if (n == null) return new ArrayList<>();
                System.arraycopy(serial, 0, r, 7, 5);
                r[12] = (byte) n.group;
                r[13] = (byte) n.addr;
                System.arraycopy(n.state, 0, r, 14, 8);
                break;
            }
            case 0x0100: { // control: [7..13] cpl, [14..21] state; reply [8..14] cpl, [15..22] state
                System.arraycopy(q, 7, r, 8, 15);
                Node n = node(q[13]);
                Group g = q[13] == 0 ? group(q[12]) : null;
                if (n != null) {
                    System.arraycopy(q, 14, n.state, 0, 8);
                } else if (g != null) {
                    System.arraycopy(q, 14, g.state, 0, 8);
                    for (Node m : nodes) if (m.group == g.addr) System.arraycopy(q, 14, m.state, 0, 8);
                } else {
                    r[7] = 0;
                }
                break;
            }
            case 0x0004: // node/group setting: [8] 0 delete, 1 new group, 2 rename; [9..13] serial, [14] group, [15] node, [16..31] id
                System.arraycopy(q, 8, r, 8, 24);
                r[7] = (byte) (setting(q, r) ? 1 : 0);
                break;
            case 0x0006: { // node into/out of group: [7] add, [13] group, [14] node
                Node n = node(q[14]);
                Group g = group(q[13]);
                System.arraycopy(q, 8, r, 8, 7);
                if (n == null || g == null) {
                    r[7] = 0;
                } else {
                    n.group = q[7] != 0 ? g.addr : 0;
                    r[13] = (byte) n.group;
                }
                break;
            }
            case 0x000E: // scene list / conditions / actions
                sceneQuery(q, r);
                break;
            case 0x001E: // scene save, part [8]
                System.arraycopy(q, 8, r, 8, 58);
                r[7] = (byte) (sceneSave(q, r) ? 1 : 0);
                break;
            case 0x0020: { // scene run: [9] serial no
                r[9] = q[9];
                r[7] = (byte) (scene(q[9] & 0xff) != null ? 1 : 0);
                break;
            }
            case 0x0032: // remote LED: taken and echoed; the LED itself is not modelled
                System.arraycopy(q, 7, r, 8, 20);
                break;
            default:
                r[7] = 0;
        }
        return out;
    }

    private boolean setting(byte[] q, byte[] r) {
        boolean isGroup = q[15] == 0;
        switch (q[8] & 3) {
            case 0:
                if (isGroup) {
                    Group g = group(q[14]);
                    for (Node m : nodes) if (g != null && m.group == g.addr) m.group = 0;
                    return groups.remove(g);
                }
                return nodes.remove(node(q[15]));
            case 1: {
                Group g = new Group();
                for (Group o : groups) g.addr = Math.max(g.addr, o.addr);
                g.addr++;
                System.arraycopy(q, 16, g.id, 0, 16);
                groups.add(g);
                System.arraycopy(serial, 0, r, 9, 5);
                r[14] = (byte) g.addr;
                return true;
            }
            default: {
                byte[] id = isGroup ? (group(q[14]) == null ? null : group(q[14]).id) : (node(q[15]) == null ? null : node(q[15]).id);
                if (id == null) return false;
                System.arraycopy(q, 16, id, 0, 16);
                return true;
            }
        }
    }

    /** The IR transponder (parent type 0e): 3t deletes the program of index [15..16]; 40 reads the programs
     *  ([16] 1 the first, 2 the next), answered 4t + the program, or 50 once all are read. */
    private boolean irTransponder(byte[] q, byte[] r) {
        Node n = node(q[13]);
        if (n == null || n.parentType != 0x0e || (q[14] != 0x40 && (q[14] & 0xf0) != 0x30)) return false;
        System.arraycopy(q, 7, r, 8, 15);
        if ((q[14] & 0xf0) == 0x30) {
            n.programs.removeIf(p -> p[1] == q[15] && p[2] == q[16]);
            return true;
        }
        n.read = q[16] == 1 ? 0 : n.read + 1;
        Arrays.fill(r, 15, 23, (byte) 0);
        if (n.read < n.programs.size()) {
            System.arraycopy(n.programs.get(n.read), 0, r, 15, 7);
            r[15] |= 0x40;
        } else {
            r[15] = 0x50;
        }
        return true;
    }

    private void sceneQuery(byte[] q, byte[] r) {
        int kind = q[7], no = q[8] & 0xff, idx = q[9] & 0xff;
        r[7] = (byte) kind;
        if (kind == 1) {
            if (scenes.isEmpty()) {
                r[8] = (byte) 0xf0;
                return;
            }
            Scene s = scenes.get(Math.min(idx, scenes.size()) - 1);
            r[8] = (byte) (s.enable ? 0x10 : 0);
            r[9] = (byte) s.no;
            r[10] = (byte) (idx >= scenes.size() ? 0xff : idx);
            System.arraycopy(s.id, 0, r, 11, 16);
            r[27] = (byte) s.group;
            return;
        }
        Scene s = scene(no);
        r[9] = (byte) no;
        if (s == null) return;
        if (kind == 2) {
            byte[] c = idx >= 1 && idx <= 3 ? s.conditions[idx - 1] : null;
            r[8] = (byte) (c == null ? 0 : 1);
            r[11] = (byte) 0xff;
            if (c != null) System.arraycopy(c, 0, r, 11, c.length);
        } else {
            int from = (idx - 1) * 3;
            r[10] = (byte) (from + 3 >= s.actions.size() ? 0xff : idx);
            for (int i = 0; i < 3 && from + i < s.actions.size(); i++) {
                System.arraycopy(s.actions.get(from + i), 0, r, 11 + 15 * i, 15);
            }
        }
    }

    /** [8] part: 1 header ([9] bits4-5 enable, bits0-3 0 delete/1 add/2 change, [10] no, [11..26] id, [27] group),
     *  2 conditions ([10] no, [11] batch, [12] types, slots 13+15j), 3 actions ([10] no, [11] count | 0x10 add, slots 12+15i). */
    private boolean sceneSave(byte[] q, byte[] r) {
        int part = q[8], no = q[10] & 0xff;
        Scene s = scene(no);
        if (part == 1) {
            int op = q[9] & 0x0f;
            if (op == 0) return scenes.remove(s);
            if (op == 1) {
                if (scenes.size() >= 24) return false;
                s = new Scene();
                for (Scene o : scenes) s.no = Math.max(s.no, o.no);
                s.no++;
                scenes.add(s);
                r[10] = (byte) s.no;
            }
            if (s == null) return false;
            s.enable = ((q[9] >> 4) & 3) == 1;
            System.arraycopy(q, 11, s.id, 0, 16);
            s.group = q[27] & 0xff;
            return true;
        }
        if (s == null) return false;
        if (part == 2) {
            int batch = q[11];
            if (batch < 1 || batch > 3) return false;
            s.conditions[batch - 1] = Arrays.copyOfRange(q, 12, 12 + 46);
            return true;
        }
        if (part == 3) {
            for (int i = 0; i < (q[11] & 0x0f); i++) { // bit4: add (else remove) the action of that address
                byte[] a = Arrays.copyOfRange(q, 12 + 15 * i, 27 + 15 * i);
                s.actions.removeIf(o -> Arrays.equals(Arrays.copyOf(o, 7), Arrays.copyOf(a, 7)));
                if ((q[11] & 0x10) != 0) s.actions.add(a);
            }
            return true;
        }
        return false;
    }

    private Node node(byte addr) {
        for (Node n : nodes) if ((byte) n.addr == addr && addr != 0) return n;
        return null;
    }

    private Group group(byte addr) {
        for (Group g : groups) if ((byte) g.addr == addr && addr != 0) return g;
        return null;
    }

    private Scene scene(int no) {
        for (Scene s : scenes) if (s.no == no) return s;
        return null;
    }

    private static void putName(byte[] dst, byte[] src) {
        Arrays.fill(dst, (byte) 0xff);
        System.arraycopy(src, 0, dst, 0, Math.min(dst.length, src.length));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
