// Stands in for ResponseListener of the camera device SDK, which no registry serves: what Control
// tells about video data and the device's status.
package com.device;

public interface ResponseListener {
    void onVideoData();

    void onDeviceStatus(int status);
}
