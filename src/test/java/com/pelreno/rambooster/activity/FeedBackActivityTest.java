/*
 * Covers the feedback screen: each case builds FeedBackActivity, types a message and taps send,
 * then checks the started intent, the toast and the finishing state. A valid message yields a
 * single SENDTO intent whose subject and body come from app resources and Build fields. Blank text
 * or a missing mail app ends in a toast and no started activity.
 */
package com.pelreno.rambooster.activity;

import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import com.pelreno.rambooster.R;
import com.pelreno.rambooster.RoboBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedBackActivityTest extends RoboBase {

    /**
     * Builds the screen, fills the message field and taps send, returning the screen for the
     * checks that follow.
     */
    private FeedBackActivity send(String message) {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.message_edittext)).setText(message);
        screen.findViewById(R.id.send_button).performClick();
        return screen;
    }

    /** A typed message becomes one mailto: email with app and device details, and the screen closes. */
    @Test
    public void sendOpensEmailWithSubjectAndDetails() {
        FeedBackActivity screen = send("Boost froze at 40%");
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // A second poll returning null proves that only one activity was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String app = screen.getString(R.string.app_name);
        // The expected version text is the app_version label, a space and 1.0.
        String version = screen.getString(R.string.app_version) + " 1.0";
        assertEquals(screen.getString(R.string.feedback_about) + " " + app + " " + version,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        for (String part : new String[]{app, version, Build.MODEL, Build.VERSION.RELEASE, "Boost froze at 40%"}) {
            assertTrue(part + " in " + body, body.contains(part));
        }
        assertTrue(screen.isFinishing());
    }

    /** A blank message is refused with a toast and the screen stays until back_view closes it. */
    @Test
    public void blankMessageIsRefusedAndBackCloses() {
        // Three spaces only, so whitespace-only text counts as blank.
        FeedBackActivity screen = send("   ");
        assertEquals(screen.getString(R.string.compose_email_msg_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.back_view).performClick();
        assertTrue(screen.isFinishing());
    }

    /** With no email app the no_email_client toast shows instead of a crash. */
    @Test
    public void noEmailAppShowsToast() {
        // With activity checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException, which the screen has to handle for the toast to appear.
        shadowOf(app).checkActivities(true);
        FeedBackActivity screen = send("Hello");
        assertEquals(screen.getString(R.string.no_email_client), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
