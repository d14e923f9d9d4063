// Stand-in for the Unity engine's bridge (a host, not to be had here): the activity Unity runs in,
// and the messages to the game's scripts, which are printed here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		System.out.println("UnityPlayer.UnitySendMessage " + gameObject + "." + methodName + " : " + message);
	}
}
