/*
 * Builds request headers for a URL and its parameters. It takes the signature headers from
 * SignatureHelper using the client id and secret, then appends Cache-Control: max-age=0.
 */
package com.galvimex.andlnr.utils

import com.galvimex.signing.SignatureHelper

import org.apache.http.Header
import org.apache.http.NameValuePair
import org.apache.http.message.BasicHeader

const val CACHE_CONTROL = "Cache-Control"
const val MAX_AGE = "max-age=0"

const val NSAPI_CLIENT_ID = "YOUR_NSAPI_CLIENT_ID"
const val NSAPI_SECRET = "YOUR_NSAPI_SECRET"

fun getHeaders(url: String, params: List<NameValuePair>?): List<Header> {
    // A null result from the helper is replaced by an empty list, so the cache header is still
    // added and the return value is never null.
    val headers: MutableList<Header> = SignatureHelper.getHeaders(url, params, NSAPI_CLIENT_ID, NSAPI_SECRET) ?: ArrayList()
    headers.add(BasicHeader(CACHE_CONTROL, MAX_AGE))
    return headers
}
