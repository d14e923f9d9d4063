/*
 * Schedules notices through KernelApplication and checks the alarms that Robolectric's shadow
 * AlarmManager records. Each alarm is then fired by sending its PendingIntent and draining the
 * main looper, so the receiver runs and posts its notification. setNotice takes whole epoch
 * seconds while alarms hold milliseconds, which is why the expected times are multiplied by 1000L.
 * The last test clears KernelReceiver's private static table by reflection, which makes the
 * receiver forget every notice it held, and then expects init to reschedule only the repeating
 * notice.
 */
package com.solmenia.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.Map;

public class KernelReceiverTest extends UnityTestBase {

	/**
	 * This is the current time in epoch seconds, the unit that setNotice takes; it is read once
	 * for each test instance.
	 */
	private final int now = (int) (System.currentTimeMillis() / 1000);

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * send() only queues the broadcast, and idle() runs the queued receiver on the main looper;
	 * without idle() no notification would be posted yet.
	 */
	private void fire(ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void oneShotNoticeAlarmPostsItsNotification() throws Exception {
		KernelApplication.setNotice("energy", now + 60, 0, "Energy full", "Your energy is full");
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// For example, with now at 1000 the alarm is expected at 1,060,000 ms; the interval of 0
		// marks a notice that fires once.
		assertEquals((now + 60) * 1000L, alarm.triggerAtTime);
		assertEquals(0, alarm.interval);
		fire(alarm);
		NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
		assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", notification.extras.getString(Notification.EXTRA_TEXT));
		// The notification's tap intent must open Unity's activity.
		assertEquals(UnityPlayerActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void cancelNoticeStopsItsAlarm() {
		KernelApplication.setNotice("cancelled", now + 60, 0, "title", "content");
		KernelApplication.cancelNotice("cancelled");
		// peek leaves the list untouched, and null means the cancel left no alarm at all.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void afterARestartInitReschedulesRepeatingNoticesButNotFiredOneShots() throws Exception {
		// The daily notice starts 100 s in the past and repeats every 3600 s; the one-shot notice
		// fires 60 s from now; both alarms are fired before the restart.
		KernelApplication.setNotice("daily", now - 100, 3600, "Daily gift", "Come back");
		KernelApplication.setNotice("once", now + 60, 0, "Once", "Only once");
		ScheduledAlarm once = alarms().getNextScheduledAlarm();
		fire(once);
		ScheduledAlarm daily = alarms().getNextScheduledAlarm();
		fire(daily);

		// Clearing this static map drops the receiver's in-memory notices, so whatever init
		// reschedules has to come from outside that map.
		Field table = KernelReceiver.class.getDeclaredField("idMapNData");
		table.setAccessible(true);
		((Map<String, ?>) table.get(null)).clear();
		KernelApplication.init();

		ScheduledAlarm rescheduled = alarms().getNextScheduledAlarm();
		// Worked value: the start is now-100, and one period of 3600 later gives the first future
		// time, now+3500, which is expected in milliseconds along with the 3600 s interval.
		assertEquals((now + 3500) * 1000L, rescheduled.triggerAtTime);
		assertEquals(3600 * 1000L, rescheduled.interval);
		// There is only one rescheduled alarm, so the one-shot notice that already fired is not
		// brought back.
		assertNull(alarms().peekNextScheduledAlarm());
	}
}
