/*
 * Persists the app's flags, counters and messages in Android SharedPreferences, with one static
 * setter and getter pair per key. Every static pair opens the private RAM_BOOSTER_PREF file,
 * writes with commit() and reads back with a per-key default, so a key that was never written
 * still yields a defined value. The instance methods at the end work on a second file named by
 * KEY, under the literal keys TIME, VAL and AUTO, and need an object to be called. Their getters
 * also leave the opened preferences in the shared static savedSession. Each setter and getter of a
 * pair must use the same key constant and the same value type.
 */
package com.pelreno.rambooster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RamBoosterApplication;

/**
 * Declares only static fields, so every instance shares KEY and savedSession, and the instance
 * methods differ from the static ones only in which file they open.
 */
public class SettingsPreferences {
    /**
     * Names the file behind every static method; changing this string makes all earlier stored
     * values unreachable, and the getters then fall back to their defaults.
     */
    private static final String RAM_BOOSTER_PREF = "ram_booster_pref";
    /**
     * Reassigned by getTimer, isHourCleaningOn and isGameBoostingOn each time they run, so it
     * holds the preferences of whichever of those reads happened last; being public and static,
     * any caller can see it.
     */
    public static SharedPreferences savedSession;
    /**
     * Names the file used by all the instance methods; being static, every instance opens the same
     * file.
     */
    private static String KEY;

    /**
     * The string values are the names stored on disk: renaming a constant is harmless, but
     * changing its string orphans data already saved under the old name.
     */
    public static final String IS_MANDETARY_UPDATES = "is_mandetary";
    public static final String IS_SHOW_RATE_DIALOG = "show_rate_dialog";
    public static final String IS_SHOW_RATE_MSG = "show_rate_msg";
    /**
     * Callers should pass these constants rather than retyped strings, since a misspelled key is
     * not an error and simply reads the default.
     */
    public static final String INSTERSTIAL = "interstial_show";
    public static final String IS_ADS_NEEDS_TO_SHOW = "is_ads_needs_to_show";
    public static final String NORMAL_DIALOG = "normal_dialog";
    public static final String NORMAL_DIALOG_MESSAGE = "normal_dialog_msg";
    public static final String MANDATARY_UPDATE_DIALOG = "strategic_dialog";
    public static final String MANDATARY_UPDATE_MESSAGE = "strategic_message";
    /**
     * Holds an int, read back with a default of 1 by getNotifyId.
     */
    public static final String NOTIFY_ID = "notify_id";
    public static final String PUSH_FOR_PRO_APP = "push_pro_app";
    public static final String PUSH_FOR_PRO_APP_URL = "push_pro_app_url";
    public static final String PUSH_FOR_PRO_APP_MEG = "push_pro_app_msg";
    public static final String IS_APP_UPDATE = "is_app_update";
    public static final String UPDATES_MESSAGE = "update_message";
    public static final String LANGUAGE = "language";
    public static final String LANGUAGE_POSITION = "language_pos";
    public static final String NOTIFICATION = "noti_on";
    public static final String IS_FIRST_TIME_USER = "first_time_user";
    public static final String IS_FIRST_TIME_SCHEDULE = "first_time_schedule";
    public static final String POPULAR_APP = "popular_app";


    /**
     * Each setter follows this pattern: open the file, put one value, then commit(), which writes
     * synchronously and blocks the calling thread until the file is written; the boolean that
     * commit() returns is discarded.
     */
    public static void setPopularAppNeedToShow(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(POPULAR_APP, status);

        prefEditor.commit();
    }

    /**
     * Defaults to false, so the popular-app flag stays off until a true value has been stored.
     */
    public static boolean isPopularAppNeedToShow(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(POPULAR_APP, false);
    }

    /**
     * Stored separately from the LANGUAGE string, so the two can disagree if only one of the
     * setters is called.
     */
    public static void setChooseLanguagePosition(Context mContext, int position) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putInt(LANGUAGE_POSITION, position);

