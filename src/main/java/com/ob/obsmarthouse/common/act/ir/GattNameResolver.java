/*
 * Maps a fixed set of UUID strings to readable names; resolve returns the caller's default for any
 * UUID not in the table.
 */
package com.ob.obsmarthouse.common.act.ir;

import java.util.HashMap;
import java.util.Map;

/**
 * Names of the standard GATT services and characteristics, by UUID.
 */
class GattNameResolver {
    private static final Map<String, String> names = new HashMap<String, String>();

    static {
        names.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access");
        names.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute");
        names.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information");
        names.put("00002a00-0000-1000-8000-00805f9b34fb", "Device Name");
        names.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
    }

    static String resolve(String uuid, String defaultName) {
        String name = names.get(uuid);
        // The lookup is an exact string match, so the UUID must be in this lowercase full form;
        // "00002A00-0000-1000-8000-00805F9B34FB" yields the default.
        return name == null ? defaultName : name;
    }
}
