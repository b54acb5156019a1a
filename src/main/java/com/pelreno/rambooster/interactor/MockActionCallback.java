/*
 * Receives the completion notice that MockAction posts after its delay.
 */
package com.pelreno.rambooster.interactor;

public interface MockActionCallback {
    void onMockActionComplete();
}
