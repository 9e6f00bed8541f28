package com.ob.obsmarthouse.common.act.wifiir.bean;

/** A device type of the Wi-Fi IR code library (query_ir_device_type): type number t and name. */
public class DeviceType {
    private int t;
    private String name;

    public DeviceType(int t, String name) {
        this.t = t;
        this.name = name;
    }

    public int getT() {
        return t;
    }

    public String getName() {
        return name;
    }
}
