/*
 * Exercises how tweets are merged into a Twitter timeline list on the phone screen. This covers a
 * timed refresh of the first page and the load of an older page when the list is scrolled to its
 * end. The test overrides the user timeline answer with two tweets and advances the main looper
 * two minutes so the refresh runs. It then counts, through requests(), the older-page calls for
 * the top14rugby account. CHANGED reuses TwitterTest.HALF_TIME, so one of the two served tweets is
 * already in the list.
 */
package com.galvimex.andlnr.twitter;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.twitternetcolibkitv3.fragment.TwitterTimelineFragment;
import com.twitter.sdk.android.core.models.Tweet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;

/** BaseTwitterRecyclerFragment's merge of a refreshed first page and of older pages into the list. */
@RunWith(RobolectricTestRunner.class)
public class TwitterMergeTest {

    private static final String NEWER = "{\"id\":1800000000299999999,\"text\":\"Nouveau tweet #top14\","
            + "\"user\":{\"id\":1001,\"name\":\"TOP 14\",\"screen_name\":\"top14rugby\"},\"favorite_count\":1}";
    private static final String CHANGED = "{\"id\":" + TwitterTest.HALF_TIME + ",\"text\":\"Mi-temps dans ce match #RCTR92\","
            + "\"user\":{\"id\":1001,\"name\":\"TOP 14\",\"screen_name\":\"top14rugby\"},\"favorite_count\":99}";

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @After
    public void noOverride() {
        AppHost.server().clearOverrides();
    }

    /**
     * Only requests for this account that carry max_id count as older-page requests.
     */
    private static long olderRequests() {
        return AppHost.server().requests().stream()
                .filter(r -> r.contains("screen_name=top14rugby") && r.contains("max_id=")).count();
    }

    @Test
    public void refreshAddsNewTweetsOnTopAndOlderPagesAtTheEndWithoutDuplicates() {
        AppHost.screen(false);
        final AppHost host = new AppHost();
        host.start(IntentActionHelper.getTwitterActionIntent(AppHost.app()));
        final TwitterTimelineFragment top14 = TwitterTest.pages(host.front(), TwitterTimelineFragment.class).get(0);
        final List<Tweet> shown = TwitterTest.tweets(top14);
        // The stub's first page fills the list with 40 tweets.
        AppHost.waitUntil(() -> shown.size() == 40);
        final Tweet second = shown.get(1);

        AppHost.server().setOverride("GET", "/twitter/1.1/statuses/user_timeline.json", 200, "application/json",
                "[" + NEWER + "," + CHANGED + "]");
        // Two minutes of main-looper time lets the timed refresh fire without a real wait.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The list goes from 40 to 41, so only NEWER is added. The half-time tweet takes CHANGED's
        // favorite count of 99 in place, and the tweet that was second moves to index 2.
        AppHost.waitUntil(() -> shown.size() == 41);
        assertEquals(1800000000299999999L, shown.get(0).id);
        assertEquals(TwitterTest.HALF_TIME, shown.get(1).id);
        assertEquals(99, (int) shown.get(1).favoriteCount);
        assertEquals(second, shown.get(2));
        // With the overrides cleared, the older page comes from the stub's usual data.
        AppHost.server().clearOverrides();

        final RecyclerView list = top14.getView().findViewById(R.id.tw_recycler);
        final SwipeRefreshLayout refresh = top14.getView().findViewById(R.id.tw_refresh_layout);
        final LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        final long before = olderRequests();
        // Scrolling to the last row, 40, sends one older-page request. The wait also needs
        // refreshing to end, so the list is settled before it is counted.
        list.scrollToPosition(40);
        AppHost.waitUntil(() -> olderRequests() == before + 1 && !refresh.isRefreshing());
        assertEquals(41, shown.size());
        // 41 tweets that are all distinct: tweets of the older page that the list already holds
        // are not added again.
        assertEquals(41, new HashSet<>(shown).size());
        list.scrollToPosition(0);
        AppHost.waitUntil(() -> rows.findFirstVisibleItemPosition() == 0);
        // Scrolling back to the top and then down to row 40 again must send no further older-page
        // request, so the count stays at before + 1.
        list.scrollToPosition(40);
        AppHost.waitUntil(() -> rows.findLastVisibleItemPosition() == 40 && !refresh.isRefreshing());
        assertEquals(before + 1, olderRequests());
    }
}
