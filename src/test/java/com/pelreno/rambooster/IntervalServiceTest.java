/*
 * Drives IntervalService through its intents and the boot broadcast, and uses RoboBase's recording
 * ActivityManager to see which packages are killed. A fixture installs one ordinary app and one
 * system app and runs a process for each, so a clean must tell them apart. Each service case
 * starts its intent and then polls until a kill or a notification appears, because the work runs
 * on the service's own thread rather than the test thread.
 */
package com.pelreno.rambooster;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelreno.rambooster.activity.HomeActivity;
import com.pelreno.rambooster.util.AppConstants;
import com.pelreno.rambooster.util.SettingsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntervalServiceTest extends RoboBase {

    /**
     * Notes is an ordinary app and Phone is a system app; both get running processes under their
     * own uids, so only Notes should be killed.
     */
    private ShadowNotificationManager notifications() throws Exception {
        install("com.example.notes", "Notes", false, 1000);
        install("com.example.phone", "Phone", true, 1000);
        runProcess("com.example.notes", 10057);
        runProcess("com.example.phone", 10058);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private IntentServiceController<IntervalService> start(String action) {
        // startCommand hands the intent, with start id 1, to the IntentService, which does the
        // work on its worker thread.
        return Robolectric.buildIntentService(IntervalService.class, new Intent(action)).create().startCommand(0, 1);
    }

    /**
     * Counts live threads named IntervalService, so a test can confirm that the worker ends after
     * destroy.
     */
    private static int serviceThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            n += "IntervalService".equals(t.getName()) ? 1 : 0;
        }
        return n;
    }

    /** The hourly clean kills only the ordinary app, notifies the MB it freed, opening home, and ends its thread. */
    @Test
    public void hourCleanKillsOrdinaryAppsAndNotifiesTheMemoryFreed() throws Exception {
        final ShadowNotificationManager nm = notifications();
        // The baseline is taken before starting, so threads left by earlier tests do not skew the
        // final comparison.
        final int threads = serviceThreads();
        IntentServiceController<IntervalService> service = start(IntervalService.ACTION_EVERY_HOUR_CLEAN);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Notification id 1 is the clean's result notice; its presence means the work has
                // finished.
                return nm.getNotification(1) != null;
            }
        });
        assertEquals(Collections.singletonList("com.example.notes"), killed());
        Notification n = nm.getNotification(1);
        // One kill raises the reported available memory from 500 to 550 MB, so the freed amount in
        // the text is 50.
        assertTrue(shadowOf(n).getContentText().toString().contains(" 50" + app.getString(R.string.mb)));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Destroying the service quits its worker; the wait checks that the thread count drops
        // back to the baseline.
        service.destroy();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return serviceThreads() == threads;
            }
        });
    }

    /** Another action kills nothing; with notifications off the clean still runs but posts none. */
    @Test
    public void otherActionIsIgnoredAndNotificationsOffPostsNone() throws Exception {
        final ShadowNotificationManager nm = notifications();
        SettingsPreferences.setNotificationON(app, false);
        start("android.action.RamBooster.other");
        start(IntervalService.ACTION_GAME_BOOSTER_CLEAN);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !killed().isEmpty();
            }
        });
        // The extra 500 ms gives the other action's thread time to kill something, so a
        // single-entry list shows that it killed nothing and that no second kill followed.
        Thread.sleep(500);
        assertEquals(Collections.singletonList("com.example.notes"), killed());
        // size counts every posted notification, so 0 rules out a notice under any id.
        assertEquals(0, nm.size());
    }

    /** After boot only the schedule whose setting is on is armed again. */
    @Test
    public void bootRearmsOnlyTheHourlySchedule() {
        SettingsPreferences settings = new SettingsPreferences();
        settings.setHourCleaningOn(app, true);
        // Game boosting is off, so its schedule must stay unarmed after boot.
        settings.setGameBoostingOn(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver runs on the main looper, so the looper is idled before the alarms are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(IntervalService.ACTION_EVERY_HOUR_CLEAN,
                shadowOf(alarms.get(0).operation).getSavedIntent().getAction());
        assertEquals(AppConstants.HOUR_BOOSTER_SCHEDULE, alarms.get(0).interval);
    }
}
