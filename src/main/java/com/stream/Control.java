/*
 * Singleton that drives one networked camera through a native library. It derives the device
 * address from the phone's network, opens a native handle, then pulls video frames, decodes them
 * in software (DecH264) or with a VideoDecoder, draws them on bound GLSurfaceViews and can write
 * them to an MP4Record. It also turns device file names into RemoteFile lists and routes
 * downloaded file chunks to StorageManager and a FileDataListener. Most device calls check handle
 * != 0 and opened, and pictureLock serialises decoding, recording, snapshots, surface binding and
 * release. release tears everything down and clears the singleton.
 */
package com.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.decoder.util.DecH264;
import com.device.FileDataListener;
import com.device.FrameSink;
import com.model.RemoteFile;
import com.device.ResponseListener;
import com.device.StreamFactory;
import com.device.VideoCallback;
import com.preview.PreviewController;
import com.telrovik.video.MP4Record;
import com.video.decode.DecodeCallback;
import com.video.decode.VideoDecoder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Control 
{
	private static DecodeCallback snapshotHelper;
	private static Lock instanceLock;
	private static Control instance;
	
	static {
		instanceLock = new  ReentrantLock();
		instance = null;
		// Loaded with the class, so the native methods below can be resolved before any instance
		// exists; a missing library makes class initialisation fail.
		System.loadLibrary("Control");
	}
	
	private ResponseListener callback;
	private StreamFactory factory;
	private StreamFactory.VideoSource videoSource;
	private StreamFactory.StreamSource streamSource;
	private StreamFactory.CodecSource codecSource;
	private StreamFactory.NetSource netSource;
	private StreamFactory.DataSource dataSource;
	private StreamFactory.SessionSource sessionSource;
	private boolean opened;
	private boolean videoStarted;
	private Bitmap snapshot;

	private int displayWidth;
	private int displayHeight;
	private SoundPool soundPool;
	private int status;
	private Context context;
	private String localIp = null;
	
	/**
	 * Used only as a monitor: the blocks that decode, record, snapshot, bind surfaces and release
	 * all synchronize on it, so none of them overlap.
	 */
	private String pictureLock  = "imageLock";
	private FileDataListener dataCallback;
	private VideoCallback videoCallback;
	private int pendingCount;
	private List<RemoteFile> pendingFiles;
	private boolean paused;
	private boolean ready;
	private boolean previewMode;
	/**
	 * Native connection id; 0 means none. createConnection fills it only while it is 0 and release
	 * puts it back to 0.
	 */
	int handle = 0;
	
	
	private FtpClientThread helper;
	private int zoomLevel;
	private int brightness;
	private int contrast;
	private int saturation;
	private int videoMode;
	private StorageManager storage;
	private boolean fileOpened;
	private boolean active;
	private long startTime;
	private int errorCode; 
	private String lastError;
	private int retryCount;
	private String productPrefix;
	private FrameSink frameSink;
	private DecH264 decoder;
	private GLSurfaceView primarySurface;
	private GLSurfaceView secondarySurface;
	private PreviewController previewController;
	private List<GLSurfaceView> surfaceViews;
	private List<YuvRenderer> renderers;
	MP4Record recorder;
	boolean	recording;
	boolean	snapTaken;
	String snapPath  = "";
	
	private VideoDecoder hwDecoder;
	private boolean hardwareDecode;
	private YuvRenderer primaryRenderer;
	private YuvRenderer secondaryRenderer;
	private int decoderHandle;
	/**
	 * Software decode output sized for a 1920x1080 YUV 4:2:0 picture: 2,073,600 luma bytes plus
	 * half as much chroma gives 3,110,400. The full length is passed to the renderers whatever the
	 * decoded size.
	 */
	byte[] frameBuffer = new byte[1920*1080*3/2];
	/**
	 * While true, recording waits for a frame of type 1 before opening the MP4. It is set again
	 * whenever recording stops or a recorder is replaced.
	 */
	boolean	firstFrame = true;
	private boolean useAltRenderer;
	private HashMap<String, byte[]> cache;
	private String hostAddress;
	private int wifiConfig;
	private int deviceId;
	
	String serverHost;

	
	private Control() 
	{
		hostAddress = null;
		localIp = null;
		wifiConfig = 0;
		deviceId = 0;
		
		callback = null;
		opened = false;
		videoStarted = false;
		snapshot = null;
		
		displayWidth = 0;
		displayHeight = 0;
		status = 0;
		context = null;
		
		pendingCount = 0;
		pendingFiles = null;
		paused = false;
		ready = false;
		previewMode = false;
		helper = null;
		status = 0;
		zoomLevel = 0;
		brightness = 0;
		contrast = 0;
		saturation = 0;
		videoMode = 0;
		storage = null;
		fileOpened = false;
		active = false;
		startTime = 0L;
		errorCode = -5;
		lastError = null;
		retryCount = 0;
		productPrefix = "YTF";
		useAltRenderer = false;
		hardwareDecode = false;
		cache = null;
		primarySurface = null;
		secondarySurface = null;
		surfaceViews = null;
		renderers = null;
		primaryRenderer = null;
		secondaryRenderer = null;
		serverHost = "";
		recorder = null;
		recording = false;
		snapTaken = false;
		snapPath = "";
		
		storage = new StorageManager(null);
		callback = null;
		factory = new StreamFactory();
		streamSource = factory.new StreamSource();
		videoSource = factory.new VideoSource();
		codecSource = factory.new CodecSource();
		netSource = factory.new NetSource();
		sessionSource = factory.new SessionSource();
		
		// Each instance owns one software decoder, which release uninitialises.
		decoderHandle = DecH264.InitDecoder();	
		previewController = new PreviewController(this);
	}

	/**
	 * Creates the object lazily. Because release clears instance, the next call after a release
	 * builds a fresh Control with a new decoder and preview controller.
	 */
	public static Control getInstance() {
		if(instance == null) {
			instance = new Control();
		}

		return instance;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		callback = null;
		factory = null;
	}
	
	public void setCallback(ResponseListener listener) 
	{
		callback = listener;
	}
	
	public void setContext(Context c) 
	{
		context = c;
		storage.setContext(c);
	}
	
	private String resolveWifiIp() 
	{
		String ip = null;
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		int ipAddress = wifiInfo.getIpAddress();  
		// WifiInfo.getIpAddress holds the first octet in the low byte, so shifts of 0, 8, 16 and
		// 24 give the octets in dotted order. The mask with 255 also drops sign bits from shifting
		// a negative int.
		final int a = (ipAddress & 255);  
		final int b = (ipAddress >> 8 & 255);  
		final int c = (ipAddress >> 16 & 255);  
		final int d = (ipAddress >> 24 & 255);
		
		localIp = "" + a + "." + b + "." + c + "." + d ;
		if(a == 192 && b == 168 && c == 2) {
			ip = "" + a + "." + b + ".1.1";
		} else if(a == 192 && b == 168 && c == 11) {
			ip = "172.50.10.1";
		}  else {
			ip = "" + a + "." + b + "." + c + ".1";
		}
		
		return ip;
	}
	
	/**
	 * Finds the device address and opens the native connection. Each matching interface overwrites
	 * hostAddress, so the last one with a non-loopback IPv4 address wins. With a context set, the
	 * Wi-Fi based guess replaces the scan result. Returns the current handle, unchanged if a
	 * connection already existed.
	 */
	public int discoverAndConnect() 
	{		
		try 
        { 
            for (Enumeration<NetworkInterface> networks =NetworkInterface.getNetworkInterfaces();networks.hasMoreElements();) 
            { 
            	NetworkInterface network = networks.nextElement(); 
                for (Enumeration<InetAddress> addresses = network .getInetAddresses(); addresses.hasMoreElements();) 
                { 
                    InetAddress address = addresses.nextElement(); 
    				if (!address.isLoopbackAddress() && (address instanceof Inet4Address))
    				{
    					// only the first IPv4 address of each interface is taken
    					hostAddress = address.getHostAddress();
    					break;
    				}
            	} 
            } 
        } 
        catch (SocketException ex) 
        { 
           ex.printStackTrace();
        } 
		
		if(hostAddress != null) {
			int index = hostAddress.lastIndexOf(".");
			hostAddress = hostAddress.substring(0, index+1);
			hostAddress += "1";
			
			//移动端需要根据Wifi的信息来获取IP地址
			if(context != null) {
				hostAddress = resolveWifiIp();
			}
		} else if(context != null) {
			hostAddress = resolveWifiIp();
		}

		// localIp is filled only by resolveWifiIp, so it is still null here when no context was
		// set.
		createConnection(hostAddress, localIp);
		return handle;
	}
	
	public int createConnection(String server, String localhost)
	{
		if (handle == 0) {
			serverHost = server;
			if(serverHost == null) {
				serverHost = "172.50.10.1";
			}
			handle = CreatHandle(serverHost, localhost);
			InitHandle(handle);
			return handle;
		}

		return 0;
	}
	
	/**
	 * Tears down under pictureLock so no decode, snapshot or surface bind runs mid-teardown. The
	 * recorder is stopped and released without finishAndRename. Clearing instance detaches this
	 * object from the singleton; afterwards it has no storage or frame buffer. Returns
	 * DestoryHandle's result.
	 */
	public int release() 
	{
		int ret = 0;
		synchronized (pictureLock) 
		{
			DecH264.UninitDecoder(decoderHandle);
			
			// The static helper is notified once and cleared, so a later instance starts without
			// it.
			if(snapshotHelper != null) {
				snapshotHelper.onFrameDecoded();
				snapshotHelper = null;
			}
			
			if(recorder != null) {
				recorder.stop();
				recorder.release();
				recorder = null;
			}
			
			if (factory != null) {
				factory = null;
			}
	
			if (callback != null) {
				callback = null;
			}
	
			if (snapshot != null) {
				snapshot = null;
			}				
			
			if(renderers != null) {
				for(int i=0; i<renderers.size(); i++) {
					renderers.get(i).release();
				}
				
				renderers.clear();
				renderers = null;
			}
			
			primaryRenderer = null;
			secondaryRenderer = null;
			if(surfaceViews != null) {
				surfaceViews.clear();
				surfaceViews= null;
			}
			
			displayWidth = 0;
			displayHeight = 0;
			ret = DestoryHandle(handle);
			handle = 0;
			opened = false;
			videoStarted = false;
			
			instance = null;
			videoSource = null;
			factory = null;
			streamSource = null;
			codecSource = null;
			netSource = null;
			dataSource = null;
			sessionSource = null;
			storage = null;
			if (helper != null) {
				helper.disconnect();
				helper = null;
			}

			if (frameBuffer != null) {
				frameBuffer = null;
			}
		}
		
		System.gc();
		
		return ret;
	}
	
	
	/**
	 * Replaces any running recorder and asks the device for the next I-frame. The MP4 itself is
	 * opened later in readAndRenderFrame at the first type 1 frame. Setting snapTaken makes that
	 * step write to path and skip its own JPEG. Returns false when not opened.
	 */
	public boolean  startRecording(boolean playSound,String path){
	  
		synchronized (pictureLock) {
				if(isOpened())
				{
					if(recorder != null) {
						recorder.stop();
						recorder.release();
						firstFrame = true;
					}
					recorder = new MP4Record();
					RequstNextIFrame(handle);
					recording = true;
					snapTaken = true;
					snapPath = path;
					return true;
				}
			return false;
		}
	}
	
	/**
	 * Plays the sound, clears the snapshot state, then closes the MP4 under pictureLock so no
	 * frame is written meanwhile. finishAndRename reads the file length, so it runs after stop.
	 * Finally tells the device recording is off.
	 */
	public boolean stopRecording(boolean playSound) {

		if(playSound) {
			MediaPlayer player = MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/VideoRecord.ogg"));
			player.setLooping(false);
			releaseWhenDone(player);
			player.start();
		}
		
		snapTaken = false;
		snapPath  = "";
		
		synchronized (pictureLock) {
			if(recorder != null) {
				recording = false;
				recorder.stop();
				recorder.finishAndRename();
				recorder.release();
				recorder = null;
			}
		}
		
		if(handle != 0 && opened) {
			return SetRecord(handle, false);
		}
		
		return false;
	}
	
	public boolean takeSnapshot(boolean playSound, String file) {
		
		if(playSound) {
			MediaPlayer player = MediaPlayer.create(context, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
			player.setLooping(false);
			releaseWhenDone(player);
			player.start();
		}
		
		synchronized (pictureLock) {
			int ret = DecH264.SnapJpegPic(decoderHandle, file);
			// A positive result from SnapJpegPic is treated as success; 0 or less returns false.
			if (ret <= 0 ) 
				return false;
		}
		
		return true;
	}
	
	/**
	 * Releases the player once playback ends. Callers attach this before start, so even a very
	 * short sound finishes with the listener in place.
	 */
	private static void releaseWhenDone(MediaPlayer player) {
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
	
	public boolean isOpened() {
		return opened;
	}
	
	/**
	 * Marks video as wanted even when not connected. When connected, the old preview controller is
	 * stopped, a new one is always created and started, then OpenVideo runs with the current
	 * videoMode.
	 */
	public boolean openVideo() {
		videoStarted = true;
		if(handle != 0 && opened) {
			
			if(previewController != null) {
				previewController.stop();
			}
			previewController = null;
			if(previewController == null) {
				previewController = new PreviewController(this);
			}
			previewController.start();

			return OpenVideo(handle, videoMode);
		}
		
		return false;
	}
	
	public boolean closeVideo() {
		
		if(handle != 0 && opened) {
			videoStarted = false;

			if(previewController != null) {
				previewController.stop();
				previewController = null;
			}
			
			return CloseVideo(handle);
		}
		
		return false;
	}
	
	public boolean setFlipHorizontal(boolean horizontal) {
		if(handle != 0 && opened) {
			// Passes 1 for on and 2 for off; the mirror slot and the vertical slot get 0.
			int flipHorizontal = horizontal ? 1 : 2;
			return SetDeviceAttrParam(handle, 0, flipHorizontal, 0);
		}
		
		return false;
	}
	
	public boolean setFlipVertical(boolean vertical) {
		if(handle != 0 && opened) {
			int flipVertical = vertical ? 1 : 2;
			return SetDeviceAttrParam(handle, 0, 0, flipVertical);
		}
		
		return false;
	}
	
	/**
	 * Pulls one frame, decodes and draws it, and feeds the recorder. Returns -1 when not
	 * connected, 0 when software decoding returned a positive result, and -2 otherwise. ret is set
	 * only in the software branch, so hardware decoding and empty reads both give -2.
	 */
	public int readAndRenderFrame()
	{
		if (handle == 0 || !opened) {
			return -1;
		}
		
		synchronized (pictureLock) {
			int[] flagPointer = new int[1];
			int[] typePointer = new int[1];
			byte[] data	= null;
			int ret = 0;
			data = GetFrameVideoData(handle, flagPointer, typePointer);
			if (data != null  &&  data.length > 0) 
			{
				if(callback != null) {
					callback.onVideoData();
				}

				int[] decodeSize = new int[4];
				int[] widthPointer = new int[1];
				int[] heightPointer = new int[1];
	 			// Both come from typePointer; flagPointer is passed to the recorder as its last
	 			// argument.
	 			int type = typePointer[0];
				int keyFrame = typePointer[0];

				if (hardwareDecode) 
				{
					// The hardware path handles only frames of type 1: their size is read from the
					// frame and set on the decoder, then the frame is decoded. Other frames are
					// not decoded here.
					if(keyFrame == 1) 
					{
						int[] sizes = instance.GetIFrameSize(handle, data);
						widthPointer[0]	= sizes[0];
						heightPointer[0] = sizes[1];
			
						Log.e("", "out_width: "+widthPointer[0]+", out_height:"+heightPointer[0]);
						if (hwDecoder != null) {
							if(keyFrame == 1) {
								hwDecoder.setFrameSize(widthPointer[0], heightPointer[0]);
							}

							hwDecoder.decodeFrame(data, 1);
							Log.e("", "decodeData");
						}
					}
					
				} 
				else 
				{
					// DecoderNal reports width and height in decodeSize[2] and [3]; a zero means
					// no picture is ready, so nothing is drawn for this frame.
					ret = DecH264.DecoderNal(decoderHandle, data, data.length, decodeSize, frameBuffer);
					widthPointer[0] = decodeSize[2];
					heightPointer[0] = decodeSize[3];
					if (widthPointer[0] != 0 && heightPointer[0] != 0) {
						if (primaryRenderer != null) {
							if (useAltRenderer) {
								primaryRenderer.updatePlanarFrame(frameBuffer, frameBuffer.length, widthPointer[0], heightPointer[0]);
							} else {
								primaryRenderer.updateFrame(frameBuffer, frameBuffer.length, widthPointer[0], heightPointer[0]);
							}
						}

						if (secondaryRenderer != null)
							secondaryRenderer.updateFrame(frameBuffer, frameBuffer.length, widthPointer[0], heightPointer[0]);
					}
				}
				
				if( recorder != null && recording)
				{
					// MP4 frame rate: 20 when videoMode is 1, 15 for any other mode.
					int frameRate = 0;
					if(videoMode == 1) frameRate = 20;
					else frameRate = 15;
					// Frames before the first type 1 frame are dropped, so the file starts on that
					// frame. After it, firstFrame is false and later frames are appended.
					if(firstFrame)
					{
						if(type == 1)
						{
							// Both names share one 14-digit timestamp from this pattern. The JPEG
							// and MP4 therefore have the same base name, which
							// MP4Record.finishAndRename uses to find the JPEG.
							SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
							Date date = new Date();
							String date_str = format.format(date);
							String jpgFileName = storage.getCachePath() + "/Playback_" + date_str + ".jpg";
							String mp4FileName = storage.getCachePath() + "/Playback_" + date_str + ".mp4";
							
							// Without startRecording's path a JPEG is taken here and its path
							// kept; with it, the MP4 goes to that path and no JPEG is made.
							if(!snapTaken)
							{
								DecH264.SnapJpegPic(decoderHandle, jpgFileName);
								snapPath = jpgFileName;
							}
							else
							{
								mp4FileName = snapPath;
							}
							if (recorder != null)
								recorder.start(mp4FileName);
							if (recorder != null)
								recorder.writeFrame(data, widthPointer[0], heightPointer[0], frameRate, keyFrame, flagPointer[0]);
							
							firstFrame = false;
						}
					}
					else if (recorder != null)
					{
						recorder.writeFrame(data, widthPointer[0], heightPointer[0], frameRate, keyFrame, flagPointer[0]);
					}
				}
				else
				{
					// Resetting here means any later recording again waits for a type 1 frame.
					firstFrame = true;
				}
				
				// The surfaces use render mode 0, render when dirty, so they redraw only on this
				// request; no request is made in hardware mode.
				if (!hardwareDecode) {
					if (primarySurface != null)
						primarySurface.requestRender();

					if (secondarySurface != null)
						secondarySurface.requestRender();
				}
			}
			
			if (ret <= 0)
				return -2;
		}
		
		return 0;
	}
	
	/**
	 * Builds RemoteFile entries from device file names split on "_". Names with "_T" read as
	 * prefix, L<size>, T<duration>, then a timestamp whose first 8 characters are the date. Other
	 * names take the date from field 1. Names with "_L" but no "_T" are skipped.
	 */
	void addRecordFile(String fileName, long iframePos, boolean last) {
		// Entries accumulate across calls only in preview mode; outside it the list is dropped
		// after each send.
		if (pendingFiles == null)
			pendingFiles = new ArrayList();

		boolean addToList = false;
		if(fileName != null) {
			RemoteFile df = new RemoteFile();
			df.name = fileName;
			df.iframePos = iframePos;
			String rootPath = "/Images";
			
			df.cachePath = storage.getCachePath();
			df.rootPath = storage.getRootPath();
			df.dir = rootPath;
			// A result of 0 or less treats a marker at index 0 like a missing one. Example:
			// X_L2048_T15_<stamp> splits into X, L2048, T15, <stamp>. That gives size 2048,
			// duration 15, videoName X_<stamp>_MU.mp4, and videoDir /Video/ plus the stamp's first
			// 8 characters.
			if (fileName.lastIndexOf("_T") <= 0) {
				if (fileName.lastIndexOf("_L") <= 0) {
					df.hasVideo = false;
					String[] fileFields = df.name.split("_");
					// Field 1 must start with 8 digits; a missing, shorter or non-numeric field
					// throws.
					df.year = Integer.parseInt(fileFields[1].substring(0, 4));
					df.month = Integer.parseInt(fileFields[1].substring(4, 6));
					df.day = Integer.parseInt(fileFields[1].substring(6, 8));
					addToList = true;
				}
			} else {
				df.hasVideo = true;
				rootPath = "/record_preview";
				df.dir = rootPath;
				String[] fileFields = df.name.split("_");
				df.size = Long.parseLong(fileFields[1].substring(1));
				df.duration = Integer.parseInt(fileFields[2].substring(1));
				df.year = Integer.parseInt(fileFields[3].substring(0, 4));
				df.month = Integer.parseInt(fileFields[3].substring(4, 6));
				df.day = Integer.parseInt(fileFields[3].substring(6, 8));
				addToList = true;
				df.videoName = fileFields[0] + "_" + fileFields[3] + "_MU.mp4";
				df.videoDir = "/Video/" + fileFields[3].substring(0, 8);
			}

			// Local copies are checked for every parsed entry, even ones not added.
			storage.markExistingFiles(df);
			if (addToList) {
				pendingFiles.add(df);
			}
		}

		if (!previewMode) {
			if (pendingFiles.size() > 0) {
				// The array is as long as the list, but only its first slot is filled.
				RemoteFile[] files = new RemoteFile[pendingFiles.size()];
				files[0] = pendingFiles.get(0);
				if (dataCallback != null) {
					dataCallback.onFileList(files, last);
				}
				pendingFiles = null;
			}
		} else {
			// In preview mode entries are held until the last call, then sent in one array;
			// without a listener the batch is dropped. A last call with no entries sends an empty
			// array.
			if (last) {
				if (dataCallback != null) {
					RemoteFile[] files = new RemoteFile[pendingFiles.size()];
					for(int i=0; i<pendingFiles.size(); i++) {
						files[i] = pendingFiles.get(i);
					}
					
					dataCallback.onFileList(files, true);
				}
				pendingFiles = null;
			}
		}
	}
	
	/**
	 * Routes one chunk of a downloaded file into storage and to the listener. The output opens on
	 * the first chunk, and fileOpened keeps it open until a last chunk closes it. Outside preview
	 * mode each non-empty chunk is copied, written and delivered; with no listener nothing is
	 * written. In preview mode only the last chunk is written and delivered.
	 */
	void dispatchFrame(byte[] data, int len, RemoteFile file, int type, boolean last)
	{
		if (!fileOpened) {
			storage.openOutput(file, type);
			fileOpened = true;
		}

		if (!previewMode) {
			if (dataCallback != null) {
				ByteBuffer buffer = null;
				if (len > 0) {
					buffer = ByteBuffer.allocate(len);
					// position() here only reads the position. After put the buffer's position is
					// len, and it is handed on in that state.
					buffer.position();
					buffer.put(data, 0, len);
					storage.writeBuffer(buffer);
				}
				
				// Type 0 marks the image done, any other type the video. The output is closed
				// before the listener is called.
				if (last) {
					if (type == 0) {
						file.imageDone = true;
					}
					else {
						file.videoDone = true;
					}
					storage.closeOutput();
					fileOpened = false;
				}
				
				dataCallback.onFileData(type, file, buffer, last);
			} else if (last) {
				storage.closeOutput();
				fileOpened = false;
			}
		} else {
			if (last) {
				if (dataCallback != null) {
					ByteBuffer buffer = null;
					if (len > 0) {
						buffer = ByteBuffer.allocate(len);
						buffer.position();
						buffer.put(data, 0, len);
						storage.writeBuffer(buffer);
					}
					storage.closeOutput();
					if (type == 0) {
						file.imageDone = true;
					} 
					else {
						file.videoDone = true;
					}

					dataCallback.onFileData(type, file, buffer, last);
				} else {
					storage.closeOutput();
				}

				fileOpened = false;
			}
		}
	}
	
	/**
	 * Attaches a GLSurfaceView to a YuvRenderer. surfaceViews and renderers are parallel lists:
	 * each new surface is added with its renderer at the same index. The tag under key 963852741
	 * set to renderKeyValue marks a surface already set up.
	 */
	public void bindSurface(GLSurfaceView surface) 
	{
		synchronized (pictureLock) {
			if(surface != null)
			{
				Object key = surface.getTag(963852741);
				// An already set-up surface only becomes primary again with its stored renderer.
				// GLSurfaceView throws if setRenderer is called twice, and this branch avoids
				// that.
				if (key != null && ((String)surface.getTag(963852741)).equals("renderKeyValue")) {
					for (int i = 0; surfaceViews != null && i < surfaceViews.size(); i++) {
						if (surface == surfaceViews.get(i)) {
							primarySurface = surface;
							primaryRenderer = renderers.get(i);
							break;
						}
					}

				} 
				else if (primarySurface != null && primaryRenderer != null) 
				{
					if (surfaceViews == null)
						surfaceViews = new ArrayList();

					surfaceViews.add(surface);
					if (renderers == null)
						renderers = new ArrayList();

					primarySurface = surface;
					primaryRenderer = null; // the old view keeps its renderer; this one gets its own
					// GLSurfaceView needs the client version set before setRenderer.
					primarySurface.setEGLContextClientVersion(2);
					
					if (primaryRenderer == null) {
						primaryRenderer = new YuvRenderer();
						primaryRenderer.setSurfaceView(primarySurface);
					}
					renderers.add(primaryRenderer);
					
					// hwDecoder is created only in this branch, and only while it is still null.
					if (hardwareDecode && hwDecoder == null) {
						hwDecoder = new VideoDecoder();
						hwDecoder.setSurfaceView(primarySurface);
						hwDecoder.setSurfaceView(primarySurface);
						hwDecoder.startDecoder();
					}

					primarySurface.setRenderer(primaryRenderer);
					// Mode 0 is RENDERMODE_WHEN_DIRTY, so frames appear only when
					// readAndRenderFrame calls requestRender.
					primarySurface.setRenderMode(0);
					primarySurface.setTag(963852741, "renderKeyValue");
				} 
				else 
				{
					// For the first surface, an existing primaryRenderer is reused, or else
					// created. Rebinding the current primary surface does nothing.
					if(primarySurface != surface)
					{
						primarySurface = surface;
						primarySurface.setEGLContextClientVersion(2);

						if (primaryRenderer == null) {
							primaryRenderer = new YuvRenderer();
							primaryRenderer.setSurfaceView(primarySurface);
						}

						if (surfaceViews == null)
							surfaceViews = new ArrayList();

						surfaceViews.add(surface);
						if (renderers == null)
							renderers = new ArrayList();

						renderers.add(primaryRenderer);
						primarySurface.setRenderer(primaryRenderer);
						primarySurface.setRenderMode(0);
						primarySurface.setTag(963852741, "renderKeyValue");
					}
				}
			}
		}
	}
	
	public boolean checkVideoAttr() 
	{
		boolean ret = GetVideoAttrParam(handle);

		return ret;
	}
	
	/**
	 * Forwards the status to the listener; status 0 also pushes the Wi-Fi setting and reboots the
	 * device. With no listener set nothing happens, not even the reboot.
	 */
	public void handleStatus(int deviceStatus) 
	{
		if(callback != null) 
		{
			callback.onDeviceStatus(deviceStatus);
			if(deviceStatus == 0) {
				SetDeviceWifiInfo(handle, wifiConfig);
				RebootDevice(handle);
			}
		}
	}
	
	/**
	 * JNI binds these by class and method name to the library loaded in the static block, so
	 * renaming either side breaks the lookup at call time.
	 */
	private native int  CreatHandle(String server, String ip);
	private native int  InitHandle(int handle);
	private native int  DestoryHandle(int handle);
	
	private native boolean OpenVideo(int handle, int videoMode);
	private native boolean CloseVideo(int handle);
	private native boolean RequstNextIFrame(int handle);
	private native byte[] GetFrameVideoData(int handle, int[] flags, int[] types);
	private native int[] GetIFrameSize(int handle, byte[] data);
	private native boolean SetDeviceAttrParam(int handle, int mirrorMode, int flipHorizontal, int flipVertical);
	private native boolean GetVideoAttrParam(int handle);
	private native boolean SetDeviceWifiInfo(int handle, int wifiConfigType);
	private native int RebootDevice(int handle);
	private native boolean SetRecord(int handle, boolean record);


}
