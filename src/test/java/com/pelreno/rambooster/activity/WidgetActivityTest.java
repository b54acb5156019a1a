/*
 * Tests the one-tap boost screen reached through the launcher shortcut. The first test runs
 * HomeActivity through a full lifecycle so it broadcasts INSTALL_SHORTCUT, then resolves the
 * shortcut's intent to WidgetActivity. It starts three processes and opens the screen with that
 * intent, then follows the scan icons, the result dialog, the kills and the timed close. The
 * second test opens the screen with no processes at all.
 */
package com.pelreno.rambooster.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RoboBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetActivityTest extends RoboBase {

    /** The first run's shortcut opens the one-tap boost, which kills the ordinary apps, reports and closes 3 s later. */
    @Test
    public void shortcutOpensOneTapBoostThatKillsReportsAndCloses() throws Exception {
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy();
        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // Asserted here and again after destroy, so neither the home run nor the boost clears this
        // app's user data.
        assertFalse(am.isApplicationUserDataCleared());
        Intent shortcut = null;
        // The last INSTALL_SHORTCUT broadcast wins. If none is sent, shortcut stays null and the
        // resolve below fails.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        ResolveInfo target = app.getPackageManager().resolveActivity(shortcut, 0);
        assertEquals(WidgetActivity.class.getName(), target.activityInfo.name);

        // System UI is installed as a system app, so it is spared, while Notes and Mail are
        // killed. Three processes give three icons and leave foundDevice4 invisible.
        install("com.example.sysui", "System UI", true, 1000);
        install("com.example.notes", "Notes", false, 1000);
        install("com.example.mail", "Mail", false, 1000);
        runProcess("com.example.sysui", 10081);
        runProcess("com.example.notes", 10082);
        runProcess("com.example.mail", 10083);
        ActivityController<WidgetActivity> screen = Robolectric.buildActivity(WidgetActivity.class, shortcut).setup();
        final WidgetActivity widget = screen.get();
        until(() -> widget.findViewById(R.id.foundDevice3).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.foundDevice1).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.foundDevice2).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.foundDevice4).getVisibility());

        // Advances 8 s so the boost can reach its result dialog.
        run(8000);
        until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // The time at which the dialog is first seen, against which the close delay is measured.
        long shown = SystemClock.uptimeMillis();
        TextView content = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        // The message counts 3 apps, one per running process, while killed() below holds only the
        // two ordinary packages.
        assertEquals("Removed 3 apps and freed 100 MB of memory", content.getText().toString());
        List<String> killed = new ArrayList<String>(killed());
        Collections.sort(killed);
        assertEquals(Arrays.asList("com.example.mail", "com.example.notes"), killed);
        assertFalse(widget.isFinishing());
        until(widget::isFinishing);
        long closed = SystemClock.uptimeMillis() - shown;
        // The close must come about 3 s after the dialog appears, accepted with a 500 ms margin
        // either side: 2500 < closed < 3500.
        assertTrue("closed after " + closed + " ms", closed > 2500 && closed < 3500);
        screen.pause().stop().destroy();
        assertFalse(am.isApplicationUserDataCleared());
    }

    /** With no app process running, the one-tap boost still reports and closes. */
    @Test
    public void oneTapBoostWithNoAppProcessReportsAndCloses() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Built without the shortcut intent and with no processes, so both figures in the report
        // are 0.
        final WidgetActivity widget = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        TextView content = ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text);
        assertEquals("Removed 0 apps and freed 0 MB of memory", content.getText().toString());
        until(widget::isFinishing);
    }
}
