/*
 * Static helpers: process checks against PackageManager, repeating alarms that start
 * IntervalService or RamBoosterDownloadService, store, browser and share intents, a launcher
 * shortcut, and native ad setup. Each alarm's PendingIntent is built from a fixed request code,
 * service class and action. The start and stop methods of one schedule therefore build equal
 * intents, and stop cancels exactly what start set. Activities started from a plain Context add
 * FLAG_ACTIVITY_NEW_TASK, so callers need not be activities.
 */
package com.pelreno.rambooster.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pelreno.rambooster.IntervalService;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RamBoosterApplication;
import com.pelreno.rambooster.activity.WidgetActivity;
import com.pelreno.rambooster.process.AndroidAppProcess;
import com.pelreno.rambooster.service.RamBoosterDownloadService;

import java.io.File;

/**
 * App-wide helpers: process rules, schedules, store and share intents, ads.
 */
public final class AppUtils {

    /**
     * Distinct request codes keep the three PendingIntents apart; a start and its stop must use
     * the same code, or the cancel misses the alarm.
     */
    private static final int REQUEST_HOUR_BOOSTER = 101;
    private static final int REQUEST_GAME_BOOSTER = 102;
    private static final int REQUEST_ANALYTIC_SEND = 103;

    private AppUtils() {
    }

