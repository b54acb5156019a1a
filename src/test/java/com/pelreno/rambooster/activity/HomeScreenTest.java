/*
 * Drives the home screen under Robolectric and checks its gauges, its scan icons and the alarms it
 * arms on first run. Three processes are started and the activity is built, then the test polls
 * until the RAM gauge leaves "0%". Next it advances the clock and waits for the scan icons, and
 * last it inspects the alarm manager's scheduled alarms. The second test builds no activity and
 * only reads what the application's start stored under a French locale.
 */
package com.pelreno.rambooster.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import com.pelreno.rambooster.IntervalService;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RamBoosterApplication;
import com.pelreno.rambooster.RoboBase;
import com.pelreno.rambooster.service.RamBoosterDownloadService;
import com.pelreno.rambooster.util.SettingsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import me.itangqi.waveloadingview.WaveLoadingView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeScreenTest extends RoboBase {

    /**
     * WaveLoadingView keeps its centre text in the private field mCenterTitle, so it is read by
     * reflection. The field name must match the library's or this lookup breaks.
     */
    private static String centre(WaveLoadingView gauge) {
        return ReflectionHelpers.getField(gauge, "mCenterTitle");
    }

    @Test
    public void gaugesFollowCpuUtilAndTheScanShowsOneIconPerAppProcess() throws Exception {
        // Two processes run under app-range uids and one under uid 0. Only the first two should
        // earn scan icons, so foundDevice1 and foundDevice2 appear while foundDevice3 stays
        // invisible. Notes is installed and mail is not, so an icon does not depend on an
        // installed package.
        install("com.example.notes", "Notes", false, 1000);
        runProcess("com.example.notes", 10057);
        runProcess("com.example.mail", 10058);
        runProcess("com.example.rootdaemon", 0);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final WaveLoadingView ram = home.findViewById(R.id.waveLoadingView5);
        WaveLoadingView cpu = home.findViewById(R.id.waveLoadingView6);
        assertEquals(home.getString(R.string.ram), ReflectionHelpers.getField(ram, "mTopTitle"));
        assertEquals(home.getString(R.string.cpu), ReflectionHelpers.getField(cpu, "mTopTitle"));
        assertEquals("0%", centre(ram));

        // CpuUtil's first sample (a 3 s window) moves the gauges through its broadcast.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !"0%".equals(centre(ram));
            }
        });

        // Moves the clock on by 5500 ms before polling, so the scan can reach its later icons
        // within the wait.
        run(5500);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.foundDevice2).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.foundDevice1).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.foundDevice3).getVisibility());

        // The first run arms the hourly booster and the analytics send.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
        // Exactly two alarms are allowed, so a third scheduled alarm fails here even when both
        // expected actions are present.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Each flag is OR-ed across all alarms, so the order in which the alarms were scheduled
        // does not matter.
        boolean hour = false, analytics = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            hour |= IntervalService.ACTION_EVERY_HOUR_CLEAN.equals(action);
            analytics |= RamBoosterDownloadService.ACTION_GOOGLE_ANALYTIC_SEND.equals(action);
        }
        assertEquals(true, hour && analytics);
    }

    /** The app's start records the device's language and that it runs on KitKat or later. */
    @Test
    @Config(qualifiers = "fr")
    public void startRecordsTheDeviceLanguageAndVersion() {
        // The "fr" qualifier sets the device locale, so the language stored at start must be "fr".
        assertEquals("fr", SettingsPreferences.getChooseLanguage(app));
        assertEquals(true, RamBoosterApplication.isKitkatAndAboveVersion());
    }
}
