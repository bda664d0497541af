/*
 * Tests the cache copier against a three-entry zip that is built before each test and opened as
 * the game's package. The activity becomes UnityPlayer.currentActivity, and its external cache dir
 * receives each copy, named by the entry's last path segment, beside a .crc marker. Shadowed
 * StatFs figures set the free space the copier sees.
 */
package com.solrarel.parkingmania2;

import static org.junit.Assert.*;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class CacheHelperTest {
	private File apk, cache;

	@Before
	public void startGame() throws Exception {
		apk = File.createTempFile("game", ".apk");
		apk.deleteOnExit();
		// Seeded random data keeps this 716,800-byte entry the same on every run.
		byte[] big = new byte[700 * 1024];
		new Random(1).nextBytes(big);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			String[] names = {"assets/a/big.bin", "assets/small.txt", "root.txt"};
			byte[][] data = {big, "hello".getBytes(), "x".getBytes()};
			for (int i = 0; i < names.length; i++) {
				zip.putNextEntry(new ZipEntry(names[i]));
				zip.write(data[i]);
			}
		}
		GameActivity.start(apk.getPath());
		cache = UnityPlayer.currentActivity.getExternalCacheDir();
		// 1000 available blocks of 4096 bytes give 4,096,000 bytes, enough for every entry.
		ShadowStatFs.registerStats(cache, 1000, 1000, 1000);
	}

	private byte[] read(String name) throws Exception {
		return Files.readAllBytes(new File(cache, name).toPath());
	}

	@Test
	public void copiesEntriesWithCrcMarkerAndSkipsCurrentCopies() throws Exception {
		try (ZipFile zip = new ZipFile(apk)) {
			for (String entry : new String[] {"assets/a/big.bin", "assets/small.txt"}) {
				assertEquals(0, CacheHelper.cacheFileFromAPK(entry));
				ZipEntry e = zip.getEntry(entry);
				String name = entry.substring(entry.lastIndexOf('/') + 1);
				assertArrayEquals(zip.getInputStream(e).readAllBytes(), read(name));
				// The marker holds the entry's CRC as the 8 bytes from longToByteArray.
				assertArrayEquals(CacheHelper.longToByteArray(e.getCrc()), read(name + ".crc"));
			}
		}
		// Altering the copy but not its marker still returns 0 and keeps the altered bytes, so the
		// marker, not the content, decides whether a copy is current.
		Files.write(new File(cache, "small.txt").toPath(), "altered".getBytes());
		assertEquals(0, CacheHelper.cacheFileFromAPK("assets/small.txt"));
		assertArrayEquals("altered".getBytes(), read("small.txt"));
		// An 8-byte marker that differs from the entry's CRC makes the next call copy the entry
		// again.
		Files.write(new File(cache, "small.txt.crc").toPath(), new byte[8]);
		assertEquals(0, CacheHelper.cacheFileFromAPK("assets/small.txt"));
		assertArrayEquals("hello".getBytes(), read("small.txt"));
	}

	@Test
	public void reportsNoFolderNoSpaceAndIoError() throws Exception {
		// An entry with no slash in its name returns 4 and writes nothing.
		assertEquals(4, CacheHelper.cacheFileFromAPK("root.txt"));
		assertFalse(new File(cache, "root.txt").exists());
		// 100 blocks give 409,600 bytes, under the 716,800 the entry needs, so the call returns 1.
		ShadowStatFs.registerStats(cache, 1000, 100, 100);
		assertEquals(1, CacheHelper.cacheFileFromAPK("assets/a/big.bin"));
		assertFalse(new File(cache, "big.bin").exists());
		ShadowStatFs.registerStats(cache, 1000, 1000, 1000);
		// A directory in the copy's place makes the call return 5, and so does an entry the zip
		// lacks.
		assertTrue(new File(cache, "small.txt").mkdir());
		assertEquals(5, CacheHelper.cacheFileFromAPK("assets/small.txt"));
		assertEquals(5, CacheHelper.cacheFileFromAPK("assets/none.bin"));
		UnityPlayer.currentActivity = new Activity() {
			@Override
			public File getExternalCacheDir() {
				return null;
			}

			@Override
			public String getPackageResourcePath() {
				return apk.getPath();
			}
		};
		assertEquals(5, CacheHelper.cacheFileFromAPK("assets/a/big.bin"));
	}

	@Test
	public void spaceIsBlockSizeTimesAvailableBlocksWidened() {
		// 1,000,000 blocks times 4096 bytes is 4,096,000,000, past the int range, so this matches
		// only when the product is computed as a long.
		ShadowStatFs.registerStats("/big", 2000000, 1000000, 1000000);
		assertEquals(4096000000L, FileUtil.getSpaceForFile("/big"));
		// With available blocks of -1 the result is Integer.MAX_VALUE.
		ShadowStatFs.registerStats("/odd", 10, 10, -1);
		assertEquals(Integer.MAX_VALUE, FileUtil.getSpaceForFile("/odd"));
	}

	@Test
	public void crcMarkerIsBigEndian() {
		assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 1, 2}, CacheHelper.longToByteArray(0x0102));
		// Setting both the sign bit and the low bit checks that the round trip keeps all 64 bits.
		long v = 0x8000000000000001L;
		assertEquals(v, CacheHelper.byteArrayToLong(CacheHelper.longToByteArray(v)));
	}
}
