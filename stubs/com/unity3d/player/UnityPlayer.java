// Stand-in for Unity's player class, which the game supplies: it holds only the game's Activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
