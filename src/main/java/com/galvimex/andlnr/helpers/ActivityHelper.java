/*
 * Turns menu selections into screen launches. RibbonMenuItemClick maps a ribbon menu id to an
 * intent from IntentActionHelper plus a theme style, then sets flags and extras and starts the
 * activity. It returns false only for ids it does not list. Each onBottomMenu…Clicked method
 * translates the ids of one bottom menu into ribbon ids and delegates, so bottom and ribbon menus
 * open the same screens. onBottomMenuClicked picks the translator from the current theme id,
 * because shared bottom ids such as bmenu_home mean a different competition under each theme.
 */
package com.galvimex.andlnr.helpers;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galvimex.andlnr.R;
import com.galvimex.data.init.StadeService;
import com.galvimex.retrofit.LNRApi;

public class ActivityHelper {

    /**
     * Returns true once an activity has been started for itemId, and false for an unlisted id, in
     * which case nothing is started; the activity serves as context for building intents and
     * reading strings, and as the starter of the new screen.
     */
    @SuppressWarnings("deprecation")
    public static boolean RibbonMenuItemClick(final FragmentActivity activity, int itemId) {
        // Default for the app-wide entries (home, videos, calendars, shop, tickets, about, alert,
        // lnr, share, votez, digifood); every competition case below overwrites it.
        int theme = R.style.LNRTheme;
        Intent intent;
        switch (itemId) {
            case R.id.ribbon_menu_home: {
                intent = IntentActionHelper.getHomeActionIntent(activity);
                break;
            }
            case R.id.ribbon_menu_videos: {
                intent = IntentActionHelper.getVideosActionIntent(activity);
                break;
            }
            case R.id.ribbon_menu_calendars: {
                intent = IntentActionHelper.getCalendarsActionIntent(activity);
                break;
            }
            case R.id.ribbon_menu_supporters_shop: {
                // Shop, tickets and vote all build the same web view intent and differ only in the
                // URL read from a string resource.
                final String boutique = activity.getString(R.string.boutique_lnr);
                intent = IntentActionHelper.getWebViewActionIntent(activity, boutique);
                break;
            }
            case R.id.ribbon_menu_supporters_tickets: {
                final String billetterie = activity.getString(R.string.billetterie_lnr);
                intent = IntentActionHelper.getWebViewActionIntent(activity, billetterie);
                break;
            }
            case R.id.ribbon_menu_about: {
                intent = IntentActionHelper.getCreditsActionIntent(activity);
                break;
            }
            case R.id.ribbon_menu_alert: {
                intent = IntentActionHelper.getAlertActionIntent(activity);
                break;
            }
            // Builds the same news-list intent as the competition news entries, but keeps
            // LNRTheme.
            case R.id.ribbon_menu_lnr: {
                intent = IntentActionHelper.getNewsListActionIntent(activity);
                break;
            }
            case R.id.ribbon_menu_share: {
                intent = IntentActionHelper.getShareActitivyIntent(activity);
                break;
            }
            case R.id.ribbon_menu_votez: {
                final String vote = activity.getString(R.string.votez_lnr);
                intent = IntentActionHelper.getWebViewActionIntent(activity, vote);
                break;
            }
            case R.id.ribbon_menu_digifood: {
                // Starts from the digifood_lnr resource URL and replaces it with the URL of the
                // first stade service whose name equals "drop_your_drink", ignoring case. The
                // break keeps the first match, and if nothing matches, the resource URL is used.
                String url = activity.getString(R.string.digifood_lnr);
                for (StadeService service : LNRApi.getConfig().getStadeServices()) {
                    if ("drop_your_drink".equalsIgnoreCase(service.getName())) {
                        url = service.getUrl();
                        break;
                    }
                }
                intent = IntentActionHelper.getWebViewActionIntent(activity, url);
                break;
            }
            // From here each competition reuses the same intent factories (schedule, news list,
            // ranking, comp home) and is told apart only by its theme style. For example, Top 14
            // calendar and Pro D2 calendar both build getScheduleActionIntent, one with Top14Theme
            // and the other with ProD2Theme.
            case R.id.ribbon_menu_french_team_calendar: {
                intent = IntentActionHelper.getScheduleActionIntent(activity);
                theme = R.style.FrTeamTheme;
                break;
            }
            case R.id.ribbon_menu_french_team_news: {
                intent = IntentActionHelper.getNewsListActionIntent(activity);
                theme = R.style.FrTeamTheme;
                break;
            }
            case R.id.ribbon_menu_french_team_ranking: {
                intent = IntentActionHelper.getRankingActionIntent(activity);
                theme = R.style.FrTeamTheme;
                break;
            }
            case R.id.ribbon_menu_france_team: {
                intent = IntentActionHelper.getHomeCompActionIntent(activity);
                theme = R.style.FrTeamTheme;
                break;
            }
            case R.id.ribbon_menu_european_cup_calendar: {
                intent = IntentActionHelper.getScheduleActionIntent(activity);
                theme = R.style.EuroCupTheme;
                break;
            }
            case R.id.ribbon_menu_european_cup_news: {
                intent = IntentActionHelper.getNewsListActionIntent(activity);
                theme = R.style.EuroCupTheme;
                break;
            }
            case R.id.ribbon_menu_european_cup_ranking: {
                intent = IntentActionHelper.getRankingActionIntent(activity);
                theme = R.style.EuroCupTheme;
                break;
            }
            case R.id.ribbon_menu_european_cup: {
                intent = IntentActionHelper.getHomeCompActionIntent(activity);
                theme = R.style.EuroCupTheme;
                break;
            }
            case R.id.ribbon_menu_european_cha_calendar: {
                intent = IntentActionHelper.getScheduleActionIntent(activity);
                theme = R.style.EuroChaTheme;
                break;
            }
            case R.id.ribbon_menu_european_cha_news: {
                intent = IntentActionHelper.getNewsListActionIntent(activity);
                theme = R.style.EuroChaTheme;
                break;
            }
            case R.id.ribbon_menu_european_cha_ranking: {
                intent = IntentActionHelper.getRankingActionIntent(activity);
                theme = R.style.EuroChaTheme;
                break;
            }
            case R.id.ribbon_menu_european_challenge: {
                intent = IntentActionHelper.getHomeCompActionIntent(activity);
                theme = R.style.EuroChaTheme;
                break;
            }
            case R.id.ribbon_menu_test_matchs_team_calendar: {
                intent = IntentActionHelper.getScheduleActionIntent(activity);
                theme = R.style.TestMatchsTheme;
                break;
            }
            case R.id.ribbon_menu_test_matchs_team_news: {
                intent = IntentActionHelper.getNewsListActionIntent(activity);
                theme = R.style.TestMatchsTheme;
                break;
            }
            case R.id.ribbon_menu_test_matchs_team_ranking: {
                intent = IntentActionHelper.getRankingActionIntent(activity);
                theme = R.style.TestMatchsTheme;
                break;
            }
            case R.id.ribbon_menu_test_match: {
                intent = IntentActionHelper.getHomeCompActionIntent(activity);
                theme = R.style.TestMatchsTheme;
                break;
            }
            case R.id.ribbon_menu_pro_d2_calendar: {
                intent = IntentActionHelper.getScheduleActionIntent(activity);
                theme = R.style.ProD2Theme;
                break;
            }
            case R.id.ribbon_menu_pro_d2_news: {
                intent = IntentActionHelper.getNewsListActionIntent(activity);
                theme = R.style.ProD2Theme;
                break;
            }
            case R.id.ribbon_menu_pro_d2_ranking: {
                intent = IntentActionHelper.getRankingActionIntent(activity);
                theme = R.style.ProD2Theme;
                break;
            }
            // Clubs and competition videos entries exist only for the Pro D2 and Top 14 groups.
            case R.id.ribbon_menu_pro_d2_clubs: {
                intent = IntentActionHelper.getClubsActionIntent(activity);
                theme = R.style.ProD2Theme;
                break;
            }
            case R.id.ribbon_menu_pro_d2_videos: {
                intent = IntentActionHelper.getVideosCompActionIntent(activity);
                theme = R.style.ProD2Theme;
                break;
            }
            case R.id.ribbon_menu_pro_d2_home: {
                intent = IntentActionHelper.getHomeCompActionIntent(activity);
                theme = R.style.ProD2Theme;
                break;
            }
            case R.id.ribbon_menu_top_14_calendar: {
                intent = IntentActionHelper.getScheduleActionIntent(activity);
                theme = R.style.Top14Theme;
                break;
            }
            case R.id.ribbon_menu_top_14_news: {
                intent = IntentActionHelper.getNewsListActionIntent(activity);
                theme = R.style.Top14Theme;
                break;
            }
            case R.id.ribbon_menu_top_14_ranking: {
                intent = IntentActionHelper.getRankingActionIntent(activity);
                theme = R.style.Top14Theme;
                break;
            }
            case R.id.ribbon_menu_top_14_clubs: {
                intent = IntentActionHelper.getClubsActionIntent(activity);
                theme = R.style.Top14Theme;
                break;
            }
            case R.id.ribbon_menu_top_14_videos: {
                intent = IntentActionHelper.getVideosCompActionIntent(activity);
                theme = R.style.Top14Theme;
                break;
            }
            case R.id.ribbon_menu_top_14_home: {
                intent = IntentActionHelper.getHomeCompActionIntent(activity);
                theme = R.style.Top14Theme;
                break;
            }
            // Returns before any flags or extras are set, so nothing is started for an unknown id.
            default:
                return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces every flag on the intent, so from here on it carries exactly CLEAR_TOP
        // and NO_ANIMATION, whatever the factory or the line above set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (intent != null) {
            // The theme extra holds the style chosen above, and the index extra holds the clicked
            // menu id; these style ids are the same values that onBottomMenuClicked switches on.
            intent.putExtra("theme", theme);
            intent.putExtra("index", itemId);
            activity.startActivity(intent);
        }
        return true;
    }

