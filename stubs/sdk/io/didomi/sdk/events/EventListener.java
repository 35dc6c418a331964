/*
 * Stand-in for the Didomi consent SDK (not served): consent event listener, subclassed by callers.
 */
package io.didomi.sdk.events;

public class EventListener {

    public void consentChanged(ConsentChangedEvent event) {
    }
}
