/*
 * Builds launch intents for a web screen and runs that screen on phones. The intent targets the
 * tablet subclass when AppHelper.isTablet() is true, and carries the URL plus optional
 * navigation-bar and zoom flags as extras. The parent WebMasterActivity configures the WebView and
 * loads the URL, and this class then applies the zoom flag. Back, forward and refresh buttons
 * share one click listener, and the navigation bar is shown or hidden from its extra. After each
 * click, and whenever the parent finishes a page, updateNavigationButtonState dims and disables
 * any button that has no history to move through.
 */
package com.galvimex.andlnr.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.helpers.ActivityHelper;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.utils.AlphaButton;

public class WebActivity extends WebMasterActivity {

	private static String EXTRA_SHOW_NAVIGATION_BAR = "extra_show_navigation_bar";
	private static boolean DEFAULT_SHOW_NAVIGATION_BAR = true;

	private static String EXTRA_ENABLE_ZOOM = "extra_enable_zoom";
	private static boolean DEFAULT_ENABLE_ZOOM = true;

	private ImageButton mBackButton;
	private ImageButton mForwardButton;
	private AlphaButton mRefreshButton;
	private View mNavigationBar;

	/**
	 * The tablet check decides which activity class the intent targets. Only the URL is added
	 * here, so the navigation-bar and zoom extras fall back to their defaults (both true) when the
	 * activity reads them.
	 */
	public static Intent getLaunchIntent(Context context, String url) {
		Intent launchIntent;
		if (AppHelper.isTablet()) {
			launchIntent = new Intent(context, com.galvimex.andlnr.tablet.WebActivity.class);
		} else {
			launchIntent = new Intent(context, WebActivity.class);
		}
		launchIntent.putExtra(WEB_URL_EXTRA, url);
		return launchIntent;
	}

	/**
	 * Delegates with zoom left at its default of true.
	 */
	public static Intent getLaunchIntent(Context context, String url, boolean showNavigationBar) {
		return getLaunchIntent(context, url, showNavigationBar, DEFAULT_ENABLE_ZOOM);
	}

	/**
	 * Starts from the one-URL overload, so the same phone/tablet choice applies before the two
	 * flags are added.
	 */
	public static Intent getLaunchIntent(Context context, String url, boolean showNavigationBar, boolean enableZoom) {
		Intent launchIntent = getLaunchIntent(context, url);
		launchIntent.putExtra(EXTRA_SHOW_NAVIGATION_BAR, showNavigationBar);
        launchIntent.putExtra(EXTRA_ENABLE_ZOOM, enableZoom);
		return launchIntent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Up affordance is hidden, but onOptionsItemSelected still finishes the activity if
		// android.R.id.home arrives.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar();
		// Runs after super.onCreate, so it replaces the parent's unconditional
		// setBuiltInZoomControls(true) with the extra's value. An intent without the extra keeps
		// zoom on.
		mWv.getSettings().setBuiltInZoomControls(
                getIntent().getBooleanExtra(EXTRA_ENABLE_ZOOM, DEFAULT_ENABLE_ZOOM));
	}

	@Override
	public void setContentView() {
		// The parent binds mWv and the switcher from layout_web, and the buttons below are looked
		// up in that same content view.
		super.setContentView();

		mNavigationBar = findViewById(R.id.navigation_bar);
		mBackButton = findViewById(R.id.back);
		mBackButton.setOnClickListener(mOnClickListener);
		// Alpha 60 of 255 starts the back button dimmed, and updateNavigationButtonState raises it
		// to 255 once history exists. The refresh button is never dimmed.
		mBackButton.getBackground().setAlpha(60);

		mForwardButton = findViewById(R.id.forward);
		mForwardButton.setOnClickListener(mOnClickListener);
		mForwardButton.getBackground().setAlpha(60);

		mRefreshButton = findViewById(R.id.refresh);
		mRefreshButton.setOnClickListener(mOnClickListener);

		// A missing extra counts as true, so the bar is shown unless the caller passed false.
		if (!getIntent().getBooleanExtra(EXTRA_SHOW_NAVIGATION_BAR, DEFAULT_SHOW_NAVIGATION_BAR)) {
			mNavigationBar.setVisibility(View.GONE);
		} else {
			mNavigationBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onItemMenuClick(int itemId) {
		return ActivityHelper.RibbonMenuItemClick(this, itemId);
	}

	/**
	 * Returns a fresh listener that opens the home action intent, started with the application
	 * context.
	 */
	protected View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentActionHelper.getHomeActionIntent(getApplicationContext());
				startActivity(intent);
			}
		};
	}

	/**
	 * One listener serves all three buttons and tells them apart by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back: {
				if (mWv.canGoBack()) {
					mWv.goBack();
				}
			}
				break;
			case R.id.forward: {
				if (mWv.canGoForward()) {
					mWv.goForward();
				}
			}
				break;
			// Refresh is the last case, so control leaves the switch here and falls through to the
			// state update like the other cases.
			case R.id.refresh: {
				mWv.reload();
			}
			}
			// Runs for every click, including ids not matched above, so button state reflects the
			// WebView history right after the navigation call.
			updateNavigationButtonState();
		}
	};

	@Override
	protected void updateNavigationButtonState() {
		// For example, a page reached by following one link can go back, so back gets alpha 255
		// and is enabled. A page with no forward history leaves forward at 60 and disabled.
		if (mWv.canGoBack()) {
			mBackButton.getBackground().setAlpha(255);
		} else {
			mBackButton.getBackground().setAlpha(60);
		}

		if (mWv.canGoForward()) {
			mForwardButton.getBackground().setAlpha(255);
		} else {
			mForwardButton.getBackground().setAlpha(60);
		}

		mBackButton.setEnabled(mWv.canGoBack());
		mForwardButton.setEnabled(mWv.canGoForward());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen and reports the item as handled. Every other item goes to the
		// parent, whose result is returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Replaces the sponsor menu item's content with the item_sponsor layout, inflated without
		// a parent.
		getMenuInflater().inflate(R.menu.sponsor_item, menu);
		MenuItem item = menu.findItem(R.id.menu_sponsor);
		View viewSponsor = LayoutInflater.from(this).inflate(R.layout.item_sponsor, null, false);
		item.setActionView(viewSponsor);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public int getActivityTheme() {
		// The theme resource this screen applies.
		return R.style.LNRTheme;
	}
}