        prefEditor.commit();
    }

    public static int getChooseLanguagePosition(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Returns 0, the first position, when no choice has been saved.
        return prefs.getInt(LANGUAGE_POSITION, 0);
    }

    /**
     * Per the SharedPreferences contract, putting null removes the key, so the next
     * getChooseLanguage call falls back to the system default.
     */
    public static void setChooseLanguage(Context mContext, String language) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString(LANGUAGE, language);

        prefEditor.commit();
    }

    public static String getChooseLanguage(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // The default is computed on every call from RamBoosterApplication.getDefSystemLanguage(),
        // so an unset preference follows that method's current result.
        return prefs.getString(LANGUAGE, RamBoosterApplication.getDefSystemLanguage());
    }


    public static void setProAppUrl(Context mContext, String url) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString(PUSH_FOR_PRO_APP_URL, url);

        prefEditor.commit();
    }

    /**
     * Returns null until a URL has been stored, so callers must check for null before using it.
     */
    public static String getProAppUrl(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);

        return prefs.getString(PUSH_FOR_PRO_APP_URL, null);
    }

    public static void setProAppMessage(Context mContext, String message) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString(PUSH_FOR_PRO_APP_MEG, message);

        prefEditor.commit();
    }

    /**
     * Returns null when no message has been saved.
     */
    public static String getProAppMessage(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);

        return prefs.getString(PUSH_FOR_PRO_APP_MEG, null);
    }

    /**
     * Mirrors isPopularAppNeedToShow exactly: a stored true gives true, while a stored false or
     * the unset default gives false.
     */
    public static boolean isShowPopularApp(Context mContext) {
        boolean result = false;
        if (isPopularAppNeedToShow(mContext)) {
            result = true;
        }
        return result;
    }

    public static void setProAppDialogShow(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(PUSH_FOR_PRO_APP, status);

        prefEditor.commit();
    }

    /**
     * Defaults to false, so this dialog flag is off until a true value is stored.
     */
    public static boolean isProAppDialogShow(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(PUSH_FOR_PRO_APP, false);
    }


    /**
     * Stores the message text; passing null removes the key, and the getter then returns null.
     */
    public static void setMandataryUpdateMessage(Context mContext, String message) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString(MANDATARY_UPDATE_MESSAGE, message);

        prefEditor.commit();
    }

    public static String getMandataryUpdateMessage(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);

        // Returns null when unset, so callers must handle the missing-message case.
        return prefs.getString(MANDATARY_UPDATE_MESSAGE, null);
    }


    public static void setMandataryUpdateDialogShow(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(MANDATARY_UPDATE_DIALOG, status);

        prefEditor.commit();
    }

    /**
     * Defaults to false, so this dialog flag reads off on a fresh install.
     */
    public static boolean isMandataryUpdateDialogShow(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(MANDATARY_UPDATE_DIALOG, false);
    }

    /**
     * Overwrites any earlier id; saving the same value again changes nothing.
     */
    public static void setNotifyId(Context mContext, int notifyId) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putInt(NOTIFY_ID, notifyId);

        prefEditor.commit();
    }

    public static int getNotifyId(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Defaults to 1, so the first call on a fresh install returns 1 before any id has been
        // stored.
        return prefs.getInt(NOTIFY_ID, 1);
    }


    public static void setNormalDialogMessage(Context mContext, String Message) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString(NORMAL_DIALOG_MESSAGE, Message);

        prefEditor.commit();
    }

    public static String getNormalDialogMessage(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);

        // Returns null until a message has been stored.
        return prefs.getString(NORMAL_DIALOG_MESSAGE, null);
    }


    public static void setNormalDialogShow(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(NORMAL_DIALOG, status);

        prefEditor.commit();
    }

    /**
     * Defaults to false, so the normal dialog flag stays off until set.
     */
    public static boolean isNormalDialogShow(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        return prefs.getBoolean(NORMAL_DIALOG, false);
    }

    public static void setBannerAdsNeedToShow(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(IS_ADS_NEEDS_TO_SHOW, status);

        prefEditor.commit();
    }

    public static boolean isBannerAdsNeedToShow(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Ads default to on: with nothing stored this returns true, and only an explicit false
        // turns the banner flag off.
        return prefs.getBoolean(IS_ADS_NEEDS_TO_SHOW, true);
    }

    public static void setInsterstialNeedToShow(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(INSTERSTIAL, status);

        prefEditor.commit();
    }

    public static boolean isInsterstialNeedToShow(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Like the banner flag, this defaults to true, so only a stored false disables it.
        return prefs.getBoolean(INSTERSTIAL, true);
    }

    /**
     * Stores an int under the IS_MANDETARY_UPDATES key; reading that key with getBoolean would
     * throw ClassCastException, so only getPublishedVersion should read it.
     */
    public static void setPublishedVersion(Context mContext, int version) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putInt(IS_MANDETARY_UPDATES, version);

        prefEditor.commit();
    }

    public static int getPublishedVersion(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Returns 0 when unset, which is lower than any positive version number it is compared
        // with.
        return prefs.getInt(IS_MANDETARY_UPDATES, 0);
    }

    public static void setRateDialogMessage(Context mContext, String message) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString(IS_SHOW_RATE_MSG, message);

        prefEditor.commit();
    }

    public static String getRateDialogMessage(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);

        // The fallback comes from the R.string.rate_app_desc resource, resolved through the given
        // Context and so in its locale; Java evaluates this argument first, so the resource is
        // looked up on every call, even when a message is stored.
        return prefs.getString(IS_SHOW_RATE_MSG, mContext.getString(R.string.rate_app_desc));
    }


    public static void setRateDialogShow(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(IS_SHOW_RATE_DIALOG, status);

        prefEditor.commit();
    }

    public static boolean isRateDialogShow(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Defaults to false, so the rate dialog flag is off until set.
        return prefs.getBoolean(IS_SHOW_RATE_DIALOG, false);
    }

    public static void setAppUpdateAvailable(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(IS_APP_UPDATE, status);

        prefEditor.commit();
    }

    public static boolean isAppUpdateAvailable(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Defaults to false, so no update is reported until one is stored.
        return prefs.getBoolean(IS_APP_UPDATE, false);
    }

    public static void setUpdateMessage(Context mContext, String message) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putString(UPDATES_MESSAGE, message);

        prefEditor.commit();
    }

    public static String getUpdateMessage(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);

        // Returns null when no update message has been stored.
        return prefs.getString(UPDATES_MESSAGE, null);
    }

    public static void setNotificationON(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(NOTIFICATION, status);

        prefEditor.commit();
    }

    public static boolean isNotificationON(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Notifications default to on: only an explicit false turns the flag off.
        return prefs.getBoolean(NOTIFICATION, true);
    }

    public static void setFirstTimeForSchedule(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(IS_FIRST_TIME_SCHEDULE, status);

        prefEditor.commit();
    }

    public static boolean isFirstTimeForSchedule(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Stays true until false is stored, so a first-run check passes on a fresh install and
        // passes again after the file is cleared.
        return prefs.getBoolean(IS_FIRST_TIME_SCHEDULE, true);
    }


    public static void setFirstTimeUser(Context mContext, boolean status) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();

        prefEditor.putBoolean(IS_FIRST_TIME_USER, status);

        prefEditor.commit();
    }

    public static boolean isFirstTimeUser(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(RAM_BOOSTER_PREF, Context.MODE_PRIVATE);
        // Returns true until setFirstTimeUser(false) has been committed.
        return prefs.getBoolean(IS_FIRST_TIME_USER, true);
    }


    // Get it on to know if timer was set?????
    public boolean getTimer(Context context) {
        // Assigns the opened preferences to the static savedSession before reading, replacing
        // whatever an earlier call left there.
        savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // The literal key TIME is shared only with saveTimer; it returns false when unset.
        return savedSession.getBoolean("TIME", false);
    }

    // Save it to know if timer was set?????
    public void saveTimer(Context context, boolean timerSet) {
        // Writes to the KEY file, not RAM_BOOSTER_PREF, so this flag is kept apart from the static
        // settings.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("TIME", timerSet);
        editor.commit();
    }


    /**
     * Clear all existing Sessions Preference
     *
     * @param context
     */
    public void ClearSession(Context context) {

        // clear() removes every key in the KEY file, namely TIME, VAL and AUTO, and leaves the
        // RAM_BOOSTER_PREF values untouched. On commit, the clear is applied before any puts made
        // through the same editor.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Hour Cleaning is On??
     */
    public boolean isHourCleaningOn(Context context) {
        savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // VAL defaults to true, so hourly cleaning reads as on until a false value is saved.
        return savedSession.getBoolean("VAL", true);
    }


    /**
     * Turn Hour Cleaning ON
     */
    public void setHourCleaningOn(Context context, boolean hourvalue) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit();
        // Uses the same literal key VAL as isHourCleaningOn; both strings must match exactly.
        editor.putBoolean("VAL", hourvalue);
        editor.commit();
    }


    /**
     * Automatic game boosting is On??
     */
    public boolean isGameBoostingOn(Context context) {
        savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // AUTO defaults to false, unlike VAL, so game boosting reads as off until it is enabled.
        return savedSession.getBoolean("AUTO", false);
    }


    /**
     * Turn Auto Game Boosting ON
     */
    public void setGameBoostingOn(Context context, boolean auto) {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE)
                .edit();
        // Uses the same literal key AUTO as isGameBoostingOn; the value is on disk once commit()
        // returns.
        editor.putBoolean("AUTO", auto);
        editor.commit();
    }


}
