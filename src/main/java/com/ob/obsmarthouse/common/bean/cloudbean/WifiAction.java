package com.ob.obsmarthouse.common.bean.cloudbean;

/** A key of a Wi-Fi IR remote used as a scene action (JSON): remote index and name, key type, key. */
public class WifiAction {
    private int index;
    private String name;
    private int keyType;
    private String key;

    public WifiAction(int index, String name, int keyType, String key) {
        this.index = index;
        this.name = name;
        this.keyType = keyType;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
