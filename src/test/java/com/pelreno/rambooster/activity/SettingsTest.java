/*
 * Checks the settings screen by clicking its four check boxes and comparing three views of the
 * same state. Those views are what the boxes show, what SettingsPreferences holds and which
 * IntervalService alarms the alarm manager keeps. shown and stored both return lists in BOXES
 * order, so a whole state is compared in one assertEquals, and intervals returns the repeat
 * intervals for one action. The second test walks the About, Share and Privacy policy entries,
 * cuts connectivity, and leaves through the back view.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelreno.rambooster.IntervalService;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RoboBase;
import com.pelreno.rambooster.lib.CheckBoxSample;
import com.pelreno.rambooster.util.AppConstants;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.SettingsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends RoboBase {

    /**
     * The order matters because stored() must match shown() element for element. That pairs
     * notification_checkbox with notifications, secondChecKBox_id with hour cleaning, ChecKBox_id
     * with game boosting and thirdChecKBox_id with the timer flag.
     */
    private static final int[] BOXES = {R.id.notification_checkbox, R.id.secondChecKBox_id, R.id.ChecKBox_id,
            R.id.thirdChecKBox_id};

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The cast assumes every id resolves to a CheckBoxSample. An id missing from the layout gives
     * a null view and fails with a NullPointerException.
     */
    private static List<Boolean> shown(Activity a) {
        List<Boolean> states = new ArrayList<Boolean>();
        for (int id : BOXES) {
            states.add(((CheckBoxSample) a.findViewById(id)).isChecked());
        }
        return states;
    }

    private List<Boolean> stored() {
        // isNotificationON is static while the other getters are instance methods, hence the fresh
        // SettingsPreferences.
        SettingsPreferences prefs = new SettingsPreferences();
        return Arrays.asList(SettingsPreferences.isNotificationON(app), prefs.isHourCleaningOn(app),
                prefs.isGameBoostingOn(app), prefs.getTimer(app));
    }

    /**
     * Asserts along the way that every matching alarm targets IntervalService. An empty result
     * means the alarm was cancelled or never armed.
     */
    private List<Long> intervals(String action) {
        List<Long> found = new ArrayList<Long>();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                assertEquals(IntervalService.class.getName(), intent.getComponent().getClassName());
                found.add(alarm.interval);
            }
        }
        return found;
    }

    /** Each box flips on click and after reopening; the two boosters arm one alarm when on, none when off. */
    @Test
    public void checkBoxesAreStoredAndBoostersArmOrCancelTheirAlarms() {
        // The defaults are notification and hour cleaning on, game boosting and the timer off, and
        // one click on each box gives the flipped list.
        List<Boolean> defaults = Arrays.asList(true, true, false, false);
        List<Boolean> flipped = Arrays.asList(false, false, true, true);
        // Arming the hourly alarm first lets the first round of clicks prove it is cancelled.
        // Without this, the empty hourly list after switching it off would pass even if nothing
        // were cancelled.
        AppUtils.startEveryHourBoosterSchedule(app); // as the home screen's first run leaves it
        SettingActivity settings = open();
        assertEquals(defaults, shown(settings));
        for (int id : BOXES) {
            settings.findViewById(id).performClick();
        }
        assertEquals(flipped, shown(settings));
        // After one click each, no hourly alarm remains, and exactly one game alarm exists with
        // GAME_BOOSTER_SCHEDULE as its interval.
        assertEquals(Arrays.<Long>asList(), intervals(IntervalService.ACTION_EVERY_HOUR_CLEAN));
        assertEquals(Arrays.asList(AppConstants.GAME_BOOSTER_SCHEDULE), intervals(IntervalService.ACTION_GAME_BOOSTER_CLEAN));

        // Reopening the screen shows the flipped state was persisted, not just held in the old
        // activity's views.
        settings = open();
        assertEquals(flipped, shown(settings));
        assertEquals(flipped, stored());
        for (int id : BOXES) {
            settings.findViewById(id).performClick();
        }
        assertEquals(defaults, shown(settings));
        // The second round restores the defaults: the hourly alarm is re-armed with
        // HOUR_BOOSTER_SCHEDULE and the game alarm is gone.
        assertEquals(Arrays.asList(AppConstants.HOUR_BOOSTER_SCHEDULE), intervals(IntervalService.ACTION_EVERY_HOUR_CLEAN));
        assertEquals(Arrays.<Long>asList(), intervals(IntervalService.ACTION_GAME_BOOSTER_CLEAN));
        assertEquals(defaults, shown(open()));
        assertEquals(defaults, stored());
    }

    /** About shows the versionName, Share a chooser, Privacy policy the page online or a toast offline; back gives RESULT_OK. */
    @Test
    public void aboutShareAndPrivacyEntriesThenLeavingReturnsOk() {
        SettingActivity settings = open();
        settings.findViewById(R.id.four_view).performClick();
        String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog text must contain the app_version label, then " 1.0", then a newline, so the
        // version under test reads 1.0.
        assertTrue(about, about.contains(settings.getString(R.string.app_version) + " 1.0\n"));

        settings.findViewById(R.id.fifth_view).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT. Its text must end with the
        // store listing path for this package.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("details?id=com.pelreno.rambooster"));

        settings.findViewById(R.id.privacy_policy_view).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(PopularAppActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://legal.example/RamBoosterLegal/RamBooster-MemoryCleaner-PrivacyPolicy.htm",
                page.getStringExtra(AppConstants.EXTRA_WEBVIEW_URL));

        // With a null active network the screen sees no connection, so the next click must start
        // nothing and show the no-internet toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        settings.findViewById(R.id.privacy_policy_view).performClick();
        // getNextStartedActivity consumes the queue, and the earlier call already took the page
        // intent. So null here means the offline click started nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(settings.getString(R.string.no_internet_error_msg), ShadowToast.getTextOfLatestToast());

        // The back view must finish the activity with RESULT_OK as its result.
        settings.findViewById(R.id.backview).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }
}
