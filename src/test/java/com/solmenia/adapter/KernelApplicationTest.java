/*
 * Checks the static entry points that the game's scripts call on KernelApplication, each against
 * the activity that UnityTestBase starts before every test. The tests check what init prints and
 * that its hook runs once. They also check the ordered AB parameters, reading an asset or getting
 * null for a missing one, and the view intent that openUri starts. The last test checks that the
 * package's launcher entry resolves to Unity's activity with the app's own theme, label, icon and
 * banner.
 */
package com.solmenia.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.seltetro.snxxz.m3733.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;

public class KernelApplicationTest extends UnityTestBase {

	@Test
	public void initReportsPackageAndVersionAndRunsInitRunnableOnce() throws Exception {
		// The count lives in a one-element array because a lambda can only capture an effectively
		// final local, yet it must still be able to change the count.
		int[] runs = { 0 };
		// The hook is set before the first init, and init is then called twice: the count of 1
		// shows that the second call skipped the hook, and the final null check expects init to
		// clear the hook once it has run.
		KernelApplication.initRunnable = () -> runs[0]++;
		KernelApplication.init();
		KernelApplication.init();
		// The captured output holds everything printed since the test started, so these checks use
		// contains. The trailing newline pins the exact value, so that "VersionName:1.0\n" does
		// not match a printed "VersionName:1.0.1".
		assertTrue(printed().contains("AB_SDK.Config : PackageName:com.seltetro.snxxz.m3733\n"));
		assertTrue(printed().contains("AB_SDK.Config : VersionName:1.0\n"));
		assertTrue(printed().contains("AB_SDK.Config : VersionCode:1.0.1\n"));
		assertEquals(1, runs[0]);
		assertNull(KernelApplication.initRunnable);
	}

	@Test
	public void abParamsAreTheManifestMetaDataSplitOnCommas() {
		assertArrayEquals(new String[] { "ab", "channel", "3733" }, KernelApplication.get_ABParams());
	}

	@Test
	public void openReadBytesReadsAnAssetOrGivesNull() throws Exception {
		// The asset's bytes are decoded as UTF-8 and must match exactly, trailing newline
		// included.
		assertEquals("hello from the assets\n", new String(KernelApplication.openReadBytes("config.txt"), "UTF-8"));
		// A missing asset is expected to give null, not an exception.
		assertNull(KernelApplication.openReadBytes("missing.txt"));
	}

	@Test
	public void openUriStartsAViewActivity() {
		KernelApplication.openUri("https://example.com/news");
		// The shadow records intents that were started instead of launching them; currentActivity
		// was set when the stub activity's onCreate ran during setup.
		Intent intent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void launcherIsUnitysActivityWithTheAppsResources() throws Exception {
		PackageManager packageManager = UnityPlayer.currentActivity.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.seltetro.snxxz.m3733");
		// get(0) throws if no activity answers the launcher intent, so a manifest without a
		// launcher fails here.
		ActivityInfo activity = packageManager.queryIntentActivities(launcher, 0).get(0).activityInfo;
		assertEquals(UnityPlayerActivity.class.getName(), activity.name);
		// The expected values are the generated ids from the app's R class, so renaming or
		// dropping the theme, icon or banner resource fails this test.
		assertEquals(R.style.UnityThemeSelector, activity.getThemeResource());
		assertEquals("m3733", activity.applicationInfo.loadLabel(packageManager).toString());
		assertEquals(R.drawable.app_icon, activity.applicationInfo.icon);
		assertEquals(R.drawable.app_banner, activity.applicationInfo.banner);
		assertEquals("m3733", UnityPlayer.currentActivity.getString(R.string.app_name));
	}
}
