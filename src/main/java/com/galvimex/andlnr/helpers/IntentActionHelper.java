/*
 * Builds the Intents that open the app's screens, picking for each screen either the activity
 * class in the tablet package or its counterpart in the phone package, and attaching extras such
 * as "theme", "index", "item", "news" and "url". Callers only receive the Intent and start it
 * themselves. Some methods test the R.bool.is_tablet resource through the Context, while others
 * call AppHelper.isTablet(). Several overloads delegate to one another: a single news item becomes
 * a one-element list for the list-based detail method, and the themed news-list methods start from
 * the plain news-list Intent and add or override extras on it.
 */
package com.galvimex.andlnr.helpers;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.phone.ClubDetailActivity;
import com.galvimex.andlnr.phone.NewsDetailActivity;
import com.galvimex.andlnr.phone.SocialActivity;
import com.galvimex.andlnr.phone.VideosDetailActivity;
import com.galvimex.andlnr.tablet.AlertActivity;
import com.galvimex.andlnr.tablet.CalendarsActivity;
import com.galvimex.andlnr.tablet.ClubsActivity;
import com.galvimex.andlnr.tablet.CreditsActivity;
import com.galvimex.andlnr.tablet.FacebookWebViewActivity;
import com.galvimex.andlnr.tablet.HomeActivity;
import com.galvimex.andlnr.tablet.HomeCompActivity;
import com.galvimex.andlnr.tablet.InterstitielActivity;
import com.galvimex.andlnr.tablet.MatchDetailActivity;
import com.galvimex.andlnr.tablet.NewsListActivity;
import com.galvimex.andlnr.tablet.RankingActivity;
import com.galvimex.andlnr.tablet.ScheduleActivity;
import com.galvimex.andlnr.tablet.ShareActivity;
import com.galvimex.andlnr.tablet.StatisticsActivity;
import com.galvimex.andlnr.tablet.TwitterActivity;
import com.galvimex.andlnr.tablet.VideosActivity;
import com.galvimex.andlnr.tablet.VideosCompActivity;
import com.galvimex.andlnr.tablet.WebViewActivity;
import com.galvimex.data.Club;
import com.galvimex.data.Match;
import com.galvimex.data.MatchDay;
import com.galvimex.data.News;
import com.galvimex.data.Videos;
import com.galvimex.videos.VideoFullScreenActivity;

import java.util.ArrayList;
import java.util.List;

public class IntentActionHelper {

