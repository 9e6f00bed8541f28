package com.ob.obsmarthouse.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtil {

    /**
     * Hands the files in dir to the media scanner, so the media store lists them.
     */
    public static void scanDirectory(Context context, String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
