// Stands in for YuvRenderer of the camera device SDK, which no registry serves: a plain stand-in
// renderer that keeps the latest frame and clears the surface on each draw.
package com.stream;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class YuvRenderer implements GLSurfaceView.Renderer {
    private GLSurfaceView surface;
    private byte[] frame;
    private int width;
    private int height;

    public void setSurfaceView(GLSurfaceView surface) {
        this.surface = surface;
    }

    public synchronized void updateFrame(byte[] data, int length, int width, int height) {
        frame = data;
        this.width = width;
        this.height = height;
    }

    public synchronized void updatePlanarFrame(byte[] data, int length, int width, int height) {
        updateFrame(data, length, width, height);
    }

    public synchronized void release() {
        frame = null;
        surface = null;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
