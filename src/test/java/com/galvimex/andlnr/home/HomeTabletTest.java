/*
 * Runs the tablet home under the TABLET qualifier, reached through HomeTest.home, and follows its
 * links to a competition's videos and to a competition home. The Top 14 videos screen is really
 * started and then left with back. For the arc menu, only the intent that home asked to start is
 * checked, read from home's shadow.
 */
package com.galvimex.andlnr.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.galvimex.andlnr.AppHost;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.tablet.HomeActivity;
import com.galvimex.andlnr.tablet.HomeCompActivity;
import com.galvimex.andlnr.tablet.VideosCompActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.TABLET)
public class HomeTabletTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void tabletHomeLeadsToCompetitionVideosAndHomes() {
        final AppHost host = new AppHost();
        final Activity home = HomeTest.home(host);
        assertEquals(HomeActivity.class, home.getClass());
        // both competitions' video lists are shown on home, none opens by itself
        AppHost.waitUntil(() -> host.texts().containsAll(
                Arrays.asList("Résumé Clermont - Toulouse (42 - 10)", "Résumé Biarritz - Agen (24 - 8)")));
        // follow() still returns home, so loading the video lists did not move to another screen.
        assertEquals(home, host.follow());

        assertTrue(host.tap("linearTitleTop14"));
        assertEquals(VideosCompActivity.class, host.front().getClass());
        // The competition travels as the theme extra, here Top 14.
        assertEquals(R.style.Top14Theme, host.front().getIntent().getIntExtra("theme", 0));
        host.back();

        // the arc menu: its first item is Pro D2's home
        assertTrue(host.tap("+"));
        // The arc menu's items are the children of arc_menu_2, and the tap on "+" opens it first.
        final ViewGroup arc = home.findViewById(R.id.arc_menu_2);
        arc.getChildAt(1).performClick();
        // (the competition home itself is that screen's job: only the request is checked)
        final Intent comp = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HomeCompActivity.class.getName(), comp.getComponent().getClassName());
        // Pro D2 is carried as the theme extra, in the same way Top 14 was for the videos.
        assertEquals(R.style.ProD2Theme, comp.getIntExtra("theme", 0));
    }
}
