/*
 * Joins three sources for one ActivityManager process. The constructor keeps the process info, and
 * each fetch method fills one field: application info from a PackInfomation, package info from
 * PackageManager, and the ps row from a ProcInfomation. Each field stays null until its fetch
 * runs. Call fetchApplicationInfo before fetchPackageInfo, because the package name it looks up
 * comes from the application info when that is present.
 */
package com.pelreno.rambooster.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * A running process from ActivityManager (before API 21) with its application info, package
 * info and process-table row.
 */
public class Processdetails {

    private final PackageManager mPackageManager;
    private final ActivityManager.RunningAppProcessInfo mProcessInfo;
    private ApplicationInfo appinfo;
    private PackageInfo packageInfo;
    private ProcInfomation.PsRow psrow;

    public Processdetails(Context context, ActivityManager.RunningAppProcessInfo processInfo) {
        mPackageManager = context.getPackageManager();
        mProcessInfo = processInfo;
    }

    /** Looks the application up by process name in the installed-app snapshot. */
    public void fetchApplicationInfo(PackInfomation packInfomation) {
        appinfo = packInfomation.getInfo(mProcessInfo.processName);
    }

    public void fetchPackageInfo() {
        try {
            packageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed leaves packageInfo null instead of failing.
            packageInfo = null;
        }
    }

    public void fetchPsRow(ProcInfomation procInfomation) {
        psrow = procInfomation.getPsRow(mProcessInfo.processName);
    }

    /** True when the process belongs to an installed application. */
    public boolean isGoodProcess() {
        return appinfo != null;
    }

    /** The app label, else the process name. */
    public CharSequence getTitle() {
        return appinfo != null ? appinfo.loadLabel(mPackageManager) : mProcessInfo.processName;
    }

    /** The application's package, else the process name up to any ':'. */
    public String getPackageName() {
        if (appinfo != null) {
            return appinfo.packageName;
        }
        String name = mProcessInfo.processName;
        // With no application info, "com.example.notes:remote" gives "com.example.notes", and a
        // name without ':' is returned whole.
        int colon = name.indexOf(':');
        return colon < 0 ? name : name.substring(0, colon);
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public ProcInfomation.PsRow getPsrow() {
        return psrow;
    }
}
