package com.ob.obsmarthouse.common.bean.cloudbean;

/** One power record of a socket (history[]): day in epoch seconds, power in hex. */
public class DeviceControlHistory {
    private String day;
    private String power;

    public String getDay() {
        return day;
    }

    public String getPower() {
        return power;
    }
}
