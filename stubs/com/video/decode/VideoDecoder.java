// Stands in for VideoDecoder, the hardware decoder of the camera device SDK, which no registry
// serves: a plain stand-in that keeps its surface and frame size and decodes nothing.
package com.video.decode;

import android.opengl.GLSurfaceView;

public class VideoDecoder {
    private GLSurfaceView surface;
    private int width;
    private int height;
    private boolean started;

    public void setSurfaceView(GLSurfaceView surface) {
        this.surface = surface;
    }

    public void startDecoder() {
        started = true;
    }

    public void setFrameSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void decodeFrame(byte[] data, int count) {
    }
}
