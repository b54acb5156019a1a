/*
 * Accepts a Runnable to post; MockAction uses it for completion callbacks.
 */
package com.pelreno.rambooster.executor;

public interface MainThread {
    void post(Runnable runnable);
}
