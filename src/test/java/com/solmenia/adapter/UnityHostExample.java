/*
 * Calls every plug-in entry point in the order a game would use them and prints each result
 * instead of asserting it, so the console output reads as a walkthrough. It does not extend
 * UnityTestBase, so System.out is not captured and the printing stays visible. The notice part
 * schedules two alarms, cancels one and fires the other. The SDKAdapter part then sends role,
 * login, rename and payment calls to the stub platform, which prints them.
 */
package com.solmenia.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solmenia.sdk.SDKAdapter;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Does the Unity engine's part: starts its activity, then calls the plug-in as the game's scripts do. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// setup runs onCreate, and the stub activity's onCreate sets UnityPlayer.currentActivity,
		// which every later call needs.
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		// The hook must be set before init, because init runs it once and then clears it.
		KernelApplication.initRunnable = () -> System.out.println("example: initRunnable ran");
		KernelApplication.init();
		System.out.println("example: get_ABParams = " + Arrays.toString(KernelApplication.get_ABParams()));
		// trim drops the asset's trailing newline from the printed text.
		System.out.println("example: openReadBytes(config.txt) = " + new String(KernelApplication.openReadBytes("config.txt"), "UTF-8").trim());
		// String concatenation prints the missing asset's null result as "null".
		System.out.println("example: openReadBytes(missing.txt) = " + KernelApplication.openReadBytes("missing.txt"));

		KernelApplication.openUri("https://example.com/news");
		Intent view = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
		System.out.println("example: started " + view.getAction() + " " + view.getData());

		int now = (int) (System.currentTimeMillis() / 1000);
		// Two alarms are expected here: a daily notice that started 100 s ago and an energy notice
		// one minute ahead.
		KernelApplication.setNotice("daily", now - 100, 3600, "Daily gift", "Come back for your gift");
		KernelApplication.setNotice("energy", now + 60, 0, "Energy full", "Your energy is full");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE));
		System.out.println("example: alarms scheduled = " + alarms.getScheduledAlarms().size());
		// Cancelling the daily notice leaves one alarm, so the next scheduled alarm is the energy
		// one.
		KernelApplication.cancelNotice("daily");
		System.out.println("example: alarms after cancelNotice(daily) = " + alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Milliseconds divided by 1000 give back the seconds passed to setNotice, which is now+60.
		System.out.println("example: energy alarm at " + alarm.triggerAtTime / 1000);
		alarm.operation.send();
		// Draining the main looper lets the receiver post the notification before the loop below
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(notifications).getAllNotifications()) {
			System.out.println("example: notification " + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
					+ notification.extras.getString(Notification.EXTRA_TEXT));
		}

		SDKAdapter adapter = new SDKAdapter();
		// Type 2 is expected to set the role info, and type 4 only reports the level, here 2.
		adapter.submitPlayInfo(2, 10001, "Hero", 1, 7, "Server 7", 500, 0, "Guild", now);
		adapter.submitPlayInfo(4, 10001, "Hero", 2, 7, "Server 7", 500, 0, "Guild", now);
		// false is expected to start a login and true an account switch.
		adapter.login("", false);
		adapter.login("", true);
		adapter.rename("Hero2");
		// The payment carries the role from the latest submitPlayInfo call, and the price of 6 is
		// expected in it.
		adapter.payOrderInfo("order-1", "", "gem_60", "60 gems", "", 600, 6, 1, "");
		SDKAdapter.showMSGDialog("Welcome");
		System.out.println("example: toast shown = " + ShadowToast.getTextOfLatestToast());
	}
}
