// Stands in for EZCameraInfo of the camera cloud SDK (com.videogo), which no registry serves: one
// camera of a device, handed between screens as an Intent extra.
package com.videogo.openapi.bean;

import java.io.Serializable;

public class EZCameraInfo implements Serializable {
}
