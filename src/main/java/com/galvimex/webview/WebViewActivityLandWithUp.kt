/*
 * Same screen as WebViewActivityWithUp, launched for tablets by its getIntent.
 */
package com.galvimex.webview

class WebViewActivityLandWithUp : WebViewActivityWithUp()
