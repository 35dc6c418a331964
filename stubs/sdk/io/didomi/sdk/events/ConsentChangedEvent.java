/*
 * Stand-in for the Didomi consent SDK (not served): fired after the user answers the notice or
 * the preferences.
 */
package io.didomi.sdk.events;

public class ConsentChangedEvent {
}
