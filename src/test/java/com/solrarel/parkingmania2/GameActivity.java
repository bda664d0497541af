package com.solrarel.parkingmania2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;

/** The game's Activity as the host starts it: its APK is the zip named by the "apk" extra. */
public class GameActivity extends Activity {
	static void start(String apk) {
		Robolectric.buildActivity(GameActivity.class, new Intent().putExtra("apk", apk)).create();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnityPlayer.currentActivity = this;
	}

	@Override
	public String getPackageResourcePath() {
		return getIntent().getStringExtra("apk");
	}
}
