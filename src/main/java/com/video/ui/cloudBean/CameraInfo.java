package com.video.ui.cloudBean;

/**
 * A camera bound to the cloud account, as the cloud lists it.
 */
public class CameraInfo {
    private String deviceSerial;

    public CameraInfo(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