    /**
     * Maps the four Top 14 bottom items to the matching Top 14 ribbon ids; any other id returns
     * false and starts nothing.
     */
    public static boolean onBottomMenuTop14Clicked(final FragmentActivity activity, int itemId) {
        switch (itemId) {
            case R.id.bmenu_home:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_top_14_home);
            case R.id.bmenu_news:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_top_14_news);
            case R.id.bmenu_ranking:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_top_14_ranking);
            case R.id.bmenu_videos:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_top_14_videos);
        }
        return false;
    }

    /**
     * Same four bottom items as the Top 14 menu, mapped to the Pro D2 ribbon ids.
     */
    public static boolean onBottomMenuProD2Clicked(final FragmentActivity activity, int itemId) {
        switch (itemId) {
            case R.id.bmenu_home:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_pro_d2_home);
            case R.id.bmenu_news:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_pro_d2_news);
            case R.id.bmenu_ranking:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_pro_d2_ranking);
            case R.id.bmenu_videos:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_pro_d2_videos);
        }
        return false;
    }

    /**
     * The app-wide bottom menu has its own ids and can jump into a competition: bmenu_top14 leads
     * to ribbon_menu_top_14_home, which builds the comp home intent under Top14Theme.
     */
    public static boolean onBottomMenuLNRClicked(final FragmentActivity activity, int itemId) {
        switch (itemId) {
            case R.id.bmenu_home_app:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_home);
            case R.id.bmenu_videos_app:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_videos);
            case R.id.bmenu_prod2:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_pro_d2_home);
            case R.id.bmenu_top14:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_top_14_home);
        }
        return false;
    }

    /**
     * The European, French team and test match menus offer a calendar entry where the Top 14 and
     * Pro D2 menus offer videos.
     */
    public static boolean onBottomMenuEuroChaClicked(final FragmentActivity activity, int itemId) {
        switch (itemId) {
            case R.id.bmenu_calendar:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_cha_calendar);
            case R.id.bmenu_news:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_cha_news);
            case R.id.bmenu_ranking:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_cha_ranking);
            case R.id.bmenu_home:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_challenge);
        }
        return false;
    }

    public static boolean onBottomMenuEuroCupClicked(final FragmentActivity activity, int itemId) {
        switch (itemId) {
            case R.id.bmenu_calendar:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_cup_calendar);
            case R.id.bmenu_news:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_cup_news);
            case R.id.bmenu_ranking:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_cup_ranking);
            case R.id.bmenu_home:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_european_cup);
        }
        return false;
    }

    public static boolean onBottomMenuFrTeamClicked(final FragmentActivity activity, int itemId) {
        switch (itemId) {
            case R.id.bmenu_calendar:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_french_team_calendar);
            case R.id.bmenu_news:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_french_team_news);
            case R.id.bmenu_ranking:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_french_team_ranking);
            case R.id.bmenu_home:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_france_team);
        }
        return false;
    }

    public static boolean onBottomMenuTestMatchsTeamClicked(final FragmentActivity activity, int itemId) {
        switch (itemId) {
            case R.id.bmenu_calendar:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_test_matchs_team_calendar);
            case R.id.bmenu_news:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_test_matchs_team_news);
            case R.id.bmenu_ranking:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_test_matchs_team_ranking);
            case R.id.bmenu_home:
                return RibbonMenuItemClick(activity, R.id.ribbon_menu_test_match);
        }
        return false;
    }

    /**
     * Dispatches by theme. With themeId ProD2Theme and itemId bmenu_ranking, the call goes to
     * onBottomMenuProD2Clicked and then to RibbonMenuItemClick with ribbon_menu_pro_d2_ranking,
     * which starts the ranking screen under ProD2Theme and returns true. A theme not listed here
     * returns false.
     */
    public static boolean onBottomMenuClicked(final FragmentActivity activity, int itemId, int themeId) {
        switch (themeId) {
            case R.style.TestMatchsTheme:
                return onBottomMenuTestMatchsTeamClicked(activity, itemId);
            case R.style.FrTeamTheme:
                return onBottomMenuFrTeamClicked(activity, itemId);
            case R.style.EuroCupTheme:
                return onBottomMenuEuroCupClicked(activity, itemId);
            case R.style.EuroChaTheme:
                return onBottomMenuEuroChaClicked(activity, itemId);
            case R.style.ProD2Theme:
                return onBottomMenuProD2Clicked(activity, itemId);
            // LNRTheme, the default theme in RibbonMenuItemClick, selects the app-wide bottom
            // menu.
            case R.style.LNRTheme:
                return onBottomMenuLNRClicked(activity, itemId);
            case R.style.Top14Theme:
                return onBottomMenuTop14Clicked(activity, itemId);
        }
        return false;
    }


}
