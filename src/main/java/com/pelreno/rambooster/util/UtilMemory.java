/*
 * Reads the device's available memory in MB and builds a two-item dialog for an app in the task
 * manager, from either an AndroidAppProcess or a Processdetails entry. Both public dialog builders
 * reduce their input to a title and a package name and pass them to one private builder. That
 * builder's click handler starts either the app's launch intent or its system details page from
 * the given activity.
 */
package com.pelreno.rambooster.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ContextThemeWrapper;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.model.Processdetails;
import com.pelreno.rambooster.process.AndroidAppProcess;

/**
 * Memory figures and the per-app menu of the task manager.
 */
public final class UtilMemory {

    private UtilMemory() {
    }

    /**
     * Available memory in MB as ActivityManager reports it.
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // Integer division of bytes by 1048576 truncates to whole MB; for example, 1610612736
        // bytes gives 1536.
        return mi.availMem / 1048576L;
    }

    public static Dialog getTaskMenuDialogLollipop(Activity activity, AndroidAppProcess process) {
        // The title comes from AppUtils.getName for the process, and the package name from the
        // process itself.
        return getTaskMenuDialog(activity, AppUtils.getName(activity, process), process.getPackageName());
    }

    public static Dialog getTaskMenuDialog(Activity activity, Processdetails details) {
        return getTaskMenuDialog(activity, details.getTitle(), details.getPackageName());
    }

    /**
     * Menu titled with the app's name: Open starts its launch intent, App info its system
     * details page.
     */
    private static Dialog getTaskMenuDialog(final Activity activity, CharSequence title, final String pkg) {
        // Item order fixes the handler's indices: 0 opens the app, and any other index shows app
        // info.
        String[] items = {activity.getString(R.string.open_app), activity.getString(R.string.app_info)};
        return new AlertDialog.Builder(new ContextThemeWrapper(activity,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar))
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        if (which == 0) {
                            // This is null when the package has no launchable activity; the null
                            // check below then makes the tap do nothing.
                            intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", pkg, null));
                        }
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .create();
    }
}
