package com.ob.obsmarthouse.common.act.ir.bean;

import java.io.Serializable;

/** An IR program stored on the IR hub: index, name, device type t, code count (num), brand id. */
public class Remote implements Serializable {
    private int index;
    private String name;
    private int t;
    private int version;
    private int num;
    private int bid;

    public Remote(int index, String name, int t, int version, int num, int bid) {
        this.index = index;
        this.name = name;
        this.t = t;
        this.version = version;
        this.num = num;
        this.bid = bid;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getT() {
        return t;
    }

    public int getNum() {
        return num;
    }

    public int getBid() {
        return bid;
    }
}
