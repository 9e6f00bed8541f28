/*
 * Chooses a writable storage root at construction and keeps the folder tree
 * basePath/WdPilot/{Photo,Video,.cache} under it. resolveStoragePath tries mount points from
 * vold.fstab, then /mnt/sdcard, then the primary external storage and the output of `mount`. Each
 * choice sets basePath and creates the folders. markExistingFiles flags remote files that already
 * exist locally. Downloads are written into the cache folder by calling openOutput, then
 * writeBuffer, then closeOutput, which share outputFile and outputStream.
 */
package com.stream;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.model.RemoteFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class StorageManager {

	private File outputFile = null;
	private FileOutputStream outputStream = null;
	Context context = null;
	private String basePath = null;
	private String appFolder = "WdPilot";
	private String photoFolder = "Photo";
	private String videoFolder = "Video";
	/**
	 * Cache files live in a dot-prefixed folder beside Photo and Video.
	 */
	private final String cacheFolder = ".cache";

	public String getCachePath() {
		return basePath + "/" + appFolder + "/" + cacheFolder;
	}

	public StorageManager(Context context){
		this.context = context;
		resolveStoragePath();
	}

	public void setContext(Context context) {
		this.context = context;
	}
	public String getRootPath() {
		return basePath + "/" + appFolder;
	}

	public String getVideoPath() {
		return basePath + "/" + appFolder + "/" + videoFolder;
	}

	public String getPhotoPath() {
		return basePath + "/" + appFolder + "/" + photoFolder;
	}

	/**
	 * mkdir creates one level only, so the app root must be made before its three subfolders;
	 * failures are ignored.
	 */
	private void ensureDirectories() {
		File file = new File(getRootPath());
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(getPhotoPath());
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(getVideoPath());
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(getCachePath());
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * The whole fstab is read and split on single spaces, and only mount points that exist are
	 * kept. A "dev_mount" token with fewer than two tokens after it would index past the array.
	 */
	private static ArrayList<String> findVolumes() {
		ArrayList<String> list = new ArrayList<String>();
		File file = new File("/system/etc/vold.fstab");
		if (file.exists()) {
			byte[] buffer = new byte[(int) file.length()];
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					fis.read(buffer, 0, (int) file.length());
				} finally {
					fis.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The mount point follows "dev_mount <label>"
			String str = new String(buffer);
			String[] tokens = str.split(" ");
			for (int i = 0; i < tokens.length; i++) {
				String token = tokens[i];
				if (token.contains("dev_mount")) {
					File mountFile = new File(tokens[i + 2]);
					if (mountFile.exists()) {
						list.add(tokens[i + 2]);
					}
				}
			}

		}
		return list;
	}

	/**
	 * A volume counts as writable only if a timestamped test folder can be created and removed in
	 * it. Each match overwrites path, so the last writable volume wins. On success it sets
	 * basePath and creates the folders.
	 */
	public String findWritableStorage() {
		String path = null;

		ArrayList<String> list = findVolumes();
		Iterator<String> iterator = list.iterator();
		while (iterator.hasNext()) {
			String ext = iterator.next();
			File f = new File(ext);
			if (f.isDirectory() && f.canWrite()) {
				String candidate = f.getAbsolutePath();
				SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_HHmmss");
				Date date = new Date();
				String name = "test_" + df.format(date);
				File tmp = new File(candidate, name);
				if (tmp.mkdirs()) {
					tmp.delete();
					path = candidate;
				}
			}
		}
		if (path != null) {
			basePath = path;
			ensureDirectories();
			return new File(path).getAbsolutePath();
		} else {
			return null;
		}
	}

	/**
	 * The order is: fstab volumes, then /mnt/sdcard with the same test-folder check, then the
	 * mount table. The result is the chosen path, or null when nothing is found.
	 */
	public String resolveStoragePath() {

		String path = findWritableStorage();
		if (path == null) {
			File f = new File("/mnt/sdcard");
			if (f.isDirectory() && f.canWrite()) {
				path = f.getAbsolutePath();
				SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_HHmmss");
				Date date = new Date();
				String name = "test_" + df.format(date);
				File tmp = new File(path, name);
				if (tmp.mkdirs()) {
					tmp.delete();
					basePath = path;
				} else {
					path = null;
				}
			}

			if (path != null) {
				ensureDirectories();
				return path;
			}

			// basePath is set to primary external storage before the mount table is parsed, so it
			// stays there if no other mount is found.
			String writePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			Log.d("text", "111 path:  " + writePath);

			basePath = writePath;

			if (writePath.endsWith("/")) {
				writePath = writePath.substring(0, writePath.length() - 1);
			}
			try {
				Runtime runtime = Runtime.getRuntime();
				Process proc = runtime.exec("mount");
				InputStream is = proc.getInputStream();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				String line;

				// Lines with fat or fuse under /mnt/ give their second column as a mount point,
				// unless it equals the primary path. For "/dev/fuse /mnt/media_rw/sdcard1 fuse rw"
				// that is /mnt/media_rw/sdcard1. Later lines overwrite earlier ones, and these
				// paths are not tested for writability.
				while ((line = br.readLine()) != null) {
					if (line.contains("secure") || line.contains("asec")) {
						continue;
					}

					if (line.contains("fat") && line.contains("/mnt/")) {
						String columns[] = line.split(" ");
						if (columns != null && columns.length > 1) {
							if (!writePath.trim().equals(columns[1].trim())) {
								path = columns[1];
							}
						}
					} else if (line.contains("fuse") && line.contains("/mnt/")) {
						String columns[] = line.split(" ");
						if (columns != null && columns.length > 1) {
							if (!writePath.trim().equals(columns[1].trim())) {
								path = columns[1];
							}
						}
					}

				}
				br.close();
				proc.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("text", "222 path: " + path);

			if (path != null) {
				basePath = path;
				ensureDirectories();
			}

			return path;
		}

		return path;
	}

	/**
	 * Flags are only ever set to true, never cleared, on the object passed in, which is also
	 * returned. Image names are checked in the cache and Photo folders, and video names in the
	 * cache and Video folders.
	 */
	public RemoteFile markExistingFiles(RemoteFile file) {
		ensureDirectories();

		File fp = null;

		String cacheFilePath = basePath + "/" + appFolder + "/" + cacheFolder + "/"
				+ file.name;
		fp = new File(cacheFilePath);
		if (fp.exists()) {
			file.cached = true;
		}

		String photoFilePath = basePath + "/" + appFolder + "/" + photoFolder
				+ "/" + file.name;
		fp = new File(photoFilePath);
		if (fp.exists()) {
			file.saved = true;
		}

		if (file.hasVideo) {
			cacheFilePath = basePath + "/" + appFolder + "/" + cacheFolder + "/"
					+ file.videoName;
			fp = new File(cacheFilePath);
			if (fp.exists()) {
				file.videoCached = true;
			}

			String videoFilePath = basePath + "/" + appFolder + "/" + videoFolder
					+ "/" + file.videoName;
			fp = new File(videoFilePath);
			if (fp.exists()) {
				file.videoSaved = true;
			}

		}
		return file;

	}

	/**
	 * type 0 uses the image name and any other type the video name, both in the cache folder. It
	 * returns false if the path escapes the cache folder (a name like "../x") or if the file
	 * already exists, so nothing is overwritten.
	 */
	public boolean openOutput(RemoteFile dirEntry, int type) {
		ensureDirectories();
		boolean ret = true;
		String path;
		if (type == 0) {
			path = basePath + "/" + appFolder + "/" + cacheFolder + "/"
					+ dirEntry.name;
		} else {
			path = basePath + "/" + appFolder + "/" + cacheFolder + "/"
					+ dirEntry.videoName;
		}
		Log.e("", path);
		File file = new File(path);
		if (!isInsideFolder(new File(getCachePath()), file)) {
			Log.e("", "file outside cache folder!!");
			return false;
		}
		if (file.exists()) {
			Log.e("", "file exists!!");
			return false;
		}

		outputFile = new File(path);
		if (outputFile == null) {
			return false;
		}

		try {
			outputStream = new FileOutputStream(outputFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Adding the separator stops "/a/.cache2/x"
	 * from passing as inside "/a/.cache", and it also rejects the folder itself.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(folderPath + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The whole backing array is written, whatever the buffer's position and limit, so its array
	 * must hold exactly the bytes to save. It returns false before openOutput or after
	 * closeOutput.
	 */
	public boolean writeBuffer(ByteBuffer buffer) {
		ensureDirectories();
		if (buffer == null) {
			Log.e("FO", "write buffer is null!");
			return false;
		}
		if (outputFile == null) {
			Log.e("FO", "write file is null!");
			return false;
		}
		try {
			outputStream.write(buffer.array());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Clearing outputFile makes later writeBuffer calls return false; an error while closing is
	 * only printed, and the method still returns true.
	 */
	public boolean closeOutput() {
		if (outputFile == null || outputStream == null) {
			return false;
		}
		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		outputFile = null;
		return true;
	}

}
