/*
 * Checks PackageInformation's two listings against packages installed through RoboBase: getAppInfo
 * for label order and the system filter, and getInstalledApps for which entries appear and how
 * they read. Other packages, such as the app itself, are installed too, so results are either
 * filtered down to this test's labels or searched for single entries.
 */
package com.pelreno.rambooster;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelreno.rambooster.model.App;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PackageInformationTest extends RoboBase {

    /**
     * Labels of the packages this test installs; anything else in a listing is ignored.
     */
    private static final List<String> MINE = Arrays.asList("alpha", "Beta", "gamma");

    private static List<String> mine(List<App> apps) {
        List<String> names = new ArrayList<String>();
        for (App a : apps) {
            // Filtering keeps the listing's order, which the assertions check.
            if (MINE.contains(a.getName())) {
                names.add(a.getName());
            }
        }
        return names;
    }

    private static List<String> installed(PackageInformation info, boolean withSys) {
        List<String> listed = new ArrayList<String>();
        for (PackageInformation.InfoObject o : info.getInstalledApps(withSys)) {
            // Joins package, label and version into one line; a null version shows as the text
            // null.
            listed.add(o.pname + " " + o.appname + " " + o.versionName);
        }
        return listed;
    }

    /** Apps sorted by label ignoring case, system ones dropped on request; a null version is skipped. */
    @Test
    public void listsInstalledAppsByLabelWithoutSystemOnesOnRequest() throws Exception {
        install("com.example.c", "gamma", false, 10);
        install("com.example.a", "Beta", true, 10);
        install("com.example.b", "alpha", false, 10);
        PackageInformation info = new PackageInformation(app);
        // A case-insensitive order gives alpha, Beta, gamma; a plain comparison would put Beta
        // first, because uppercase sorts before lowercase.
        assertEquals(Arrays.asList("alpha", "Beta", "gamma"), mine(info.getAppInfo(app, false)));
        assertEquals(Arrays.asList("alpha", "gamma"), mine(info.getAppInfo(app, true)));

        // versionName is left unset, so it stays null.
        PackageInfo unversioned = new PackageInfo();
        unversioned.packageName = "com.example.unversioned";
        unversioned.applicationInfo = new ApplicationInfo();
        unversioned.applicationInfo.packageName = unversioned.packageName;
        unversioned.applicationInfo.nonLocalizedLabel = "Unversioned";
        shadowOf(app.getPackageManager()).installPackage(unversioned);
        assertTrue(installed(info, false).contains("com.example.a Beta 1.0"));
        assertFalse(installed(info, false).contains("com.example.unversioned Unversioned null"));
        assertTrue(installed(info, true).contains("com.example.unversioned Unversioned null"));
    }
}
