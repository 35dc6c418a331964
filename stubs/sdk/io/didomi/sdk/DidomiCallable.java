/*
 * Stand-in for the Didomi consent SDK (not served): the onReady callback.
 */
package io.didomi.sdk;

public interface DidomiCallable {
    void call() throws Exception;
}
