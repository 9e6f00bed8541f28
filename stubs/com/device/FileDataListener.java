// Stands in for FileDataListener of the camera device SDK, which no registry serves: what Control
// hands on from the camera's file list and file transfers.
package com.device;

import com.model.RemoteFile;

import java.nio.ByteBuffer;

public interface FileDataListener {
    void onFileList(RemoteFile[] files, boolean last);

    void onFileData(int type, RemoteFile file, ByteBuffer data, boolean last);
}
