// Stands in for DecodeCallback of the camera device SDK, which no registry serves: told when a
// frame is decoded.
package com.video.decode;

public interface DecodeCallback {
    void onFrameDecoded();
}
