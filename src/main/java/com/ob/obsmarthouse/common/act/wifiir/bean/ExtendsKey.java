package com.ob.obsmarthouse.common.act.wifiir.bean;

import java.io.Serializable;

/** A learnt (extended) key of a Wi-Fi IR remote. */
public class ExtendsKey implements Serializable {
    private String key;

    public String getKey() {
        return key;
    }
}