    /**
     * True for a process a boost must leave alone: this app's own and those of system apps.
     */
    public static boolean IsSystemProcessName(Context context, String processName) {
        // Cuts the name at the first ':', so "com.example.notes:remote" is checked as
        // "com.example.notes".
        int colon = processName.indexOf(':');
        String pkg = colon >= 0 ? processName.substring(0, colon) : processName;
        if (pkg.equals(context.getPackageName())) {
            return true;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            // A package that is not installed is not treated as system, so unknown process names
            // count as ordinary apps.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active; a network that is still
        // connecting counts as connected.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isInsterstialAdsNeedToShow(Context context) {
        return SettingsPreferences.isInsterstialNeedToShow(context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app's label, or the "unknown" string when its package is not installed.
     */
    public static String getName(Context context, AndroidAppProcess process) {
        PackageManager pm = context.getPackageManager();
        try {
            // Looks the label up by package name, so every process of one app gets the same label.
            return pm.getApplicationInfo(process.getPackageName(), 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return RamBoosterApplication.getUnknownString();
        }
    }

    /**
     * Size of the package's APK as text, e.g. "2.50 MB".
     */
    public static String getApkSize(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
        // Uses the byte length of the file at sourceDir; a null sourceDir gives 0.
        long size = info.sourceDir != null ? new File(info.sourceDir).length() : 0;
        return Formatter.formatFileSize(context, size);
    }

    public static void startEveryHourBoosterSchedule(Context context) {
        startSchedule(context, getServiceIntent(context, REQUEST_HOUR_BOOSTER, IntervalService.class,
                IntervalService.ACTION_EVERY_HOUR_CLEAN), AppConstants.HOUR_BOOSTER_SCHEDULE);
    }

    public static void stopEveryHourBoosterSchedule(Context context) {
        stopSchedule(context, getServiceIntent(context, REQUEST_HOUR_BOOSTER, IntervalService.class,
                IntervalService.ACTION_EVERY_HOUR_CLEAN));
    }

    public static void startGameBoosterServiceSchedule(Context context) {
        startSchedule(context, getServiceIntent(context, REQUEST_GAME_BOOSTER, IntervalService.class,
                IntervalService.ACTION_GAME_BOOSTER_CLEAN), AppConstants.GAME_BOOSTER_SCHEDULE);
    }

    public static void stopGameBoosterSchedule(Context context) {
        stopSchedule(context, getServiceIntent(context, REQUEST_GAME_BOOSTER, IntervalService.class,
                IntervalService.ACTION_GAME_BOOSTER_CLEAN));
    }

    /**
     * Repeating alarm that starts RamBoosterDownloadService to send the analytics.
     */
    public static void scheduleAnalyticSend(Context context, long interval) {
        startSchedule(context, getServiceIntent(context, REQUEST_ANALYTIC_SEND,
                RamBoosterDownloadService.class, RamBoosterDownloadService.ACTION_GOOGLE_ANALYTIC_SEND),
                interval);
    }

    private static PendingIntent getServiceIntent(Context context, int requestCode, Class<?> service,
                                                  String action) {
        Intent intent = new Intent(context, service);
        intent.setAction(action);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras, so repeated
        // calls give one alarm target rather than several.
        return PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** First run one interval from now, then every interval. */
    private static void startSchedule(Context context, PendingIntent operation, long interval) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot, ignores wall-clock changes and wakes the
        // device. With an interval of 3,600,000 ms the first run comes one hour after the call,
        // then every hour. Setting again with an equal PendingIntent replaces the earlier alarm.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval,
                interval, operation);
        Logging.d("schedule set every " + interval + " ms");
    }

    private static void stopSchedule(Context context, PendingIntent operation) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // cancel matches alarms by the intent's action and component, so the PendingIntent rebuilt
        // by getServiceIntent finds the alarm that start set.
        am.cancel(operation);
    }

    /**
     * Asks the launcher for a home-screen shortcut to the one-tap boost, WidgetActivity.
     */
    public static void createShortCut(Context context) {
        Intent shortcutIntent = new Intent(context, WidgetActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
        // Asks the launcher not to add a second icon when one already exists.
        addIntent.putExtra("duplicate", false);
        // sendBroadcast returns nothing, so the caller cannot tell whether a shortcut was added.
        context.sendBroadcast(addIntent);
    }

    /**
     * Opens this app's store page: the market app, else the web listing.
     */
    public static void updateApp(Context context) {
        String pkg = context.getPackageName();
        try {
            // startActivity throws ActivityNotFoundException when nothing handles market: links,
            // and that switches to the web listing.
            launchUrl(context, "market://details?id=" + pkg);
        } catch (ActivityNotFoundException e) {
            launchUrl(context, RamBoosterApplication.PLAYSTORE_URL + pkg);
        }
    }

    public static void launchUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an activity, since starting an activity from such a context
        // without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The message followed by the app's store link.
     */
    public static String makeUrl(Context context, String message) {
        // "Boosted!" becomes "Boosted!" followed by a space and the store link; context is not
        // used.
        return message + " " + RamBoosterApplication.getAppUrl();
    }

    public static void shareOnFB(Context context, String text) {
        shareWith(context, "com.facebook.katana", text);
    }

    public static void shareOnTwitter(Context context, String text) {
        shareWith(context, "com.twitter.android", text);
    }

    public static void shareOnGplus(Context context, String text) {
        shareWith(context, "com.google.android.apps.plus", text);
    }

    public static void shareOnWhatsApp(Context context, String text) {
        shareWith(context, "com.whatsapp", text);
    }

    /**
     * Sends the text to the given app when it is installed, else through the system chooser.
     */
    private static void shareWith(Context context, String pkg, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            // Serves only as an installed check: getApplicationInfo throws when the package is
            // absent, and that sends the text to the chooser instead.
            context.getPackageManager().getApplicationInfo(pkg, 0);
            intent.setPackage(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            // The chooser wraps the plain send intent, so the NEW_TASK flag below goes on the
            // chooser.
            intent = Intent.createChooser(intent, context.getString(R.string.share_title));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Puts a small native express ad into the layout when banner ads are on and the device is
     * online; hides the layout otherwise.
     */
    public static void setNativeAdsViewSmall(Activity activity, RelativeLayout layout, String adUnitId) {
        if (SettingsPreferences.isBannerAdsNeedToShow(activity) && isInternetConnected(activity)) {
            NativeExpressAdView adView = new NativeExpressAdView(activity);
            adView.setAdUnitId(adUnitId);
            // FULL_WIDTH spans the container, and the ad is 80 dp tall.
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 80));
            // Each call adds a new ad view, so calling twice on one layout leaves two ad views in
            // it.
            layout.addView(adView);
            layout.setVisibility(View.VISIBLE);
            // The layout is made visible before the ad request completes, so it takes its space
            // while the ad loads.
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            layout.setVisibility(View.GONE);
        }
    }
}
