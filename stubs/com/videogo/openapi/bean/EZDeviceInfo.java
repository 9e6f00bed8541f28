// Stands in for EZDeviceInfo of the camera cloud SDK (com.videogo), which no registry serves: a
// device in the camera cloud and its cameras, handed between screens as an Intent extra.
package com.videogo.openapi.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Serializable {
    private final List<EZCameraInfo> cameraInfoList = new ArrayList<>();
    private String deviceName;
    private String deviceSerial;

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }
}
