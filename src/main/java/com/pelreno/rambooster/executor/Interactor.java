/*
 * Declares a single run() unit of work, which MockAction implements.
 */
package com.pelreno.rambooster.executor;

public interface Interactor {
    void run();
}
