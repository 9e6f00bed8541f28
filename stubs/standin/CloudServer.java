/*
 * Stand-in for the cloud service (it commands the gateways, so it cannot be had here). An HTTP
 * server on 127.0.0.1 answering /oauth/token, /consumer/common (action in form field CMD), the
 * register, code and phone/WeChat sign-in paths, the room-picture upload at "/" and picture GETs,
 * in the envelope {"status":200,"data":{...}}, and the camera cloud's device list at /ys/devices.
 * A gateway in set-up (GatewaySetup) reaches it at /gateway/online with the keys regist_* made.
 * It keeps in memory what it is sent, so a later query returns it; a fresh account holds nothing.
 * Every action needs the token the login gave.
 * Plus the push channel read by ServerListener/LocalClient: a TCP server on 127.0.0.1 where the
 * app writes {"b":token,...} and gets "STR{"type":...,"data":{...}}END" when an account changes
 * (update_nodes_cloud, oboxupdate, learnRemote, pairIrRemote, down_ir_remote, lock_admin_pwd_reset).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudServer {
    /** One account: its password and its collections of JSON items. */
    public static class Account {
        public final String name;
        String password;
        final Map<String, List<JsonObject>> data = new HashMap<>();
        public final List<OutputStream> listeners = new CopyOnWriteArrayList<>();
        int serial;

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }

        public List<JsonObject> list(String kind) {
            return data.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    /** cmd -> {collection, op (q query, p put, d delete), key fields, reply key} for the plain actions. */
    private static final String[][] TABLE = {
            {"query_obox", "oboxs", "q", "", "oboxs"},
            {"delete_obox", "oboxs", "d", "obox_serial_id"},
            {"query_device", "config", "q", "", "config"},
            {"query_group", "groups", "q", "", "groups"},
            {"query_scenes", "scenes", "q", "", "scenes"},
            {"query_location", "locations", "q", "", "locations"},
            {"delete_location", "locations", "d", "location"},
            {"set_device_location", "device_location", "p", "location,serialId"},
            {"query_device_location", "device_location", "q", "location", "devices"},
            {"delete_device_location", "device_location", "d", "location,serialId"},
            {"set_scene_location", "scene_location", "p", "location,scene_number"},
            {"query_scene_location", "scene_location", "q", "location", "scenes"},
            {"delete_scene_location", "scene_location", "d", "location,scene_number"},
            {"setting_security_scene", "security", "p", "scene_number", "securityScene"},
            {"query_security_scene", "security", "q", "", "securityScene"},
            {"delete_security_scene", "security", "d", "scene_number"},
            {"addOrUpdate_timing_task", "tasks", "p", "id"},
            {"query_timing_task", "tasks", "q", "scene_number", "tasks"},
            {"delete_timing_task", "tasks", "d", "id"},
            {"query_msg", "messages", "q", "", "msgList"},
            {"query_ir_device", "ir_device", "q", "serialId", "rs"},
            {"delete_ir_device", "ir_device", "d", "serialId,index"},
            {"get_firmware", "firmware", "q", "materialNo", "firmware"},
            {"query_camera_capture", "captures", "q", "deviceSerial", "pictures"}, // the pictures each camera took (deviceSerial, picUrl)
    };
    private static final List<String> COMMON = Arrays.asList("CMD", "access_token", "system", "appId", "appkey");

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    /** token -> the user an owner added (modify_user) it was given to; none for the account's owner */
    private final Map<String, JsonObject> members = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    /** How long (ms) the user takes to press the key on the remote at the hub once learning was asked for. */
    public volatile long keyPressDelay = 2000;
    /** The code the Wi-Fi IR hub caught from the user's remote (hex, as the IR library keeps it); null while no key was pressed. */
    public volatile String caughtCode;
    private HttpServer http;
    private ServerSocket push;

    /** Starts the HTTP side on 127.0.0.1 (port 0 = any free one); returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return http.getAddress().getPort();
    }

    /** Starts the push channel on 127.0.0.1; returns the port. */
    public synchronized int startPush(int port) throws IOException {
        push = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!push.isClosed()) {
                try {
                    Socket s = push.accept();
                    new Thread(() -> listen(s), "cloud-push").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "cloud-push-accept");
        t.setDaemon(true);
        t.start();
        return push.getLocalPort();
    }

    /** Not synchronized: HttpServer.stop waits for a request in flight, which needs this server's lock. */
    public void stop() {
        if (http != null) http.stop(0);
        try {
            if (push != null) push.close();
        } catch (IOException ignored) {
        }
    }

    /** A user as registration would leave it. */
    public synchronized Account addUser(String name, String password) {
        Account a = new Account(name, password);
        accounts.put(name, a);
        return a;
    }

    /** Sends one push to every app connected for the account. */
    public void push(Account a, String type, JsonObject data) {
        JsonObject m = new JsonObject();
        m.addProperty("type", type);
        m.add("data", data);
        byte[] b = ("STR" + m + "END").getBytes(StandardCharsets.UTF_8);
        for (OutputStream o : a.listeners) {
            try {
                o.write(b);
                o.flush();
            } catch (IOException e) {
                a.listeners.remove(o);
            }
        }
    }

    private void listen(Socket s) {
        try (Socket sock = s) {
            JsonReader r = new JsonReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
            r.setLenient(true);
            while (true) {
                JsonObject login = JsonParser.parseReader(r).getAsJsonObject();
                Account a;
                synchronized (this) {
                    a = tokens.get(login.has("b") ? login.get("b").getAsString() : "");
                }
                if (a == null) return;
                if (!a.listeners.contains(sock.getOutputStream())) a.listeners.add(sock.getOutputStream());
            }
        } catch (Exception ignored) {
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        int code = 200;
        String body;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.startsWith("/consumer/user/sendCodeToApp/")) {
                    String c = String.format("%06d", random.nextInt(1000000));
                    synchronized (this) {
                        codes.put(path.substring(path.lastIndexOf('/') + 1), c);
                    }
                    body = envelope(one("code", c));
                } else {
                    byte[] f;
                    synchronized (this) {
                        f = files.get(path.substring(1));
                    }
                    if (f == null) throw new Refusal(404, "no such file");
                    ex.sendResponseHeaders(200, f.length);
                    ex.getResponseBody().write(f);
                    ex.close();
                    return;
                }
            } else {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> p = type != null && type.startsWith("multipart/")
                        ? multipart(in, type.substring(type.indexOf("boundary=") + 9).split(";")[0]) : form(new String(in, StandardCharsets.UTF_8));
                synchronized (this) {
                    body = route(path, p);
                }
            }
        } catch (Refusal r) {
            code = r.code;
            body = "{\"status\":" + r.code + ",\"success\":false,\"message\":\"" + r.getMessage() + "\"}";
        } catch (RuntimeException e) {
            code = 400;
            body = "{\"status\":400,\"success\":false,\"message\":\"bad request\"}";
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String route(String path, Map<String, String> p) throws Refusal {
        switch (path) {
            case "/oauth/token": {
                Account a;
                JsonObject member = null;
                if ("refresh_token".equals(p.get("grant_type"))) {
                    a = tokens.get(p.get("refresh_token"));
                    member = members.get(p.get("refresh_token"));
                } else {
                    String user = p.containsKey("username") ? p.get("username") : p.get("user_name");
                    String pwd = p.containsKey("password") ? p.get("password") : p.get("pwd");
                    a = accounts.get(user);
                    if (a != null && !a.password.equals(pwd)) a = null;
                    if (a == null) { // a user an owner added: signs in to the owner's home with its own role
                        for (Account o : accounts.values()) for (JsonObject u : o.list("users")) {
                            if (str(u, "user_name").equals(user) && str(u, "password").equals(pwd)) {
                                a = o;
                                member = u;
                            }
                        }
                    }
                }
                if (a == null) throw new Refusal(401, "wrong user name or password");
                return token(a, member).toString();
            }
            case "/consumer/user/register": {
                String c = codes.get(p.get("appkey"));
                if (accounts.containsKey(p.get("mobile"))) throw new Refusal(400, "user exists");
                if (c != null && !c.equals(p.get("code"))) throw new Refusal(400, "wrong code");
                addUser(p.get("mobile"), p.get("pwd"));
                return "{\"status\":200,\"success\":true,\"message\":\"ok\"}";
            }
            case "/login/mobile": {
                Account a = accounts.get(p.containsKey("phone") ? p.get("phone") : p.get("mobile"));
                if (a == null) throw new Refusal(401, "unknown phone");
                return token(a, null).toString();
            }
            case "/login/wx":
                throw new Refusal(401, "WeChat sign-in is not available");
            case "/ys/devices": // the camera cloud: the cameras added to the account of this camera token, one camera each
                for (Account a : accounts.values()) {
                    if (a.list("ys").isEmpty() || !str(a.list("ys").get(0), "ys_access_token").equals(p.get("accessToken"))) continue;
                    JsonArray arr = new JsonArray();
                    List<JsonObject> cams = a.list("create_ys_camera");
                    int size = Integer.parseInt(p.get("pageSize")), from = Integer.parseInt(p.get("pageStart")) * size;
                    for (JsonObject c : cams.subList(Math.min(from, cams.size()), Math.min(from + size, cams.size()))) {
                        JsonObject d = one("deviceSerial", str(c, "deviceSerial"));
                        d.addProperty("deviceName", str(c, "deviceSerial"));
                        d.add("cameraInfoList", new JsonArray());
                        d.getAsJsonArray("cameraInfoList").add(new JsonObject());
                        arr.add(d);
                    }
                    return arr.toString();
                }
                throw new Refusal(401, "invalid camera token");
            case "/gateway/online": // a gateway reaching the cloud with its keys joins the account that registered them
                for (Account a : accounts.values()) {
                    for (JsonObject k : a.list("gateway_keys")) {
                        if (!str(k, "deviceSecret").equals(p.get("deviceSecret")) || !str(k, "productKey").equals(p.get("productKey"))) continue;
                        JsonObject o = one("obox_serial_id", p.get("obox_serial_id"));
                        o.addProperty("obox_name", p.get("obox_name"));
                        o.addProperty("obox_status", "1");
                        a.list("oboxs").removeIf(x -> same(x, o, "obox_serial_id"));
                        a.list("oboxs").add(o);
                        push(a, "update_nodes_cloud", one("serialId", p.get("obox_serial_id")));
                    }
                }
                return envelope(new JsonObject());
            default:
                Account a = tokens.get(p.get("access_token"));
                if (a == null) throw new Refusal(401, "invalid token");
                if (path.equals("/") || path.isEmpty()) return envelope(location(a, p));
                return envelope(act(a, p.get("CMD") == null ? "" : p.get("CMD"), p));
        }
    }

    /** A session of the account's owner (member null, weight 01) or of a user the owner added (its weight). */
    private JsonObject token(Account a, JsonObject member) {
        String t = UUID.randomUUID().toString(), r = UUID.randomUUID().toString();
        tokens.put(t, a);
        tokens.put(r, a);
        if (member != null) {
            members.put(t, member);
            members.put(r, member);
        }
        JsonObject o = one("access_token", t);
        o.addProperty("weight", member == null ? "01" : str(member, "weight"));
        o.addProperty("refresh_token", r);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 86400);
        return o;
    }

    /** One action of /consumer/common; returns the reply's data. */
    private JsonObject act(Account a, String cmd, Map<String, String> p) throws Refusal {
        for (String[] row : TABLE) {
            if (row[0].equals(cmd)) return plain(a, row, p);
        }
        switch (cmd) {
            case "add_obox": {
                JsonObject o = json(p.get("obox")).getAsJsonObject();
                if (!o.has("obox_status")) o.addProperty("obox_status", "1"); // it has just reached the cloud: online
                a.list("oboxs").removeIf(x -> same(x, o, "obox_serial_id"));
                a.list("oboxs").add(o);
                push(a, "update_nodes_cloud", one("serialId", str(o, "obox_serial_id")));
                return new JsonObject();
            }
            case "regist_aliDev": case "regist_local_mode": case "regist_oneDev": { // the keys a new gateway reaches this cloud with, kept for the account
                JsonObject k = one("deviceName", cmd.equals("regist_aliDev") ? "obox" + (++a.serial) : cmd.equals("regist_oneDev") ? "onenet" : "local");
                k.addProperty("deviceSecret", UUID.randomUUID().toString());
                k.addProperty("productKey", "pk" + (++a.serial));
                k.addProperty("kitCenter", "http://127.0.0.1:" + http.getAddress().getPort());
                a.list("gateway_keys").add(k);
                if (!cmd.equals("regist_oneDev")) return k;
                JsonObject r = one("pid", str(k, "productKey")); // the one-device cloud's names
                r.addProperty("pwd", str(k, "deviceSecret"));
                r.addProperty("url", str(k, "kitCenter"));
                return r;
            }
            case "query_ali_hub": // where a hub set up over HTTP registers with this cloud (no hub calls it here)
                return one("url", "/open/registTopic");
            case "query_remoter": { // the account's remote controls (parent type 0f)
                JsonArray arr = new JsonArray();
                for (JsonObject d : a.list("config")) if ("0f".equalsIgnoreCase(str(d, "device_type"))) arr.add(str(d, "serialId"));
                JsonObject r = new JsonObject();
                r.add("remoters", arr);
                return r;
            }
            case "query_remoter_channel": { // the gateways that hear the remote: the one it is paired to
                String box = str(find(a, "config", "serialId", p.get("remoter")), "obox_serial_id");
                JsonArray arr = new JsonArray();
                for (JsonObject o : a.list("oboxs")) if (str(o, "obox_serial_id").equals(box)) arr.add(o);
                JsonObject r = new JsonObject();
                r.add("oboxs", arr);
                return r;
            }
            case "modify_obox_name":
                find(a, "oboxs", "obox_serial_id", p.get("obox_serial_id")).addProperty("obox_name", p.get("obox_name"));
                return new JsonObject();
            case "setting_node_status": {
                JsonObject d = find(a, "config", "serialId", p.get("serialId"));
                d.addProperty("state", p.get("status"));
                a.list("history").add(state(p.get("serialId"), p.get("status"))); // what query_device_status_history reads
                JsonObject m = one("serialId", p.get("serialId"));
                m.addProperty("state", p.get("status"));
                push(a, "update_nodes_cloud", m);
                return one("status", p.get("status"));
            }
            case "query_node_real_status":
                return one("status", str(find(a, "config", "serialId", p.get("serialId")), "state"));
            case "modify_device": { // operate_type 00 deletes the device, 01 renames it
                JsonObject d = find(a, "config", "serialId", p.get("serialId"));
                if ("00".equals(p.get("operate_type"))) a.list("config").remove(d);
                else if (p.get("name") != null) d.addProperty("name", p.get("name"));
                return new JsonObject();
            }
            case "set_group":
                return group(a, p);
            case "setting_sc_info": { // a new scene (no number) is numbered; an update carries the fields that changed
                JsonObject s = json(p.get("scene")).getAsJsonObject();
                JsonObject kept = s;
                if (str(s, "scene_number").isEmpty()) {
                    s.addProperty("scene_number", next(a, a.list("scenes"), "scene_number"));
                    if (str(s, "scene_type").isEmpty()) s.addProperty("scene_type", "00"); // a cloud scene; a gateway's comes as 01
                    if (!str(s, "obox_serial_id").isEmpty()) { // the gateway numbers its scenes
                        int n = 0;
                        for (JsonObject x : a.list("scenes")) if (same(x, s, "obox_serial_id")) n = Math.max(n, Integer.parseInt(str(x, "obox_scene_number")));
                        s.addProperty("obox_scene_number", String.valueOf(n + 1));
                    }
                    a.list("scenes").add(s);
                } else {
                    for (JsonObject x : a.list("scenes")) if (same(x, s, "scene_number")) kept = x;
                    if (kept == s) a.list("scenes").add(s);
                    else for (Map.Entry<String, JsonElement> e : s.entrySet()) kept.add(e.getKey(), e.getValue());
                }
                JsonObject r = one("scene_number", str(kept, "scene_number"));
                r.addProperty("obox_scene_number", str(kept, "obox_scene_number"));
                return r;
            }
            case "execute_sc": {
                JsonObject s = find(a, "scenes", "scene_number", p.get("scene_number"));
                String st = p.get("scene_status");
                if ("00".equals(st) || "01".equals(st)) s.addProperty("scene_status", st);
                return one("scene_number", p.get("scene_number"));
            }
            case "download_firmware":
            case "upgrade_dev_version": { // the gateway takes the firmware, and says so a moment later
                JsonObject f = find(a, "firmware", "id", p.get("id"));
                JsonObject m = one("serialId", p.get("serialId"));
                m.addProperty("version", str(f, "versionNo"));
                for (JsonObject o : a.list("oboxs")) {
                    if (str(o, "obox_serial_id").equals(p.get("serialId"))) o.addProperty("obox_version", str(f, "versionNo"));
                }
                new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }
                    push(a, "oboxupdate", m);
                }).start();
                return new JsonObject();
            }
            case "create_ir_device": { // a remote on a Wi-Fi IR device
                JsonObject r = item(p);
                r.addProperty("index", ++a.serial);
                r.addProperty("brandId", Integer.parseInt(p.get("brandId")));
                r.addProperty("deviceType", Integer.parseInt(p.get("deviceType")));
                r.add("keys", new JsonArray());
                r.add("extendsKeys", new JsonArray());
                a.list("ir_device").add(r);
                JsonObject out = new JsonObject();
                out.add("remote", r);
                return out;
            }
            case "learn_ir_device_key": { // the device learns the key when the user presses it on the remote, after the request, and the cloud says so
                JsonObject r = irRemote(a, p);
                new Thread(() -> {
                    try {
                        Thread.sleep(keyPressDelay);
                    } catch (InterruptedException ignored) {
                    }
                    JsonObject m = one("serialId", p.get("serialId"));
                    synchronized (this) {
                        r.getAsJsonArray("0".equals(p.get("keyType")) ? "keys" : "extendsKeys").add(one("key", p.get("key")));
                        m.add("remote", r.deepCopy());
                    }
                    push(a, "learnRemote", m);
                }).start();
                return new JsonObject();
            }
            case "delete_ali_dev": // the Wi-Fi hub leaves the account
                a.list("config").removeIf(d -> str(d, "serialId").equals(p.get("deviceId")));
                return new JsonObject();
            case "rename_ir_device":
                irRemote(a, p).addProperty("name", p.get("name"));
                return new JsonObject();
            case "delete_ir_device_key": {
                JsonArray keys = irRemote(a, p).getAsJsonArray("0".equals(p.get("keyType")) ? "keys" : "extendsKeys");
                for (int i = keys.size() - 1; i >= 0; i--) if (str(keys.get(i).getAsJsonObject(), "key").equals(p.get("key"))) keys.remove(i);
                return new JsonObject();
            }
            case "pair_ir_remotecode": { // the library's remotes that send the code the hub caught from the user's remote (none caught, none found)
                JsonObject m = one("serialId", p.get("serialId"));
                JsonArray rs = new JsonArray();
                for (JsonObject r : IR_REMOTES) {
                    for (JsonElement k : r.getAsJsonObject("rc_command").asMap().values()) if (str(k.getAsJsonObject(), "src").equalsIgnoreCase(caughtCode)) rs.add(wifiRemote(r));
                }
                m.add("rs", rs);
                push(a, "pairIrRemote", m);
                return new JsonObject();
            }
            case "local_ir_device_download": { // the device takes a stored remote
                boolean known = false;
                for (JsonObject o : a.list("ir_device")) {
                    known |= str(o, "serialId").equals(p.get("serialId")) && str(o, "index").equals(p.get("index"));
                }
                JsonObject m = one("serialId", p.get("serialId"));
                m.addProperty("index", Integer.parseInt(p.get("index")));
                m.addProperty("success", known);
                push(a, "down_ir_remote", m);
                return new JsonObject();
            }
            case "reset_intelligent_pwd_by_code": // the lock confirms the reset of its admin password
                lock(a, p).addProperty("pwd", p.get("pwd"));
                new Thread(() -> { // a moment later, as the lock takes it
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                    }
                    push(a, "lock_admin_pwd_reset", one("serial_id", p.get("serialId")));
                }).start();
                return new JsonObject();
            case "set_pwd":
                if ("00".equals(p.get("type"))) { // the signed-in user's password; that user's sessions end
                    JsonObject member = members.get(p.get("access_token"));
                    if (member == null) a.password = p.get("pwd");
                    else member.addProperty("password", p.get("pwd"));
                    tokens.entrySet().removeIf(e -> e.getValue() == a && members.get(e.getKey()) == member);
                    members.keySet().retainAll(tokens.keySet());
                }
                return new JsonObject();
            case "query_user": { // the sub-users modify_user made: weight 02 admins, 03 guests
                JsonObject r = new JsonObject();
                r.add("admin", new JsonArray());
                r.add("guest", new JsonArray());
                for (JsonObject u : a.list("users")) r.getAsJsonArray("02".equals(str(u, "weight")) ? "admin" : "guest").add(u);
                return r;
            }
            case "modify_user": { // 00 delete, 01 add, 02 new password
                JsonObject u = item(p);
                if (u.has("pwd")) u.addProperty("password", com.ob.obsmarthouse.common.util.BitUtils.encode(u.remove("pwd").getAsString())); // kept as a login sends it
                JsonObject old = null;
                for (JsonObject o : a.list("users")) if (same(o, u, "user_name")) old = o;
                if ("00".equals(p.get("modify_type"))) a.list("users").remove(old);
                else if (old == null) a.list("users").add(u);
                else for (Map.Entry<String, JsonElement> e : u.entrySet()) old.add(e.getKey(), e.getValue());
                return new JsonObject();
            }
            case "query_device_share_code": { // the account's shareable devices, each with its code
                JsonObject r = new JsonObject();
                JsonArray arr = new JsonArray();
                for (JsonObject o : a.list("share")) arr.add(o);
                r.add("deviceShareCode", arr);
                return r;
            }
            case "modify_share_code":
                find(a, "share", "serialId", p.get("serialId")).addProperty("shareCode", String.format("%06d", random.nextInt(1000000)));
                return new JsonObject();
            case "share_device": { // the device another account shares under this code joins this one
                for (Account o : accounts.values()) {
                    for (JsonObject sh : o.list("share")) {
                        if (!str(sh, "shareCode").equals(p.get("share_code"))) continue;
                        for (JsonObject d : o.list("config")) if (same(d, sh, "serialId")) a.list("config").add(d.deepCopy());
                        JsonObject child = one("serial_Id", str(sh, "serialId"));
                        child.addProperty("id", String.valueOf(++o.serial));
                        child.addProperty("userName", a.name);
                        o.list("share_child").add(child);
                        return new JsonObject();
                    }
                }
                throw new Refusal(400, "no such share code");
            }
            case "share_child_list": { // the users a device is shared with
                JsonObject r = new JsonObject();
                JsonArray arr = new JsonArray();
                for (JsonObject o : a.list("share_child")) if (str(o, "serial_Id").equals(p.get("serial_Id"))) arr.add(o);
                r.add("childs", arr);
                return r;
            }
            case "unbind_share_child":
                a.list("share_child").removeIf(o -> str(o, "serial_Id").equals(p.get("serial_Id")) && str(o, "id").equals(p.get("child_id")));
                return new JsonObject();
            case "bind_device": { // each id given is granted to the user, or taken back if it was
                List<JsonObject> grants = a.list("grants");
                for (JsonElement id : json(p.get("devices")).getAsJsonArray()) {
                    JsonObject g = one("user_name", p.get("user_name"));
                    g.add("id", id);
                    if (!grants.remove(g)) grants.add(g);
                }
                return new JsonObject();
            }
            case "query_user_device": { // the user's grants by kind: scene_N, room_N, group_N, gateway, device
                JsonObject r = new JsonObject();
                for (String k : new String[]{"DeviceKeys", "GroupKeys", "SceneKeys", "OboxKeys", "LocationKeys"}) r.add(k, new JsonArray());
                for (JsonObject g : a.list("grants")) {
                    if (!str(g, "user_name").equals(p.get("user_name"))) continue;
                    String id = str(g, "id"), kind = "DeviceKeys";
                    for (String[] k : new String[][]{{"scene_", "SceneKeys"}, {"room_", "LocationKeys"}, {"group_", "GroupKeys"}}) {
                        if (id.startsWith(k[0])) {
                            id = id.substring(k[0].length());
                            kind = k[1];
                        }
                    }
                    for (JsonObject o : a.list("oboxs")) if (str(o, "obox_serial_id").equals(id)) kind = "OboxKeys";
                    r.getAsJsonArray(kind).add(id);
                }
                return r;
            }
            case "query_device_status_history": // the device's states: 00 a page, newest first; 01/02 a time window
                return history(a.list("history"), p, !"00".equals(p.get("type")));
            case "query_senor_sleep_history": { // the belt's samples, averaged by hour (01) or day (02)
                long span = "01".equals(p.get("type")) ? 3600 : 86400;
                Map<Long, long[]> sums = new java.util.TreeMap<>();
                for (JsonElement e : history(a.list("sleep"), p, true).getAsJsonArray("history")) {
                    JsonObject o = e.getAsJsonObject();
                    long[] s = sums.computeIfAbsent(o.get("time").getAsLong() / span * span, k -> new long[3]);
                    s[0] += o.get("heartRate").getAsLong();
                    s[1] += o.get("breathRate").getAsLong();
                    s[2]++;
                }
                JsonArray arr = new JsonArray();
                for (Map.Entry<Long, long[]> e : sums.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("heartRate", e.getValue()[0] / e.getValue()[2]);
                    o.addProperty("breathRate", e.getValue()[1] / e.getValue()[2]);
                    o.addProperty("time", e.getKey());
                    arr.add(o);
                }
                JsonObject r = new JsonObject();
                r.add("history", arr);
                return r;
            }
            case "query_ys_access_token": { // the account's camera-cloud token, made on first asking; none before bind_ys_user 01
                List<JsonObject> bound = a.list("bind_ys_user");
                if (bound.isEmpty() || !"01".equals(str(bound.get(bound.size() - 1), "action"))) return new JsonObject();
                if (a.list("ys").isEmpty()) a.list("ys").add(one("ys_access_token", UUID.randomUUID().toString()));
                return a.list("ys").get(0);
            }
            case "create_ys_camera": // 01 adds the camera by its serial and code, 00 removes it
                a.list(cmd).removeIf(o -> str(o, "deviceSerial").equals(p.get("deviceSerial")));
                if ("01".equals(p.get("action"))) a.list(cmd).add(item(p));
                return new JsonObject();
            // the cloud locks (p21), as each lock reports to its account: status, admin password,
            // the token a right password grants, users, temporary users, push recipients
            case "query_intelligent_fingerHome": {
                JsonObject l = lock(a, p).deepCopy();
                l.addProperty("isAuth", l.has("pwd") ? 1 : 0);
                l.remove("pwd");
                return l;
            }
            case "add_intelligent_authPwd":
                lock(a, p).addProperty("pwd", p.get("pwd"));
                return new JsonObject();
            case "query_intelligent_authPwd":
            case "reset_intelligent_pwd": {
                JsonObject l = lock(a, p);
                if (!str(l, "pwd").equals(p.containsKey("pwd") ? p.get("pwd") : p.get("oldPwd"))) throw new Refusal(400, "wrong lock password");
                if (p.containsKey("newPwd")) l.addProperty("pwd", p.get("newPwd"));
                l.addProperty("authToken", UUID.randomUUID().toString());
                return one("authToken", str(l, "authToken"));
            }
            case "query_finger_log": // the gateway lock (p20) keeps its log as the cloud lock does
            case "query_intelligent_openRecord":
            case "query_intelligent_warningRecord": {
                JsonObject r = new JsonObject();
                String k = cmd.endsWith("warningRecord") ? "warnRecord" : "records";
                r.add(k, lock(a, p).has(k) ? lock(a, p).get(k) : new JsonArray());
                return r;
            }
            case "query_intelligent_useringRecord":
            case "query_intelligent_push_list":
            case "query_intelligent_remote_unLocking": {
                String k = cmd.contains("push") ? "push" : cmd.contains("remote") ? "remote" : "users";
                if (k.equals("remote")) authorized(a, p);
                JsonObject r = new JsonObject();
                r.add("list", lockList(a, p, k));
                if (k.equals("push")) r.addProperty("mobile", str(lock(a, p), "mobile"));
                return r;
            }
            case "edit_intelligent_user": {
                JsonObject u = item(p);
                u.remove("serialId");
                u.remove("validateCode");
                lockList(a, p, "users").forEach(o -> { if (same(o.getAsJsonObject(), u, "pin")) for (String k : u.keySet()) o.getAsJsonObject().add(k, u.get(k)); });
                return new JsonObject();
            }
            case "query_fingerprint_user": { // the gateway lock's fingerprints, each with the user bound to it
                JsonObject r = new JsonObject();
                r.add("users", lockList(a, p, "fingers"));
                return r;
            }
            case "add_user_finger": { // action 01 binds a user's name to a fingerprint, 00 unbinds it
                JsonObject f = null;
                for (JsonElement o : lockList(a, p, "fingers")) if (str(o.getAsJsonObject(), "pin").equals(p.get("pin"))) f = o.getAsJsonObject();
                if (f == null) lockList(a, p, "fingers").add(f = one("pin", p.get("pin")));
                f.addProperty("name", "01".equals(p.get("action")) ? p.get("user_name") : "");
                return new JsonObject();
            }
            case "modify_intelligent_push":
                lock(a, p).addProperty("mobile", p.get("mobile"));
                lock(a, p).add("push", json(p.get("pushInfo")));
                return new JsonObject();
            case "add_intelligent_remote_user":
            case "modify_intelligent_remote_user": {
                authorized(a, p);
                JsonObject u = item(p);
                for (String k : new String[]{"serialId", "authToken", "startTime", "endTime"}) u.remove(k);
                if (str(u, "times").isEmpty()) u.remove("times"); // "no limit" (isMax 1) sends no count
                // the window comes as epoch ms and is kept and answered as the screens read it
                java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                u.addProperty("start", day.format(new java.util.Date(Long.parseLong(p.get("startTime")))));
                u.addProperty("end", day.format(new java.util.Date(Long.parseLong(p.get("endTime")))));
                JsonArray list = lockList(a, p, "remote");
                if (cmd.startsWith("add")) {
                    u.addProperty("id", ++a.serial);
                    u.addProperty("pin", String.valueOf(a.serial));
                    u.addProperty("pwd", String.format("%06d", random.nextInt(1000000)));
                    list.add(u);
                } else for (JsonElement o : list) if (same(o.getAsJsonObject(), u, "id")) for (String k : u.keySet()) o.getAsJsonObject().add(k, u.get(k));
                JsonObject r = new JsonObject();
                for (JsonElement o : list) if (same(o.getAsJsonObject(), u, "id")) r.add("remoteUser", o);
                r.addProperty("authCode", str(r.getAsJsonObject("remoteUser"), "pwd"));
                return r;
            }
            case "del_intelligent_remote_user":
                authorized(a, p);
                lockList(a, p, "remote").remove(find(a, "remote", p));
                return new JsonObject();
            case "query_device_type": case "query_ir_device_type": // the IR code library
            case "query_brand": case "query_ir_brand":
            case "query_remote_control": case "query_remote_control_src": case "query_ir_testcode":
            case "query_remote_control_id":
                return irLibrary(cmd, p);
            case "bind_remote_control": { // 00 binds a library program to the transponder, 01 unbinds it
                a.list(cmd).removeIf(x -> str(x, "serialId").equals(p.get("serialId")) && str(x, "index").equals(p.get("index")));
                if (!"01".equals(p.get("type"))) {
                    JsonObject b = item(p);
                    for (JsonObject r : IR_REMOTES) {
                        if (str(r, "index").equals(p.get("index"))) {
                            for (String k : new String[]{"name", "t", "bid", "version", "num"}) b.add(k, r.get(k));
                        }
                    }
                    a.list(cmd).add(b);
                }
                return new JsonObject();
            }
            case "query_bind_remote_control": {
                JsonArray rs = new JsonArray();
                for (JsonObject b : a.list("bind_remote_control")) if (str(b, "serialId").equals(p.get("serialId"))) rs.add(b);
                JsonObject r = new JsonObject();
                r.add("rs", rs);
                return r;
            }
            case "bind_ir_remotecode": { // a library remote becomes a remote of the Wi-Fi IR device
                JsonObject r = null;
                for (JsonObject o : IR_REMOTES) if (str(o, "rid").equals(p.get("remoteId"))) r = o;
                if (r == null) throw new Refusal(400, "no such remote");
                JsonObject d = wifiRemote(r);
                d.addProperty("index", ++a.serial);
                d.addProperty("name", p.get("name"));
                d.addProperty("serialId", p.get("serialId"));
                a.list("ir_device").add(d);
                return new JsonObject();
            }
            case "setting_remote_led_name": { // the names of a remote LED's 16 channels, kept per gateway
                a.list("remote_led_names").removeIf(x -> str(x, "serialId").equals(p.get("serialId")));
                a.list("remote_led_names").add(item(p));
                return new JsonObject();
            }
            case "query_remote_led_name": {
                JsonObject r = new JsonObject();
                r.add("names", new JsonObject());
                for (JsonObject x : a.list("remote_led_names")) if (str(x, "serialId").equals(p.get("serialId"))) r.add("names", x.get("names"));
                return r;
            }
            default: // anything else is taken and kept; a fresh account has nothing more to say
                a.list(cmd).add(item(p));
                return new JsonObject();
        }
    }

    /** A remote of a Wi-Fi IR device, by serialId and index. */
    private JsonObject irRemote(Account a, Map<String, String> p) throws Refusal {
        for (JsonObject o : a.list("ir_device")) {
            if (str(o, "serialId").equals(p.get("serialId")) && str(o, "index").equals(p.get("index"))) return o;
        }
        throw new Refusal(400, "no such remote");
    }

    /** A cloud lock's record, by serialId; a lock no one has set up yet holds nothing. */
    private JsonObject lock(Account a, Map<String, String> p) {
        for (JsonObject o : a.list("locks")) if (str(o, "serialId").equals(p.get("serialId"))) return o;
        JsonObject l = one("serialId", p.get("serialId"));
        a.list("locks").add(l);
        return l;
    }

    private JsonArray lockList(Account a, Map<String, String> p, String key) {
        JsonObject l = lock(a, p);
        if (!l.has(key) || !l.get(key).isJsonArray()) l.add(key, new JsonArray());
        return l.getAsJsonArray(key);
    }

    /** Temporary users need the token that the lock's admin password granted. */
    private void authorized(Account a, Map<String, String> p) throws Refusal {
        if (str(lock(a, p), "authToken").isEmpty() || !str(lock(a, p), "authToken").equals(p.get("authToken"))) throw new Refusal(403, "lock password not verified");
    }

    private JsonElement find(Account a, String key, Map<String, String> p) throws Refusal {
        for (JsonElement o : lockList(a, p, key)) if (str(o.getAsJsonObject(), "id").equals(p.get("id"))) return o;
        throw new Refusal(400, "no such item: " + p.get("id"));
    }

    /** The IR code library: types (t, name), brands (bid, name) and per type and brand two remotes with their key codes. */
    private static final String[] IR_TYPES = {"1 TV box", "2 TV", "3 DVD", "5 Projector", "6 Fan", "7 Air conditioner", "10 Net TV box"};
    private static final String[] IR_BRANDS = {"11 Acme", "12 Globex"};
    private static final String[] IR_KEYS = {"power", "mute", "up", "down"};
    private static final List<JsonObject> IR_REMOTES = new ArrayList<>();

    static {
        for (String t : IR_TYPES) {
            for (String b : IR_BRANDS) {
                for (int n = 1; n <= 2; n++) {
                    int type = Integer.parseInt(t.split(" ")[0]), bid = Integer.parseInt(b.split(" ")[0]);
                    JsonObject r = new JsonObject(), codes = new JsonObject();
                    r.addProperty("rid", String.valueOf(type * 1000 + bid * 10 + n));
                    r.addProperty("index", type * 1000 + bid * 10 + n);
                    r.addProperty("name", b.split(" ")[1] + " " + t.substring(t.indexOf(' ') + 1) + " " + n);
                    r.addProperty("rmodel", "M" + bid + n);
                    r.addProperty("version", 1);
                    r.addProperty("t", type);
                    r.addProperty("tId", type);
                    r.addProperty("bid", bid);
                    r.addProperty("num", IR_KEYS.length);
                    for (int k = 0; k < IR_KEYS.length; k++) codes.add(IR_KEYS[k], one("src", String.format("%02X%02X%02X%02X", type, bid, n, k + 1)));
                    r.add("rc_command", codes);
                    IR_REMOTES.add(r);
                }
            }
        }
    }

    private static JsonObject irLibrary(String cmd, Map<String, String> p) {
        JsonArray rs = new JsonArray();
        JsonObject out = new JsonObject();
        if (cmd.endsWith("device_type")) {
            for (String t : IR_TYPES) {
                JsonObject o = new JsonObject();
                o.addProperty("t", Integer.parseInt(t.split(" ")[0]));
                o.addProperty("name", t.substring(t.indexOf(' ') + 1));
                rs.add(o);
            }
        } else if (cmd.endsWith("brand")) {
            for (String b : IR_BRANDS) {
                JsonObject o = new JsonObject();
                o.addProperty("bid", Integer.parseInt(b.split(" ")[0]));
                o.addProperty("name", b.split(" ")[1]);
                rs.add(o);
            }
        } else {
            for (JsonObject r : IR_REMOTES) {
                if (!str(r, "t").equals(p.get("deviceType")) || !str(r, "bid").equals(p.get("brandId"))) continue;
                if (cmd.equals("query_remote_control_id")) { // the program: Base64 of its JSON, as IrDataDecoder reads it
                    if (!str(r, "rid").equals(p.get("rId"))) continue;
                    JsonObject prog = new JsonObject(), command = new JsonObject();
                    prog.addProperty("index", r.get("index").getAsInt());
                    for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("rc_command").entrySet()) {
                        command.add(e.getKey(), one("srcCode", str(e.getValue().getAsJsonObject(), "src")));
                    }
                    prog.add("command", command);
                    out.addProperty("object", java.util.Base64.getEncoder().encodeToString(prog.toString().getBytes(StandardCharsets.UTF_8)));
                    return out;
                }
                // _src: only the remotes one of whose keys sends the code the transponder caught (16-bit words, decimal, comma-separated)
                boolean caught = false;
                for (Map.Entry<String, JsonElement> e : r.getAsJsonObject("rc_command").entrySet()) {
                    String hex = str(e.getValue().getAsJsonObject(), "src");
                    List<String> words = new ArrayList<>();
                    for (int i = 0; i + 4 <= hex.length(); i += 4) words.add(String.valueOf(Integer.parseInt(hex.substring(i, i + 4), 16)));
                    caught |= String.join(",", words).equals(p.get("src"));
                }
                if (cmd.endsWith("_src") && !caught) continue;
                rs.add(cmd.equals("query_ir_testcode") ? wifiRemote(r) : r);
            }
        }
        out.add("rs", rs);
        return out;
    }

    /** A library remote as the Wi-Fi IR screens read it (wifiir.bean.Remote). */
    private static JsonObject wifiRemote(JsonObject r) {
        JsonObject d = new JsonObject();
        JsonArray keys = new JsonArray();
        for (String k : r.getAsJsonObject("rc_command").keySet()) keys.add(one("key", k));
        for (String k : new String[]{"rid", "name", "rmodel", "index"}) d.add(k, r.get(k));
        d.addProperty("version", str(r, "version"));
        d.add("brandId", r.get("bid"));
        d.add("deviceType", r.get("t"));
        d.add("keys", keys);
        d.add("extendsKeys", new JsonArray());
        return d;
    }

    private JsonObject plain(Account a, String[] row, Map<String, String> p) {
        List<JsonObject> list = a.list(row[1]);
        List<String> keys = row[3].isEmpty() ? new ArrayList<>() : Arrays.asList(row[3].split(","));
        JsonObject r = new JsonObject();
        if (row[2].equals("q")) {
            JsonArray arr = new JsonArray();
            for (JsonObject o : list) {
                boolean match = true;
                for (String k : keys) match &= !p.containsKey(k) || p.get(k).equals(str(o, k));
                if (match) arr.add(o);
            }
            if (row[0].endsWith("_location") && !row[0].equals("query_location")) { // a room's devices or scenes as the account has them
                String kind = row[0].contains("device") ? "config" : "scenes", key = kind.equals("config") ? "serialId" : "scene_number";
                JsonArray placed = new JsonArray();
                for (JsonElement e : arr) {
                    JsonObject d = new JsonObject();
                    for (JsonObject c : a.list(kind)) if (same(c, e.getAsJsonObject(), key)) d = c.deepCopy();
                    for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) d.add(f.getKey(), f.getValue());
                    placed.add(d);
                }
                arr = placed;
            }
            if (row[0].equals("query_msg")) { // one page: start, count
                JsonArray page = new JsonArray();
                int from = Integer.parseInt(p.get("start")), to = Math.min(arr.size(), from + Integer.parseInt(p.get("count")));
                for (int i = from; i < to; i++) page.add(arr.get(i));
                arr = page;
            }
            r.add(row[4], arr);
            return r;
        }
        JsonObject item = item(p);
        if (row[2].equals("p") && keys.size() == 1 && str(item, keys.get(0)).matches("0?")) { // a new one: a number of its own
            item.addProperty(keys.get(0), next(a, list, keys.get(0)));
        }
        list.removeIf(o -> {
            for (String k : keys) if (!str(o, k).equals(str(item, k))) return false;
            return true;
        });
        if (row[2].equals("p")) {
            list.add(item);
            if (row.length > 4) r.add(row[4], item);
        }
        return r;
    }

    /** A state a device took now, as the history keeps it. */
    private static JsonObject state(String serialId, String status) {
        JsonObject o = one("serialId", serialId);
        o.addProperty("status", status);
        o.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        return o;
    }

    /** One device's entries of a kept history: between from_data and to_data (seconds) in time order, or a page newest first. */
    private static JsonObject history(List<JsonObject> all, Map<String, String> p, boolean window) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : all) {
            long t = Long.parseLong(str(o, "time"));
            if (str(o, "serialId").equals(p.get("serialId")) && (!window
                    || t >= Long.parseLong(p.get("from_data")) && t <= Long.parseLong(p.get("to_data")))) mine.add(o);
        }
        mine.sort((x, y) -> Long.compare(Long.parseLong(str(x, "time")), Long.parseLong(str(y, "time"))));
        if (!window) {
            java.util.Collections.reverse(mine);
            int from = Math.min(mine.size(), Integer.parseInt(p.get("start")));
            mine = mine.subList(from, Math.min(mine.size(), from + Integer.parseInt(p.get("count"))));
        }
        JsonArray arr = new JsonArray();
        for (JsonObject o : mine) arr.add(o);
        JsonObject r = new JsonObject();
        r.add("history", arr);
        return r;
    }

    private JsonObject group(Account a, Map<String, String> p) throws Refusal {
        String op = p.get("operate_type");
        if ("01".equals(op)) {
            JsonObject g = item(p);
            g.remove("operate_type");
            g.addProperty("group_id", String.valueOf(++a.serial));
            g.addProperty("group_state", "00000000000000");
            if (!g.has("group_member")) g.add("group_member", new JsonArray());
            a.list("groups").add(g);
            JsonObject r = new JsonObject();
            r.add("groups", g);
            return r;
        }
        JsonObject g = find(a, "groups", "group_id", p.get("group_id"));
        JsonObject r = new JsonObject();
        switch (op == null ? "" : op) {
            case "00":
                a.list("groups").remove(g);
                return r;
            case "02": case "03": case "04": { // add, remove, replace members
                JsonArray now = g.has("group_member") && g.get("group_member").isJsonArray() ? g.getAsJsonArray("group_member") : new JsonArray();
                JsonElement given = json(p.get("group_member"));
                JsonArray in = new JsonArray(); // members are sent as serials and kept as the account's devices
                if (given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) {
                    String serial = e.isJsonObject() ? str(e.getAsJsonObject(), "serialId") : e.getAsString();
                    JsonObject d = one("serialId", serial);
                    for (JsonObject o : a.list("config")) if (str(o, "serialId").equals(serial)) d = o;
                    in.add(d);
                }
                if (!op.equals("02")) {
                    for (JsonElement e : in) now.remove(e);
                }
                if (op.equals("04")) now = new JsonArray();
                if (!op.equals("03")) now.addAll(in);
                g.add("group_member", now);
                if (now.size() > 0) { // a group is of its members' kind
                    g.addProperty("group_type", str(now.get(0).getAsJsonObject(), "device_type"));
                    g.addProperty("group_child_type", str(now.get(0).getAsJsonObject(), "device_child_type"));
                }
                break;
            }
            case "05":
                g.addProperty("group_name", p.get("group_name"));
                break;
            case "06":
                g.addProperty("group_state", p.get("group_state"));
                r.addProperty("group_state", p.get("group_state"));
                r.addProperty("status", p.get("group_state"));
                return r;
        }
        r.add("groups", g);
        return r;
    }

    /** create_/update_location: a multipart POST to the bare base. */
    private JsonObject location(Account a, Map<String, String> p) {
        JsonObject l = null;
        for (JsonObject o : a.list("locations")) if (str(o, "location").equals(p.get("location"))) l = o;
        if (l == null) { // a new room gets its id here
            l = one("location", p.containsKey("location") ? p.get("location") : String.valueOf(++a.serial));
            a.list("locations").add(l);
        }
        for (String k : new String[]{"location", "building", "room"}) if (p.containsKey(k)) l.addProperty(k, p.get(k));
        if (p.containsKey("file")) {
            String url = "files/" + (++a.serial) + ".jpg";
            files.put(url, p.get("file").getBytes(StandardCharsets.ISO_8859_1));
            l.addProperty("downloadUrl", url);
        }
        return l;
    }

    /** A new item's number: past the account's counter and past every number the list holds under key. */
    private static String next(Account a, List<JsonObject> list, String key) {
        for (JsonObject o : list) if (str(o, key).matches("\\d{1,9}")) a.serial = Math.max(a.serial, Integer.parseInt(str(o, key)));
        return String.valueOf(++a.serial);
    }

    private JsonObject find(Account a, String kind, String key, String value) throws Refusal {
        for (JsonObject o : a.list(kind)) if (str(o, key).equals(value)) return o;
        throw new Refusal(400, "no such item: " + value);
    }

    private static JsonObject item(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!COMMON.contains(e.getKey())) o.add(e.getKey(), json(e.getValue()));
        }
        return o;
    }

    /** A value that reads as a JSON object or array is kept as one, anything else as a string. */
    private static JsonElement json(String v) {
        String t = v == null ? "" : v.trim();
        if (t.startsWith("{") || t.startsWith("[")) {
            try {
                return JsonParser.parseString(t);
            } catch (RuntimeException ignored) {
            }
        }
        return new com.google.gson.JsonPrimitive(v == null ? "" : v);
    }

    private static boolean same(JsonObject x, JsonObject y, String key) {
        return str(x, key).equals(str(y, key));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject one(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    private static String envelope(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("success", true);
        o.addProperty("message", "ok");
        o.add("data", data);
        return o.toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Fields of a multipart/form-data body; a file part's bytes are kept as ISO-8859-1 text. */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> m = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int n = part.indexOf("name=\"");
            if (head < 0 || n < 0 || n > head) continue;
            String name = part.substring(n + 6, part.indexOf('"', n + 6));
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            boolean file = part.substring(0, head).contains("filename=");
            m.put(name, file ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
