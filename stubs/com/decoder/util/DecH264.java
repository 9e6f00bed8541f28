// Stands in for DecH264, the native H.264 decoder of the camera device SDK, which no registry
// serves: a plain stand-in that hands out decoder handles but decodes no picture, so callers see
// "no frame yet" and a failed snapshot.
package com.decoder.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class DecH264 {
    private static final AtomicInteger handles = new AtomicInteger();

    private DecH264() {
    }

    public static int InitDecoder() {
        return handles.incrementAndGet();
    }

    public static int UninitDecoder(int handle) {
        return 0;
    }

    /** Decodes nothing: returns 0 and leaves the size (entries 2 and 3) at 0. */
    public static int DecoderNal(int handle, byte[] data, int length, int[] size, byte[] out) {
        return 0;
    }

    /** No picture to save: returns 0. */
    public static int SnapJpegPic(int handle, String file) {
        return 0;
    }
}
