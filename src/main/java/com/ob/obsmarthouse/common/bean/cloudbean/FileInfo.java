package com.ob.obsmarthouse.common.bean.cloudbean;

import android.graphics.Bitmap;

/** A picture or video file kept on the phone: id, name, path and its thumbnail. */
public class FileInfo {
    private int id;
    private String fileName;
    private String filePath;
    private Bitmap thumbnail;

    public int getId() {
        return id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
