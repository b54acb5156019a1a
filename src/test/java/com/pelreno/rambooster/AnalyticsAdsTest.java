/*
 * Exercises the home screen's analytics scheduling, bottom native ad slot and interstitial counter
 * in Robolectric, building a fresh HomeActivity for each case. The analytics case finds the
 * alarm's service intent, runs it through RamBoosterDownloadService and polls the GAv4 log tag for
 * a delivered screen-view hit. The ad cases change connectivity or the interstitial interval
 * before setup, because both take effect when the activity is built.
 */
package com.pelreno.rambooster;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.pelreno.rambooster.activity.HomeActivity;
import com.pelreno.rambooster.service.RamBoosterDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AnalyticsAdsTest extends RoboBase {

    /** The first run arms a two-hour send; the alarm's service intent hands an app-view hit to GA. */
    @Test
    public void firstRunArmsTheAnalyticsSendAndItsServiceSendsAHit() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent send = null;
        // Other alarms may be scheduled too, so every alarm is scanned and only the one carrying
        // the analytics action is checked and kept.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent saved = shadowOf(alarm.operation).getSavedIntent();
            if (RamBoosterDownloadService.ACTION_GOOGLE_ANALYTIC_SEND.equals(saved.getAction())) {
                assertTrue(shadowOf(alarm.operation).isService());
                assertEquals(RamBoosterDownloadService.class.getName(), saved.getComponent().getClassName());
                // Two hours in milliseconds: 2 × 3600 × 1000 = 7,200,000.
                assertEquals(2 * 3600 * 1000L, alarm.interval);
                send = saved;
            }
        }
        assertNotNull("no analytics alarm", send);

        // Lets the GAv4 tag log at verbose level, so its hit-delivery messages can reach
        // ShadowLog.
        ShadowLog.setLoggable("GAv4", android.util.Log.VERBOSE);
        Robolectric.buildIntentService(RamBoosterDownloadService.class, send).create().handleIntent();
        // The hit may be logged later from another thread, so the log is polled rather than read
        // once.
        until(new Callable<Boolean>() {
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                    // A screen-view hit carries t=screenview among its parameters; only a delivery
                    // request of that type ends the wait.
                    if (item.msg.startsWith("Hit delivery requested") && item.msg.contains("t=screenview")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Online the home screen holds one native ad view with its unit id; offline the slot is gone. */
    @Test
    public void bottomAdsViewHoldsOneNativeAdOnlineAndIsHiddenOffline() {
        HomeActivity online = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RelativeLayout slot = online.findViewById(R.id.bottom_ads_view);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals(1, slot.getChildCount());
        assertEquals(AdsProvider.NATIVE_ADS_ID, ((NativeExpressAdView) slot.getChildAt(0)).getAdUnitId());

        // A null active network makes the device look offline to any activity built after this
        // point.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
        slot = offline.findViewById(R.id.bottom_ads_view);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, slot.getChildCount());
    }

    /** With the interstitial every third boost, three boosts move the counter 2, 3 and back to 1. */
    @Test
    public void everyThirdBoostResetsTheInterstitialCounter() throws Exception {
        // Sets the interstitial to every third boost before launch, so the counter should cycle
        // through 1, 2, 3 and back to 1.
        AdsProvider.setInterstitial1Count(app, 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Launch leaves the counter at 1, the start of a cycle.
        assertEquals(1, AdsProvider.getInterstitial1AppCounter(app));
        for (int expected : new int[] {2, 3, 1}) {
            // Dialogs already shown are counted before the click, so the wait below needs a new
            // dialog from this boost.
            final int shown = ShadowDialog.getShownDialogs().size();
            home.findViewById(R.id.fab).performClick();
            assertEquals(expected, AdsProvider.getInterstitial1AppCounter(app));
            // Moves looper time forward 10.2 s so the boost can finish, then waits for its dialog
            // before the next click.
            run(10200);
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowDialog.getShownDialogs().size() > shown;
                }
            });
        }
    }
}
