/*
 * Shows the page whose URL was passed to newInstance in a JavaScript-enabled WebView, with back,
 * forward and refresh buttons and pull-to-refresh. AppWebViewClient turns the refresh spinner on
 * when a page starts. When a page finishes or an error arrives, it calls loadFinished, which stops
 * the spinner, updates which navigation buttons are enabled and shows the navigation bar again.
 * Subclasses can override isNaviBarGone to keep the bar hidden and createWebViewClient to supply
 * their own client.
 */
package com.galvimex.andlnr.fragments;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andlnr.R;

import java.lang.ref.WeakReference;

public class WebViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	private static final String TAG_URL = "url";

	protected WebView mWebView;

	private SwipeRefreshLayout mSwipeRefresh;

	protected View mButtonNext;
	protected View mButtonPrev;
	protected View mNaviBar;

	public static WebViewFragment newInstance(String url) {
		Bundle args = new Bundle();
		args.putString(TAG_URL, url);
		WebViewFragment f = new WebViewFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web_view, container, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Back and forward do nothing when there is no history in that direction; refresh always
		// reloads.
		switch (v.getId()) {
		case R.id.back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		case R.id.forward:
			if (mWebView.canGoForward()) {
				mWebView.goForward();
			}
			break;
		case R.id.refresh:
			mWebView.reload();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	protected void updateNavigationButtonState() {
		// Called after each load ends, so the buttons reflect the history at that moment.
		mButtonPrev.setEnabled(mWebView.canGoBack());
		mButtonNext.setEnabled(mWebView.canGoForward());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mNaviBar = view.findViewById(R.id.navi_bar);
		if (isNaviBarGone()) {
			mNaviBar.setVisibility(View.GONE);
		}

		mButtonNext = view.findViewById(R.id.forward);
		mButtonNext.setOnClickListener(this);
		mButtonPrev = view.findViewById(R.id.back);
		mButtonPrev.setOnClickListener(this);
		view.findViewById(R.id.refresh).setOnClickListener(this);

		mSwipeRefresh = view.findViewById(R.id.swipe_refresh);
		mSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.theme_color));
		mSwipeRefresh.setOnRefreshListener(this);

		mWebView = view.findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(createWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		// The URL comes from the arguments set by newInstance, and the first load starts here.
		mWebView.loadUrl(getArguments().getString(TAG_URL));
	}

	protected WebViewClient createWebViewClient() {
		return new AppWebViewClient<WebViewFragment>(this);
	}

	private void loadFinished() {
		mSwipeRefresh.setRefreshing(false);
		updateNavigationButtonState();
		// The bar is shown again only when it is hidden and the subclass does not ask to keep it
		// hidden.
		if (mNaviBar.getVisibility() == View.GONE && !isNaviBarGone()) {
			mNaviBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		mWebView.reload();
	}

	/**
	 * Subclasses return true to keep the navigation bar hidden.
	 */
	protected boolean isNaviBarGone() {
		return false;
	}

	private static class AppWebViewClient<T> extends WebViewClient {

		/**
		 * A weak reference stops the client from keeping the fragment alive, so each callback
		 * checks for null before using it.
		 */
		WeakReference<T> fragmentRef;

		AppWebViewClient(T f) {
			this.fragmentRef = new WeakReference<T>(f);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			WebViewFragment f = (WebViewFragment) fragmentRef.get();
			// The check avoids resetting a spinner already started by a swipe.
			if (f != null && !f.mSwipeRefresh.isRefreshing()) {
				f.mSwipeRefresh.setRefreshing(true);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WebViewFragment f = (WebViewFragment) fragmentRef.get();
			if (f != null) {
				f.loadFinished();
			}
		}

		/**
		 * This overload takes a WebResourceRequest and is used from API 23. It ends the loading
		 * state the same way onPageFinished does.
		 */
		@TargetApi(Build.VERSION_CODES.M)
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);

			WebViewFragment f = (WebViewFragment) fragmentRef.get();
			if (f != null) {
				f.loadFinished();
			}
		}
	}
}
