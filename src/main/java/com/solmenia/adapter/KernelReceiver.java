/*
 * Schedules local notifications with AlarmManager and posts them when the alarm broadcast comes
 * back. Each id's data is cached in idMapNData and persisted in its own preferences file, while a
 * shared file lists the known ids, so init can re-arm alarms after the process restarts.
 * setNotification arms a broadcast PendingIntent tagged with the id. onReceive looks the id up,
 * forgets one-shot entries and shows a notification that launches the stored activity class.
 * cancelNotification removes the alarm and drops the id from the saved list.
 */
package com.solmenia.adapter;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class KernelReceiver extends BroadcastReceiver {

	/**
	 * Cache keyed by notification id; getNData fills it lazily from preferences.
	 */
	private static Map<String, NData> idMapNData = new HashMap<String, NData>();

	/**
	 * Ids are stored comma-joined, so a comma inside an id would be read back as two ids; returns
	 * null when no list was ever saved.
	 */
	private static String[] getNIds(Context context) {
		String[] ids = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("KernelReceiver@@", Context.MODE_PRIVATE);
		String _ids = sharedPreferences == null ? null : sharedPreferences.getString("ids", null);
		if (_ids != null) {
			ids = _ids.split(",");
		}

		return ids;
	}

	/**
	 * Replaces the saved list with the map's current keys, joined by commas.
	 */
	private static void saveNIds(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("KernelReceiver@@", Context.MODE_PRIVATE).edit();
		StringBuilder stringBuilder = new StringBuilder();
		for (String id : idMapNData.keySet()) {
			if (stringBuilder.length() > 0) {
				stringBuilder.append(',');
			}

			stringBuilder.append(id);
		}

		editor.putString("ids", stringBuilder.toString());
		editor.commit();
	}

	/**
	 * Caches the data and writes it under the file "KernelReceiver@"+id with one-letter keys, then
	 * rewrites the id list; activityClass must be non-null because its name is stored.
	 */
	private static void setNData(Context context, String id, int start, int interval, String title, String content, Class<?> activityClass) {
		NData nData = new NData();
		nData.start = start;
		nData.interval = interval;
		nData.title = title;
		nData.content = content;
		nData.activityClass = activityClass;
		idMapNData.put(id, nData);
		SharedPreferences.Editor editor = context.getSharedPreferences("KernelReceiver@" + id, Context.MODE_PRIVATE).edit();
		editor.putString("t", title);
		editor.putString("c", content);
		editor.putString("a", activityClass.getName());
		editor.putInt("s", start);
		editor.putInt("i", interval);
		editor.commit();
		saveNIds(context);
	}

	/**
	 * Memory first, then preferences; returns null when no class name was stored or the class
	 * cannot be loaded, and only a successful load is cached.
	 */
	private static NData getNData(Context context, String id) {
		NData nData = idMapNData.get(id);
		if (nData == null) {
			SharedPreferences sharedPreferences = context.getSharedPreferences("KernelReceiver@" + id, Context.MODE_PRIVATE);
			if (sharedPreferences != null) {
				String className = sharedPreferences.getString("a", null);
				if (className != null && className.length() > 0) {
					try {
						Class<?> activityClass = Class.forName(className);
						nData = new NData();
						nData.activityClass = activityClass;
						nData.start = sharedPreferences.getInt("s", 0);
						nData.interval = sharedPreferences.getInt("i", 0);
						nData.title = sharedPreferences.getString("t", "");
						nData.content = sharedPreferences.getString("c", "");
						idMapNData.put(id, nData);

					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}

		return nData;
	}

	/**
	 * start is in epoch seconds and interval in seconds, as setNotification multiplies both by
	 * 1000; an interval of zero or less means a one-shot notice.
	 */
	protected static class NData {

		public int start;

		public int interval;

		public String title;

		public String content;

		public Class<?> activityClass;
	}

	/**
	 * Runs when an alarm fires; the PendingIntent carries the id as the "id" extra.
	 */
	public void onReceive(Context context, Intent intent) {
		System.out.println("KernelReceiver.onReceive : " + intent);
		String id = intent.getStringExtra("id");
		if (id != null) {
			NData nData = getNData(context, id);
			if (nData != null) {
				// One-shot entries are removed and the list is re-saved, so the next init does not
				// re-arm them; repeating entries stay.
				if (nData.interval <= 0) {
					idMapNData.remove(id);
					saveNIds(context);
				}

				createNotification(context, nData.title, nData.content, nData.activityClass);
			}
		}
	}

	@SuppressLint("NewApi")
	public static void createNotification(Context context, String title, String content, Class<?> activityClass) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, activityClass);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification;
		try {
			// If building through Notification.Builder throws, the catch builds the notification
			// through the older field-based API.
			Notification.Builder builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.sym_def_app_icon).setAutoCancel(true);
			builder = builder.setContentTitle(title).setContentText(content);
			builder = builder.setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pendingIntent);
			notification = builder.getNotification();

		} catch (Throwable e) {
			// fallback for platforms without Notification.Builder
			notification = new Notification();
			notification.icon = android.R.drawable.sym_def_app_icon;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(context, title, content, pendingIntent);
		}

		// Every notice uses id 0, so a new one replaces whichever is showing.
		notificationManager.notify(0, notification);
	}

	/**
	 * The try wraps the whole loop, so one failing id stops the re-arming of the ids after it; the
	 * failure is only logged.
	 */
	public static void init(Context context) {
		try {
			String[] ids = getNIds(context);
			if (ids != null) {
				for (String id : ids) {
					NData nData = getNData(context, id);
					if (nData != null) {
						setNotification(context, id, nData.start, nData.interval, nData.title, nData.content, nData.activityClass);
					}
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static PendingIntent getReceiverPendingIntent(Context context, String id) {
		Intent intent = new Intent(context, KernelReceiver.class);
		// The action embeds package and id because every PendingIntent here uses request code 0
		// and extras are ignored when matching, so without it all ids would share one alarm and
		// cancel could not target a single id.
		intent.setAction(context.getPackageName() + "@KernelReceiver@" + id);
		intent.putExtra("id", id);
		return PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent, 0);
	}

	public static void cancelNotification(Context context, String id) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getReceiverPendingIntent(context, id);
		alarmManager.cancel(pendingIntent);
		idMapNData.remove(id);
		saveNIds(context);
		System.out.println("KernelReceiver.cancelNotification at " + id);
	}

	public static void setNotification(Context context, String id, int start, int interval, String title, String content, Class<?> activityClass) {
		// Data is cached and saved only on this branch, with the context's class as target; calls
		// that pass a class, such as init's re-arming, arm the alarm without touching storage.
		if (activityClass == null) {
			setNData(context, id, start, interval, title, content, context.getClass());
		}

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = getReceiverPendingIntent(context, id);
		// Clears any alarm already armed for this id before arming the new one.
		alarmManager.cancel(pendingIntent);
		if (interval > 0) {
			// move a past start forward to the next repeat time
			int now = (int) (System.currentTimeMillis() / 1000);
			if (now > start) {
				// Jumps to the first repeat strictly after now: with start 100, interval 60 and
				// now 250, (150/60+1)*60 = 180, so start becomes 280.
				start += ((now - start) / interval + 1) * interval;
			}

			// The long literal makes the seconds-to-milliseconds product long, so it does not
			// overflow int.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, start * 1000l, interval * 1000l, pendingIntent);

		} else {
			// A one-shot start in the past is not moved forward.
			alarmManager.set(AlarmManager.RTC_WAKEUP, start * 1000l, pendingIntent);
		}

		System.out.println("KernelReceiver.setNotification at " + id + " : " + start + ", " + interval);
	}
}
