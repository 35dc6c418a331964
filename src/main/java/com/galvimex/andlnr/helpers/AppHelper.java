/*
 * Static helpers for the app's screens and data. They map match-status text to MATCH_STATUS,
 * translate between feed-category keys, theme styles, string and color resources, and parse and
 * format dates. They also show toasts and open the news detail screen with a window of
 * neighbouring items. Theme style ids are the shared key: getThemeByFeedCategory turns a category
 * key into a style, and the getXByTheme methods turn that style into category keys, names and
 * header colors. A process-wide Context stored by setContext is read by getContext and isTablet,
 * so setContext must run before isTablet is called.
 */
package com.galvimex.andlnr.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andlnr.R;
import com.galvimex.data.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppHelper {

    // strings
    public static final String STRING_EMPTY = "";
    /**
     * Pattern is two-digit day, two-digit month and four-digit year, built once at class load with
     * the device's default locale.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Feed-category keys: getThemeByFeedCategory matches them case-insensitively, and the
     * getXByTheme methods return them.
     */
    public static final String TOP14 = "top14";
    public static final String PROD2 = "prod2";
    public static final String T6N = "t6n";
    public static final String EURO_CUP = "coupedeurope";
    public static final String EURO_CHA = "challengeeuropeen";
    public static final String TEST_MATCHS = "testmatchs";
    /**
     * Differs from TEST_MATCHS only by the hyphen. getNewsFeedCategoryByTheme returns it for the
     * test-match theme, while getFeedCategoryByTheme returns TEST_MATCHS.
     */
    public static final String TEST_MATCHS_NEWS_KEY = "test-matchs";
    public static final String LNR = "lnr";
    public static final String VIDEO = "video";
    public static final String DEFENSE = "defense";
    public static final String ATTAQUE = "attaque";
    public static final String BUTEURS = "buteurs";
    public static final String MARQUEURS = "marqueurs";
    public static final String REALISATEURS = "realisateurs";

    // strings
    public static final String TOP14_FULL = "TOP 14";
    public static final String PROD2_FULL = "PRO D2";
    public static final String TWITTER_TIMELINE_TOP14 = "top14";
    public static final String TWITTER_TIMELINE_PROD2 = "PROD2";
    public static final String TWITTER_TIMELINE = "lnr_fr";

    /**
     * Fallback key that getFeedCategoryByTheme and getNewsFeedCategoryByTheme return for a style
     * id they do not recognise.
     */
    public static final String OTHER = "other";
    public static final String NATIONAL_TEAM_ID = "34";
    public static final String TEST_MATCHES_FOR_HOME_CALENDAR = "testmatches";

    /* Logic Worker tag */
    public static final String WORKER_TAG = "WORKER";
    /**
     * Status labels compared case-insensitively by getMatchStatus. Most states accept several
     * spellings: display text, a lowercase underscore key, or an abbreviated or escaped variant.
     */
    private static final String EN_COURS = "En cours";
    private static final String EN_COURS_SMALL = "en_cours";
    private static final String TERMINE = "Terminé";
    private static final String A_JOUER_SMALL = "a_jouer";
    /**
     * The doubled backslash makes this the six literal characters backslash, u, 0, 0, e, 9 after
     * "Termin", not an accented letter. It therefore matches text whose escape sequence was never
     * decoded.
     */
    private static final String TERMINE_UNICODE = "Termin\\u00e9";
    private static final String A_JOUER = "A jouer";
    private static final String TERMINE_SMALL = "termine";
    private static final String FIRST_PERIODE = "1ère période";
    private static final String FIRST_PERIODE_UNICODE = "1e période";
    private static final String MI_TEMPS_SMALL = "mi_temps";
    private static final String SECOND_PERIODE = "2ème période";
    private static final String SECOND_PERIODE_UNICODE = "2e période";
    private static final String MI_TEMPS = "Mi-temps";
    private static final String PROLONGATIONS = "Prolongations";
    private static final String MORT_SUBITE = "Mort subite";
    private static final String DROP_GOALS = "Drop goals";
    private static final String REPORTED = "Reporté";
    private static final String INTERROMPU = "Interrompu";
    /**
     * Process-wide Context shared by getContext and isTablet; it stays null until setContext is
     * called.
     */
    private static Context sContext;

    public AppHelper() {
    }

    /**
     * Null or empty status, and any text that matches no label, all give PRE_MATCH, so every path
     * returns a non-null value. For example "MI_TEMPS" equals "mi_temps" ignoring case and yields
     * HALF_TIME. The labels are all distinct, so the order of the checks does not change the
     * result.
     */
    public static @Nullable
    AppHelper.MATCH_STATUS getMatchStatus(final String status) {
        if (TextUtils.isEmpty(status)) {
            return AppHelper.MATCH_STATUS.PRE_MATCH;
        }

        AppHelper.MATCH_STATUS result;
        if (status.equalsIgnoreCase(A_JOUER)
                || status.equalsIgnoreCase(A_JOUER_SMALL)) {
            result = AppHelper.MATCH_STATUS.PRE_MATCH;
        } else if (status.equalsIgnoreCase(TERMINE)
                || status.equalsIgnoreCase(TERMINE_SMALL)
                || status.equalsIgnoreCase(TERMINE_UNICODE)) {
            result = AppHelper.MATCH_STATUS.FINISHED;
        } else if (status.equalsIgnoreCase(FIRST_PERIODE)
                || status.equalsIgnoreCase(FIRST_PERIODE_UNICODE)) {
            result = AppHelper.MATCH_STATUS.FIRST_HALF;
        } else if (status.equalsIgnoreCase(SECOND_PERIODE)
                || status.equalsIgnoreCase(SECOND_PERIODE_UNICODE)) {
            result = AppHelper.MATCH_STATUS.SECOND_HALF;
        } else if (status.equalsIgnoreCase(MI_TEMPS)
                || status.equalsIgnoreCase(MI_TEMPS_SMALL)) {
            result = AppHelper.MATCH_STATUS.HALF_TIME;
        } else if (status.equalsIgnoreCase(PROLONGATIONS)) {
            result = AppHelper.MATCH_STATUS.OVERTIME;
        } else if (status.equalsIgnoreCase(MORT_SUBITE)) {
            result = AppHelper.MATCH_STATUS.SUDDEN_DEATH;
        } else if (status.equalsIgnoreCase(DROP_GOALS)) {
            result = AppHelper.MATCH_STATUS.DROP_GOALS;
        } else if (status.equalsIgnoreCase(REPORTED)) {
            result = AppHelper.MATCH_STATUS.REPORTED;
        } else if (status.equalsIgnoreCase(INTERROMPU)) {
            result = AppHelper.MATCH_STATUS.INTERRUPTED;
        } else if (status.equalsIgnoreCase(EN_COURS)
                || status.equalsIgnoreCase(EN_COURS_SMALL)) {
            result = AppHelper.MATCH_STATUS.ONGOING;
        } else {
            result = AppHelper.MATCH_STATUS.PRE_MATCH;
        }

        return result;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Null passes through as null; otherwise conversion uses the default locale's case rules.
     */
    public static String toUpperCase(final String s) {
        return s != null ? s.toUpperCase() : null;
    }

    /**
     * Strings shorter than two characters come back unchanged, so "a" stays "a". "rugby" becomes
     * "Rugby", and the rest of the string is left as it is.
     */
    public static String firstUpperCase(final String s) {
        return TextUtils.isEmpty(s)
                || s.length() < 2
                ? s
                : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Null or unrecognised keys give LNRTheme. "PROD2" matches PROD2 ignoring case and gives
     * ProD2Theme. The hyphenated news key "test-matchs" matches nothing here and also falls back
     * to LNRTheme.
     */
    public static int getThemeByFeedCategory(@Nullable String feedCategory) {
        if (feedCategory == null) {
            return R.style.LNRTheme;
        }
        if (feedCategory.equalsIgnoreCase(AppHelper.TOP14)) {
            return R.style.Top14Theme;
        } else if (feedCategory.equalsIgnoreCase(AppHelper.PROD2)) {
            return R.style.ProD2Theme;
        } else if (feedCategory.equalsIgnoreCase(AppHelper.EURO_CHA)) {
            return R.style.EuroChaTheme;
        } else if (feedCategory.equalsIgnoreCase(AppHelper.EURO_CUP)) {
            return R.style.EuroCupTheme;
        } else if (feedCategory.equalsIgnoreCase(AppHelper.T6N)) {
            return R.style.FrTeamTheme;
        } else if (feedCategory.equalsIgnoreCase(AppHelper.TEST_MATCHS)) {
            return R.style.TestMatchsTheme;
        }

        return R.style.LNRTheme;
    }

    /**
     * Returns null for empty input, a null format, or text the format cannot parse; a parse
     * failure prints its stack trace instead of throwing.
     */
    @Nullable
    public static Date parseDateString(final String inputDate, SimpleDateFormat inputFormat) {
        if (TextUtils.isEmpty(inputDate) || inputFormat == null) {
            return null;
        }
        Date result = null;
        try {
            result = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Null if either the date or the format is missing.
     */
    public static @Nullable String getDateString(final Date date, SimpleDateFormat outputFormat) {
        return date != null && outputFormat != null ? outputFormat.format(date) : null;
    }

    /**
     * Parses with inputFormat and then formats with outputFormat. A failure at either step yields
     * null, so the caller cannot tell which step failed.
     */
    public static @Nullable String getDateString(final String inputDate, SimpleDateFormat inputFormat,
                                                 SimpleDateFormat outputFormat) {
        return AppHelper.getDateString(AppHelper.parseDateString(inputDate, inputFormat), outputFormat);
    }

    /**
     * Null and empty strings both give dval.
     */
    public static String getString(final String s, final String dval) {
        return TextUtils.isEmpty(s) ? dval : s;
    }

    public static String getString(final String s) {
        return AppHelper.getString(s, STRING_EMPTY);
    }

    /**
     * Shows a LENGTH_LONG toast at once and returns it. Returns null without showing anything when
     * text is empty or context is null.
     */
    public static Toast makeToast(final Context context, final String text) {
        if (TextUtils.isEmpty(text) || context == null) {
            return null;
        }
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    /**
     * context must be non-null here, because getString runs before the other overload's null
     * check. An empty resource string yields null.
     */
    public static Toast makeToast(final Context context, final int resId) {
        return makeToast(context, context.getString(resId));
    }

    /**
     * Uses one fixed spinner color whatever the current theme.
     */
    public static void initSwipeRefreshLayout(final @NonNull SwipeRefreshLayout swipeRefreshLayout,
                                              final @NonNull SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setColorSchemeResources(R.color.home_tab_color);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * The layout must contain a TextView with id text, or null is returned without showing
     * anything. A non-positive layout id falls back to the plain long toast. The layout is
     * inflated with no parent and becomes the toast's whole view.
     */
    public static @Nullable
    Toast makeToast(final Context context, final int resLayoutId, final String text) {
        if (TextUtils.isEmpty(text) || context == null) {
            return null;
        }
        if (resLayoutId <= 0) {
            return makeToast(context, text);
        }

        final View v = LayoutInflater.from(context)
                .inflate(resLayoutId, null);
        if (v == null) {
            return null;
        }
        final TextView tvText = v.findViewById(R.id.text);
        if (tvText != null) {
            tvText.setText(text);
        } else {
            return null;
        }
        final Toast toast = new Toast(context);
        toast.setView(v);
        toast.show();
        return toast;
    }

    /**
     * Sends the detail screen a window of the feed around the tapped item, at most 2 ×
     * newsNumberAround + 1 items. Any slots that are missing before the item are added after it.
     * For size 20, position 2 and around 5: two items come before (0 to 1), offset is 5 + 3 = 8,
     * items 3 to 10 come after, and newPosition is 2. Near the end the window is simply cut short.
     * A position outside the list throws from get.
     */
    public static void onClickNews(final Context context, final List<News> newsFeed,
                                   final int position, int newsNumberAround, @StyleRes int theme) {
        final News news = newsFeed.get(position);

        final ArrayList<News> arrayList = new ArrayList<>();
        // go back
        final int startPost = Math.max(0, position - newsNumberAround);
        if (startPost < position) {
            arrayList.addAll(newsFeed.subList(startPost, position));
        }

        // go forward
        final int offset = newsNumberAround + (newsNumberAround - arrayList.size());
        arrayList.add(news);
        // Index of the tapped item within the window, which the detail screen uses as its start.
        final int newPosition = arrayList.size() - 1;
        // get(position) succeeded, so fromIndex is at most the size and subList receives a valid,
        // possibly empty, range.
        if (position != newsFeed.size()) {
            final int fromIndex = position + 1;
            final int toIndex = Math.min(fromIndex + offset, newsFeed.size());
            arrayList.addAll(newsFeed.subList(fromIndex, toIndex));
        }

        context.startActivity(IntentActionHelper.getNewsDetailActionIntent(context,
                                                                           arrayList,
                                                                           newPosition,
                                                                           theme));
    }

    /**
     * A null view is ignored, so callers may pass optional views directly.
     */
    public static void setVisibility(final View v, int visibity) {
        if (v == null) {
            return;
        }

        v.setVisibility(visibity);
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Reads the stored Context, so setContext must have been called first or this throws a
     * NullPointerException.
     */
    public static boolean isTablet() {
        return AppHelper.sContext.getResources()
                .getBoolean(R.bool.is_tablet);
    }

    /**
     * True when the active network is connected or still connecting; false when there is no active
     * network.
     */
    public static boolean isConnected(final @NonNull Context ctx) {
        NetworkInfo activeNetwork = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * FrTeamTheme and TestMatchsTheme both give menu_france_team. Any other style, LNRTheme
     * included, gives menu_lnr.
     */
    public static @StringRes
    int getCompetitionNameByTheme(@StyleRes int leagueTheme) {
        switch (leagueTheme) {
            case R.style.Top14Theme: {
                return R.string.menu_top_14;
            }
            case R.style.ProD2Theme: {
                return R.string.menu_pro_d2;
            }
            case R.style.EuroChaTheme: {
                return R.string.menu_challenge_europe;
            }
            case R.style.EuroCupTheme: {
                return R.string.menu_coupe_europe;
            }
            case R.style.FrTeamTheme: {
                return R.string.menu_france_team;
            }
            case R.style.TestMatchsTheme: {
                return R.string.menu_france_team;
            }
        }

        return R.string.menu_lnr;
    }

    /**
     * For every theme that getThemeByFeedCategory returns, this gives back a key that maps to that
     * same theme again, for example Top14Theme gives TOP14. Unknown styles give OTHER.
     */
    public static String getFeedCategoryByTheme(@StyleRes int leagueTheme) {
        switch (leagueTheme) {
            case R.style.Top14Theme: {
                return AppHelper.TOP14;
            }
            case R.style.ProD2Theme: {
                return AppHelper.PROD2;
            }
            case R.style.EuroChaTheme: {
                return AppHelper.EURO_CHA;
            }
            case R.style.EuroCupTheme: {
                return AppHelper.EURO_CUP;
            }
            case R.style.FrTeamTheme: {
                return AppHelper.T6N;
            }
            case R.style.LNRTheme: {
                return AppHelper.LNR;
            }
            case R.style.TestMatchsTheme: {
                return AppHelper.TEST_MATCHS;
            }
        }

        return AppHelper.OTHER;
    }

    /**
     * Only Top14Theme and ProD2Theme are told apart; every other style, the European and
     * national-team themes included, gives LNR.
     */
    public static String getFeedClubCategoryByTheme(int leagueTheme) {
        String result;

        switch (leagueTheme) {
            case R.style.Top14Theme: {
                result = AppHelper.TOP14;
                break;
            }
            case R.style.ProD2Theme: {
                result = AppHelper.PROD2;
                break;
            }
            default: {
                result = AppHelper.LNR;
            }
        }

        return result;
    }

    /**
     * Unknown styles, LNRTheme included, fall back to the Top 14 color.
     */
    public static @ColorRes
    int getHeaderColorByTheme(@StyleRes int leagueTheme) {
        int colorRes;
        switch (leagueTheme) {
            case R.style.Top14Theme: {
                colorRes = R.color.theme_top14_color;
                break;
            }
            case R.style.ProD2Theme: {
                colorRes = R.color.theme_prod2_color;
                break;
            }
            case R.style.EuroChaTheme: {
                colorRes = R.color.theme_eurocha_color;
                break;
            }
            case R.style.EuroCupTheme: {
                colorRes = R.color.theme_eurocup_color;
                break;
            }
            case R.style.FrTeamTheme: {
                colorRes = R.color.theme_frteam_color;
                break;
            }
            case R.style.TestMatchsTheme: {
                colorRes = R.color.theme_test_matchs_color;
                break;
            }

            default: {
                colorRes = R.color.theme_top14_color;
            }
        }

        return colorRes;
    }

    /**
     * Same mapping as getFeedCategoryByTheme except that the test-match theme gives the hyphenated
     * news key.
     */
    public static String getNewsFeedCategoryByTheme(@StyleRes int leagueTheme) {
        switch (leagueTheme) {
            case R.style.Top14Theme: {
                return AppHelper.TOP14;
            }
            case R.style.ProD2Theme: {
                return AppHelper.PROD2;
            }
            case R.style.EuroChaTheme: {
                return AppHelper.EURO_CHA;
            }
            case R.style.EuroCupTheme: {
                return AppHelper.EURO_CUP;
            }
            case R.style.FrTeamTheme: {
                return AppHelper.T6N;
            }
            case R.style.LNRTheme: {
                return AppHelper.LNR;
            }
            case R.style.TestMatchsTheme: {
                return AppHelper.TEST_MATCHS_NEWS_KEY;
            }
        }

        return AppHelper.OTHER;
    }

    /**
     * getMatchStatus can produce every constant, with PRE_MATCH also covering empty and
     * unrecognised status text.
     */
    public enum MATCH_STATUS {
        PRE_MATCH,
        FINISHED,
        FIRST_HALF,
        SECOND_HALF,
        HALF_TIME,
        SUDDEN_DEATH,
        OVERTIME,
        DROP_GOALS,
        REPORTED,
        ONGOING,
        INTERRUPTED
    }
}
