package com.galvimex.andlnr;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Base of the club and match detail tests: the stub server, a tall phone (so that the lists lay
 * out all their rows), and every screen closed after each test (their pollers stop with them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp-port")
public abstract class ScreenTest {

    protected final AppHost host = new AppHost();

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void close() {
        AppHost.server().clearOverrides();
        while (host.front() != null) {
            host.front().finish();
            host.follow();
        }
        RxJavaPlugins.reset();
    }

    /** Waits for the condition; on time-out, tells what the screen shows. */
    protected void await(BooleanSupplier condition) {
        try {
            AppHost.waitUntil(condition);
        } catch (AssertionError e) {
            throw new AssertionError(host.texts().toString(), e);
        }
    }
}
