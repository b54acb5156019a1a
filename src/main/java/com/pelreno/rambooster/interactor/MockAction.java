/*
 * Simulates a slow action. run() blocks the calling thread for duration milliseconds, then posts a
 * Runnable through a newly created MainThreadImpl. That Runnable invokes the callback's
 * onMockActionComplete. Both steps happen in order within one run() call, so the callback is
 * posted only after the sleep ends.
 */
package com.pelreno.rambooster.interactor;

import com.pelreno.rambooster.executor.Interactor;
import com.pelreno.rambooster.executor.MainThread;
import com.pelreno.rambooster.executor.MainThreadImpl;

public class MockAction implements Interactor {
    private MockActionCallback callback;
    private MainThread mainThread;
    /**
     * The 1000 default is always overwritten, because the only constructor assigns duration.
     */
    private long duration = 1000;

    public MockAction(MockActionCallback callback, long duration) {
        this.callback = callback;
        this.duration = duration;
        this.mainThread = new MainThreadImpl();
    }

    @Override
    public void run() {
        mockLoadingTime();
        notifyActionComplete();
    }

    private void mockLoadingTime() {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {

        }
    }

    private void notifyActionComplete() {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onMockActionComplete();
            }
        });
    }
}
