// Stands in for VideoCallback of the camera device SDK, which no registry serves (Control only
// holds a field of this type).
package com.device;

public interface VideoCallback {
}
