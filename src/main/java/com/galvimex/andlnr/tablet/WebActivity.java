/*
 * Adds nothing to the phone-package WebViewActivity; all behavior is inherited.
 */
package com.galvimex.andlnr.tablet;

public class WebActivity extends com.galvimex.andlnr.phone.WebViewActivity {
}
