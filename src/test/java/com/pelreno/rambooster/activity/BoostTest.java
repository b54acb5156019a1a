/*
 * Runs the home screen's boost end to end against RoboBase fixtures: a system app and two ordinary
 * apps with live processes, followed by a scan that is awaited until its result shows. Kills and
 * freed memory come from the recording ActivityManager, so the report's numbers follow from how
 * many ordinary apps were killed, at 50 MB each.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.pelreno.rambooster.AdsProvider;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RoboBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoostTest extends RoboBase {

    private HomeActivity homeAfterScan(String mailProcess) throws Exception {
        ShadowChoreographer.setPaused(true);
        install("com.example.sysui", "System UI", true, 1000);
        install("com.example.notes", "Notes", false, 1000);
        install("com.example.mail", "Mail", false, 1000);
        runProcess("com.example.sysui", 10071);
        runProcess("com.example.notes", 10072);
        // The mail process name is a parameter, so a test can give it a suffix and check that
        // kills still use the package name.
        runProcess(mailProcess, 10073);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Moves the clock 5 s for the first scan, then waits for foundDevice3 to show the result.
        run(5000);
        until(() -> home.findViewById(R.id.foundDevice3).getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Sorted, because kill order follows the scan, which the test does not fix.
     */
    private static List<String> killedSorted() {
        List<String> list = new ArrayList<String>(killed());
        Collections.sort(list);
        return list;
    }

    /** A boost kills the ordinary apps only and reports the scanned apps and freed MB; a second click mid-countdown is ignored. */
    @Test
    public void boostKillsOrdinaryAppsAndReportsAppsAndFreedMemory() throws Exception {
        HomeActivity home = homeAfterScan("com.example.mail");
        View fab = home.findViewById(R.id.fab);
        fab.performClick();
        run(1000);
        // Clicked again at 1 s; a counter of 2, one above its start of 1, shows that the second
        // click was not counted.
        fab.performClick();
        assertEquals(2, AdsProvider.getInterstitial1AppCounter(home));
        assertTrue(killed().isEmpty());

        // Completes the 10 s countdown (1 s + 9 s) before waiting for the result dialog.
        run(9000);
        until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals(Arrays.asList("com.example.mail", "com.example.notes"), killedSorted());
        TextView content = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        // All three scanned apps are counted, but only the two ordinary ones are killed, and 2
        // kills × 50 MB give 100 MB.
        assertEquals("Removed 3 apps and freed 100 MB of memory", content.getText().toString());
    }

    /** RESULT_OK from the task manager boosts without a dialog, killing an app by its package name. */
    @Test
    public void resultOkFromTaskManagerBoostsSilentlyByPackageName() throws Exception {
        final HomeActivity home = homeAfterScan("com.example.mail:sync");
        home.findViewById(R.id.fab_taskmanager).performClick();
        // Answers the task manager activity that was started with RESULT_OK, which triggers the
        // boost.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        run(10500);
        until(() -> {
            // Reads the private mInitClearMemoryTask field; a finished task means the kills are
            // done.
            AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(home, "mInitClearMemoryTask");
            return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
        });
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("com.example.mail", "com.example.notes"), killedSorted());
    }
}
