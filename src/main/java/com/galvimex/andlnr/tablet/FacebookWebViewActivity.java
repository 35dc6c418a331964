/*
 * Tablet-package subclass that adds nothing to the phone FacebookWebViewActivity, giving tablets
 * their own activity class with the same behaviour.
 */
package com.galvimex.andlnr.tablet;

public class FacebookWebViewActivity extends com.galvimex.andlnr.phone.FacebookWebViewActivity {}