    /**
     * Wraps the destination Intent as the "homeIntent" extra, for the interstitial screen to
     * receive. FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an interstitial already at the top of
     * the task rather than stack a second one. The phone branch targets the InterstitielActivity
     * in the root andlnr package, not the phone package.
     */
    public static Intent getInterstitielActionIntent(Context context, Intent home) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            Intent intent = new Intent(context, InterstitielActivity.class);
            intent.putExtra("homeIntent", home);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        } else {
            Intent intent = new Intent(context, com.galvimex.andlnr.InterstitielActivity.class);
            intent.putExtra("homeIntent", home);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing home instance in the back
     * stack, so navigating home returns to it rather than piling a new copy on top.
     */
    public static Intent getHomeActionIntent(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            return new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.HomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Only the tablet screen gets an "index" extra, set to 0; the phone Intent carries no extras.
     */
    public static Intent getNewsListActionIntent(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            Intent intent = new Intent(context, NewsListActivity.class);
            intent.putExtra("index", 0);
            return intent;
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.NewsListActivity.class);
        }
    }

    /**
     * The list is copied into a new ArrayList because putParcelableArrayListExtra only accepts
     * ArrayList; news must be non-null on tablets. Phones ignore both index and news and fall back
     * to the plain phone list Intent.
     */
    public static Intent getNewsListActionIntent(Context context, int index, final List<News> news) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            Intent intent = new Intent(context, NewsListActivity.class);
            intent.putExtra("index", index);
            intent.putParcelableArrayListExtra("news", new ArrayList<News>(news));
            return intent;
        } else {
            return getNewsListActionIntent(context);
        }
    }

    /**
     * Unlike the news and home builders, this decides the device type through AppHelper.isTablet()
     * instead of reading the resource flag.
     */
    public static Intent getAlertActionIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, AlertActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.AlertActivity.class);
        }
    }

    public static Intent getCalendarsActionIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, CalendarsActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.CalendarsActivity.class);
        }
    }

    public static Intent getCreditsActionIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, CreditsActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.CreditsActivity.class);
        }
    }

    /**
     * On tablets the "index" of 0 set by getNewsListActionIntent is overwritten with the ribbon
     * menu item id; on phones "index" is added for the first time. The theme is passed as a style
     * resource id.
     */
    public static Intent getNewsListTop14ActionIntent(Context context) {
        Intent intent =  getNewsListActionIntent(context);
        intent.putExtra("theme", R.style.Top14Theme);
        intent.putExtra("index", R.id.ribbon_menu_top_14_news);
        return intent;
    }

    /**
     * With a null match the Intent carries no extras. The theme is only set when the match has a
     * competition name, which AppHelper.getThemeByFeedCategory maps to a theme value.
     */
    public static Intent getMatchDetailActionIntent(final Context context, final Match ml) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            intent = new Intent(context, MatchDetailActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andlnr.phone.MatchDetailActivity.class);
        }
        if (ml != null) {
            if (ml.getCompetitionname() != null) {
                intent.putExtra("theme", AppHelper.getThemeByFeedCategory(ml.getCompetitionname()));
            }
            intent.putExtra("item", ml);
        }
        return intent;
    }

    /**
     * Theme precedence: the mapped competition name wins; otherwise a positive competitionId is
     * sent as the theme itself. Example: name null and competitionId 0 gives no "theme" extra at
     * all. The match day id goes out as a String under "matchday_id", and is skipped along with
     * everything else when ml is null.
     */
    public static Intent getMatchDetailActionIntent(final Context context, final Match ml,
            int competitionId, MatchDay matchday) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            intent = new Intent(context, MatchDetailActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andlnr.phone.MatchDetailActivity.class);
        }
        if (ml != null) {
            if (ml.getCompetitionname() != null) {
                intent.putExtra("theme", AppHelper.getThemeByFeedCategory(ml.getCompetitionname()));
            } else if (competitionId > 0){
                intent.putExtra("theme", competitionId);
            }
            intent.putExtra("item", ml);
            if (matchday != null && matchday.getId() != null) {
                intent.putExtra("matchday_id", matchday.getId().toString());
            }
        }
        return intent;
    }

    /**
     * Used when only ids are known, without a Match object. The match id is sent as a String, so
     * 42 becomes "42"; the theme is always set, even when competitionId is 0 or negative.
     */
    public static Intent getMatchDetailActionIntent(final Context context, int competitionId, int matchId) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            intent = new Intent(context, MatchDetailActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andlnr.phone.MatchDetailActivity.class);
        }
        intent.putExtra("theme", competitionId);
        intent.putExtra("match_id", String.valueOf(matchId));

        return intent;

    }

    /**
     * Same pattern as the Top14 variant: on tablets the ribbon menu id overrides the default index
     * of 0.
     */
    public static Intent getNewsListProD2ActionIntent(Context context) {
        Intent intent = getNewsListActionIntent(context);
        intent.putExtra("theme", R.style.ProD2Theme);
        intent.putExtra("index", R.id.ribbon_menu_pro_d2_news);
        return intent;
    }

    /**
     * No "index" override here, so tablets keep the 0 set by getNewsListActionIntent.
     */
    public static Intent getNewsListLNRActionIntent(Context context) {
        Intent intent = getNewsListActionIntent(context);
        intent.putExtra("theme", R.style.LNRTheme);
        return intent;
    }

    public static Intent getTwitterActionIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, TwitterActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.TwitterActivity.class);
        }
    }

    /**
     * These three social builders delegate to factory methods on SocialActivity and make no tablet
     * or phone distinction.
     */
    public static Intent getNewTwitterActionIntent(Context context) {
        return SocialActivity.getTwIntent(context);
    }

    public static Intent getNewInstagramActionIntent(final Context context) {
        return SocialActivity.getInstIntent(context);
    }

    public static Intent getNewFbActionIntent(final Context context) {
        return SocialActivity.getFbIntent(context);
    }

    /**
     * The url is passed through unchecked, so a null url reaches the web view activity as a
     * missing extra.
     */
    public static Intent getWebViewActionIntent(Context context, final String url) {
        Intent intent;
        if (AppHelper.isTablet()) {
            intent = new Intent(context, WebViewActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andlnr.phone.WebViewActivity.class);
        }
        intent.putExtra("url", url);
        return intent;
    }

    public static Intent getFacebookWebViewActionIntent(Context context, final String url) {
        Intent intent;
        if (AppHelper.isTablet()) {
            intent = new Intent(context, FacebookWebViewActivity.class);
        } else {
            intent = new Intent(context, com.galvimex.andlnr.phone.FacebookWebViewActivity.class);
        }
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * -1 stands for "no theme given" and is forwarded unchanged as the "theme" extra.
     */
    public static Intent getNewsDetailActionIntent(final Context context, final News item) {
        return getNewsDetailActionIntent(context, item, -1);
    }

    /**
     * Wraps the single item in a one-element list and points index 0 at it, so every detail
     * request goes through the list-based overload below.
     */
    public static Intent getNewsDetailActionIntent(final Context context, final News item, final int theme) {
        ArrayList<News> news = new ArrayList<News>();
        news.add(item);
        return getNewsDetailActionIntent(context, news, 0, theme);
    }

    /**
     * On tablets this opens the tablet news list screen (list and detail side by side), not
     * NewsDetailActivity, and sends the theme twice, as "category" and as "theme". The list is
     * passed as given, without copying.
     */
    public static Intent getNewsDetailActionIntent(final Context context, final ArrayList<News> news,
            final int index, final int theme) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            Intent intent = new Intent(context, NewsListActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("category", theme);
            intent.putExtra("theme", theme);
            intent.putParcelableArrayListExtra("news", news);
            return intent;
        }

        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putParcelableArrayListExtra("news", news);
        intent.putExtra("index", index);
        intent.putExtra("theme", theme);
        return intent;
    }

    public static Intent getHomeCompActionIntent(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            return new Intent(context, HomeCompActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.HomeCompActivity.class);
        }
    }

    public static Intent getScheduleActionIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, ScheduleActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.ScheduleActivity.class);
        }
    }

    /**
     * putExtra returns the same Intent, so the device-specific schedule Intent is returned with
     * the theme added.
     */
    public static Intent getScheduleActionIntent(Context context, int theme) {
        return getScheduleActionIntent(context).putExtra("theme", theme);
    }

    public static Intent getRankingActionIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, RankingActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.RankingActivity.class);
        }
    }

    /**
     * Only the tablet video screen is given an explicit theme, LNRTheme; the phone Intent has no
     * extras.
     */
    public static Intent getVideosActionIntent(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            Intent intent = new Intent(context, VideosActivity.class);
            intent.putExtra("theme", R.style.LNRTheme);
            return intent;
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.VideosActivity.class);
        }
    }

    public static Intent getVideosCompActionIntent(Context context) {
        if (context.getResources().getBoolean(R.bool.is_tablet)) {
            return new Intent(context, VideosCompActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.VideosCompActivity.class);
        }
    }

    public static Intent getClubsActionIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, ClubsActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.ClubsActivity.class);
        }
    }

    /**
     * Always targets the phone ClubDetailActivity, whatever the device; the identifier argument
     * travels as the "theme" extra.
     */
    public static Intent getClubDetailActionIntent(Context context, final Club club, final int identifier) {
        Intent intent = new Intent(context, ClubDetailActivity.class);
        intent.putExtra("club", club);
        intent.putExtra("theme", identifier);
        return intent;
    }

    /**
     * Tablets open the video list without saying which video was chosen; phones send the item's
     * signature string as "item", so item must be non-null there.
     */
    public static Intent getVideosDetailActionIntent(Context context, final Videos item) {
        if (AppHelper.isTablet()) {
            return new Intent(context, VideosActivity.class);
        } else {
            Intent intent = new Intent(context, VideosDetailActivity.class);
            intent.putExtra("item", item.getSig());
            return intent;
        }
    }

    /**
     * Same routing as the Videos overload, but the caller already holds the signature string.
     */
    public static Intent getVideosDetailActionIntent(Context context, final String item) {
        if (AppHelper.isTablet()) {
            return new Intent(context, VideosActivity.class);
        } else {
            Intent intent = new Intent(context, VideosDetailActivity.class);
            intent.putExtra("item", item);
            return intent;
        }
    }

    /**
     * Delegates entirely to the launch-Intent factory on VideoFullScreenActivity's companion
     * object, passing the item and the startOn value through unchanged.
     */
    public static Intent openFullScreen(final Context context, final String item, final int startOn) {
        return VideoFullScreenActivity.Companion.getLaunchIntent(context, item, startOn);
    }

    public static Intent getShareActitivyIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, ShareActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.ShareActivity.class);
        }
    }

    public static Intent getStatsActivityIntent(Context context) {
        if (AppHelper.isTablet()) {
            return new Intent(context, StatisticsActivity.class);
        } else {
            return new Intent(context, com.galvimex.andlnr.phone.StatisticsActivity.class);
        }
    }
}
