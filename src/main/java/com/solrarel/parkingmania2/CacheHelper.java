/*
 * Copies a named entry out of the app's own APK into the external cache directory. It skips the
 * copy when a sidecar file shows that the same CRC was already extracted. The Unity player's
 * current activity, found by reflection, supplies both the APK path and the cache folder. Each
 * cached file gets a companion ".crc" file holding the entry's CRC as 8 big-endian bytes, written
 * with longToByteArray and read back with byteArrayToLong.
 */
package com.solrarel.parkingmania2;

import android.app.Activity;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CacheHelper {
	/**
	 * Copies one APK entry into the external cache directory. Returns 0 if it was copied or is
	 * already current, 1 if the entry exceeds the free space, 4 if the path has no folder, and 5
	 * on an I/O error.
	 * A missing entry or no external storage also returns 5.
	 */
	public static int cacheFileFromAPK(String sourceFileName) {
		int ret = 0;
		Activity a = getActivity();

		String apkPath = a.getPackageResourcePath();
		ZipFile apkN = getZip(apkPath);
		ZipEntry fn = getZipEntry(apkN, sourceFileName);

		// A null zip is skipped on close, and getZipEntry turns it into a null entry, so a failed
		// open ends in the return of 5 below.
		try (apkN) {
			File cacheDir = a.getExternalCacheDir();
			if (fn == null || cacheDir == null) {
				return 5;
			}
			long crc = fn.getCrc();
			String baseCacheDir = cacheDir.getCanonicalPath();
			// Only the last path segment names the cache file: "assets/data.bin" becomes
			// <cache>/data.bin plus data.bin.crc, while a bare "data.bin" splits to one element
			// and returns 4.
			String ss[] = sourceFileName.split("/");
			if (ss.length < 2) {
				return 4;
			}
			String fileName = baseCacheDir + "/" + ss[ss.length - 1];

			String crcCache = fileName + ".crc";
			File crcCacheFN = new File(crcCache);
			byte[] oldcrcb = new byte[8];
			if (crcCacheFN.exists()) {
				InputStream crcCacheStream = new BufferedInputStream(
						new FileInputStream(crcCache));
				try (crcCacheStream) {
					crcCacheStream.read(oldcrcb);
				}
				// An equal stored CRC means the cached copy already matches the APK entry, so no
				// copy is made and the result is 0.
				if (crc == byteArrayToLong(oldcrcb)) {
					return ret;
				}
			}

			if (fn.getSize() > FileUtil.getSpaceForFile(baseCacheDir)) {
				ret = 1;
			} else {
				try (InputStream inputStream = apkN.getInputStream(fn);
						OutputStream outputStream = new BufferedOutputStream(
								new FileOutputStream(fileName))) {
					FileUtil.write(inputStream, outputStream);
				}
				// crc file
				OutputStream crcCacheOutStream = new BufferedOutputStream(
						new FileOutputStream(crcCache));
				try (crcCacheOutStream) {
					crcCacheOutStream.write(longToByteArray(crc));
					crcCacheOutStream.flush();
				}
			}
		} catch (IOException e) {
			Log.i("CacheHelper", ":cachedFile Exceptions:" + e.getLocalizedMessage());
			ret = 5;
		}
		return ret;
	}

	private static Activity getActivity() {
		Activity a = null;
		try {
			// Reads the static currentActivity field of the Unity player class; any failure is
			// logged and yields null.
			Class unityPlayerClass = Class
					.forName("com.unity3d.player.UnityPlayer");
			Field fi = unityPlayerClass.getField("currentActivity");
			a = (Activity) fi.get(null);
		} catch (Exception e) {
			Log.i("CacheHelper", e.getLocalizedMessage());
		}
		return a;
	}

	private static ZipFile getZip(String sourcePath) {
		ZipFile apkN = null;
		try {
			apkN = new ZipFile(sourcePath);
		} catch (IOException e) {
			Log.i("CacheHelper", ":getZp IOExceptions:" + e.getLocalizedMessage());
		}
		if(null == apkN)
			Log.i("CacheHelper", ":getZp apkN == null");
		return apkN;
	}

	private static ZipEntry getZipEntry(ZipFile apkN, String sourcePath) {
		ZipEntry fn = null;
		try {
			// Catching Exception also covers a null zip from getZip, which leaves the entry null.
			fn = apkN.getEntry(sourcePath);
		} catch (Exception e) {
			Log.i("CacheHelper", ":getZipEntry Exceptions:" + e.getLocalizedMessage());
		}
		return fn;
	}

	/**
	 * Big-endian order: 0x0102L gives {0,0,0,0,0,0,1,2}.
	 */
	public static final byte[] longToByteArray(long value) {
		return new byte[] {
				(byte) (value >>> 56),
				(byte) (value >>> 48),
				(byte) (value >>> 40),
				(byte) (value >>> 32),
				(byte) (value >>> 24),
				(byte) (value >>> 16),
				(byte) (value >>> 8),
				(byte) value
			};
	}

	public static final long byteArrayToLong(byte[] v) {
		// ByteBuffer reads big-endian by default, matching longToByteArray; an array shorter than
		// 8 bytes makes put throw.
		ByteBuffer byteBuffer = ByteBuffer.allocate(8);
		byteBuffer.put(v, 0, 8);
		return byteBuffer.getLong(0);
	}
}
