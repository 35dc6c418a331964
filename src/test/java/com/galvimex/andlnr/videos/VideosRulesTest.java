/*
 * Robolectric tests of two rules of the videos feature: how VideoListFragment builds its page
 * request bundle from the competition, club and type spinners, and how the playback position
 * travels from a detail player to the full-screen player and back as whole seconds. Each test
 * picks the phone layout with AppHost.screen(false), starts a screen from an IntentActionHelper
 * intent, drives its views directly and reads the results off bundles, result intents and player
 * positions. The shared stub server is reached once for the class before any test runs.
 */
package com.galvimex.andlnr.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.data.RequestManagerHelper;
import com.galvimex.andlnr.fragments.VideoListFragment;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.videos.VideoFullScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The filter bundle of the video list, and the position handed between the player screens. */
@RunWith(RobolectricTestRunner.class)
public class VideosRulesTest {

    @BeforeClass
    public static void server() {
        // Only touches the shared server object so it exists before the first test; the return
        // value is not needed here.
        AppHost.server();
    }

    private static Bundle load(VideoListFragment list) {
        // Asks for the first page of ten items; loadItems adds the filter keys to this same
        // bundle, which is returned so the caller can inspect what was sent.
        final Bundle bundle = RequestManagerHelper.getPageBundle(0, 10);
        list.loadItems(bundle);
        return bundle;
    }

    @Test
    public void filterBundleFollowsTheSpinnersUnlessTheScreenHasACompetition() {
        AppHost.screen(false);
        final AppHost host = new AppHost();
        final FragmentActivity screen = host.start(IntentActionHelper.getVideosActionIntent(AppHost.app()));
        final VideoListFragment list = (VideoListFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.videoListFragment);
        final Spinner comp = screen.findViewById(R.id.spinnerComp);
        final Spinner club = screen.findViewById(R.id.spinnerClub);
        final Spinner type = screen.findViewById(R.id.spinnerVideoType);
        // The club spinner fills only after a competition is chosen, so the wait for its seven
        // entries must come before a club is picked.
        comp.setSelection(1);
        AppHost.waitUntil(() -> club.getVisibility() == View.VISIBLE && club.getCount() == 7);
        club.setSelection(2);
        type.setSelection(4);
        AppHost.idle();
        Bundle bundle = load(list);
        assertEquals("top14", bundle.getString("category"));
        // The chosen club reaches the bundle as a long under "index" and the request query as
        // id_club, next to the competition and the type.
        assertEquals(102L, bundle.getLong("index"));
        assertEquals("interview", bundle.getString("video_type_filter"));
        // The request is matched by prefix because further query parameters follow the trailing
        // ampersand.
        AppHost.waitUntil(() -> AppHost.server().requests().stream().anyMatch(r -> r.startsWith(
                "GET /v2/video/list?offset=0&limit=10&id_competition=top14&id_club=102&type=interview&")));

        // Type position 5 and club position 0 clear both filters, but differently: the type
        // becomes an empty string while the "index" key is left out entirely.
        type.setSelection(5);
        club.setSelection(0);
        AppHost.idle();
        bundle = load(list);
        assertEquals("", bundle.getString("video_type_filter"));
        assertFalse(bundle.containsKey("index"));

        // A theme resource passed to setCategory takes precedence over the competition spinner,
        // giving "prod2" here.
        list.setCategory(R.style.ProD2Theme);
        assertEquals("prod2", load(list).getString("category"));

        // Zero clears the forced category so the spinners drive it again; competition position 3
        // hides the club spinner and yields "lnr" with no club index.
        list.setCategory(0);
        comp.setSelection(3);
        AppHost.waitUntil(() -> club.getVisibility() == View.GONE);
        bundle = load(list);
        assertEquals("lnr", bundle.getString("category"));
        assertFalse(bundle.containsKey("index"));
    }

    @Test
    public void positionGoesToFullScreenAndBackInWholeSeconds() {
        AppHost.screen(false);
        final AppHost host = new AppHost();
        // Opens full screen at 65400 ms; the checks divide by 1000, so only the whole second, 65,
        // must survive the trip.
        final Activity full = host.start(IntentActionHelper.openFullScreen(AppHost.app(), "x9r5007", 65400));
        final PlayerWebView fullPlayer = full.findViewById(R.id.player);
        assertEquals(65, fullPlayer.getPosition() / 1000);
        // Leaving with back must give RESULT_OK with the position under TIME_ELAPSED.
        full.onBackPressed();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(full).getResultCode());
        assertEquals(65, Shadows.shadowOf(full).getResultIntent().getIntExtra(VideoFullScreenActivity.TIME_ELAPSED, 0) / 1000);

        final FragmentActivity detail = host.start(IntentActionHelper.getVideosDetailActionIntent(AppHost.app(), "x9r5007"));
        final Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        final PlayerWebView player = detail.findViewById(R.id.webView);
        // A cancelled result with a null intent must leave the detail player at position 0.
        fragment.onActivityResult(15, Activity.RESULT_CANCELED, null);
        assertEquals(0, player.getPosition());
        // 83999 ms is truncated, not rounded: 83999 / 1000 is 83, and the lower bound of 83000
        // rules out a seek to any earlier second.
        fragment.onActivityResult(15, Activity.RESULT_OK, new Intent().putExtra(VideoFullScreenActivity.TIME_ELAPSED, 83999));
        AppHost.idle();
        assertEquals(83, player.getPosition() / 1000);
        assertTrue(player.getPosition() >= 83000);
    }
}
