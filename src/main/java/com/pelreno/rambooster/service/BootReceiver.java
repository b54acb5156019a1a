/*
 * Restores the booster schedules after the device starts or reboots, using the saved settings. The
 * hourly clean and the game booster are each checked on their own, and each schedule is stopped
 * and then started again through AppUtils only when its setting is on.
 */
package com.pelreno.rambooster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.SettingsPreferences;

/**
 * handle receiving boot event.
 */
public class BootReceiver extends BroadcastReceiver {

    private SettingsPreferences mSettingsPreference;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            if (intent != null && context != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                    || intent.getAction().equals(Intent.ACTION_REBOOT)) {

                mSettingsPreference = new SettingsPreferences();

                // A schedule whose setting is off is left as it is. Only enabled schedules are
                // restarted.
                if (mSettingsPreference.isHourCleaningOn(context)) {
                    AppUtils.stopEveryHourBoosterSchedule(context);
                    AppUtils.startEveryHourBoosterSchedule(context);
                }

                if (mSettingsPreference.isGameBoostingOn(context)) {
                    AppUtils.stopGameBoosterSchedule(context);
                    AppUtils.startGameBoosterServiceSchedule(context);
                }

            }
        } catch (Exception e) {
            // Any exception from the preference reads or the schedule calls is printed and
            // swallowed, so onReceive returns normally.
            e.printStackTrace();
        }
    }
}
