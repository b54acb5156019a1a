/*
 * Covers the version history screen and the update prompt. loadedHistory stores a published
 * version, opens WhatsNewActivity and waits until the list has loaded rows. texts flattens every
 * TextView under a view, so assertions can search the displayed strings. flaggedUpdate shows that
 * HomeActivity, when an update is flagged, finishes and starts UpdatesActivity, then builds that
 * screen from the very intent home started.
 */
package com.pelreno.rambooster.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RoboBase;
import com.pelreno.rambooster.util.SettingsPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WhatsNewActivityTest extends RoboBase {

    /**
     * A market-scheme URI for this package, expected as the data of the store intent.
     */
    private static final String MARKET = "market://details?id=com.pelreno.rambooster";

    /**
     * The published version is stored before the activity is built.
     */
    private ExpandableListView loadedHistory(int publishedVersion) throws Exception {
        SettingsPreferences.setPublishedVersion(app, publishedVersion);
        WhatsNewActivity screen = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        final ExpandableListView list = screen.findViewById(R.id.about_list_view);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Child count must exceed the header count, because an update header alone would
                // already give one child before any history row appears.
                return list.getExpandableListAdapter() != null && list.getChildCount() > list.getHeaderViewsCount();
            }
        });
        return list;
    }

    /**
     * Depth-first, in layout order. Button extends TextView, so button labels are collected too,
     * and views that are neither are skipped.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private UpdatesActivity flaggedUpdate() {
        SettingsPreferences.setAppUpdateAvailable(app, true);
        SettingsPreferences.setUpdateMessage(app, "Version 2 boosts faster");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Building UpdatesActivity from the captured intent keeps whatever extras the home screen
        // passed.
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(UpdatesActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UpdatesActivity.class, next).setup().get();
    }

    /** The first version's heading and numbered statements show expanded; no header at the same version. */
    @Test
    public void listsVersionHistoryExpanded() throws Exception {
        ExpandableListView list = loadedHistory(1);
        assertEquals(0, list.getHeaderViewsCount());
        assertTrue(list.isGroupExpanded(0));
        List<String> shown = new ArrayList<String>();
        texts(list, shown);
        // Each version_string entry splits on commas into at least three parts, and the first
        // entry's three parts must each show as a separate text.
        String[] heading = app.getResources().getStringArray(R.array.version_string)[0].split(",");
        assertTrue(shown.toString(), shown.contains(heading[0]) && shown.contains(heading[1]) && shown.contains(heading[2]));
        String[] history = app.getResources().getStringArray(R.array.version1_history);
        // History items are numbered from 1: item j shows as "(j + 1). text", so the first reads
        // "1. " followed by its statement.
        for (int j = 0; j < history.length; j++) {
            assertTrue(shown.toString(), shown.contains((j + 1) + ". " + history[j]));
        }
    }

    /** A published version above the installed one adds the update header, which opens the store. */
    @Test
    public void newerPublishedVersionOffersStoreUpdate() throws Exception {
        ExpandableListView list = loadedHistory(2);
        // Published version 2, against version 1 giving no header, adds exactly one header view.
        assertEquals(1, list.getHeaderViewsCount());
        Button update = list.findViewById(R.id.update_button);
        assertEquals(app.getString(R.string.update_available), update.getText().toString());
        update.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(MARKET, store.getDataString());
    }

    /** A flagged update replaces home with the prompt; Later clears the flag and returns home. */
    @Test
    public void flaggedUpdateShowsPromptAndLaterReturnsHome() {
        UpdatesActivity prompt = flaggedUpdate();
        assertEquals("Version 2 boosts faster",
                ((TextView) prompt.findViewById(R.id.message_textview)).getText().toString());
        prompt.findViewById(R.id.later_button).performClick();
        // Later must clear the flag so a later home launch is not redirected again.
        assertFalse(SettingsPreferences.isAppUpdateAvailable(app));
        assertEquals(HomeActivity.class.getName(),
                shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prompt.isFinishing());
    }

    /** Update clears the flag and opens the store app, or the web listing when no store app exists. */
    @Test
    public void updateOpensStoreOrWebListing() {
        UpdatesActivity prompt = flaggedUpdate();
        prompt.findViewById(R.id.update_button).performClick();
        assertFalse(SettingsPreferences.isAppUpdateAvailable(app));
        assertEquals(MARKET, shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(prompt.isFinishing());

        // A browser is registered that resolves only the web URL, and checkActivities(true) makes
        // a start fail when no activity resolves the intent. So the market intent cannot start,
        // and the screen must fall back to the web listing.
        String web = "http://play.google.com/store/apps/details?id=com.pelreno.rambooster";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        // A fresh prompt built without an intent; its click must now leave the web URL as the next
        // started intent.
        Robolectric.buildActivity(UpdatesActivity.class).setup().get().findViewById(R.id.update_button).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
