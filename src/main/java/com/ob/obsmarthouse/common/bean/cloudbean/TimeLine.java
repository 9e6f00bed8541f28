package com.ob.obsmarthouse.common.bean.cloudbean;

/** One entry of a device's state history (history[]): status in hex, time in epoch seconds. */
public class TimeLine {
    private String status;
    private String time;

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
