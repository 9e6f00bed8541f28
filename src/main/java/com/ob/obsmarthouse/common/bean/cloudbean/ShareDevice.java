/*
 * Exposes four strings through getters only; with no constructor arguments or setters, nothing in
 * the class assigns them, so each stays null until something outside fills it.
 */
package com.ob.obsmarthouse.common.bean.cloudbean;

/** A device the user can share (query_device_share_code: deviceShareCode[]). */
public class ShareDevice {
    private String shareCode;
    private String deviceName;
    private String deviceType;
    private String serialId;

    public String getShareCode() {
        return shareCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getSerialId() {
        return serialId;
    }
}
