/*
 * Responds to two intent actions, an hourly clean and a game booster clean, and sends both into
 * the same memory cleanup. cleanMemory reads the available memory and kills the background
 * processes of non-system apps on a separate thread. It then reads the memory again and, if
 * notifications are turned on in settings, posts the difference. A background-priority
 * HandlerThread is started in onCreate and quit in onDestroy.
 */
package com.pelreno.rambooster;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Process;

import com.pelreno.rambooster.activity.HomeActivity;
import com.pelreno.rambooster.process.AndroidAppProcess;
import com.pelreno.rambooster.process.AndroidProcesses;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.Logging;
import com.pelreno.rambooster.util.SettingsPreferences;
import com.pelreno.rambooster.util.UtilMemory;

import java.util.List;

public class IntervalService extends IntentService {

	/**
	 * onHandleIntent matches both action strings; an intent with any other action, or with none,
	 * is ignored.
	 */
	public static final String ACTION_EVERY_HOUR_CLEAN = "android.action.RamBooster.hour.booster";
	public static final String ACTION_GAME_BOOSTER_CLEAN = "android.action.RamBooster.game.booster";
	/**
	 * The before and after readings are instance fields written from the cleanup thread, not
	 * locals.
	 */
	private long afterMemory = 0;
	private long beforeMemory = 0;
	private ActivityManager mActivityManager;
	private long freeMemory = 0;
	private HandlerThread thread;

	/**
	 * The system needs a no-argument constructor to create the service; it names the worker thread
	 * after the class.
	 */
	public IntervalService() {
		super(IntervalService.class.getSimpleName());
	}

	public IntervalService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		thread = new HandlerThread("IntervalService",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (ACTION_EVERY_HOUR_CLEAN.equals(intent.getAction())) {
			Logging.d("TEST", "ACTION_EVERY_HOUR_CLEAN");
			cleanMemory();
		} else if (ACTION_GAME_BOOSTER_CLEAN.equals(intent.getAction())) {
			Logging.d("TEST", "ACTION_GAME_BOOSTER_CLEAN");
			cleanMemory();
		}
	}

	/**
	 * The cleanup runs on a new thread, so onHandleIntent returns at once and the service can stop
	 * while killing is still in progress. Overlapping runs share the memory fields.
	 */
	private void cleanMemory() {
		new Thread(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {
					mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					beforeMemory = UtilMemory.getAvailableMemory(IntervalService.this);
					// This is the primary process source; when it returns null or an empty list,
					// the else branch uses ActivityManager's own list.
					List<AndroidAppProcess> list = AndroidProcesses.getRunningAppProcesses();
					if (list != null && list.size() > 0) {
						final int size = list.size();
						Logging.d("IntervalService size-->" + size);
						// walk backwards so removals don't shift unchecked entries
						for (int i = size - 1; i >= 0; i--) {
							// Processes whose names AppUtils treats as system processes are
							// dropped here, so they never reach killBackgroundProcesses.
							if (AppUtils.IsSystemProcessName(IntervalService.this, list.get(i).processName)) {
								list.remove(i);
							}
						}
						if (list != null) {
							for (int k = 0; k < list.size(); k++) {
								// This path kills by package name, while the fallback path below
								// passes the process name instead.
								mActivityManager.killBackgroundProcesses(list.get(k).getPackageName());
							}
						}
					} else {
						if (mActivityManager != null) {
							List<RunningAppProcessInfo> Processes = mActivityManager.getRunningAppProcesses();
							if (Processes != null && Processes.size() > 0) {
								// The loop walks backwards for the same reason as above, so a
								// removal doesn't skip the next entry.
								for (int i = Processes.size() - 1; i >= 0; i--) {
									RunningAppProcessInfo info = Processes.get(i);
									if (AppUtils.IsSystemProcessName(IntervalService.this,
											info.processName)) {
										Processes.remove(i);
									}
								}
								for (int k = 0; k < Processes.size(); k++) {
									mActivityManager.killBackgroundProcesses(Processes.get(k).processName);
								}
							}
						}
					}
					// The notification text is built from the available memory gained by killing.
					afterMemory = UtilMemory.getAvailableMemory(IntervalService.this);
					// Example: 300 available before and 420 after sends 120. If less memory is
					// available afterwards, the value sent is negative.
					sendNotofication(afterMemory - beforeMemory);
				} catch (Exception e) {
					// Any exception ends the run and is only logged, so no notification is posted
					// for that run.
					Logging.d("Interval err->" + e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logging.d("TEST", "IntervalService onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Posts only when the notification setting is on. The fixed id 1 makes each new result replace
	 * the previous one, and tapping the notification opens HomeActivity and dismisses it.
	 */
	private void sendNotofication(long diff) {
		Logging.d("sendNotofication");
		if (SettingsPreferences.isNotificationON(IntervalService.this)) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(this, HomeActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(R.drawable.push_icon)
					.setTicker(getString(R.string.app_name))
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_LIGHTS)
					.setContentTitle(getString(R.string.app_name) + " ")
					.setContentText(getString(R.string.apps_freed) + " " + diff
							+ getString(R.string.mb) + " " + getString(R.string.junk))
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.getNotification();
			nm.notify(1, notification);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the HandlerThread started in onCreate.
		thread.quit();
	}
}
