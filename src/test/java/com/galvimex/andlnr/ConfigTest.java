/*
 * Robolectric tests check where the init config comes from and when an app update is asked for.
 * Each read builds a new InitApiManager and persister, like a fresh app start. The preferences
 * persist between reads, so a copy saved by one read is seen by the next. Server overrides are
 * cleared after each test.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvimex.data.init.AndroidForceUpdateConfig;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.retrofit.init.InitApiManager;
import com.galvimex.retrofit.init.InitConfigPersister;
import com.galvimex.update.UpdateManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * The path on the local server from which the init config is fetched.
     */
    private static final String CONFIG = "/init/init_config.json";

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void serverAsBefore() {
        AppHost.server().clearOverrides();
    }

    /** A fresh start of the app: nothing in memory, what the preferences hold. */
    private static String competitionOnStart(int versionCode) {
        final Context context = AppHost.app();
        // The version code given to the persister decides whether a copy saved under another
        // version still counts.
        return new InitApiManager(context, LNRApi.INSTANCE.getGSON(), new InitConfigPersister(context, LNRApi.INSTANCE.getGSON(), versionCode))
                .getInitConfig().blockingGet().getStadeTestCompetitionId();
    }

    @Test
    public void configComesFromTheServerElseTheSavedCopyElseTheBundledOne() {
        AppHost.server().setOverride("GET", CONFIG, 500, "text/plain", "down");
        // With the server down and nothing saved, the value comes from the bundled config.
        assertEquals("top14", competitionOnStart(625));

        AppHost.server().setOverride("GET", CONFIG, 200, "application/json", "{\"stade_test_competition_id\":\"prod2\"}");
        // A server answer wins and is saved for later starts.
        assertEquals("prod2", competitionOnStart(625));

        AppHost.server().setOverride("GET", CONFIG, 500, "text/plain", "down");
        // With the server down again, the copy saved by the previous read is used.
        assertEquals("prod2", competitionOnStart(625));
        // an update of the app drops the copy saved by the former version
        assertEquals("top14", competitionOnStart(626));
    }

    @Test
    public void updateIsAskedAboveThisBuildAndMandatoryOnlyForTheMinimumVersion() {
        // A null config never asks for an update.
        assertFalse(UpdateManager.isAnyUpdateRequired(null));
        // Values equal to 625 ask for nothing, and so do values that are not whole numbers.
        assertFalse(UpdateManager.isAnyUpdateRequired(new AndroidForceUpdateConfig("625", "625", "u")));
        assertFalse(UpdateManager.isAnyUpdateRequired(new AndroidForceUpdateConfig("7.0", "x", "u")));
        // A first value above 625 asks for an update but does not make it mandatory. A second
        // value above 625 makes it mandatory.
        assertTrue(UpdateManager.isAnyUpdateRequired(new AndroidForceUpdateConfig("626", "625", "u")));
        assertFalse(UpdateManager.isUpdateMandatory(new AndroidForceUpdateConfig("626", "625", "u")));
        assertTrue(UpdateManager.isAnyUpdateRequired(new AndroidForceUpdateConfig("625", "626", "u")));
        assertTrue(UpdateManager.isUpdateMandatory(new AndroidForceUpdateConfig("625", "626", "u")));
    }
}
