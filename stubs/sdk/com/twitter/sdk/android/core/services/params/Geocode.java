/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): the type of the search
 * "geocode" parameter, which the app always leaves out (null).
 */
package com.twitter.sdk.android.core.services.params;

public class Geocode {
}
