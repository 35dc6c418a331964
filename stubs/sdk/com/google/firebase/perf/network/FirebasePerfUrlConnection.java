/*
 * Stand-in for Firebase Performance Monitoring (not served): instrument() measures nothing and
 * returns the connection it is given.
 */
package com.google.firebase.perf.network;

import java.io.IOException;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
