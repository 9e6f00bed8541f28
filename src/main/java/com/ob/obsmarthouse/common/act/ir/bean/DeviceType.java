package com.ob.obsmarthouse.common.act.ir.bean;

/** A device type of the IR code library: type number t and name. */
public class DeviceType {
    private int t;
    private String name;

    public int getT() {
        return t;
    }

    public String getName() {
        return name;
    }
}
