package com.ob.obsmarthouse.common.bean.cloudbean;

/** One entry of a device's operation history: time in epoch seconds, device status in hex. */
public class NodeHistoryDetial {
    private String time;
    private String device_status;

    public String getTime() {
        return time;
    }

    public String getDevice_status() {
        return device_status;
    }
}
