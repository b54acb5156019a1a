/*
 * Wraps each interactor in a Runnable and queues it on one fixed pool that every instance shares.
 */
package com.pelreno.rambooster.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs interactors off the main thread on a small shared pool.
 */
public class ThreadExecutor {

    /**
     * Because this is static, all ThreadExecutor instances share the same three threads, and any
     * further interactors wait in the pool's queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    public void run(final Interactor interactor) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                interactor.run();
            }
        });
    }
}
