/*
 * Holds one cloud device as data that PositionNode places on a room picture, adding its own
 * serialId, name, hex state, gateway and addresses. compareTo orders devices by name for sorted
 * lists, and getChecked returns the checked flag kept in PositionNode.
 */
package com.ob.obsmarthouse.common.bean.cloudbean;

import com.google.gson.annotations.SerializedName;
import com.ob.obsmarthouse.common.bean.PositionNode;

/**
 * A device as the cloud lists it (query_device: config[]). Field names are the reply's keys;
 * state is the device state in hex.
 */
public class DeviceConfig extends PositionNode implements Comparable<DeviceConfig> {
    private String serialId;
    private String name;
    private String state;
    private String device_child_type;
    private String obox_serial_id;
    private String addr;
    private String groupAddr;
    /**
     * Gson reads and writes this field under the JSON key online; isOnline and setOnline use the
     * same public field.
     */
    @SerializedName("online")
    public boolean isOnline;

    @Override
    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDevice_child_type() {
        return device_child_type;
    }

    public void setDevice_child_type(String device_child_type) {
        this.device_child_type = device_child_type;
    }

    public String getObox_serial_id() {
        return obox_serial_id;
    }

    public void setObox_serial_id(String obox_serial_id) {
        this.obox_serial_id = obox_serial_id;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setGroupAddr(String groupAddr) {
        this.groupAddr = groupAddr;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * Another name for isChecked from PositionNode, so both report one flag.
     */
    public boolean getChecked() {
        return isChecked();
    }

    /** By name, unnamed ones last. */
    @Override
    public int compareTo(DeviceConfig o) {
        // A null name is treated as empty, so both sides can be compared as strings.
        String a = name == null ? "" : name, b = o.name == null ? "" : o.name;
        // When exactly one name is empty, that one sorts after: "" against "Lamp" gives 1. Two
        // empty names fall through and compare equal (0). Two named ones compare by
        // String.compareTo, which is case-sensitive.
        if (a.isEmpty() != b.isEmpty()) return a.isEmpty() ? 1 : -1;
        return a.compareTo(b);
    }
}
