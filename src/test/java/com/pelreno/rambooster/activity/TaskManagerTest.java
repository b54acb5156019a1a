/*
 * Exercises the task manager list: seeding packages and processes, opening the screen, and killing
 * rows. Each test opens the screen through screen(), which waits until the loading dialog is
 * hidden and the ListView holds the expected number of rows. The tests then click row check boxes,
 * the select-all box, the fab, and a row's close and more_option views, and read killed() to see
 * which packages were targeted. Two tests pin Build.VERSION.SDK_INT to 19 so the rows come from
 * ActivityManager's running-process list, and they restore the value in finally.
 */
package com.pelreno.rambooster.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RoboBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360x640 dp screen gives the ListView room to lay out every row. row() and
 * getChildCount() only see rows that have views.
 */
@Config(qualifiers = "w360dp-h640dp")
public class TaskManagerTest extends RoboBase {

    private static TaskManagerActivity open(final int rows) throws Exception {
        return screen(rows).get();
    }

    /**
     * Returns the controller rather than the activity, so a caller can drive the lifecycle itself,
     * as the mid-slide-out test does with pause, stop and destroy.
     */
    private static ActivityController<TaskManagerActivity> screen(final int rows) throws Exception {
        ActivityController<TaskManagerActivity> screen = Robolectric.buildActivity(TaskManagerActivity.class).setup();
        final TaskManagerActivity tm = screen.get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions are needed. The dialog can hide before the rows are laid out,
                // and a child count of 0 alone already holds before loading starts.
                return !ShadowDialog.getLatestDialog().isShowing() && list(tm).getChildCount() == rows;
            }
        });
        // Confirms that the dialog just waited on was the loading ProgressDialog and not some
        // other dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        return screen;
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listquestion);
    }

    /**
     * Throws AssertionError rather than returning null, so a missing row fails at the lookup with
     * its name in the message.
     */
    private static View row(Activity a, String name) {
        for (int i = 0; i < list(a).getChildCount(); i++) {
            View row = list(a).getChildAt(i);
            if (name.equals(text(row, R.id.application_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lists three app processes with names and APK sizes; kills one selected row, then all the rest and closes. */
    @Test
    public void killsTheSelectedRowThenSelectAllKillsEveryOtherAndCloses() throws Exception {
        // The last value goes to install and must show as "1.00 kB", "2.00 kB" and "3.00 kB" in
        // the rows.
        String[][] apps = {{"com.example.alpha", "Alpha", "1000"}, {"com.example.beta", "Beta", "2000"},
                {"com.example.gamma", "Gamma", "3000"}};
        for (int i = 0; i < apps.length; i++) {
            install(apps[i][0], apps[i][1], false, Integer.parseInt(apps[i][2]));
            runProcess(apps[i][0], 10061 + i);
        }
        final TaskManagerActivity tm = open(3);
        // A LinkedHashMap keeps the apps order, so toString yields the fixed string asserted
        // below.
        Map<String, String> shown = new LinkedHashMap<String, String>();
        for (String[] app : apps) {
            shown.put(app[1], text(row(tm, app[1]), R.id.application_size));
        }
        assertEquals("{Alpha=1.00 kB, Beta=2.00 kB, Gamma=3.00 kB}", shown.toString());

        row(tm, "Beta").findViewById(R.id.ChecKBox_id).performClick();
        tm.findViewById(R.id.fab).performClick();
        // Advances the clock by 1 s so the selected row's removal and kill finish before counting.
        run(1000);
        assertEquals(Arrays.asList("com.example.beta"), killed());
        // Both the adapter's data and the laid-out views must drop to 2, and the two remaining
        // names must still be found.
        assertEquals(2, list(tm).getAdapter().getCount());
        assertEquals(2, list(tm).getChildCount());
        row(tm, "Alpha");
        row(tm, "Gamma");
        assertFalse(tm.isFinishing());

        // The second kill starts only after taskRunning reads false, so the two runs do not
        // overlap.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !(Boolean) ReflectionHelpers.getField(tm, "taskRunning");
            }
        });
        // Looked up on the activity rather than a row, this id resolves to the first matching view
        // in the hierarchy, which acts as select-all here.
        tm.findViewById(R.id.ChecKBox_id).performClick();
        tm.findViewById(R.id.fab).performClick();
        run(1000);
        // killed() accumulates across rounds: Beta from the first round, then Alpha and Gamma.
        // subList(1, 3) skips Beta and is compared as a set because the order of the last two is
        // not fixed.
        assertEquals(3, killed().size());
        assertEquals(new HashSet<String>(Arrays.asList("com.example.alpha", "com.example.gamma")),
                new HashSet<String>(killed().subList(1, 3)));
        assertEquals(Activity.RESULT_OK, shadowOf(tm).getResultCode());
        assertTrue(tm.isFinishing());
    }

    /** No app process shows no_found; an unknown package reads "Unknown"; the menu is titled and close kills its row. */
    @Test
    public void emptyListUnknownPackageMenuAndCloseButton() throws Exception {
        TaskManagerActivity empty = open(0);
        // With no processes, the empty state shows no_found and removes the list from layout
        // (GONE).
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_found).getVisibility());
        assertEquals(View.GONE, list(empty).getVisibility());

        install("com.example.delta", "Delta", false, 5000);
        runProcess("com.example.delta", 10064);
        // ghost has no installed package, so its row is labelled with R.string.unknown and shows
        // an empty size.
        runProcess("com.example.ghost", 10065);
        TaskManagerActivity tm = open(2);
        assertEquals(View.GONE, tm.findViewById(R.id.no_found).getVisibility());
        assertEquals("", text(row(tm, tm.getString(R.string.unknown)), R.id.application_size));

        row(tm, "Delta").findViewById(R.id.more_option).performClick();
        assertEquals("Delta", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // close acts on its own row directly, with no check box or fab involved.
        row(tm, "Delta").findViewById(R.id.close).performClick();
        run(1000);
        // Only Delta is killed, and the Unknown row stays in the adapter.
        assertEquals(new HashSet<String>(Arrays.asList("com.example.delta")), new HashSet<String>(killed()));
        assertEquals(1, list(tm).getAdapter().getCount());
        row(tm, tm.getString(R.string.unknown));
    }

    /**
     * Registers the processes only through ShadowActivityManager.setProcesses, with pid 0 and no
     * package list. Each package is installed first so its row carries a name.
     */
    private void listAlphaBetaGammaInActivityManager() throws Exception {
        String[][] apps = {{"com.example.alpha", "Alpha"}, {"com.example.beta", "Beta"}, {"com.example.gamma", "Gamma"}};
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (String[] app : apps) {
            install(app[0], app[1], false, 1000);
            running.add(new ActivityManager.RunningAppProcessInfo(app[0], 0, null));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
    }

    /** Before Android 5.0 the rows come from ActivityManager; killing two selected rows kills exactly those two. */
    @Test
    public void beforeLollipopKillsEachSelectedRow() throws Exception {
        listAlphaBetaGammaInActivityManager();
        // Setting SDK_INT to 19 is a static change that would leak into later tests, so the real
        // value is saved here and restored in finally.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            TaskManagerActivity tm = open(3);
            row(tm, "Alpha").findViewById(R.id.ChecKBox_id).performClick();
            row(tm, "Gamma").findViewById(R.id.ChecKBox_id).performClick();
            tm.findViewById(R.id.fab).performClick();
            run(1000);
            assertEquals(new HashSet<String>(Arrays.asList("com.example.alpha", "com.example.gamma")),
                    new HashSet<String>(killed()));
            // Of the three rows only Beta, the unchecked one, remains.
            assertEquals(1, list(tm).getAdapter().getCount());
            row(tm, "Beta");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Two rows closed within one slide-out are each removed, not the row that moved into the first one's place. */
    @Test
    public void closingTwoRowsInOneSlideOutRemovesThoseTwo() throws Exception {
        String[] apps = {"Alpha", "Beta", "Gamma"};
        for (int i = 0; i < apps.length; i++) {
            install("com.example." + apps[i].toLowerCase(), apps[i], false, 1000);
            runProcess("com.example." + apps[i].toLowerCase(), 10071 + i);
        }
        TaskManagerActivity tm = open(3);
        // Beta's close is clicked before run() lets Alpha's slide-out finish, while Alpha is still
        // in the list. The removal must therefore follow the clicked item, not a position that
        // Beta would shift into.
        row(tm, "Alpha").findViewById(R.id.close).performClick();
        row(tm, "Beta").findViewById(R.id.close).performClick();
        run(1000);
        assertEquals(1, list(tm).getAdapter().getCount());
        row(tm, "Gamma");
    }

    /** Before Android 5.0 one checked row of three is not all of them; leaving during its slide-out is safe. */
    @Test
    public void beforeLollipopOneCheckedRowIsNotAllAndLeavingMidSlideOutIsSafe() throws Exception {
        listAlphaBetaGammaInActivityManager();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            ActivityController<TaskManagerActivity> screen = screen(3);
            final TaskManagerActivity tm = screen.get();
            row(tm, "Alpha").findViewById(R.id.ChecKBox_id).performClick();
            tm.findViewById(R.id.fab).performClick();
            run(1000);
            // One checked row of three kills only that package and leaves two rows.
            assertEquals(Arrays.asList("com.example.alpha"), killed());
            assertEquals(2, list(tm).getAdapter().getCount());

            until(new Callable<Boolean>() {
                public Boolean call() {
                    return !(Boolean) ReflectionHelpers.getField(tm, "taskRunning");
                }
            });
            // The activity is destroyed right after the fab click, before run() lets the slide-out
            // finish. The test passes only if the pending work then completes without throwing.
            row(tm, "Gamma").findViewById(R.id.ChecKBox_id).performClick();
            tm.findViewById(R.id.fab).performClick();
            screen.pause().stop().destroy();
            run(1000);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
