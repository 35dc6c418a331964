/*
 * Tests the Twitter screens that IntentActionHelper opens, on phone and on tablet, against the
 * stub server. It covers account timelines, hashtag pages, sign-in, retweet and like actions, the
 * social hub tabs and an empty timeline. tweets(), pages() and retweeted() read state straight
 * from the fragments and their BaseTwitterRecyclerAdapter, and TwitterMergeTest reuses them along
 * with HALF_TIME. Each test starts signed out by clearing the active session, and stub() reads a
 * URL of the server directly, so the server-side result of an action can be checked. Overrides are
 * cleared after each test.
 */
package com.galvimex.andlnr.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.twitternetcolibkitv3.adapter.BaseTwitterRecyclerAdapter;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterHashTagFragment;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterTimelineFragment;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The Twitter screens and the social hub, opened with the intents IntentActionHelper builds. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    /**
     * Id of the tweet that the retweet and like actions and the merge test act on.
     */
    static final long HALF_TIME = 1800000000299985080L;

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Before
    public void signedOut() {
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
    }

    @After
    public void noOverride() {
        AppHost.server().clearOverrides();
    }

    static List<Tweet> tweets(Fragment page) {
        final RecyclerView list = page.getView().findViewById(R.id.tw_recycler);
        return ((BaseTwitterRecyclerAdapter) list.getAdapter()).getTweets();
    }

    /**
     * Keeps the top-level fragments of the given type in the manager's order, cast to that type.
     */
    static <T extends Fragment> List<T> pages(Activity screen, Class<T> type) {
        final List<T> pages = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                pages.add(type.cast(f));
            }
        }
        return pages;
    }

    /** Whether the half-time tweet, as the page holds it, is retweeted. */
    static boolean retweeted(Fragment page) {
        // Reads the tweet as the list holds it now, so a poll sees the change as soon as the page
        // applies it.
        return tweets(page).stream().anyMatch(t -> t.id == HALF_TIME && t.retweeted);
    }

    static String stub(String path) throws IOException {
        // Uses the server's own port and goes around the app, so the answer shows what the server
        // now holds.
        try (InputStream in = new URL("http://127.0.0.1:" + AppHost.server().getPort() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void phoneTimelinesActionsAndSocialHub() throws IOException {
        AppHost.screen(false);
        final AppHost host = new AppHost();
        host.start(IntentActionHelper.getTwitterActionIntent(AppHost.app()));
        final List<TwitterTimelineFragment> pages = pages(host.front(), TwitterTimelineFragment.class);
        // The phone screen has three timeline pages, and each shows only its own account's tweets.
        assertEquals(3, pages.size());
        AppHost.waitUntil(() -> pages.stream().allMatch(p -> !tweets(p).isEmpty()));
        for (TwitterTimelineFragment page : pages) {
            final String account = page.getArguments().getString(TwitterTimelineFragment.EXTRA_SCREEN_NAME);
            assertTrue(tweets(page).stream().allMatch(t -> t.user.screenName.equals(account)));
        }
        assertTrue(host.texts().contains("Mi-temps dans ce match #RCTR92"));

        // While signed out, a retweet asks for sign-in.
        assertTrue(host.tap("tw_retweet"));
        assertTrue(host.texts().contains("Connexion requise"));
        final Tweet before = tweets(pages.get(0)).get(0);
        host.tap("OK");
        // After OK, the page's first tweet becomes a different object, which shows the list
        // reloaded before the retweet is tried again.
        AppHost.waitUntil(() -> tweets(pages.get(0)).get(0) != before);
        host.tap("tw_retweet");
        // other tweets show 7 or 8 retweets too, so each wait is on this tweet's own state
        AppHost.waitUntil(() -> retweeted(pages.get(0)) && host.texts().contains("Retweet 8"));
        host.tap("tw_favorite");
        AppHost.waitUntil(() -> host.texts().contains("J'aime 45"));
        // The server now holds the retweet and a like count of 45 for the half-time tweet.
        final String onStub = stub("/twitter/1.1/statuses/show.json?id=" + HALF_TIME);
        assertTrue(onStub.contains("\"retweeted\":true") && onStub.contains("\"favorite_count\":45"));
        // A second tap on each button undoes it: back to 7 retweets and 44 likes.
        host.tap("tw_retweet");
        AppHost.waitUntil(() -> !retweeted(pages.get(0)) && host.texts().contains("Retweet 7"));
        host.tap("tw_favorite");
        AppHost.waitUntil(() -> host.texts().contains("J'aime 44"));

        host.start(IntentActionHelper.getNewTwitterActionIntent(AppHost.app()));
        final PagerAdapter tabs = ((ViewPager) host.front().findViewById(R.id.pager)).getAdapter();
        // The social hub's three tabs, in this order.
        assertEquals("Top 14|Pro D2|LNR officiel",
                tabs.getPageTitle(0) + "|" + tabs.getPageTitle(1) + "|" + tabs.getPageTitle(2));
        AppHost.waitUntil(() -> host.texts().contains("@lnr_fr"));

        // With an empty user timeline, the hub shows "Aucun tweet" and no account handle.
        AppHost.server().setOverride("GET", "/twitter/1.1/statuses/user_timeline.json", 200, "application/json", "[]");
        host.start(IntentActionHelper.getNewTwitterActionIntent(AppHost.app()));
        AppHost.waitUntil(() -> host.texts().contains("Aucun tweet"));
        assertFalse(host.texts().contains("@lnr_fr"));
    }

    @Test
    public void tabletHashtagsAndSignedInTimelineWithOlderTweets() {
        AppHost.screen(true);
        final AppHost host = new AppHost();
        host.start(IntentActionHelper.getTwitterActionIntent(AppHost.app()));
        final List<TwitterHashTagFragment> hashtags = pages(host.front(), TwitterHashTagFragment.class);
        AppHost.waitUntil(() -> hashtags.stream().allMatch(p -> !tweets(p).isEmpty()));
        for (TwitterHashTagFragment page : hashtags) {
            // Each hashtag page holds only tweets whose text or author handle contains its tag,
            // compared in lower case.
            final String tag = page.getArguments().getString(TwitterHashTagFragment.EXTRA_HASHTAG).toLowerCase();
            assertTrue(tweets(page).stream().allMatch(t -> (t.text + " @" + t.user.screenName).toLowerCase().contains(tag)));
        }

        // Signing in shows the user's own timeline. It first holds 50 tweets, and scrolling to row
        // 49 loads older ones until it holds 82.
        assertTrue(host.tap("Se connecter avec Twitter"));
        AppHost.waitUntil(() -> host.texts().contains("@supporter_lnr"));
        final RecyclerView mine = host.front().findViewById(R.id.twitterMy).findViewById(R.id.tw_recycler);
        final List<Tweet> home = ((BaseTwitterRecyclerAdapter) mine.getAdapter()).getTweets();
        AppHost.waitUntil(() -> home.size() == 50);
        mine.scrollToPosition(49);
        AppHost.waitUntil(() -> home.size() == 82);
        // Ids fall strictly along the whole list, so the older page was added at the end with no
        // repeats.
        for (int i = 1; i < home.size(); i++) {
            assertTrue(home.get(i - 1).id > home.get(i).id);
        }
    }
}
