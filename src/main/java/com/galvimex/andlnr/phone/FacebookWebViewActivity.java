package com.galvimex.andlnr.phone;

/**
 * The web view for a Facebook page (IntentActionHelper.getFacebookWebViewActionIntent).
 */
public class FacebookWebViewActivity extends WebViewActivity {
}
