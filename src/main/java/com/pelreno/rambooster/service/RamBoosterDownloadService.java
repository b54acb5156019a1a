/*
 * Runs as an IntentService, so each intent is handled in turn on the service's own worker thread.
 * An intent carrying ACTION_GOOGLE_ANALYTIC_SEND hands the send to the GoogleAnalyticManager
 * singleton. A separate background-priority HandlerThread lives for the life of the service: it is
 * started in onCreate and quit in onDestroy.
 */
package com.pelreno.rambooster.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Process;

import com.pelreno.rambooster.manager.GoogleAnalyticManager;

/**
 * Google analytic Service to send GA data.
 */
public class RamBoosterDownloadService extends IntentService {

    public static final String ACTION_GOOGLE_ANALYTIC_SEND = "android.action.RamBooster.google.analytic.send";

    private HandlerThread thread;

    public RamBoosterDownloadService(String name) {
        super(name);
    }

    /**
     * Android creates services through the no-argument constructor, which fixes the worker thread
     * name.
     */
    public RamBoosterDownloadService() {
        super("RamBoosterDownloadService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("RamBoosterDownloadService", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The constant is the receiver of equals, so an intent with a null action is ignored
        // without a NullPointerException. Every other action is also ignored.
        if (ACTION_GOOGLE_ANALYTIC_SEND.equals(intent.getAction())) {
            GoogleAnalyticManager.getInstance().sendTracking(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The thread is always created in onCreate before this runs, so quit is called on a
        // started thread.
        thread.quit();
    }

}
