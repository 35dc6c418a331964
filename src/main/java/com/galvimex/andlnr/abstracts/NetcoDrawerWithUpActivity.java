/*
 * Drawer activity variant for child screens: the drawer toggle icon is replaced by a tinted back
 * arrow, the drawer is locked shut while the screen exists, and the home button behaves like the
 * back key.
 */
package com.galvimex.andlnr.abstracts;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galvimex.andlnr.R;

abstract public class NetcoDrawerWithUpActivity extends NetcoDrawerActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the indicator off and the drawer locked closed, neither the icon nor a swipe can
        // open the drawer.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        final Drawable upArrow = ContextCompat.getDrawable(NetcoDrawerWithUpActivity.this, R.drawable.ic_arrow_back_24dp);
        // LNRTheme gets its own arrow colour; every other theme, including none, uses
        // theme_arrow_toggle.
        upArrow.setColorFilter(getActivityTheme() == R.style.LNRTheme ?
                        ContextCompat.getColor(NetcoDrawerWithUpActivity.this, R.color.theme_lnr_arrow_toggle) :
                        ContextCompat.getColor(NetcoDrawerWithUpActivity.this, R.color.theme_arrow_toggle),
                PorterDuff.Mode.SRC_ATOP);

        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public void onDestroy() {
        // The lock is lifted before super.onDestroy.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Home is handled here before the toggle sees it, so it runs the usual back handling
            // instead of opening the drawer.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
