/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): the search "geocode"
 * parameter, sent as "latitude,longitude,radius<unit>".
 */
package com.twitter.sdk.android.core.services.params;

public class Geocode {

    public enum Distance {
        MILES("mi"),
        KILOMETERS("km");

        public final String identifier;

        Distance(String identifier) {
            this.identifier = identifier;
        }
    }

    public final double latitude;
    public final double longitude;
    public final int radius;
    public final Distance distance;

    public Geocode(double latitude, double longitude, int radius, Distance distance) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.distance = distance;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude + "," + radius + distance.identifier;
    }
}
