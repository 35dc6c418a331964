/*
 * Simpler drawer base without toast handling, offline popup or theme-specific bottom menu layouts.
 * onCreate reads the "index" and "theme" extras, applies the theme, sets the content and
 * configures the drawer menu fragment, then checks a bottom tab once if hasBottomMenu allows it.
 * setContentView(int) wraps the screen layout in layout_base and creates the drawer toggle used by
 * onPostCreate, onConfigurationChanged and onOptionsItemSelected. Each onResume closes a drawer
 * left open, and each onStart sends an analytics screen view.
 */
package com.galvimex.andlnr.abstracts;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.andlnr.NetcoApplication;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.SlidingExpandableListFragment;
import com.galvimex.andlnr.helpers.ActivityHelper;
import com.galvimex.andlnr.phone.OnItemMenuClickListener;

public abstract class OldDrawerActivity extends AppCompatActivity implements NetcoActivityInterface, OnItemMenuClickListener {
    // Drawer menu fragment
    protected SlidingExpandableListFragment mFrag;

    /**
     * Set from R.bool.is_tablet in onCreate.
     */
    protected boolean mIsTablet = false;

    // Managing the display of the drawer
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Ribbon menu id from the "index" extra, -1 when absent; getRibbonMenuId maps values below 1
     * to 0.
     */
    protected int mSelectedSlidingMenuId = -1;
    /**
     * Style resource id from the "theme" extra, -1 when absent, in which case setTheme is skipped.
     */
    protected int mSelectedTheme = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSelectedSlidingMenuId = getIntent().getIntExtra("index", -1);
        mSelectedTheme = getIntent().getIntExtra("theme", -1);

        // The theme is applied before super.onCreate and any inflation so that the views pick it
        // up.
        final int theme = getActivityTheme();
        if (theme > 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        mIsTablet = getResources().getBoolean(R.bool.is_tablet);

        setContentView();

        mFrag.setScrollToItem(true);
        mFrag.setDisplayArrows(true);
        mFrag.setMenuClickCallback(this);
        mFrag.setMenuItems(R.menu.ribbon_menu);
        mFrag.setCurrentItem(getRibbonMenuId());

        // The bottom tab is set only once, at creation, and only when a subclass overrides
        // hasBottomMenu to return true.
        if (hasBottomMenu()) {
            initializeBottomMenu();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The requested layout goes into R.id.container of layout_base, so screens share the
        // drawer and toolbar frame.
        super.setContentView(R.layout.layout_base);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        final ViewGroup container = findViewById(R.id.container);
        LayoutInflater.from(this).inflate(layoutResID, container, true);

        Toolbar mToolbar = findViewById(R.id.toolbar_layout);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            configActionBar(actionBar);
        }

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };

        // Registering the toggle lets its icon follow the drawer as it slides.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    protected void configActionBar(final ActionBar actionBar) {
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    public int getActivityTheme() {
        return mSelectedTheme;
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
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Only the Top 14 and Pro D2 home ids check bmenu_home; any other id leaves the tabs as
     * inflated, and no click listener is attached here.
     */
    private void initializeBottomMenu() {
        int currentId = getRibbonMenuId();

        if (currentId == R.id.ribbon_menu_top_14_home || currentId == R.id.ribbon_menu_pro_d2_home) {
            final RadioButton radio = findViewById(R.id.bmenu_home);
            if (radio != null) {
                radio.setChecked(true);
            }
        }
    }

    @Override
    public int getRibbonMenuId() {
        // An absent extra (-1) or 0 both come out as 0.
        return mSelectedSlidingMenuId > 0 ? mSelectedSlidingMenuId : 0;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming with the start drawer open closes all drawers, so the screen reappears with the
        // drawer shut; the null check covers a resume before setContentView has run.
        if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) mDrawerLayout.closeDrawers();
    }

    @Override
    public void onBackPressed() {
        if(closeDrawer()) return;
        super.onBackPressed();
    }

    /**
     * Returns true only when the start drawer was open and a close was requested; onBackPressed
     * then stops there.
     */
    protected boolean closeDrawer() {
        if(mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemMenuClick(int itemId) {
        // The drawer closes only when RibbonMenuItemClick reports the item as handled, and that
        // flag is returned to the menu fragment.
        boolean finish = ActivityHelper.RibbonMenuItemClick(this, itemId);
        if (finish) {
            closeDrawer();
        }
        return finish;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast requires the application to be NetcoApplication; the screen name is the
        // concrete subclass's class name.
        Tracker tracker = ((NetcoApplication) getApplication()).getTracker();
        tracker.setScreenName(getClass().getName());
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Returns false here, so onCreate skips initializeBottomMenu unless a subclass overrides this.
     */
    public boolean hasBottomMenu() {
        return false;
    }
}
