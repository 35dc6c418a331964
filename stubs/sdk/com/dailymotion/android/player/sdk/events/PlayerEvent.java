/*
 * Stand-in for the Dailymotion Android player SDK (not served): a player event, identified by
 * its name ("play", "pause", "fullscreen_toggle_requested").
 */
package com.dailymotion.android.player.sdk.events;

public class PlayerEvent {

    private final String name;

    public PlayerEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
