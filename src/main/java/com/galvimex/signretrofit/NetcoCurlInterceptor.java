/*
 * An OkHttp interceptor that writes each outgoing request to the debug log as a curl command, then
 * optionally logs the response code with the elapsed milliseconds and the response body. The
 * Builder holds two flags, both true by default, and build hands them to the private constructor,
 * the only way to make an instance. The curl line is logged before the call goes down the chain,
 * so it appears even when proceed throws.
 */
package com.galvimex.signretrofit;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request as a curl command line. Base logging adds the response status line and, with
 * response-body logging, the body as text; without base logging no response is read or logged.
 */
public class NetcoCurlInterceptor implements Interceptor {

    private static final String TAG = "NetcoCurl";

    private final boolean mBaseLogging;
    private final boolean mResponseBody;

    private NetcoCurlInterceptor(boolean baseLogging, boolean responseBody) {
        mBaseLogging = baseLogging;
        mResponseBody = responseBody;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Log.d(TAG, toCurl(request));
        // The clock starts after the curl line is logged, so the reported time covers the chain
        // call and not the request logging.
        final long start = System.currentTimeMillis();
        final Response response = chain.proceed(request);
        if (mBaseLogging) {
            Log.d(TAG, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + " ms)");
            // The response-body flag only has an effect when base logging is on.
            if (mResponseBody && response.body() != null) {
                // peekBody buffers a copy of the body, so the returned response can still be read
                // by the caller; with Long.MAX_VALUE the whole body is held in memory.
                Log.d(TAG, response.peekBody(Long.MAX_VALUE).string());
            }
        }
        return response;
    }

    /**
     * Builds curl -X METHOD, one -H per header, the body's content type as another -H, the body
     * text in -d '...', and the quoted URL last; a POST of form field a=1 gives curl -X POST -H
     * "Content-Type: application/x-www-form-urlencoded" -d 'a=1' "url".
     */
    static String toCurl(Request request) throws IOException {
        final StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        final Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            curl.append(" -H \"").append(headers.name(i)).append(": ").append(headers.value(i)).append('"');
        }
        final RequestBody body = request.body();
        if (body != null) {
            // The body is written into a scratch okio Buffer and read back as UTF-8 text.
            final Buffer buffer = new Buffer();
            body.writeTo(buffer);
            if (body.contentType() != null) {
                // The content type belongs to the RequestBody rather than to request.headers(), so
                // it is added by hand.
                curl.append(" -H \"Content-Type: ").append(body.contentType()).append('"');
            }
            curl.append(" -d '").append(buffer.readUtf8()).append('\'');
        }
        return curl.append(" \"").append(request.url()).append('"').toString();
    }

    public static class Builder {
        /**
         * Both flags default to true, so new Builder().build() logs requests, status lines and
         * bodies.
         */
        private boolean mBaseLogging = true;
        private boolean mResponseBody = true;

        public Builder enableBaseLogging(boolean enable) {
            mBaseLogging = enable;
            return this;
        }

        public Builder enableResponseBody(boolean enable) {
            mResponseBody = enable;
            return this;
        }

        public NetcoCurlInterceptor build() {
            return new NetcoCurlInterceptor(mBaseLogging, mResponseBody);
        }
    }
}
