package com.ob.obsmarthouse.common.bean.cloudbean;

/** A device of the Ali cloud (query_ali_dev): id, name, type (hex) and whether it is online. */
public class AliConfig {
    private String deviceId;
    private String name;
    private String type;
    private boolean online;

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isOnline() {
        return online;
    }
}
