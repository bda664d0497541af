/*
 * Opens the game on the zip named by the apk property, caches each comma-separated entry from the
 * entries property, and prints each result code, adding the copy's path and size when it is 0.
 */
package com.solrarel.parkingmania2;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** The start: plays the Unity host, run with -Dtest=CacheHelperExample -Dapk=... -Dentries=a,b. */
@RunWith(RobolectricTestRunner.class)
public class CacheHelperExample {
	@Test
	public void run() {
		GameActivity.start(System.getProperty("apk"));
		File cache = UnityPlayer.currentActivity.getExternalCacheDir();
		// Reports the disk's real usable space as 4096-byte blocks, capped at the int range.
		int blocks = (int) Math.min(Integer.MAX_VALUE, cache.getUsableSpace() / 4096);
		ShadowStatFs.registerStats(cache, blocks, blocks, blocks);
		for (String entry : System.getProperty("entries").split(",")) {
			int code = CacheHelper.cacheFileFromAPK(entry);
			File cached = new File(cache, entry.substring(entry.lastIndexOf('/') + 1));
			System.out.println(entry + ": " + code + (code == 0 ? " " + cached + " " + cached.length() + " bytes" : ""));
		}
	}
}
