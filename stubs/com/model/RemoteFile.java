// Stands in for RemoteFile of the camera device SDK, which no registry serves: a picture or
// recording on the camera's storage (Control lists it, FtpClientThread fetches it, StorageManager
// keeps the phone's copy), with where it lies and whether a copy is on the phone.
package com.model;

public class RemoteFile {
    public String name;
    public String dir;
    public long size;
    public long iframePos;
    public String cachePath;
    public String rootPath;
    public int year;
    public int month;
    public int day;
    public int duration;
    public boolean saved;
    public boolean cached;
    public boolean hasVideo;
    public String videoName;
    public String videoDir;
    public boolean videoSaved;
    public boolean videoCached;
    public boolean imageDone;
    public boolean videoDone;
}
