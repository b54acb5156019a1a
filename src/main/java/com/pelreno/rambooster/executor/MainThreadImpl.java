/*
 * Hands runnables to the UI thread through a Handler bound to the main looper, so work finished on
 * another thread can then touch views.
 */
package com.pelreno.rambooster.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts runnables on the main looper.
 */
public class MainThreadImpl implements MainThread {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
