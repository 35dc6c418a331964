/*
 * An OkHttp interceptor that signs each request through SignatureHelper with a client id and
 * secret, which the Builder reads once from string resources. For each call it turns the request
 * body into the signing payload, asks SignatureHelper for the client id, timestamp and signature
 * headers, and sets them on a copy of the request. When SignatureHelper returns null, as it does
 * for an empty id or secret, the request goes on unsigned.
 */
package com.galvimex.signretrofit;

import android.content.Context;

import androidx.annotation.StringRes;

import com.galvimex.signing.SignatureHelper;

import org.apache.http.Header;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Adds the signature headers of SignatureHelper to every request, with the client id and secret
 * read from string resources.
 */
public class NetcoSignInterceptor implements Interceptor {

    private final String mClientId;
    private final String mSecret;

    private NetcoSignInterceptor(String clientId, String secret) {
        mClientId = clientId;
        mSecret = secret;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        // The full URL string, query included, is signed together with the payload built below.
        final List<Header> headers = SignatureHelper.getHeaders(request.url().toString(), payload(request.body()),
                mClientId, mSecret);
        if (headers == null) {
            return chain.proceed(request);
        }
        final Request.Builder builder = request.newBuilder();
        for (Header header : headers) {
            // header() replaces any header already sent under that name, so each signature header
            // ends with a single value.
            builder.header(header.getName(), header.getValue());
        }
        return chain.proceed(builder.build());
    }

    private static String payload(RequestBody body) throws IOException {
        // A request without a body signs an empty payload, making the message url, newline,
        // timestamp, newline.
        if (body == null) {
            return "";
        }
        // Form fields are sorted by name through a TreeMap, so b=1 and a=2 give a=2&b=1 in either
        // order; a name sent twice keeps only its last value.
        if (body instanceof FormBody) {
            final FormBody form = (FormBody) body;
            final Map<String, String> sorted = new TreeMap<>();
            for (int i = 0; i < form.size(); i++) {
                sorted.put(form.name(i), form.value(i));
            }
            return SignatureHelper.join(sorted);
        }
        // Any other body is signed as its raw UTF-8 text.
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return buffer.readUtf8();
    }

    public static class Builder {
        private final Context mContext;
        private int mClientIdRes;
        private int mSecretRes;

        public Builder(Context context) {
            // The application context is kept when there is one, so the builder does not hold on
            // to an Activity.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setClientId(@StringRes int clientIdRes) {
            mClientIdRes = clientIdRes;
            return this;
        }

        public Builder setSecretKey(@StringRes int secretRes) {
            mSecretRes = secretRes;
            return this;
        }

        /**
         * An id left at 0 makes getString throw Resources.NotFoundException, so both setters must
         * be called before build.
         */
        public NetcoSignInterceptor build() {
            return new NetcoSignInterceptor(mContext.getString(mClientIdRes), mContext.getString(mSecretRes));
        }
    }
}
