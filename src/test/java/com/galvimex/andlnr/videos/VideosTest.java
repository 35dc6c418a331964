/*
 * End-to-end Robolectric tests that reach the videos screens from home and drive them as a user
 * would. videosFromHome sets the phone or tablet layout, accepts the opening dialog, taps the
 * videos menu entry and waits for a known title; pick then changes one filter spinner and waits
 * for the list to show one title and drop another. The phone test walks the filters, opens a
 * video's detail, goes to full screen and back while checking the position, then reaches the Top
 * 14 list through the ribbon menu; the tablet test checks the detail shown beside the list and
 * that a tap replaces it.
 */
package com.galvimex.andlnr.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dailymotion.android.player.sdk.PlayerWebView;
import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.ActivityHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.andlnr.phone.VideosCompActivity;
import com.galvimex.andlnr.phone.VideosDetailActivity;
import com.galvimex.videos.VideoFullScreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The videos screens as a user reaches them from home: lists, filters, detail, full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /**
     * Titles used as markers of which list is on screen: the first appears in the unfiltered list
     * and disappears once a competition is picked, the second appears once the club filter
     * applies.
     */
    private static final String PRO_D2_VIDEO = "Résumé Biarritz - Agen (24 - 8)";
    private static final String TOULOUSE_VIDEO = "Résumé Toulouse - Toulon (35 - 18)";

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    static AppHost videosFromHome(boolean tablet) {
        AppHost.screen(tablet);
        final AppHost host = new AppHost();
        host.start(IntentActionHelper.getHomeActionIntent(AppHost.app()));
        // The home screen opens with a dialog that must be accepted before the menu can be tapped.
        AppHost.waitUntil(() -> AppHost.dialog() != null);
        host.tap("Accepter");
        // The boolean result of tap is asserted, so a missing menu entry fails here rather than at
        // the later wait.
        assertTrue(host.tap("bmenu_videos_app"));
        AppHost.waitUntil(() -> host.texts().contains(PRO_D2_VIDEO));
        return host;
    }

    /** Picks an entry of a filter, then waits until the list shows one title and not the other. */
    static void pick(AppHost host, int spinner, int position, String shown, String gone) {
        ((Spinner) host.front().findViewById(spinner)).setSelection(position);
        // Checking both presence and absence keeps the wait from passing on the old list while the
        // new page is still loading.
        AppHost.waitUntil(() -> host.texts().contains(shown) && !host.texts().contains(gone));
    }

    @Test
    public void phoneListFiltersDetailAndFullScreen() {
        final AppHost host = videosFromHome(false);
        final ListView list = host.front().findViewById(R.id.list);
        // Scrolling to the last row is expected to load a further page, so the adapter must end
        // with more than 11 rows.
        list.setSelection(list.getCount() - 1);
        AppHost.waitUntil(() -> list.getAdapter().getCount() > 11);

        pick(host, R.id.spinnerComp, 1, "Top 14 : le résumé de la journée 1", PRO_D2_VIDEO);
        final Spinner clubs = host.front().findViewById(R.id.spinnerClub);
        // Clubs arrive after the competition changes, so the club spinner is waited on before its
        // position 1 is picked.
        AppHost.waitUntil(() -> clubs.getCount() > 1);
        pick(host, R.id.spinnerClub, 1, TOULOUSE_VIDEO, "Interview : Dorian Marty (La Rochelle)");
        // Type position 4 matches nothing for this club and shows the "Aucun résultat" empty text;
        // position 0 brings the video back.
        pick(host, R.id.spinnerVideoType, 4, "Aucun résultat", TOULOUSE_VIDEO);
        pick(host, R.id.spinnerVideoType, 0, TOULOUSE_VIDEO, "Aucun résultat");

        assertTrue(host.tap(TOULOUSE_VIDEO));
        assertEquals(VideosDetailActivity.class, host.front().getClass());
        final PlayerWebView player = host.front().findViewById(R.id.webView);
        // The detail page must have loaded the embed URL of video x9r5007.
        assertTrue(Shadows.shadowOf(player).getLastLoadedUrl().contains("/dailymotion/embed/video/x9r5007?"));
        player.play();
        // Seeks to 83 seconds; full screen must open at that same whole second, and returning must
        // leave the detail player at 83 too.
        player.seek(83);
        player.toggleFullscreen();
        host.follow();
        assertEquals(VideoFullScreenActivity.class, host.front().getClass());
        final PlayerWebView full = host.front().findViewById(R.id.player);
        assertEquals(83, full.getPosition() / 1000);
        full.toggleFullscreen();
        host.follow();
        assertEquals(VideosDetailActivity.class, host.front().getClass());
        assertEquals(83, player.getPosition() / 1000);

        host.back();
        // The ribbon item is invoked through the helper rather than by a tap, then the started
        // competition screen is followed.
        ActivityHelper.RibbonMenuItemClick((FragmentActivity) host.front(), R.id.ribbon_menu_top_14_videos);
        host.follow();
        assertEquals(VideosCompActivity.class, host.front().getClass());
        AppHost.waitUntil(() -> host.texts().contains("Top 14 : le résumé de la journée 1"));
        // The competition screen holds only Top 14 items, so the unfiltered-list marker must be
        // absent.
        assertTrue(!host.texts().contains(PRO_D2_VIDEO));
    }

    @Test
    public void tabletShowsTheSelectedVideoBesideTheList() {
        final AppHost host = videosFromHome(true);
        // On tablet the detail pane shows the first listed video without any tap, with its
        // description loaded into the text web view.
        AppHost.waitUntil(() -> detailTitle(host).equals("Résumé Clermont - Toulouse (42 - 10)"));
        assertTrue(Shadows.shadowOf((android.webkit.WebView) host.front().findViewById(R.id.webViewText))
                .getLastLoadDataWithBaseURL().data.contains("Le résumé de la journée 4."));
        assertTrue(host.tap(PRO_D2_VIDEO));
        AppHost.waitUntil(() -> detailTitle(host).equals(PRO_D2_VIDEO));
    }

    private static String detailTitle(AppHost host) {
        final TextView title = host.front().findViewById(R.id.linVideoDetail).findViewById(R.id.title);
        // Returns an empty string while the pane has no title view yet, so the wait condition
        // stays false instead of throwing.
        return title == null ? "" : title.getText().toString();
    }
}
