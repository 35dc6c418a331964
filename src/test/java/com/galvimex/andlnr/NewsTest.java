/*
 * Drives the app under Robolectric against the local stub server to check the news screens on
 * phone and tablet. Each screen test starts from the splash screen through open(), accepts the
 * first dialog and picks a drawer entry. Because loading is asynchronous, the tests then wait on
 * list adapter counts or on the texts shown. Canned server answers set in a test are dropped after
 * it by clear(). The last test calls AppHelper.onClickNews directly to check which slice of a news
 * feed is handed to the detail screen.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.abstracts.ListAdapterWithLoader;
import com.galvimex.andlnr.fragments.NewsDetailFragment;
import com.galvimex.andlnr.fragments.NewsListFragment;
import com.galvimex.andlnr.fragments.RankingPouleFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.phone.HomeCompActivity;
import com.galvimex.andlnr.phone.NewsDetailActivity;
import com.galvimex.andlnr.phone.NewsListActivity;
import com.galvimex.data.News;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Competition homes, the news list (paging through E7) and the news detail, phone and tablet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.PHONE)
public class NewsTest {

    /**
     * Runs once before the class so the shared stub server is in place before any screen asks it
     * for data.
     */
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Without this, overrides set by one test would also answer the next test's requests.
     */
    @After
    public void clear() {
        AppHost.server().clearOverrides();
    }

    /** From the launcher, then the drawer entries given (a group, then its row). */
    private static AppHost open(String group, String row) {
        final AppHost host = new AppHost();
        host.start(SplashActivity.class);
        // The splash shows a dialog before anything else can be tapped, so the test waits for it
        // and then accepts it.
        AppHost.waitUntil(() -> AppHost.dialog() != null);
        assertTrue(host.tap("Accepter"));
        drawer(host, group, row);
        return host;
    }

    private static void drawer(AppHost host, String group, String row) {
        // All three taps must succeed, in this order: open the drawer, expand the group, then pick
        // its row.
        assertTrue(host.tap("drawer") && host.tap(group) && host.tap(row));
    }

    private static ListAdapterWithLoader<?> rows(ListView list) {
        // The adapter counts news (getDataCount) apart from the rows it shows, which can include a
        // trailing loader row, as the short-page assertion below relies on.
        return (ListAdapterWithLoader<?>) list.getAdapter();
    }

    private static void scrollToEnd(ListView list) {
        // The last row includes any loader row; the tests rely on selecting it to make the list
        // ask for its next page, and idling lets that request and its callbacks run.
        list.setSelection(list.getCount() - 1);
        AppHost.idle();
    }

    private static long asked(String path) {
        // Counts the GET requests logged by the stub server whose path starts with the given one
        // under /v2/, so a test can tell how many times a page was fetched.
        return AppHost.server().requests().stream().filter(r -> r.startsWith("GET /v2/" + path)).count();
    }

    /** The text of a news detail page: its title and what its web view was given. */
    private static String page(Fragment page) {
        final View view = page.getView();
        // The result reads "title / html", so a test can check either part with contains or
        // startsWith.
        return ((TextView) view.findViewById(R.id.title)).getText() + " / "
                + shadowOf((WebView) view.findViewById(R.id.text)).getLastLoadDataWithBaseURL().data;
    }

    private static Fragment pagerPage(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds the page at a position, or null if it isn't created yet.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Test
    public void newsListPagesOnScrollAndOpensTheTappedNews() {
        final AppHost host = open("Top 14", "Actualités");
        assertEquals(NewsListActivity.class, host.front().getClass());
        final ListView list = host.front().findViewById(R.id.list);
        // The first page holds ten news; waiting on the data count rather than the row count
        // leaves any loader row out.
        AppHost.waitUntil(() -> rows(list).getDataCount() == 10);
        assertTrue(host.texts().contains("En direct : Toulon - Racing 92 (21 - 8)"));
        // Taken before scrolling, so the next assertion checks that scrolling asked for exactly
        // one more page rather than that the path was fetched at all.
        final long secondPages = asked("news/list/top14/1,10");

        scrollToEnd(list);
        AppHost.waitUntil(() -> rows(list).getDataCount() == 20);
        assertEquals(secondPages + 1, asked("news/list/top14/1,10"));
        scrollToEnd(list);
        // The third page brings only five news, from 20 to 25.
        AppHost.waitUntil(() -> rows(list).getDataCount() == 25);

        // Brings the row with the wanted title into view so that tap() can find its text.
        list.setSelection(17);
        AppHost.idle();
        assertTrue(host.tap("Clermont : la jeunesse au pouvoir"));
        final NewsDetailActivity detail = (NewsDetailActivity) host.front();
        final ViewPager pager = detail.findViewById(R.id.pager);
        // the 15 news before it and the 7 after
        assertEquals(23, pager.getAdapter().getCount());
        // The tapped news sits at index 15 of the 23, so the pager opens on it.
        assertEquals(15, pager.getCurrentItem());
        assertTrue(page(pagerPage(detail, 15)).contains("La formation clermontoise porte ses fruits au plus haut niveau."));

        // Moving one page right shows the next news of the window; its page text starts with that
        // news's title.
        pager.setCurrentItem(16);
        AppHost.idle();
        assertTrue(page(pagerPage(detail, 16)).startsWith("Bordeaux-Bègles : l'ouvreur prolonge / "));
    }

    @Test
    public void pagingEndsOnAShortPageRestartsOnReloadAndShowsNoResults() {
        final AppHost host = open("Top 14", "Actualités");
        final ListView list = host.front().findViewById(R.id.list);
        AppHost.waitUntil(() -> rows(list).getDataCount() == 10);
        scrollToEnd(list);
        AppHost.waitUntil(() -> rows(list).getDataCount() == 20);

        // Reloading with another competition starts again from its first page, which replaces the
        // rows; its 7 news are a short page: no loader row, no further page.
        final NewsListFragment fragment = (NewsListFragment) ((FragmentActivity) host.front())
                .getSupportFragmentManager().findFragmentById(R.id.news);
        fragment.setCategoryWithUpdate(R.style.ProD2Theme);
        AppHost.waitUntil(() -> rows(list).getDataCount() == 7);
        // The row count equals the data count, so no loader row is appended after a short page.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("En direct : Colomiers - Dax (15 - 15)", ((News) list.getAdapter().getItem(0)).getTitre());
        scrollToEnd(list);
        // Even at the end of the list, no further page is pending.
        assertFalse(rows(list).hasMore());

        // An empty array for the first page of this theme's list makes the screen show its
        // no-results text and hide the list itself.
        AppHost.server().setOverride("GET", "/v2/news/list/t6n/0,10", 200, "application/json", "[]");
        fragment.setCategoryWithUpdate(R.style.FrTeamTheme);
        AppHost.waitUntil(() -> host.texts().contains("Aucun résultat"));
        assertFalse(list.isShown());

        // A server error, unlike an empty answer, shows the no-data text instead.
        AppHost.server().setOverride("GET", "/v2/news/list/coupedeurope/0,10", 500, "application/json", "{}");
        fragment.setCategoryWithUpdate(R.style.EuroCupTheme);
        AppHost.waitUntil(() -> host.texts().contains("Aucune donnée disponible"));
    }

    @Test
    public void competitionHomeShowsItsNewsAndCalendarAndOpensANews() {
        final AppHost host = open("Coupe d'Europe", "Accueil");
        assertEquals(HomeCompActivity.class, host.front().getClass());
        AppHost.waitUntil(() -> host.texts().contains("Avant-match : Toulouse - La Rochelle")
                && host.texts().contains("Leinster"));
        // The competition home's view pager holds five pages.
        assertEquals(5, ((ViewPager) host.front().findViewById(R.id.view_pager)).getAdapter().getCount());

        assertTrue(host.tap("Avant-match : Toulouse - La Rochelle"));
        final NewsDetailActivity detail = (NewsDetailActivity) host.front();
        final Fragment page = pagerPage(detail, 0);
        assertTrue(page(page).contains("Stade Toulousain reçoit Stade Rochelais au Stade Ernest-Wallon."));

        final WebView web = page.getView().findViewById(R.id.text);
        // One zoom-in takes the web view's text zoom to 100; two zoom-outs from there take it to
        // 50, where the zoom-out button is made invisible.
        page.getView().findViewById(R.id.zoomIn).performClick();
        assertEquals(100, web.getSettings().getTextZoom());
        page.getView().findViewById(R.id.zoomOut).performClick();
        page.getView().findViewById(R.id.zoomOut).performClick();
        assertEquals(50, web.getSettings().getTextZoom());
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.zoomOut).getVisibility());

        final ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        // Registers one app that takes plain-text ACTION_SEND intents, so the share has a target
        // to resolve to.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        page.getView().findViewById(R.id.share_btn).performClick();
        AppHost.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        final Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT, and that intent names
        // the registered app's package.
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", share.getPackage());
        // The shared text is the news title, a blank line, then a link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Avant-match : Toulouse - La Rochelle\n\nhttp://"));

        // test matches take the featured news (E8)
        host.back();
        drawer(host, "Test matchs", "Accueil");
        AppHost.waitUntil(() -> host.texts().contains("Test 1 : Australie s'impose face à Angleterre (35 - 28)")
                && host.texts().contains("Irlande"));
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletHomeListsNewsAndShowsThemNextToTheList() {
        final AppHost host = open("Coupe d'Europe", "Accueil");
        final FragmentActivity home = (FragmentActivity) host.front();
        assertEquals(com.galvimex.andlnr.tablet.HomeCompActivity.class, home.getClass());
        // The tablet home also hosts a RankingPouleFragment in its ranking container.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.ranking) instanceof RankingPouleFragment);
        AppHost.waitUntil(() -> host.texts().contains("Journée 5 : Leicester s'impose face à Bordeaux-Bègles (36 - 31)")
                && host.texts().contains("Stade Toulousain"));

        assertTrue(host.tap("Journée 5 : Leicester s'impose face à Bordeaux-Bègles (36 - 31)"));
        assertEquals(com.galvimex.andlnr.tablet.NewsListActivity.class, host.front().getClass());
        final Fragment detail = ((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentById(R.id.newsDetails);
        assertTrue(page(detail).contains("Leicester a battu Union Bordeaux-Bègles"));
        // The same detail fragment reference shows the second news after this tap, so the list
        // updates that fragment in place rather than replacing it.
        assertTrue(host.tap("Journée 5 : Northampton s'impose face à Clermont (38 - 18)"));
        assertTrue(page(detail).contains("Northampton a battu ASM Clermont Auvergne"));

        // a news of the carousel opens the same side-by-side screen
        host.back();
        assertTrue(host.tap("Avant-match : Toulouse - La Rochelle"));
        assertEquals(com.galvimex.andlnr.tablet.NewsListActivity.class, host.front().getClass());
        assertTrue(page(((FragmentActivity) host.front()).getSupportFragmentManager().findFragmentById(R.id.newsDetails))
                .startsWith("Avant-match : Toulouse - La Rochelle / "));
    }

    @Test
    public void onClickNewsOpensAWindowAroundTheTappedNews() {
        // A bare activity is enough here: the test only needs something to start from and a way to
        // read the started intent back.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<News> feed = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            // Twenty-five news titled n0 to n24, so a title gives its index in the feed.
            feed.add(new News(new ArrayList<>(), "n" + i, new Date(), "" + i, null, null, null, null, null));
        }
        // {position, around, first news of the window, its size, index of the tapped news in it}
        final int[][] cases = {{12, 5, 7, 11, 5}, {0, 10, 0, 21, 0}, {3, 10, 0, 21, 3}, {24, 10, 14, 11, 10}, {22, 15, 7, 18, 15}};
        // Worked cases: position 12 with 5 around gives n7 to n17, 11 news, with the tapped one at
        // 5. At position 0 with 10 around, the window is n0 to n20, 21 news, while at 24 it is n14
        // to n24, only 11. Position 22 with 15 around gives n7 to n24, 18 news, with the tapped
        // one at 15.
        for (int[] c : cases) {
            AppHelper.onClickNews(activity, feed, c[0], c[1], R.style.Top14Theme);
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            final List<News> window = intent.getParcelableArrayListExtra("news");
            assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("n" + c[2], window.get(0).getTitre());
            assertEquals(c[3], window.size());
            assertEquals(c[4], intent.getIntExtra("index", -1));
            assertEquals("n" + c[0], window.get(c[4]).getTitre());
        }
        // With three news and 15 around, the window is the whole feed of 3.
        AppHelper.onClickNews(activity, feed.subList(0, 3), 1, 15, R.style.Top14Theme);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("news").size());
    }
}
