package com.video.ui.cloudBean;

/** A camera of the account: its device serial. */
public class CameraInfo {
    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
