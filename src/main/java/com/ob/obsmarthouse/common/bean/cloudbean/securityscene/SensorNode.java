/*
 * Pairs a sensor's serial id, fixed at construction, with a status string; status and the three
 * display fields can be changed later through setters.
 */
package com.ob.obsmarthouse.common.bean.cloudbean.securityscene;

import java.io.Serializable;

/** A sensor a security scene watches (sensors[]): its serial id and status; name and types come from the device list. */
public class SensorNode implements Serializable {
    private String deviceSerialId;
    private String status;
    /**
     * name, pType and type are transient, so Java serialization drops them and a deserialized copy
     * has them null until they are set again.
     */
    private transient String name;
    private transient String pType;
    private transient String type;

    public SensorNode(String deviceSerialId, String status) {
        this.deviceSerialId = deviceSerialId;
        this.status = status;
    }

    public String getDeviceSerialId() {
        return deviceSerialId;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getpType() {
        return pType;
    }

    public void setpType(String pType) {
        this.pType = pType;
    }
}
