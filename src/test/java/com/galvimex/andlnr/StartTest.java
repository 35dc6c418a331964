package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvimex.andlnr.phone.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void launcherLeadsHomeAfterConsent() {
        final AppHost host = new AppHost();
        host.start(SplashActivity.class);
        AppHost.waitUntil(() -> AppHost.dialog() != null);
        assertTrue(host.tap("Accepter"));
        assertEquals(HomeActivity.class, host.front().getClass());
        assertNotNull(host.front().findViewById(R.id.drawer_layout));
    }
}
