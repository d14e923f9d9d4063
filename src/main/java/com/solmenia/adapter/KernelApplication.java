/*
 * Static helpers that a Unity game calls against UnityPlayer.currentActivity, so that activity
 * must be set before any of them runs. init reports package and version strings to the Unity
 * object "AB_SDK", re-arms saved notifications through KernelReceiver, loads the SDK adapter
 * class, then runs a one-shot initRunnable. The other helpers read manifest metadata and asset
 * bytes, open URIs, schedule or cancel notices, and cache the latest role report. Payment code
 * reads that cached PlayerInfo, which stays null until submitPlayInfo is first called.
 */
package com.solmenia.adapter;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

public class KernelApplication {

	/**
	 * Assigned elsewhere to run once at the end of init; it is cleared before running, so a
	 * repeated or re-entrant init does not run it twice.
	 */
	public static Runnable initRunnable;

	public static void init() {
		String packageName = UnityPlayer.currentActivity.getPackageName();
		UnityPlayer.UnitySendMessage("AB_SDK", "Config", "PackageName:" + packageName);

		try {
			PackageInfo packageInfo = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(packageName, 0);
			String versionName = packageInfo.versionName;
			int versionCode = packageInfo.versionCode;
			UnityPlayer.UnitySendMessage("AB_SDK", "Config", "VersionName:" + versionName);
			UnityPlayer.UnitySendMessage("AB_SDK", "Config", "VersionCode:" + versionName + "." + versionCode);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		// Re-arms alarms whose ids were saved in preferences by earlier runs.
		KernelReceiver.init(UnityPlayer.currentActivity);
		try {
			// Loading the class runs its static initialisation; a missing class is ignored without
			// logging.
			Class.forName("com.solmenia.sdk.SDKAdapter");
		} catch (Throwable e) {
		}

		if (initRunnable != null) {
			Runnable runnable = initRunnable;
			initRunnable = null;
			runnable.run();
		}
	}

	/**
	 * Returns null when the key is absent or any lookup fails, including a manifest with no
	 * metadata; otherwise the comma-split values, so "a,b" gives {"a","b"}.
	 */
	public static String[] get_ABParams() {
		String[] params = null;
		String packageName = UnityPlayer.currentActivity.getPackageName();
		try {
			ApplicationInfo applicationInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			String _params = applicationInfo.metaData.getString("_ab_params");
			if (_params != null) {
				params = _params.split(",");
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return params;
	}

	public static byte[] openReadBytes(String assetFile) {
		byte[] bytes;
		AssetManager assetManager = UnityPlayer.currentActivity.getAssets();
		try {
			InputStream inputStream = assetManager.open(assetFile);
			// The buffer is sized by available() and filled by a single read; any IOException
			// makes the method return null.
			int length = inputStream.available();
			bytes = new byte[length];
			inputStream.read(bytes);
			inputStream.close();

		} catch (IOException e) {
			bytes = null;
		}

		return bytes;
	}

	public static void openUri(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static void cancelNotice(String id) {
		KernelReceiver.cancelNotification(UnityPlayer.currentActivity, id);
	}

	/**
	 * Passes a null activity class, so KernelReceiver uses the context's own class, here the
	 * current activity, as the launch target and persists the notice.
	 */
	public static void setNotice(String id, int start, int interval, String title, String content) {
		KernelReceiver.setNotification(UnityPlayer.currentActivity, id, start, interval, title, content, null);
	}

	private static PlayerInfo playerInfo;

	public static PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public static void submitPlayInfo(int dataType, long roleId, String roleName, int roleLevel, long serverId, String serverName, long moneyNum, int vip,
			String partyName, long roleCTime) {
		// Created lazily on the first report and then overwritten field by field, so it always
		// holds the most recent call's values.
		if (playerInfo == null) {
			playerInfo = new PlayerInfo();
		}

		playerInfo.dataType = dataType;
		playerInfo.roleId = roleId;
		playerInfo.roleName = roleName;
		playerInfo.roleLevel = roleLevel;
		playerInfo.serverId = serverId;
		playerInfo.serverName = serverName;
		playerInfo.moneyNum = moneyNum;
		playerInfo.vip = vip;
		playerInfo.partyName = partyName;
		playerInfo.roleCTime = roleCTime;
	}

	public static class PlayerInfo {

		public int dataType;

		public long roleId;

		public String roleName;

		public int roleLevel;

		public long serverId;

		public String serverName;

		public long moneyNum;

		public int vip;

		public String partyName;

		public long roleCTime;
	}
}
