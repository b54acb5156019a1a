/*
 * Tests the home screen's dialogs: silence on first run, the pro-app prompt, the rate-then-share
 * flow and the mandatory update on back. Each case sets SettingsPreferences flags before building
 * HomeActivity. Dialog clicks post their work, so the main looper is idled before started intents
 * are read. Sharing is checked twice: first with no com.whatsapp package, so a chooser wraps the
 * send intent, then with it installed, so the intent targets that package directly.
 */
package com.pelreno.rambooster.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RoboBase;
import com.pelreno.rambooster.util.SettingsPreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePromptsTest extends RoboBase {

    /**
     * The store link that the shared text must end with, after a space.
     */
    private static final String STORE = "http://play.google.com/store/apps/details?id=com.pelreno.rambooster";

    /**
     * Clears both first-run flags so prompts may show; the first-run case sets one of them back.
     */
    @Before
    public void afterFirstRun() {
        SettingsPreferences.setFirstTimeUser(app, false);
        SettingsPreferences.setFirstTimeForSchedule(app, false);
    }

    /**
     * A back press opens the rate dialog; tapping the given like control must close it and open
     * the share dialog, whose WhatsApp view starts the share. Returns that started intent.
     */
    private static Intent likeAndShareOnWhatsApp(HomeActivity home, int likeView) {
        home.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.rate_app),
                ((TextView) rate.findViewById(R.id.title_textview)).getText().toString());
        rate.findViewById(likeView).performClick();
        assertFalse(rate.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.whatsapp_view).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The very first run shows neither the pro-app nor the message dialog. */
    @Test
    public void firstRunShowsNoPrompt() {
        SettingsPreferences.setFirstTimeUser(app, true);
        SettingsPreferences.setProAppDialogShow(app, true);
        SettingsPreferences.setNormalDialogShow(app, true);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // No AlertDialog of any kind was created.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Pro app once with OK opening its URL; back's rate dialog shares to WhatsApp, chooser or direct. */
    @Test
    public void proDialogOnceThenRateDialogSharesOnWhatsApp() throws Exception {
        SettingsPreferences.setProAppDialogShow(app, true);
        SettingsPreferences.setProAppUrl(app, "http://example.com/pro");
        SettingsPreferences.setRateDialogShow(app, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(pro.isShowing());
        // The negative button is the OK that opens the pro URL.
        pro.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The click's work is posted, so the looper runs it before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/pro", view.getDataString());
        // A second launch shows nothing new: the latest AlertDialog is still the first one, so the
        // prompt appears only once.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertSame(pro, ShadowAlertDialog.getLatestAlertDialog());

        String text = home.getString(R.string.whatapp_message) + " " + STORE;
        // Without com.whatsapp installed, the share is a chooser wrapping ACTION_SEND.
        Intent chooser = likeAndShareOnWhatsApp(home, R.id.like_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));

        // Installing the package makes the next share a direct send addressed to it.
        install("com.whatsapp", "WhatsApp", false, 100);
        // Turned on again so the next back press shows the rate dialog.
        SettingsPreferences.setRateDialogShow(app, true);
        // Uses the other like control, like_imageview, to check that it leads to the same share.
        send = likeAndShareOnWhatsApp(home, R.id.like_imageview);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Back shows the mandatory update; Yes opens the market and clears it, so the next back closes. */
    @Test
    public void mandatoryUpdateOnBackYesOpensTheMarketOnce() {
        SettingsPreferences.setMandataryUpdateDialogShow(app, true);
        SettingsPreferences.setMandataryUpdateMessage(app, "Version 2 is required");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 2 is required", shadowOf(update).getMessage().toString());
        assertFalse(home.isFinishing());
        // Here the negative button is Yes.
        update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.pelreno.rambooster", market.getDataString());
        // Yes clears the stored flag, so the update prompt is not shown again.
        assertFalse(SettingsPreferences.isMandataryUpdateDialogShow(app));
        home.onBackPressed();
        // With the flag cleared, back finishes the activity instead of prompting.
        assertTrue(home.isFinishing());
    }
}
