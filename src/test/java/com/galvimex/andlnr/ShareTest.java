/*
 * Walks the share and about screens from the home menu, on phone and on tablet, checking the
 * intent each button sends. Both tests run the same shareAndCredits with their own activity
 * classes. click() fires a button and takes the intent it started, so each assertion sees only
 * that button's intent.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.galvimex.andlnr";
    /**
     * This text is shared by one social button and by the mail button; the other social button
     * sends the store link alone.
     */
    private static final String TEXT = "Découvrez l'application LNR : " + STORE;

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void phoneSharesAndCredits() {
        shareAndCredits(com.galvimex.andlnr.phone.ShareActivity.class, com.galvimex.andlnr.phone.WebActivity.class);
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletSharesAndCredits() {
        shareAndCredits(com.galvimex.andlnr.tablet.ShareActivity.class, com.galvimex.andlnr.tablet.WebActivity.class);
    }

    /** Taps a view of the front screen and returns the intent it sent. */
    private static Intent click(AppHost host, int id) {
        host.front().findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive clicks each read
        // back their own.
        return shadowOf(host.front()).getNextStartedActivity();
    }

    private static void shareAndCredits(Class<? extends Activity> share, Class<? extends Activity> web) {
        final AppHost host = WebViewsTest.home();
        assertTrue(host.tap("menu"));
        assertTrue(host.tap("Partager"));
        assertEquals(share, host.front().getClass());
        final Intent rate = click(host, R.id.rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        final Intent feedback = click(host, R.id.feedback);
        assertArrayEquals(new String[] {"support@lnr.example"}, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Retour sur l'application LNR", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // The feedback body carries the device model, the Android release and the app version,
        // each on its own line, between blank lines.
        assertEquals("\n\nModèle : " + Build.MODEL + "\nVersion d'Android : " + Build.VERSION.RELEASE
                + "\nVersion de l'application : 6.2.5 (625)\n\n", feedback.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("http://127.0.0.1:8089/web/site.html", click(host, R.id.web).getDataString());
        final Intent twitter = click(host, R.id.twitter);
        // The two social buttons target specific app packages rather than a chooser.
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals(TEXT, twitter.getStringExtra(Intent.EXTRA_TEXT));
        final Intent facebook = click(host, R.id.facebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(STORE, facebook.getStringExtra(Intent.EXTRA_TEXT));
        final Intent mail = click(host, R.id.mail);
        // The message/rfc822 type limits the mail intent to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertEquals(TEXT, mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Application LNR", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Leaves the share screen so the menu can be reached again.
        host.tap("back");

        assertTrue(host.tap("menu"));
        assertTrue(host.tap("À propos"));
        final Intent contact = click(host, R.id.imageButtonEmail);
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        // The contact button sends an ACTION_SENDTO whose data's scheme-specific part is the
        // address.
        assertEquals("contact@galvimex.example", contact.getData().getSchemeSpecificPart());
        assertTrue(host.tap("imageButtonUrl"));
        assertEquals(web, host.front().getClass());
        // The web screen opened from the about screen shows its navigation bar and loads the
        // credits page from the stub server.
        assertTrue(host.front().findViewById(R.id.navigation_bar).isShown());
        assertEquals("http://127.0.0.1:8089/web/credits.html",
                shadowOf((WebView) host.front().findViewById(R.id.main_webview)).getLastLoadedUrl());
    }
}
