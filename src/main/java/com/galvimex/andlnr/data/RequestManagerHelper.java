/*
 * Defines the string keys used for request arguments in Bundles and provides static builders that
 * pack those arguments. Each builder returns a new Bundle filled only with the keys it sets.
 * getCalendarBundle is the builder CalSyncAdapter uses to request an item's ICS feed.
 */
package com.galvimex.andlnr.data;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.bo.CalendarItem;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.data.Club;

public class RequestManagerHelper {

    public static final String CHAMP_ID = "champ_id";
    public static final String PLAYER_ID = "player_id";

    public static final String ITEM = "item";
    public static final String INDEX = "index";
    public static final String NEXT_URL = "com.lnr.instagram.photo.NEXT_URL";
    public static final String EXTRA_INTAGRAM_CLIENT_ID = "com.lnr.instagram.client.ID";
    public final static String INSTAGRAM_ACCOUNT_ID = "id";

    /** EVENT */
    public static final String POULE_MODE = "poule_mode";
    public static final String MATCH = "match";
    public static final String SCORE = "score";
    public static final String DELAYEDDAYANDTIME_RESULT = "delayeddayandtime";

    /** TOP NEWS */
    public static final String THEME = "theme";
    public static final String NEWS = "news";

    /** CLUB */
    public static final String CLUB_ID = "clubid";
    public static final String CATEGORY = "category";
    public static final String COMPETITION_ID = "competition_id";
    public static final String MATCHDAY_ID = "matchday_id";
    public static final String CLUB = "club";
    public static final String MATCH_ID = "match_id";

    /** results */
    public static final String VIDEO = "video";
    public static final String RESULT_HIGHLIGHT_ITEMS = "result_highlight_items";
    public static final String RESULT_COMMENTS = "result_comments";
    public static final String RESULT_LINEUP = "result_lineup";
    public static final String RESULT_STATS = "result_stats";
    public static final String RESULT_EVENT = "result_event";

    /** players */
    public static final String TRANFORMATIONS = "tranformations";
    public static final String SUBSTITUTIONS = "substitutions";
    public static final String RESULT_CLUBS_TOP14 = "resultClubsTop14";
    public static final String RESULT_CLUBS_PROD2 = "resultClubsProd2";

    /** pager */
    public static final String PAGE = "page";
    public static final String LIMIT = "limit";

    /** top videos */
    public static final String RECEIVER_RESULT = "result";

    public static final String VIDEO_TYPE = "video_type_filter";
    public static final String TYPE = "type";
    public static final String URL = "url";

    public static final String FILTER = "Filter";
    /**
     * Private, so callers get the "all" filter only through getPageBundle.
     */
    private static final String FILTER_ALL = "all";

    /** calendar */
    public static final String CALENDAR_ITEM = "calendarItem";
    public static final String CALENDAR_SUBSCRIBE = "calendarSubscribe";
    public static final String CALENDAR_TIME_FIRST_EVENT = "timeFirstEvent";

    /** other */
    public static final String ARBITRES = "arbitres";

    /**
     * Example: getPageBundle(2, 20) gives PAGE 2, LIMIT 20 and FILTER "all".
     */
    public static Bundle getPageBundle(int page, int limit) {
        final Bundle params = new Bundle();
        params.putInt(PAGE, page);
        params.putInt(LIMIT, limit);
        params.putString(FILTER, FILTER_ALL);
        return params;
    }

    /**
     * Always asks for the first page of 5 items, in the news category that AppHelper maps from the
     * theme.
     */
    public static Bundle getNewsCarouselBundle(final int theme) {
        Bundle params = new Bundle();
        params.putString(CATEGORY, AppHelper.getNewsFeedCategoryByTheme(theme));
        params.putInt(PAGE, 0);
        params.putInt(LIMIT, 5);
        return params;
    }

    /**
     * Uses the same category lookup as getNewsCarouselBundle but adds no PAGE or LIMIT keys.
     */
    public static Bundle getTopNewsCarouselBundle(final int theme) {
        Bundle params = new Bundle();
        params.putString(CATEGORY, AppHelper.getNewsFeedCategoryByTheme(theme));
        return params;
    }

    /**
     * Uses AppHelper's club category for the theme rather than its news category, under the same
     * CATEGORY key.
     */
    public static Bundle getClubsListBundle(final int theme) {
        Bundle params = new Bundle();
        params.putString(CATEGORY, AppHelper.getFeedClubCategoryByTheme(theme));
        return params;
    }

    /**
     * A null club gives an empty Bundle. Otherwise the CLUB key holds the club's numeric id as a
     * long, not the Club object.
     */
    public static Bundle getClubsScheduleBundle(final Club club) {
        final Bundle params = new Bundle();
        if (club != null) {
            params.putLong(CLUB, club.getId());
        }
        return params;
    }

    /**
     * The match id is stored as a String under MATCH_ID, unchanged.
     */
    public static Bundle getMatchCommentsBundle(final String matchID) {
        final Bundle params = new Bundle();
        params.putString(MATCH_ID, matchID);
        return params;
    }

    /**
     * Puts the string resource under the literal key "KEY", which is not one of the constants
     * declared above.
     */
    public static Bundle getAlertTagsBundle(Context context) {
        Bundle args = new Bundle();
        args.putString("KEY", context.getString(R.string.nsapi_secret));
        return args;
    }

    /**
     * Stores the item as a Parcelable under CALENDAR_ITEM. This compiles only because CalendarItem
     * is Parcelable. CalSyncAdapter passes a Bundle built here to the API call that fetches the
     * ICS text.
     */
    public static Bundle getCalendarBundle(CalendarItem item) {
        Bundle args = new Bundle();
        args.putParcelable(CALENDAR_ITEM, item);
        return args;
    }
}
