package com.galvimex.andlnr.phone;

/**
 * The in-app web view opened by IntentActionHelper.getWebViewActionIntent: the web screen with its
 * back, forward and refresh bar, under the name the intents and the tablet screens use.
 */
public class WebViewActivity extends WebActivity {
}
