/*
 * Stand-in for Twitter Kit 3.x (not served; social sign-in service): a successful result, the
 * parsed body plus the HTTP response it came from (null when no request was made).
 */
package com.twitter.sdk.android.core;

import retrofit2.Response;

public class Result<T> {
    public final T data;
    public final Response response;

    public Result(T data, Response response) {
        this.data = data;
        this.response = response;
    }
}
