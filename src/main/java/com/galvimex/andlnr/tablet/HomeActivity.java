/*
 * Tablet home screen built on the phone HomeActivity. After the parent's setup it gives two video
 * list fragments their categories, titles the calendar header, and makes two section titles open
 * the video competition screen. It also fills an arc menu whose items open the competition home
 * with a chosen theme. The fragments, calendar header and section titles are null-checked, so
 * layouts without them still work. Each new intent calls loadAd, which requests an Ad Manager
 * interstitial and shows it as soon as it loads.
 */
package com.galvimex.andlnr.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.fragments.VideoCompListFragment;
import com.galvimex.andlnr.fragments.VideoListFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.andlnr.views.arc_menu.ArcMenu;
import com.galvimex.data.Videos;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends com.galvimex.andlnr.phone.HomeActivity implements VideoListFragment.VideoListListener, View.OnClickListener {

	/**
	 * Holds the fragment found at R.id.videoProD2, which is given the "prod2" category below.
	 */
	VideoCompListFragment mVideoCompListFragmentTop;
	/**
	 * Holds the fragment found at R.id.videoTop14, which is given the "top14" category below.
	 */
	VideoCompListFragment mVideoCompListFragmentPro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Init the video fragments
		mVideoCompListFragmentTop = (VideoCompListFragment) getSupportFragmentManager().findFragmentById(R.id.videoProD2);
		// The feed category string is mapped to a theme id, which serves as the fragment's
		// category.
		if (mVideoCompListFragmentTop != null) mVideoCompListFragmentTop.setCategory(AppHelper.getThemeByFeedCategory("prod2"));
		mVideoCompListFragmentPro = (VideoCompListFragment) getSupportFragmentManager().findFragmentById(R.id.videoTop14);
		if (mVideoCompListFragmentPro != null) mVideoCompListFragmentPro.setCategory(AppHelper.getThemeByFeedCategory("top14"));

		// Calendar header title
		View header3 = findViewById(R.id.headerHomeCalendar);
		if (header3 != null) {
			TextView tittleHeader3 = (TextView) header3.findViewById(R.id.tvHeaderName);
			tittleHeader3.setText(R.string.tablet_calendar);
		}

		// Add listener to redirect to the video comp
		View viewLinearTitleTop14 = findViewById(R.id.linearTitleTop14);
		View viewLinearTitleProD2 = findViewById(R.id.linearTitleProd2);
		// Both titles share this activity's onClick, which tells them apart by view id.
		if (viewLinearTitleTop14 != null) {
			viewLinearTitleTop14.setOnClickListener(this);
		}
		if (viewLinearTitleProD2 != null) {
			viewLinearTitleProD2.setOnClickListener(this);
		}

		// Init arc menu
		int[] arcItemDrawable = new int[]{
			R.drawable.shedule_prod2_selection, R.drawable.shedule_top14_selection
		};
		// The drawable order sets each item's position: 0 is ProD2 and 1 is Top14 in the click
		// handler.
		ArcMenu arcMenu = findViewById(R.id.arc_menu_2);
		initArcMenu(arcMenu, arcItemDrawable);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A fresh interstitial is requested every time the activity receives a new intent.
		loadAd();
	}
	/**
	 * Init the arc menu
	 * 
	 * @param arcMenu
	 * @param itemDrawables
	 */
	private void initArcMenu(ArcMenu arcMenu, int[] itemDrawables) {
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			ImageView item = new ImageView(this);
			item.setImageResource(itemDrawables[i]);
			// A copy of i that the lambda can capture as effectively final.
			final int position = i;
			arcMenu.addItem(item, view -> {

				Intent intent = null;
				int theme = 0;

				// Both positions build the same intent, and only the theme extra differs; for
				// example, position 1 gives Top14Theme. Any other position leaves intent null, so
				// nothing starts.
				switch (position) {
				case 0:
					intent = IntentActionHelper.getHomeCompActionIntent(getApplicationContext());
					theme = R.style.ProD2Theme;
					break;
				case 1:
					intent = IntentActionHelper.getHomeCompActionIntent(getApplicationContext());
					theme = R.style.Top14Theme;
					break;
				}
				if (intent != null) {
					intent.putExtra("theme", theme);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// setFlags overwrites every flag set before, including the one added just
					// above, leaving CLEAR_TOP and CLEAR_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onVideoSelected(Videos video, int category, List<Videos> videos) {
		// The list is copied into an ArrayList, the type launch takes.
		VideosCompActivity.launch(this, video, category, new ArrayList<>(videos));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearTitleTop14:
			// A null video and list open the Top14 video screen without a preselected video.
			VideosCompActivity.launch(this, null, R.style.Top14Theme, null);
			break;
		case R.id.linearTitleProd2:
			VideosCompActivity.launch(this, null, R.style.ProD2Theme, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void loadAd() {

	    AdManagerAdRequest adManagerRequest = new AdManagerAdRequest.Builder().build();

        AdManagerInterstitialAd.load(this,
                    getString(R.string.ad_interstitial),
                    adManagerRequest,
                    new AdManagerInterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(AdManagerInterstitialAd adManagerInterstitialAd) {
                    adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Log.d("TAG", "The ad was dismissed.");
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("TAG", "The ad failed to show.");
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("TAG", "The ad was shown.");
                        }

                    });
                    if (adManagerInterstitialAd != null) {
                        // The ad is shown over this activity as soon as it loads. The callback
                        // above only logs its dismissal, display or failure.
                        adManagerInterstitialAd.show(HomeActivity.this);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                }
            });

	}
}
