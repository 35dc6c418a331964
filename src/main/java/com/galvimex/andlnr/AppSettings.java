package com.galvimex.andlnr;

/**
 * App-wide timings.
 */
public final class AppSettings {

    /**
     * Period, in milliseconds, of the match detail header refresh.
     */
    public static final long MATCH_HEADER_REFRESH = 30000L;

    private AppSettings() {
    }
}
