/*
 * True only for an existing regular file; null or a directory gives false.
 */
package com.ob.obsmarthouse.common.util;

import java.io.File;

public class FileUtils {

    public static boolean exists(String path) {
        return path != null && new File(path).isFile();
    }
}
