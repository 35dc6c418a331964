package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.galvimex.andlnr.phone.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void launcherLeadsHomeAfterConsent() {
        AppHost.start(SplashActivity.class);
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog notice = ShadowDialog.getLatestDialog();
        ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        final Intent interstitial = AppHost.nextStarted();
        assertNotNull(interstitial);
        AppHost.follow(interstitial);
        final Intent home = AppHost.nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        final Activity activity = AppHost.follow(home);
        assertNotNull(activity.findViewById(R.id.drawer_layout));
    }
}
