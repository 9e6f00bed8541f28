/*
 * Carries one IR remote as a serializable value. The constructor sets every field, getters hand
 * them back, and only the name can change later. The constructor stores the key lists by reference
 * and the getters return those same ArrayList objects, so edits made through getKeys or
 * getExtendsKeys change this remote. isV3AirCon reads deviceType and the standard keys to tell
 * whether the keys are combined commands.
 */
package com.ob.obsmarthouse.common.act.wifiir.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A remote of a Wi-Fi IR device (query_ir_device, create_ir_device: remote): index, name, brand, device type, its keys, model, version, library id (rid). */
public class Remote implements Serializable {
    private int index;
    private String name;
    private int brandId;
    private int deviceType;
    private ArrayList<StandardKey> keys;
    private ArrayList<ExtendsKey> extendsKeys;
    private String rmodel;
    private String version;
    private String rid;
    private String serialId;

    public Remote(int index, String name, int brandId, int deviceType, ArrayList<StandardKey> keys,
                  ArrayList<ExtendsKey> extendsKeys, String rmodel, String version, String rid, String serialId) {
        this.index = index;
        this.name = name;
        this.brandId = brandId;
        this.deviceType = deviceType;
        this.keys = keys;
        this.extendsKeys = extendsKeys;
        this.rmodel = rmodel;
        this.version = version;
        this.rid = rid;
        this.serialId = serialId;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public int getBrandId() {
        return brandId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public ArrayList<StandardKey> getKeys() {
        return keys;
    }

    public ArrayList<ExtendsKey> getExtendsKeys() {
        return extendsKeys;
    }

    public String getRmodel() {
        return rmodel;
    }

    public String getVersion() {
        return version;
    }

    public String getRid() {
        return rid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** An air conditioner whose keys are combined commands ("m0_t26_..."). */
    public boolean isV3AirCon() {
        // Only device type 7 is tested; a null key list or any other type gives false without
        // looking at the keys.
        if (deviceType != 7 || keys == null) return false;
        for (StandardKey k : keys) {
            // One key containing an underscore is enough: "m0_t26" returns true, while "power"
            // lets the loop go on. Keys with a null name are skipped.
            if (k.getKey() != null && k.getKey().contains("_")) return true;
        }
        return false;
    }
}
