/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): holds the active session.
 */
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    /** The active session, or null when nobody is signed in. */
    T getActiveSession();

    void setActiveSession(T session);
}
