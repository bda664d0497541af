package com.solrarel.parkingmania2;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/** The game's Activity as the host starts it: its APK is the zip named by the "apk" extra. */
public class GameActivity extends Activity {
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
