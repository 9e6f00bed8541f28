/*
 * Stand-in for the set-up mode of an OBox gateway (a device): the session that smart config and
 * the gateway's access point take. It listens on 127.0.0.1, answers {"cmd":"scan"} with itself,
 * and for {"cmd":"config"} joins its "router" (the network name and password it is built with;
 * a wired gateway always joins) and then reaches the cloud at kitCenter (127.0.0.1 only): it posts
 * its keys, id and name to the cloud's /gateway/online, answering each step on its own line.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GatewaySetup implements Closeable {

    private final String id, name, routerSsid, routerPassword;
    private ServerSocket server;
    private volatile JSONObject lastConfig;

    public GatewaySetup(String id, String name, String routerSsid, String routerPassword) {
        this.id = id;
        this.name = name;
        this.routerSsid = routerSsid;
        this.routerPassword = routerPassword;
    }

    /** Starts listening on 127.0.0.1; returns the port. */
    public int start() throws IOException {
        server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        s.setSoTimeout(30000);
                        serve(s);
                    } catch (IOException | JSONException ignored) {
                    }
                }
            }
        }, "GatewaySetup");
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /** The last config the gateway was handed. */
    public JSONObject lastConfig() {
        return lastConfig;
    }

    private void serve(Socket s) throws IOException, JSONException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = s.getOutputStream();
        String line;
        while ((line = in.readLine()) != null) {
            JSONObject req = new JSONObject(line);
            if ("scan".equals(req.optString("cmd"))) {
                JSONObject me = new JSONObject().put("id", id).put("name", name);
                write(out, new JSONObject().put("devices", new JSONArray().put(me)));
            } else if ("config".equals(req.optString("cmd"))) {
                lastConfig = req;
                String target = req.optString("id");
                boolean mine = target.isEmpty() || target.equals(id);
                boolean route = mine && (req.optBoolean("hasLine")
                        || (routerSsid.equals(req.optString("ssid")) && routerPassword.equals(req.optString("password"))));
                write(out, new JSONObject().put("step", "route").put("ok", route));
                if (!route) {
                    return;
                }
                write(out, new JSONObject().put("step", "cloud").put("ok", reachCloud(req)));
                return;
            }
        }
    }

    private boolean reachCloud(JSONObject req) {
        if (req.optString("deviceName").isEmpty() || req.optString("deviceSecret").isEmpty()
                || req.optString("productKey").isEmpty()) {
            return false;
        }
        try {
            URI uri = URI.create(req.optString("kitCenter"));
            // This machine only: no name is looked up
            if (!"127.0.0.1".equals(uri.getHost())) {
                return false;
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http", "127.0.0.1", uri.getPort() < 0 ? 80 : uri.getPort(), "/gateway/online").openConnection();
            c.setConnectTimeout(3000);
            c.setDoOutput(true);
            StringBuilder form = new StringBuilder("obox_serial_id=" + URLEncoder.encode(id, "UTF-8") + "&obox_name=" + URLEncoder.encode(name, "UTF-8"));
            for (String k : new String[]{"deviceName", "deviceSecret", "productKey"}) form.append('&').append(k).append('=').append(URLEncoder.encode(req.optString(k), "UTF-8"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode() == 200;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static void write(OutputStream out, JSONObject o) throws IOException {
        out.write((o + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
