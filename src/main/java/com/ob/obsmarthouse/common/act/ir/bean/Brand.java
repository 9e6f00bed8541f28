package com.ob.obsmarthouse.common.act.ir.bean;

/** A brand of the IR code library: its id and name. */
public class Brand {
    private int bid;
    private String name;

    public int getBid() {
        return bid;
    }

    public String getName() {
        return name;
    }
}
