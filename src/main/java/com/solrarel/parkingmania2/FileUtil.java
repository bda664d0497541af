/*
 * Stream-copy and free-space helpers used when extracting APK entries into the cache.
 */
package com.solrarel.parkingmania2;

import android.os.StatFs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static void write(InputStream from, OutputStream to)
			throws IOException {
		byte[] buffer = new byte[512 * 1024];
		int bytes;
		// Copies in 512 KiB chunks until read returns -1, then flushes; closing both streams is
		// left to the caller.
		while ((bytes = from.read(buffer)) != -1) {
			to.write(buffer, 0, bytes);
		}
		to.flush();
	}

	public static long getSpaceForFile(String filePath) {
		long freespace = 0;
		StatFs stat = new StatFs(filePath);
		int available_blocks = stat.getAvailableBlocks();
		// The long cast keeps the product from overflowing int: 1,000,000 blocks of 4096 bytes is
		// 4,096,000,000, beyond Integer.MAX_VALUE.
		freespace = (long) stat.getBlockSize() * available_blocks;
		if( freespace < 0)
			return Integer.MAX_VALUE;
		return freespace;
	}
}
