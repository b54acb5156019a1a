/*
 * Captures the installed-application list once at construction and finds entries by process name;
 * apps installed afterwards are not seen by later lookups.
 */
package com.pelreno.rambooster.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class PackInfomation {
    private List<ApplicationInfo> appList;

    public PackInfomation(Context ctx) {
        PackageManager pm = ctx.getApplicationContext().getPackageManager();
        appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    public ApplicationInfo getInfo(String pName) {
        if (pName != null) {

            Iterator<ApplicationInfo> appInfor = appList.iterator();

            while (appInfor.hasNext()) {
                ApplicationInfo appinfo = appInfor.next();
                // Matching uses processName, not packageName, and the first match wins; a null or
                // unmatched name yields null.
                if (pName.equals(appinfo.processName)) {
                    return appinfo;
                }
            }
        }

        return null;
    }
}
