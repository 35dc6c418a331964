/*
 * Opens the photo viewer for one live comment from the home screen and checks that its photo
 * loads. It also checks that sharing sends the match text with a content URI to the cached image.
 * The device's one text-sharing app is registered first, then the viewer is launched. The photo is
 * awaited while the clock advances, and then the share menu item is fired.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.galvimex.andlnr.bo.LiveComment;
import com.galvimex.andlnr.bo.Match;
import com.galvimex.andlnr.phone.PhotoCommentsActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoCommentsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void showsThePhotoAndSharesItThroughTheProvider() throws Exception {
        final AppHost host = WebViewsTest.home();
        final Activity home = host.front();
        // The image URL points at the local stub server, so the viewer loads the photo from there.
        final LiveComment photo = new LiveComment(home, new JSONObject().put("minute", "12").put("titre", "Essai de Ntamack")
                .put("comment", "Essai de Ntamack").put("image", "http://127.0.0.1:8089/img/essai_5001.png"));
        final Match match = new Match(home, new JSONObject("{\"hostingclub\":{\"name\":\"Toulouse\"},"
                + "\"visitingclub\":{\"name\":\"La Rochelle\"},\"score\":\"33 - 36\"}"));
        // one app on the device takes shared texts
        final ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        // Without a resolvable ACTION_SEND target, the share would have no app to pick.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        PhotoCommentsActivity.launch(home, Arrays.asList(photo), 0, match);
        final Activity viewer = host.follow();
        assertEquals(PhotoCommentsActivity.class, viewer.getClass());
        final ImageView image = viewer.findViewById(R.id.image);
        // Picasso hands its decoded photos on after a short delay: the clock moves on while waiting
        AppHost.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return image.getDrawable() != null;
        });
        assertTrue(host.texts().toString(), host.texts().contains(photo.minute));

        // Fires the share menu item directly instead of through the action bar.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.sharing_button));
        AppHost.idle();
        final Intent shared = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", shared.getPackage());
        // The shared text starts with the hosting club's name, taken from the match JSON.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Toulouse "));
        final Uri uri = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the app's provider authority followed by the hashCode of "Essai de Ntamack",
        // which is both the comment's titre and its text.
        assertEquals("content://com.galvimex.andlnr.provider/" + "Essai de Ntamack".hashCode(), uri.toString());
        // the cached JPEG, read as the receiving app would (left open: closing a descriptor under
        // Robolectric needs java.io opened to it on Java 17)
        final InputStream in = viewer.getContentResolver().openInputStream(uri);
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the provider serves the JPEG
        // bytes.
        assertEquals(0xFF, in.read());
        assertEquals(0xD8, in.read());
    }
}
