/*
 * Checks the statistics screen the app opens through IntentActionHelper, on phone and on tablet,
 * starting from the home screen that WebViewsTest.home reaches. open() walks the days backwards
 * from the last one, first with the left arrow and then with the day spinner. After each step it
 * waits for that day's totals, leading player and leading club, so both tests share one path
 * through the data.
 */
package com.galvimex.andlnr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andlnr.helpers.IntentActionHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    /**
     * Passes only when every given text is shown at the same time, so a partly loaded day does not
     * pass.
     */
    private static void waitFor(AppHost host, String... texts) {
        AppHost.waitUntil(() -> host.texts().containsAll(Arrays.asList(texts)));
    }

    /** The statistics opened by the intent the app builds for them, for Top 14: the last day shows. */
    private static Activity open(AppHost host) {
        final Intent intent = IntentActionHelper.getStatsActivityIntent(host.front());
        // The theme extra picks the competition; without it the tablet test below gets no results.
        final Activity stats = host.start(intent.putExtra("theme", R.style.Top14Theme));
        waitFor(host, "Journée 4", "Points (52)", "Félix Mouret (ASM Clermont Auvergne)", "ASM Clermont Auvergne – 42 pts");
        // The last day has no next day, so its right arrow is hidden; day 1 hides the left arrow
        // in the same way.
        assertEquals(View.INVISIBLE, stats.findViewById(R.id.rightArrow).getVisibility());
        host.tap("leftArrow");
        waitFor(host, "Journée 3", "Points (157)", "Valentin Duthil (Union Bordeaux-Bègles)", "Stade Rochelais – 39 pts");
        ((Spinner) stats.findViewById(R.id.calendarDay)).setSelection(0);
        waitFor(host, "Journée 1", "Points (170)", "Loïc Urrutia (Racing 92)", "RC Toulon – 32 pts");
        assertEquals(View.INVISIBLE, stats.findViewById(R.id.leftArrow).getVisibility());
        return stats;
    }

    @Test
    public void phoneDaysAndFlippingPages() {
        final Activity stats = open(WebViewsTest.home());
        final ViewAnimator animator = stats.findViewById(R.id.related_animator);
        assertEquals(0, animator.getDisplayedChild());
        // The related animator moves to its second child after five seconds of main-looper time,
        // and idleFor advances that time without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, animator.getDisplayedChild());
        ((ViewPager) stats.findViewById(R.id.outer_pager)).setCurrentItem(2);
        assertEquals("Par club", ((TextView) stats.findViewById(R.id.indicator_text)).getText().toString());
    }

    @Test
    @Config(qualifiers = AppHost.TABLET)
    public void tabletDaysAndNoCompetition() {
        final AppHost host = WebViewsTest.home();
        // Started with no theme extra, the screen has no competition to show. open() then starts
        // the statistics again from this screen, with the Top 14 theme.
        host.start(IntentActionHelper.getStatsActivityIntent(host.front()));
        waitFor(host, "Aucun résultat");
        open(host);
    }
}
