/*
 * Wraps a native MP4 writer identified by an int id. The constructor gets the id, start opens a
 * file, writeFrame appends frames, stop closes the file and release frees the id. finishAndRename
 * renames the JPEG sharing the MP4's base name so that its name carries the MP4's size and
 * recorded time.
 */
package com.telrovik.video;

import java.io.File;

public class MP4Record {
	 
    private String path=null;
    static {
        System.loadLibrary("CameraShooting");
    }
    int hadle=-1;
    public MP4Record() 
    {
    	hadle=init();
    }
    
    public void start(String filepath) 
    {
    	// path is kept only when mp4init succeeds, so finishAndRename returns null after a failed
    	// start.
    	path=mp4init(hadle, filepath, 1, 0, 0) ? filepath : null;
    }
    
    public void writeFrame(byte[] data,int w,int h,int framrate,int type,int ifnocache) 
    {
    	mp4packVideo(hadle, data, data.length, w, h ,framrate, type, ifnocache);
    }
    
    public void stop() 
    {
    	mp4close(hadle);
    }
    
    public String finishAndRename() 
    {
    	if(path==null) return null;
    	String renamePath=null;
    	long time=getMp4RecordTime(hadle,path);
    	File f= new File(path);
    	long size=f.length();
    	String p = path.substring(0,path.length()-4);
    	String s=p+".jpg";
    	// The base name must end in a 14-character timestamp. Example: /c/Playback_<stamp>.mp4
    	// with size 5000 and time 12 gives /c/Playback_L5000_T12_<stamp>. Split on _, this is the
    	// shape Control.addRecordFile parses.
    	p=p.substring(0,p.length()-("YYYYMMDDHHmmSS".length())) + "L"+size+"_T" +time+"_"+p.substring(p.length()-("YYYYMMDDHHmmSS".length()));
    	File old=new File(s);
    	renamePath=p+".jpg";
    	// Only the JPEG is renamed; null comes back when it is missing or the rename fails.
    	if(!old.renameTo(new File(renamePath))) return null;
    	return  renamePath;
    }
    
    
    
    public void release() 
    {
    	uninit(hadle);
    	path=null;
    }
    
    
    private native int init();
    private native boolean mp4init(int id,String filepath,int fpt,int startTime,int endTime);
    private native void mp4packVideo(int id,byte[] buff,int lenth,int w,int h,int framrate,int type,int ifnocache);
    private native long getMp4RecordTime(int id,String filepath);
    private native void mp4close(int id);
    private native void uninit(int id);
}
