package com.braderel.coreplayer;

/**
 * One camera stream (or file) of the event, as the player lists it. Stream is the implementation
 * built from the configuration's stream entries.
 */
public interface Channel {

    enum Type {
        Video,
        File
    }

    int getId();
    String getTitle();
    boolean canReplay();
    boolean hasAudio();
    Type getType();
}
