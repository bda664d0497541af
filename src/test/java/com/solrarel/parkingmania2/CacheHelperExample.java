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
		String apk = System.getProperty("apk");
		int blocks = (int) Math.min(Integer.MAX_VALUE, new File(apk).getUsableSpace() / 4096);
		ShadowStatFs.registerStats(apk, blocks, blocks, blocks);
		GameActivity.start(apk);
		for (String entry : System.getProperty("entries").split(",")) {
			int code = CacheHelper.cacheFileFromAPK(entry);
			File cached = new File(UnityPlayer.currentActivity.getExternalCacheDir(),
					entry.substring(entry.lastIndexOf('/') + 1));
			System.out.println(entry + ": " + code + (code == 0 ? " " + cached + " " + cached.length() + " bytes" : ""));
		}
	}
}
