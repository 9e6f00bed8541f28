package com.ob.obsmarthouse.common.net.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Hands the router's name and password and the cloud keys to a gateway in set-up mode and
 * reports each step. The gateway takes the set-up session on setupHost:setupPort, one JSON object
 * a line each way: the app sends {"cmd":"config",...}; the gateway answers {"step":"route","ok":..}
 * once it has joined the router and {"step":"cloud","ok":..} once it has reached the cloud.
 * Callbacks come from the task's own thread.
 */
public abstract class DeviceConnectTask {

    /** Where the gateway in set-up mode is reached. */
    public static String setupHost = "127.0.0.1";
    public static int setupPort = 18266;

    private static final int timeoutMs = 60000;

    protected final Context context;
    private final String password, deviceSecret, deviceName, kitCenter, productKey;
    private volatile boolean running;
    private volatile String selectedId;
    private Socket socket;
    private BufferedReader reader;

    protected DeviceConnectTask(Context context, String password, String deviceSecret, String deviceName,
                                String kitCenter, String productKey) {
        this.context = context;
        this.password = password;
        this.deviceSecret = deviceSecret;
        this.deviceName = deviceName;
        this.kitCenter = kitCenter;
        this.productKey = productKey;
    }

    public void start() {
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                runSession();
            }
        }, "DeviceConnectTask").start();
    }

    public void stop() {
        running = false;
        synchronized (this) {
            notifyAll();
        }
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void release() {
        stop();
    }

    /** The gateway picked from those reported to onDevicesFound. */
    public void selectDevice(String id) {
        synchronized (this) {
            selectedId = id;
            notifyAll();
        }
    }

    /** The router's name sent to the gateway. */
    protected abstract String ssid();

    /** Fills what the gateway needs beside the keys (address settings, wired flag). */
    protected abstract void putExtras(JSONObject config) throws JSONException;

    /** Picks the gateway to set up ("" for the one the phone is joined to), or null when stopped. */
    protected String pickDevice() throws IOException, JSONException {
        return "";
    }

    protected abstract void onSending();

    protected abstract void onRouteJoined();

    protected abstract void onCloudReached();

    public abstract void onConnectRouteError();

    public abstract void onSendDeviceToCloud();

    public abstract void onConnectCloudError();

    /** The gateway did not join the router (or was not reached). */
    protected void onRouteFailed() {
        onConnectRouteError();
    }

    /** Sends one request line and reads the answer line. */
    protected JSONObject exchange(JSONObject request) throws IOException, JSONException {
        send(request);
        return read();
    }

    /** Blocks until selectDevice or stop; null when stopped. */
    protected String awaitSelection() {
        synchronized (this) {
            while (running && selectedId == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return running ? selectedId : null;
        }
    }

    protected boolean isRunning() {
        return running;
    }

    private void send(JSONObject request) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write((request.toString() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private JSONObject read() throws IOException, JSONException {
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("gateway closed the session");
        }
        return new JSONObject(line);
    }

    private void runSession() {
        boolean routeDone = false;
        try {
            socket = new Socket();
            socket.connect(new InetSocketAddress(setupHost, setupPort), 5000);
            socket.setSoTimeout(timeoutMs);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String id = pickDevice();
            if (id == null) {
                return;
            }
            onSending();
            JSONObject config = new JSONObject()
                    .put("cmd", "config")
                    .put("id", id)
                    .put("ssid", ssid())
                    .put("password", password)
                    .put("deviceSecret", deviceSecret)
                    .put("deviceName", deviceName)
                    .put("kitCenter", kitCenter)
                    .put("productKey", productKey);
            putExtras(config);
            if (!exchange(config).optBoolean("ok")) {
                finish(false, false);
                return;
            }
            routeDone = true;
            onRouteJoined();
            onSendDeviceToCloud();
            finish(true, read().optBoolean("ok"));
        } catch (IOException | JSONException e) {
            finish(routeDone, false);
        } finally {
            stop();
        }
    }

    private void finish(boolean routeOk, boolean cloudOk) {
        if (!running) {
            return;
        }
        if (!routeOk) {
            onRouteFailed();
        } else if (!cloudOk) {
            onConnectCloudError();
        } else {
            onCloudReached();
        }
    }
}
