/*
 * Drives the home screen. On creation it runs SDK and push setup hooks, sizes the news fragment,
 * may show a clickable stadium image, and asynchronously fetches a stadium config that can open
 * the stadium screen and add a stadium action to the toolbar. loadSponsor saves the sponsor logo
 * and link to preferences and onCreateOptionsMenu reads them back, with invalidateOptionsMenu
 * forcing that rebuild. The isStadiumActive flag links the config callback to the menu. Every
 * intent delivered here, the launch intent included, triggers a fresh interstitial load and a
 * banner load.
 */
package com.galvimex.andlnr.phone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;
import com.galvimex.andlnr.fragments.HomeNewsChoiceFragment;
import com.galvimex.andlnr.helpers.AppHelper;
import com.galvimex.andlnr.helpers.IntentActionHelper;
import com.galvimex.andlnr.helpers.PrefsHelper;
import com.galvimex.andlnr.utils.AdUtils;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.data.init.Home;
import com.galvimex.data.stadium.StadiumConfig;
import com.galvimex.retrofit.LNRApi;
import com.galvimex.stadium.StadiumActivity;
import com.galvimex.webview.WebViewActivityWithUp;
import com.squareup.picasso.Picasso;

import io.didomi.sdk.Didomi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class HomeActivity extends NetcoDrawerActivity {

    private ImageView mSponsorView;
    private HomeNewsChoiceFragment mNewsFragment;

    /**
     * Handle on the stadium config request, kept so onDestroy can dispose it.
     */
    private Disposable disposable;
    /**
     * Set only by the config success callback and read by onCreateOptionsMenu. It stays false on
     * error, on a missing or inactive pre-header, and on tablets.
     */
    private Boolean isStadiumActive = false;

    @Override
    public int getActivityTheme() {
        return R.style.LNRTheme;
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_home;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Didomi.getInstance().setupUI(this);
        GCMUtil.onCreateHomeActivity(this, getString(R.string.gcm_sender_id), getString(R.string.nsapi_secret));

        // The layout must declare a HomeNewsChoiceFragment under the id news, since the result is
        // cast and used without a null check.
        mNewsFragment = (HomeNewsChoiceFragment) getSupportFragmentManager().findFragmentById(R.id.news);
        mNewsFragment.resizeSceenWidthRatio(null);

        //image instead of carrousel
        if (!LNRApi.getConfig().getHome().isNewsCarousel()) {
            // Reached only when the config turns the news carousel off. The stadium layout is made
            // visible, its image comes from the config image URL, and a tap opens the stadium URL
            // in a web view with the LNR theme.
            ImageView stadImage = findViewById(R.id.stadeBackground);
            stadImage.setOnClickListener(v -> {
                startActivity(WebViewActivityWithUp.getIntent(this, LNRApi.getConfig().getHome().getStadiumUrl())
                        .putExtra("theme", R.style.LNRTheme));
            });
            findViewById(R.id.stadeLayout).setVisibility(View.VISIBLE);
            Picasso.with(this).load(LNRApi.getConfig().getHome().getImageUrl())
                    .fit().into(stadImage);
        }

        // Results are delivered on the main thread because the success path starts an activity and
        // rebuilds the menu.
        disposable = LNRApi.getInitApiManager().getStadiumConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<StadiumConfig>() {
                    @Override public void onSuccess(StadiumConfig stadiumConfig) {
                        // Each link is null-checked because getActive returns a boxed Boolean.
                        // Example: on a phone, a config whose pre-header is active opens the
                        // stadium screen at once; on a tablet nothing happens.
                        if (stadiumConfig != null && stadiumConfig.getPreHeader() != null && stadiumConfig.getPreHeader().getActive() != null && stadiumConfig.getPreHeader().getActive() && !AppHelper.isTablet()){
                            isStadiumActive = stadiumConfig.getPreHeader().getActive();
                            Log.d("ttt", " success request isActivy: "+isStadiumActive);
                            onStadeClicked();
                            // Runs onCreateOptionsMenu again now that isStadiumActive is true, so
                            // the stadium action view gets attached.
                            invalidateOptionsMenu();
                        }
                    }
                    // Errors are only logged, so no stadium action appears.
                    @Override public void onError(Throwable e) {
                        Log.d("ttt","api error",e);
                    }
                });

        loadSponsor();
        // Treats the launch intent like a new intent, so the first visit also loads the
        // interstitial and the banner.
        onNewIntent(getIntent());
    }

    /**
     * Opens the stadium screen for the match id held in the app config. Both the config callback
     * and the toolbar stadium action call it.
     */
    private void onStadeClicked(){
        startActivity(StadiumActivity.getIntent(this, LNRApi.getConfig().getStadeTestMatchId()));
    }

    /**
     * Runs for each intent delivered to this activity and, through onCreate, for the launch
     * intent. Each one requests a new interstitial and a new banner.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadAd();
        loadNewsBanner();
    }

    private void loadNewsBanner() {
        ViewGroup container = findViewById(R.id.adContainer);
        // Layouts without an ad container get no banner.
        if (container == null) {
            return;
        }

        String bannerId = getString(R.string.ad_home);

        AdUtils.INSTANCE.loadLargeBanner(container, bannerId);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_home_lnr);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean hasBottomMenu() {
        return true;
    }

    /**
     * Builds a new sponsor action view on every menu rebuild, using the logo and link that
     * loadSponsor saved to preferences. The stadium action view is attached only once the config
     * callback has set isStadiumActive, and only on a phone.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because it becomes a menu item's action view.
        View sponsorView = inflater.inflate(R.layout.item_sponsor, null, false);
        sponsorView.setOnClickListener(v -> {
            String url = PrefsHelper.getSpornsorUrl(v.getContext());
            // An empty or missing sponsor URL makes the tap do nothing.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = IntentActionHelper.getWebViewActionIntent(v.getContext(), url);
                intent.putExtra("theme", R.style.LNRTheme);
                startActivity(intent);
            }

        });
        mSponsorView = sponsorView.findViewById(R.id.imageView);
        Picasso.with(this)
                .load(PrefsHelper.getSpornsorLogoUrl(this))
                .fit().into(mSponsorView);
        getMenuInflater().inflate(R.menu.sponsor_item, menu);
        menu.findItem(R.id.menu_sponsor).setActionView(sponsorView);

        Log.d("ttt", "create menu: "+isStadiumActive);
        if (isStadiumActive && !AppHelper.isTablet()) {
            View stadeView = inflater.inflate(R.layout.item_stade, null, false);
            stadeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStadeClicked();
                }
            });
            // Relies on the sponsor_item menu resource declaring menu_stade as well as
            // menu_sponsor.
            menu.findItem(R.id.menu_stade).setActionView(stadeView);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        // Cancels the stadium config request if it is still pending, so its callback cannot start
        // an activity or rebuild the menu after destruction.
        disposable.dispose();

        super.onDestroy();
    }

    /**
     * Requests an interstitial and shows it over this screen as soon as it loads, so each call can
     * bring up a full-screen ad. Full-screen events are only logged, and load failures are
     * ignored.
     */
    public void loadAd() {
        String adId = getString(R.string.ad_interstitial);

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .build();
        AdManagerInterstitialAd.load(this, adId, adRequest,
                new AdManagerInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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

                        if (interstitialAd != null) {
                            interstitialAd.show(HomeActivity.this);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {}
                });
    }

    /**
     * Saves the sponsor's logo and page from the config's home entry, then rebuilds the menu so
     * the sponsor action shows them.
     */
    private void loadSponsor() {
        Home home = LNRApi.getConfig().getHome();
        PrefsHelper.saveSponsorLogoUrl(this, home.getSponsorLogoUrl());
        PrefsHelper.saveSponsorUrl(this, home.getSponsorUrl());
        invalidateOptionsMenu();
    }

}
