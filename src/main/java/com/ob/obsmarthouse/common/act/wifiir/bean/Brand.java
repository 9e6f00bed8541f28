package com.ob.obsmarthouse.common.act.wifiir.bean;

/** A brand of the Wi-Fi IR code library (query_ir_brand): id and name. */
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
