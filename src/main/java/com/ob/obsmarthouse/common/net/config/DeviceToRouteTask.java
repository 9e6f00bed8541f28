package com.ob.obsmarthouse.common.net.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set-up through the gateway's own access point: the phone is joined to the gateway and hands it
 * the chosen router's name and password, the cloud keys and, if given, a fixed address.
 */
public abstract class DeviceToRouteTask extends DeviceConnectTask {

    private final String ssid;
    private final String ip, netmask, gateWay;

    public DeviceToRouteTask(Context context, String ssid, String password, String deviceSecret,
                             String deviceName, String kitCenter, String productKey) {
        this(context, ssid, password, deviceSecret, deviceName, kitCenter, productKey, null, null, null);
    }

    public DeviceToRouteTask(Context context, String ssid, String password, String deviceSecret,
                             String deviceName, String kitCenter, String productKey,
                             String ip, String netmask, String gateWay) {
        super(context, password, deviceSecret, deviceName, kitCenter, productKey);
        this.ssid = ssid;
        this.ip = ip;
        this.netmask = netmask;
        this.gateWay = gateWay;
    }

    public abstract void onSendDeviceToRoute();

    public abstract void onSendDeviceToRouteSuc();

    public abstract void onAllSuc();

    @Override
    protected String ssid() {
        return ssid;
    }

    @Override
    protected void putExtras(JSONObject config) throws JSONException {
        if (ip != null) {
            config.put("ip", ip).put("netmask", netmask).put("gateWay", gateWay);
        }
    }

    @Override
    protected void onSending() {
        onSendDeviceToRoute();
    }

    @Override
    protected void onRouteJoined() {
        onSendDeviceToRouteSuc();
    }

    /**
     * A gateway that can't join the router never reaches the cloud: through the access point the
     * set-up ends as a cloud failure, the path the set-up screen ends on.
     */
    @Override
    protected void onRouteFailed() {
        onConnectCloudError();
    }

    @Override
    protected void onCloudReached() {
        onAllSuc();
    }
}
