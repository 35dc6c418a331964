package com.galvimex.signing;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request for the NSAPI and pipeline backends. The signature is the lowercase hex
 * HMAC-SHA256, keyed with the client secret, of "url\ntimestamp\npayload", where the payload is the
 * form parameters sorted by name and joined as name=value with '&', or the raw body text.
 */
public final class SignatureHelper {

    public static final String HEADER_CLIENT_ID = "X-Client-Id";
    public static final String HEADER_TIMESTAMP = "X-Timestamp";
    public static final String HEADER_SIGNATURE = "X-Signature";

    private SignatureHelper() {
    }

    /**
     * Returns the three signature headers, or null when the client id or the secret is missing.
     */
    public static List<Header> getHeaders(String url, List<NameValuePair> params, String clientId, String secret) {
        final Map<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (NameValuePair param : params) {
                sorted.put(param.getName(), param.getValue());
            }
        }
        return getHeaders(url, join(sorted), clientId, secret);
    }

    public static List<Header> getHeaders(String url, String payload, String clientId, String secret) {
        if (clientId == null || clientId.isEmpty() || secret == null || secret.isEmpty()) {
            return null;
        }
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader(HEADER_CLIENT_ID, clientId));
        headers.add(new BasicHeader(HEADER_TIMESTAMP, timestamp));
        headers.add(new BasicHeader(HEADER_SIGNATURE, sign(url + "\n" + timestamp + "\n" + payload, secret)));
        return headers;
    }

    /** name=value pairs in the map's order, joined with '&'. */
    public static String join(Map<String, String> params) {
        final StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    public static String sign(String message, String secret) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final byte[] digest = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
