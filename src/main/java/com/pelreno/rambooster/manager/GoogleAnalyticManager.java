/*
 * Keeps one lazily created manager that builds Google Analytics trackers on demand and caches one
 * per TrackerName. saveTracking and sendTracking both fetch the APP_TRACKER through getTracker.
 * saveTracking sets the screen name and a custom field to the given key. sendTracking sends an
 * app-view hit only when a context is given and AppUtils reports an internet connection.
 * Exceptions thrown inside either method are caught and not rethrown to callers.
 */
package com.pelreno.rambooster.manager;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.pelreno.rambooster.R;
import com.pelreno.rambooster.util.AppUtils;
import com.pelreno.rambooster.util.Logging;

import java.util.HashMap;

public class GoogleAnalyticManager {
    private static GoogleAnalyticManager manager;
    /**
     * Cache keyed by TrackerName: getTracker fills each key once, and later calls return that same
     * Tracker instance.
     */
    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private GoogleAnalyticManager() {

    }

    /**
     * Singleton
     *
     * @return GoogleAnalyticManager
     */
    public static GoogleAnalyticManager getInstance() {
        if (manager == null) {
            manager = new GoogleAnalyticManager();
        }

        return manager;
    }

    /**
     * Gets the {@link Tracker} for the given id, creating and caching it on first use.
     *
     * @param trackerId the unique identifier of the {@link Tracker}.
     * @return the {@link Tracker} requested.
     */
    public synchronized Tracker getTracker(Context ctx,
                                           TrackerName trackerId) {
        // Tracker creation runs only on the first request for a key, and the synchronized method
        // stops two concurrent callers from creating two trackers for one key.
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(ctx);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

            Tracker t;
            // APP_TRACKER is built from a literal id, while the other two load settings from XML
            // resources; ECOMMERCE_TRACKER is reached through the final else.
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker("UA-00000000-0");
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            t.enableAdvertisingIdCollection(true);

            mTrackers.put(trackerId, t);
        }

        return mTrackers.get(trackerId);
    }

    /*
    =============
    ANALYTICS
    =============
     */
    public void saveTracking(Context ctx, String key) {
        if (ctx != null) {
            try {
                Tracker mTracker;
                mTracker = getTracker(ctx, TrackerName.APP_TRACKER);
                mTracker.setScreenName(key);
                mTracker.set(key, key);
            } catch (Exception e) {
            }
        }
    }

    public void sendTracking(Context ctx) {
        try {
            Tracker mTracker;

            // With no connection the hit is skipped silently rather than sent.
            if (ctx != null && AppUtils.isInternetConnected(ctx)) {
                mTracker = getTracker(ctx, TrackerName.APP_TRACKER);
                mTracker.send(new HitBuilders.AppViewBuilder().build());

                Logging.d("sendTracking  ->");
            }
        } catch (Exception r) {
            Logging.d("sendTracking ERR ->" + r.getMessage());
        }
    }

    //================== Trackers =====================
    private enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER
    }
}
