/*
 * Tablet-package subclass with no members of its own, so it behaves exactly like the shared
 * InterstitielActivity.
 */
package com.galvimex.andlnr.tablet;

public class InterstitielActivity extends com.galvimex.andlnr.InterstitielActivity {}
