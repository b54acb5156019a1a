/*
 * Reads the installed packages from the package manager in two forms. getInstalledApps builds
 * small InfoObject records holding the label, package, version and icon; it skips packages without
 * a version name unless system packages are requested. getAppInfo builds App models for every
 * installed application, drops system apps on request, and returns the list sorted by name
 * ignoring case. The full unfiltered list is also kept in a static field, which each getAppInfo
 * call replaces.
 */
package com.pelreno.rambooster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.pelreno.rambooster.model.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PackageInformation {
    /**
     * Shared by all instances and rebuilt by each getAppInfo call; it keeps every application,
     * including the system apps left out of the returned list.
     */
    private static ArrayList<App> appList;
    private Context mContext;
    /**
     * Orders by name ignoring case, so "apple" sorts before "Banana"; an App with a null name
     * makes compare throw.
     */
    private Comparator<App> comparator = new Comparator<App>() {
        @Override
        public int compare(App info1, App info2) {
            String name1 = info1.getName();
            CharSequence name2 = info2.getName();
            return name1.compareToIgnoreCase(name2.toString());
        }
    };

    public PackageInformation(Context context) {
        mContext = context;

    }

    /**
     * Calls getInstalledApps(false), logs each record and returns the same list.
     */
    private ArrayList<InfoObject>  getPackages() {
        ArrayList<InfoObject> apps = getInstalledApps(false);
        final int max = apps.size();
        for (int i=0; i<max; i++) {
            apps.get(i).InfoObjectAggregatePrint();
        }
        return apps;
    }

       public ArrayList<InfoObject> getInstalledApps(boolean getSysPackages) {
        ArrayList<InfoObject> res = new ArrayList<InfoObject>();
        List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            try {
                PackageInfo p = packs.get(i);
                // When getSysPackages is false, a null versionName means the package is skipped;
                // when it is true, every package is kept.
                if ((!getSysPackages) && (p.versionName == null)) {
                    continue ;
                }
                InfoObject newInfo = new InfoObject();
                newInfo.appname = p.applicationInfo.loadLabel(mContext.getPackageManager()).toString();

                newInfo.pname = p.packageName;
                newInfo.versionName = p.versionName;
                newInfo.versionCode = p.versionCode;
                newInfo.icon = p.applicationInfo.loadIcon(mContext.getPackageManager());
                res.add(newInfo);
            }
            catch(Exception e) {
                // A failure on one package is logged and that package is left out, and the loop
                // continues with the rest.
                e.printStackTrace();
                Log.d("TEST", "getInstalledApps ERRo-->" + e.getMessage());
            }
        }
        return res;
    }

    /**
     * Fields start as empty strings and 0, so a record whose values were never set still logs
     * without nulls.
     */
    class InfoObject {
        public String appname = "";
        public String pname = "";
        public String versionName = "";
        public int versionCode = 0;
        public Drawable icon;
        
        public void InfoObjectAggregatePrint() {
            Log.v(appname, appname+"\t"+pname+"\t"+versionName+"\t"+versionCode);
        }

    }
    
    public ArrayList<App> getAppInfo(Context context, boolean hideSysApps) {
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> infos = packageManager.getInstalledApplications(0);
        // Presized to the number of installed applications, because each one is added exactly
        // once.
        appList = new ArrayList<App>(infos.size());
        Iterator<ApplicationInfo> infoIterator = infos.iterator();
        while (infoIterator.hasNext()) {
            ApplicationInfo appInfo = infoIterator.next();
            App app = new App();
            app.setName(appInfo.loadLabel(packageManager).toString());
            app.setIcon(appInfo.loadIcon(packageManager));
            app.setSource(appInfo.sourceDir);
            app.setPackageName(appInfo.packageName);
            app.setSystem(isSystemApp(appInfo));
            app.setClassName(appInfo.className);
            app.setPermission(appInfo.permission);
            appList.add(app);
        }
        ArrayList<App> filtered = new ArrayList<App>();
        Iterator<App> appIterator = appList.iterator();
        while (appIterator.hasNext()) {
            App app = appIterator.next();
            // Keeps every app when hideSysApps is false; otherwise it keeps only apps whose
            // FLAG_SYSTEM bit is clear.
            if (!hideSysApps || !app.isSystem()) {
                filtered.add(app);

            }

        }
        // Only the filtered list is sorted; appList keeps the package manager's order.
        Collections.sort(filtered, getAppInfoComparator());
        return filtered;
    }

    public boolean isSystemApp(ApplicationInfo info) {
        // Updated system apps keep this flag, so they count as system apps too.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public Comparator<App> getAppInfoComparator() {
        return comparator;
    }
}
