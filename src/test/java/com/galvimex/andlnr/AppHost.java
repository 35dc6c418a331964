package com.galvimex.andlnr;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test host: the stub server, and the activities the app starts, run one after the other as
 * Android would.
 */
public final class AppHost {

    private static StubServer sServer;

    private AppHost() {
    }

    /** The stub server on this machine, started once for the whole run. */
    public static synchronized StubServer server() {
        if (sServer == null) {
            sServer = new StubServer();
            sServer.start();
        }
        return sServer;
    }

    public static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while background requests answer. */
    public static void waitUntil(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return start(new Intent(app(), activity), activity);
    }

    public static <T extends Activity> T start(Intent intent, Class<T> activity) {
        final ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller.get();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(app()).getNextStartedActivity();
    }

    /** Starts the activity of an intent the app sent. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            return start(intent, (Class<Activity>) Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
