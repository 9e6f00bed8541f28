package com.ob.obsmarthouse.common.act.wifiir.bean;

import java.io.Serializable;

/** A standard key of a Wi-Fi IR remote. */
public class StandardKey implements Serializable {
    private String key;

    public String getKey() {
        return key;
    }
}
