/*
 * Checks which process names AppUtils.IsSystemProcessName treats as protected: this app's own, an
 * installed system package's, an ordinary package's and one that is not installed.
 */
package com.pelreno.rambooster.util;

import com.pelreno.rambooster.RoboBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppUtilsTest extends RoboBase {

    /** A boost leaves this app's and system apps' processes alone, and not ordinary or unknown ones. */
    @Test
    public void systemProcessNameSparesOwnAndSystemAppsOnly() throws Exception {
        install("com.example.sysui", "System UI", true, 100);
        install("com.example.notes", "Notes", false, 100);
        String own = app.getPackageName();
        assertTrue(AppUtils.IsSystemProcessName(app, own));
        // A ":remote" suffix on this app's own name still counts as protected, but a ":sync"
        // suffix on an ordinary package does not.
        assertTrue(AppUtils.IsSystemProcessName(app, own + ":remote"));
        assertTrue(AppUtils.IsSystemProcessName(app, "com.example.sysui"));
        assertFalse(AppUtils.IsSystemProcessName(app, "com.example.notes"));
        assertFalse(AppUtils.IsSystemProcessName(app, "com.example.notes:sync"));
        assertFalse(AppUtils.IsSystemProcessName(app, "com.example.absent"));
    }
}
