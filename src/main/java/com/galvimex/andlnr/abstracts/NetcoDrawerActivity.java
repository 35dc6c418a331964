/*
 * Abstract base for screens that wrap their own layout in a shared frame with a toolbar and a left
 * navigation drawer. onCreate reads the "index" and "theme" intent extras, applies the theme, sets
 * the content and then configures the drawer menu fragment. setContentView(int) builds the frame
 * and the drawer toggle, which onPostCreate, onConfigurationChanged and onOptionsItemSelected keep
 * in step. Each onResume refreshes an offline popup and rebuilds a theme-specific bottom radio
 * menu, and onPause cancels the current toast and dismisses the popup. Each onStart sends an
 * analytics screen view named after the concrete class.
 */
package com.galvimex.andlnr.abstracts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.andlnr.NetcoApplication;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.SlidingExpandableListFragment;
import com.galvimex.andlnr.helpers.ActivityHelper;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.phone.OnItemMenuClickListener;
import com.galvimex.quicktext.QuickTextWidget;

public abstract class NetcoDrawerActivity extends AppCompatActivity implements NetcoActivityInterface, OnItemMenuClickListener,
        ToastInterface {
    /**
     * The toast shown by the last makeToast call, kept so that the next makeToast call or onPause
     * can cancel it; null once cancelled.
     */
    private Toast mToast;

    // Drawer menu fragment
    protected SlidingExpandableListFragment mFrag;

    /**
     * Set from R.bool.is_tablet in onCreate, so it stays false until then.
     */
    protected boolean mIsTablet = false;

    // Managing the display of the drawer
    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    /**
     * Ribbon menu id from the "index" extra, or -1 when the extra is absent; getRibbonMenuId turns
     * any value below 1 into 0.
     */
    protected int mSelectedSlidingMenuId = -1;
    /**
     * Style resource id from the "theme" extra, or -1 when absent, in which case onCreate skips
     * setTheme and the manifest theme stays.
     */
    protected int mSelectedTheme = -1;

    /**
     * True from onPause until the next onResume; the runnable posted by manageConnectionPopup
     * reads it because the runnable may run after the activity has already paused.
     */
    private boolean mIsPaused;

    /**
     * Offline popup currently held, or null; onPause and a restored connection dismiss it and
     * clear it.
     */
    private QuickTextWidget mDdisconnectedPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDdisconnectedPopup = null;

        mSelectedSlidingMenuId = getIntent().getIntExtra("index", -1);
        mSelectedTheme = getIntent().getIntExtra("theme", -1);

        // The theme is applied before super.onCreate and before any inflation so that the views
        // pick up its attributes; getActivityTheme is public and may be overridden, so the value
        // used here need not be the raw extra.
        final int theme = getActivityTheme();
        if (theme > 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        mIsTablet = getResources().getBoolean(R.bool.is_tablet);

        setContentView();

        FragmentManager fm = getSupportFragmentManager();
        // The base layout must host a SlidingExpandableListFragment with id left_drawer; otherwise
        // mFrag is null and the next call throws.
        mFrag = (SlidingExpandableListFragment) fm.findFragmentById(R.id.left_drawer);
        mFrag.setScrollToItem(true);
        mFrag.setDisplayArrows(true);
        mFrag.setMenuClickCallback(this);
        mFrag.setMenuItems(R.menu.ribbon_menu);
        // Highlights the drawer entry passed through "index"; with no extra this is 0.
        mFrag.setCurrentItem(getRibbonMenuId());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout the subclass asks for is inflated into R.id.container inside
        // layout_base, so every screen shares the same drawer and toolbar frame.
        super.setContentView(R.layout.layout_base);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        final ViewGroup container = findViewById(R.id.container);
        LayoutInflater.from(this).inflate(layoutResID, container, true);

        Toolbar mToolbar = findViewById(R.id.toolbar_layout);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // The custom home button exists only for the seven competition themes listed in
            // isDisplayShowCustomEnabled; tapping it goes to that theme's home screen.
            if (isDisplayShowCustomEnabled()) {
                final Button buttonAbHome = mToolbar.findViewById(R.id.buttonAbHome);
                buttonAbHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openHomeByTheme();
                    }
                });
            }
        }

        // Null when there is no toolbar and the theme supplies no action bar, in which case
        // configActionBar is skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            configActionBar(actionBar);
        }

        // The open and close callbacks are empty, but the toggle still animates the drawer icon
        // and opens or closes the drawer when onOptionsItemSelected passes it the home tap.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };

        // Registering the toggle as the drawer listener lets its icon follow the drawer as it
        // slides.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * Subclasses may override this; the default clears the title and enables the home button so
     * that its taps reach onOptionsItemSelected.
     */
    protected void configActionBar(final ActionBar actionBar) {
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; the screen is left only when the drawer was already
        // closed.
        if(closeDrawer()) return;
        super.onBackPressed();
    }

    /**
     * Returns true only when the start drawer was open and a close was requested, so callers know
     * the event was used.
     */
    protected boolean closeDrawer() {
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the new configuration on keeps the toggle icon correct after a rotation or other
        // configuration change.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void makeToast(final Context context, final int resId) {
        // The previous toast is cancelled first, so rapid calls replace each other instead of
        // queueing up.
        cancelToast(context);
        mToast = AppHelper.makeToast(context, resId);
    }

    @Override
    public void cancelToast(final Context context) {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /**
     * True only when the "pushTag" string extra equals "pushTag"; TextUtils.equals accepts null,
     * so a missing extra gives false.
     */
    protected boolean isLaunchFromPush() {
        final String pushFlag = getIntent().getStringExtra("pushTag");
        return TextUtils.equals(pushFlag, "pushTag");
    }

    /**
     * Maps the theme to one of three bottom menu layouts. For example, Top14Theme gives
     * layout_bottom_menu_comp and LNRTheme gives layout_bottom_menu; any other theme, including
     * -1, gives -1, which initializeBottomMenu treats as having no menu.
     */
    protected int getBottomMenuLayoutId() {
        int resId = -1;

        final int selectedTheme = getActivityTheme();
        if (selectedTheme == R.style.Top14Theme || selectedTheme == R.style.ProD2Theme) {
            resId = R.layout.layout_bottom_menu_comp;
        } else if (selectedTheme == R.style.LNRTheme) {
            resId = R.layout.layout_bottom_menu;
        } else if (selectedTheme == R.style.FrTeamTheme || selectedTheme == R.style.EuroChaTheme || selectedTheme == R.style.EuroCupTheme || selectedTheme == R.style.TestMatchsTheme) {
            resId = R.layout.layout_bottom_menu_comp_other;
        }

        return resId;
    }

    /**
     * Runs on every onResume: it rebuilds the bottom menu, checks the tab that matches the current
     * ribbon id, and then attaches the click listener.
     */
    private void initializeBottomMenu() {
        final RelativeLayout bottomMenu = findViewById(R.id.bottomMenu);
        // All three conditions must hold; otherwise the else branch hides the container.
        if (hasBottomMenu() && getBottomMenuLayoutId() > 0 && bottomMenu != null) {
            final int resId = getBottomMenuLayoutId();
            // Clearing first stops repeated onResume calls from stacking copies of the menu.
            bottomMenu.removeAllViews();
            getLayoutInflater().inflate(resId, bottomMenu, true);

            int currentId = getRibbonMenuId();

            // Each group of ribbon ids maps to one tab; for example, ribbon_menu_pro_d2_news
            // checks bmenu_news. Each lookup is null-checked because a given layout variant may
            // not contain that tab, and ids that match no group leave every tab unchecked.
            if (currentId == R.id.ribbon_menu_top_14_home ||
                    currentId == R.id.ribbon_menu_pro_d2_home ||
                    currentId == R.id.ribbon_menu_european_cup ||
                    currentId == R.id.ribbon_menu_european_challenge ||
                    currentId == R.id.ribbon_menu_france_team ||
                    currentId == R.id.ribbon_menu_test_match) {
                final RadioButton radio = findViewById(R.id.bmenu_home);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_top_14_news ||
                    currentId == R.id.ribbon_menu_pro_d2_news ||
                    currentId == R.id.ribbon_menu_european_cup_news ||
                    currentId == R.id.ribbon_menu_european_cha_news ||
                    currentId == R.id.ribbon_menu_french_team_news ||
                    currentId == R.id.ribbon_menu_test_matchs_team_news) {
                final RadioButton radio = findViewById(R.id.bmenu_news);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_top_14_ranking ||
                    currentId == R.id.ribbon_menu_pro_d2_ranking ||
                    currentId == R.id.ribbon_menu_european_cha_ranking ||
                    currentId == R.id.ribbon_menu_european_cup_ranking ||
                    currentId == R.id.ribbon_menu_french_team_ranking ||
                    currentId == R.id.ribbon_menu_test_matchs_team_ranking) {
                final RadioButton radio = findViewById(R.id.bmenu_ranking);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_top_14_videos ||
                    currentId == R.id.ribbon_menu_pro_d2_videos) {
                final RadioButton radio = findViewById(R.id.bmenu_videos);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_home) {
                final RadioButton radio = findViewById(R.id.bmenu_home_app);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_top_14) {
                final RadioButton radio = findViewById(R.id.bmenu_top14);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_pro_d2) {
                final RadioButton radio = findViewById(R.id.bmenu_prod2);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_videos) {
                final RadioButton radio = findViewById(R.id.bmenu_videos_app);
                if (radio != null) {
                    radio.setChecked(true);
                }
            } else if (currentId == R.id.ribbon_menu_european_cha_calendar
                    || currentId == R.id.ribbon_menu_european_cup_calendar
                    || currentId == R.id.ribbon_menu_french_team_calendar
                    || currentId == R.id.ribbon_menu_test_matchs_team_calendar) {

                final RadioButton radio = findViewById(R.id.bmenu_calendar);
                if (radio != null) {
                    radio.setChecked(true);
                }
            }

            // The listener is attached only after the initial setChecked, so restoring the
            // selection does not fire onBottomMenuClicked and start navigation.
            final RadioGroup group = findViewById(R.id.groupMenu);
            if (group != null) {
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup rg, int checkedId) {
                        ActivityHelper.onBottomMenuClicked(NetcoDrawerActivity.this,
                                checkedId, getActivityTheme());
                    }
                });
            }

            // Label the home tab with the competition name
            final RadioButton radioHome = findViewById(R.id.bmenu_home);
            // Only Top14Theme and ProD2Theme relabel the home tab; other themes keep the text from
            // the layout.
            if (radioHome != null) {
                final int theme = getActivityTheme();
                if (theme == R.style.Top14Theme) {
                    radioHome.setText(R.string.menu_top_14);
                } else if (theme == R.style.ProD2Theme) {
                    radioHome.setText(R.string.menu_pro_d2);
                }
            }
        } else {
            if (bottomMenu != null) {
                bottomMenu.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false here; subclasses that want a bottom menu override it to return true.
     */
    public boolean hasBottomMenu() {
        return false;
    }

    public int getActivityTheme() {
        return mSelectedTheme;
    }

    @Override
    public int getRibbonMenuId() {
        // Both an absent extra (-1) and 0 come out as 0.
        return mSelectedSlidingMenuId > 0 ? mSelectedSlidingMenuId : 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before the popup is dismissed so that a popup runnable still pending sees the paused
        // state and does not show itself.
        mIsPaused = true;
        cancelToast(this);
        // The popup is dropped here; onResume builds a new one if the device is still offline.
        if (mDdisconnectedPopup != null) {
            mDdisconnectedPopup.dismiss();
            mDdisconnectedPopup = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle uses home taps to open or close the drawer; other items go to the default
        // handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        // Offline popup first, then the bottom menu is rebuilt for the current ribbon id and
        // theme.
        manageConnectionPopup();
        initializeBottomMenu();

    }

    @Override
    public boolean onItemMenuClick(final int itemId) {
        // The preference item opens the privacy screen and is still passed to RibbonMenuItemClick
        // below.
        if (itemId == R.id.ribbon_menu_preference) {
            NetcoApplication.gdprManager.showPrivacy(this);
        }
        // The drawer is closed only when RibbonMenuItemClick reports that it handled the item, and
        // that same flag goes back to the menu fragment.
        boolean finish = ActivityHelper.RibbonMenuItemClick(this, itemId);
        if (finish) {
            closeDrawer();
        }
        return finish;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast requires the application class to be NetcoApplication; the screen name is the
        // concrete subclass's class name.
        Tracker tracker = ((NetcoApplication) getApplication()).getTracker();
        tracker.setScreenName(getClass().getName());
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * True for seven competition themes. It reads mSelectedTheme directly rather than
     * getActivityTheme, so an override of getActivityTheme does not change the result.
     */
    public boolean isDisplayShowCustomEnabled() {
        return mSelectedTheme == R.style.Top14Theme
                || mSelectedTheme == R.style.ProD2Theme
                || mSelectedTheme == R.style.LNRTheme
                || mSelectedTheme == R.style.EuroCupTheme
                || mSelectedTheme == R.style.EuroChaTheme
                || mSelectedTheme == R.style.FrTeamTheme
                || mSelectedTheme == R.style.TestMatchsTheme;
    }

    /**
     * Sends the theme's home ribbon id through the same path as a drawer click; any other theme,
     * including -1, does nothing.
     */
    public void openHomeByTheme() {
        switch (mSelectedTheme) {
            case R.style.Top14Theme:
                ActivityHelper.RibbonMenuItemClick(NetcoDrawerActivity.this, R.id.ribbon_menu_top_14_home);
                break;
            case R.style.ProD2Theme:
                ActivityHelper.RibbonMenuItemClick(NetcoDrawerActivity.this, R.id.ribbon_menu_pro_d2_home);
                break;
            case R.style.EuroCupTheme:
                ActivityHelper.RibbonMenuItemClick(NetcoDrawerActivity.this, R.id.ribbon_menu_european_cup);
                break;
            case R.style.EuroChaTheme:
                ActivityHelper.RibbonMenuItemClick(NetcoDrawerActivity.this, R.id.ribbon_menu_european_challenge);
                break;
            case R.style.FrTeamTheme:
                ActivityHelper.RibbonMenuItemClick(NetcoDrawerActivity.this, R.id.ribbon_menu_france_team);
                break;
            case R.style.TestMatchsTheme:
                ActivityHelper.RibbonMenuItemClick(NetcoDrawerActivity.this, R.id.ribbon_menu_test_match);
                break;
            case R.style.LNRTheme:
                ActivityHelper.RibbonMenuItemClick(NetcoDrawerActivity.this, R.id.ribbon_menu_home);
                break;
            default:
                break;
        }
    }

    /**
     * When offline, building and showing the popup is posted to the content view's queue so that
     * it runs after the current resume pass, once the view can anchor a window; when online, any
     * existing popup is dismissed.
     */
    private void manageConnectionPopup() {
        if (!AppHelper.isConnected(this)) {
            final View anchor = findViewById(android.R.id.content);
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    // A popup still on screen from an earlier resume is dismissed before it is
                    // replaced.
                    if (mDdisconnectedPopup != null) {
                        mDdisconnectedPopup.dismiss();
                    }
                    final QuickTextWidget popup = new QuickTextWidget(NetcoDrawerActivity.this);
                    mDdisconnectedPopup = popup;

                    popup.setOutsideTouchable(false);
                    popup.setFocusable(false);
                    popup.setDismissOnClick(false);
                    popup.setArrowOffsetY(0);

                    // The runnable can run after onPause; in that case the popup is stored but
                    // never shown, and the next resume or pause dismisses it.
                    if (!mIsPaused) {
                        // Shown centred at the top, pushed down by R.dimen.disconnected_margin_top
                        // pixels.
                        popup.showAtLocation(anchor, Gravity.TOP, 0, getResources().getDimensionPixelSize(R.dimen.disconnected_margin_top));
                    }
                }
            });
        } else {
            if (mDdisconnectedPopup != null) {
                mDdisconnectedPopup.dismiss();
                mDdisconnectedPopup = null;
            }
        }
    }
}
