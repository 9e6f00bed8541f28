/*
 * Adds the smart-config steps to a device connect task: the network name comes from the phone's
 * current Wi-Fi and the config object gets a hasLine flag. The gateway is picked by polling a
 * "scan" command until one or more gateways answer, the task stops or a minute passes. The list
 * goes to onDevicesFound, and the result of awaitSelection becomes the pick. The base task's
 * progress hooks are passed on to three abstract callbacks, so subclasses only see connect start,
 * route joined and config complete.
 */
package com.ob.obsmarthouse.common.net.config;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Smart config: asks which gateways are in set-up mode, lets the user pick one, then hands it the
 * name of the network the phone is joined to, its password and the cloud keys.
 */
public abstract class SmartConfigTask extends DeviceConnectTask {

    /**
     * Scan window in ms: 60000 is one minute, after which pickDevice fails with an IOException.
     */
    private static final long scanMs = 60000;

    /**
     * Written into the config object as "hasLine" by putExtras.
     */
    private final boolean hasLine;

    public SmartConfigTask(Context context, String password, String deviceSecret, String deviceName,
                           String kitCenter, String productKey, boolean hasLine) {
        super(context, password, deviceSecret, deviceName, kitCenter, productKey);
        this.hasLine = hasLine;
    }

    /** Gateways in set-up mode, by name and id (same positions); answer with selectDevice. */
    protected abstract void onDevicesFound(List<String> deviceName, List<String> id);

    public abstract void onConnectStart();

    public abstract void onSendDeviceToRouteSuccess();

    public abstract void onConfigComplete();

    @Override
    protected String ssid() {
        return new WifiNameReader(context).read();
    }

    @Override
    protected void putExtras(JSONObject config) throws JSONException {
        config.put("hasLine", hasLine);
    }

    @Override
    protected String pickDevice() throws IOException, JSONException {
        // The deadline is checked only before each scan, so a scan started just before it still
        // runs; with the one-second pause between empty answers that is about 60 scans at most,
        // plus the time each exchange takes.
        long deadline = System.currentTimeMillis() + scanMs;
        JSONArray devices = new JSONArray();
        // Leaves the loop once the task stops or a scan returns at least one gateway.
        while (isRunning() && devices.length() == 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new IOException("no gateway in set-up mode");
            }
            devices = exchange(new JSONObject().put("cmd", "scan")).getJSONArray("devices");
            if (devices.length() == 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupted pause ends the pick with null, the same result as a stopped
                    // task.
                    return null;
                }
            }
        }
        // The loop can also end because the task stopped; then nothing is reported to
        // onDevicesFound.
        if (!isRunning()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        // Both lists are filled in the same pass, so index i names the same gateway in each; an
        // entry without "name" or "id" throws JSONException.
        for (int i = 0; i < devices.length(); i++) {
            names.add(devices.getJSONObject(i).getString("name"));
            ids.add(devices.getJSONObject(i).getString("id"));
        }
        onDevicesFound(names, ids);
        // The pick is whatever awaitSelection returns.
        return awaitSelection();
    }

    @Override
    protected void onSending() {
        onConnectStart();
    }

    @Override
    protected void onRouteJoined() {
        onSendDeviceToRouteSuccess();
    }

    @Override
    protected void onCloudReached() {
        onConfigComplete();
    }
}
