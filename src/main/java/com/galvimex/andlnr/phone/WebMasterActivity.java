/*
 * Hosts a WebView inside a ViewSwitcher. setContentView binds both from layout_web, onCreate
 * configures the WebView and loads the URL from the "url" extra, and onNewIntent loads the URL of
 * any later intent. The WebViewClient and WebChromeClient share pendingUrl and the switcher: the
 * first page start of a load records its URL and shows child 0, while a page finish or progress
 * above 80 shows child 1. tel: links are dropped, mailto: links go to an email app, and
 * updateNavigationButtonState is an empty hook for subclasses.
 */
package com.galvimex.andlnr.phone;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.galvimex.andlnr.R;
import com.galvimex.andlnr.abstracts.NetcoDrawerActivity;

public class WebMasterActivity extends NetcoDrawerActivity {

    /**
     * Intent extra key for the page URL; WebActivity.getLaunchIntent fills it.
     */
    public static final String WEB_URL_EXTRA = "url";

    /******** GUI *******/
    protected ViewSwitcher switcher;
    /**
     * Null until setContentView binds it, and used directly by subclasses.
     */
    protected WebView mWv;

    /**
     * Cached pending URL.
     */
    private String pendingUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Zoom is turned on here, and a subclass may change it after calling super.onCreate.
        mWv.getSettings().setBuiltInZoomControls(true);
        mWv.getSettings().setJavaScriptEnabled(true);
        mWv.setPadding(0, 0, 0, 0);
        mWv.setWebViewClient(new AppWebClient());
        mWv.setWebChromeClient(new AppWebChromeClient());
        mWv.getSettings().setDomStorageEnabled(true);
        mWv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWv.loadUrl(getIntent().getStringExtra(WEB_URL_EXTRA));

        mWv.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.layout_web);

        switcher = findViewById(R.id.switcher);
        mWv = findViewById(R.id.main_webview);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent reuses the existing WebView and loads its URL before the parent handles the
        // intent.
        mWv.loadUrl(intent.getStringExtra(WEB_URL_EXTRA));
        super.onNewIntent(intent);
    }

    void updateNavigationButtonState() {
    }

    private class AppWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The prefix test ignores case, so "TEL:" matches too. Returning true stops the
            // WebView from loading the link, and nothing else is done with it.
            if (url.regionMatches(true, 0, "tel:", 0, 4)) {
                return true;
            } else if (url.regionMatches(true, 0, "mailto:", 0, 7)) {
                Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", url.substring(7), null));
                startActivity(mailIntent);
                return true;
            } else {
                // Other URLs are loaded here unless they equal the URL of the load already
                // pending, and the method then returns false.
                if (!url.equals(pendingUrl)) view.loadUrl(url);
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the first start of a load records its URL and shows the loading child (0).
            // Later starts, such as redirects, leave it until a finish clears pendingUrl.
            if (pendingUrl == null) {
                pendingUrl = url;
                switcher.setDisplayedChild(0);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finish clears pendingUrl and shows the page, for a redirect's last URL too;
            // onProgressChanged can also show the page.
            if (pendingUrl != null) {
                pendingUrl = null;

                switcher.setDisplayedChild(1);
                // Gives subclasses a chance to refresh their navigation controls after each
                // completed page.
                updateNavigationButtonState();

            }
        }

    }

    final class AppWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                // Shows the page's alert text in a cancelable dialog. The result is confirmed at
                // once, so the page's script continues without waiting for the dialog to close.
                new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(true)
                        .show();
                result.confirm();
                return true;
            } catch (Exception e) {
                // Returning false leaves the alert to the WebView's default handling if the dialog
                // could not be built.
                return false;
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Past 80 percent the page child is shown before loading ends. pendingUrl is not
            // touched, so onPageFinished still clears it.
            if (newProgress > 80) switcher.setDisplayedChild(1);
        }

    }

}
